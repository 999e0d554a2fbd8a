package com.seltenix.xmit;

/**
 * Exception thrown when corrupted data stream is given by the user.
 *
 */
public class StreamException extends Exception {

  /**
   * generates the exception with the message given.
   *
   * @param message string explaining the exception thrown.
   */
  public StreamException(String message) {
    // Checked exception, so every caller of the stream methods must declare or catch it.
    super(message);
  }
}
