/*
 * IOException for pool failures that can carry a numeric error code.
 */
package com.seltenix.resource;

import java.io.IOException;

  public class PoolingException extends IOException {

    private int errorCode;

    public PoolingException(String message) {
      super(message);
    }

    /**
     * The code's decimal text becomes the message; with the String constructor the code stays 0.
     */
    public PoolingException(int errorCode) {
      this(new StringBuffer().append(errorCode).toString());
      this.errorCode = errorCode;
    }

    public int getErrorCode() {
      return errorCode;
    }
  }
