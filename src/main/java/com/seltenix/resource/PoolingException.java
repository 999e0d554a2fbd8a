package com.seltenix.resource;

import java.io.IOException;

  public class PoolingException extends IOException {

    private int errorCode;

    /**
     * Leaves the error code at 0.
     */
    public PoolingException(String execption) {
      super(execption);
    }

    /**
     * The number becomes the message and is also kept as the error code.
     */
    public PoolingException(int VerityError) {
      this(new StringBuffer().append(VerityError).toString());
      this.errorCode = VerityError;
    }

    public int getErrorCode() {
      return errorCode;
    }
  }
