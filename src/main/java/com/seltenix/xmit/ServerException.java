/*
 * Checked exception carrying a message and, when the server gave one, its numeric error code,
 * which getCode returns.
 */
package com.seltenix.xmit;

/**
 * Exception thrown when the server answers a request with an error code, or when a request
 * cannot be made at all. Kept apart from IOException so callers can tell the two kinds apart.
 */
public class ServerException extends Exception {

  /**
   * The server's error code; 0 when the exception carries only a message.
   */
  private int code;

  /**
   * @param code the error code sent by the server.
   * @param message string explaining the error.
   */
  public ServerException(int code, String message) {
    super(message);
    this.code = code;
  }

  /**
   * @param message string explaining the error.
   */
  public ServerException(String message) {
    super(message);
  }

  public int getCode() {
    return code;
  }
}
