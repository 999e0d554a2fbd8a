package com.seltenix.xmit;

import java.io.IOException;
import java.io.Serializable;

/**
 * Interface for all objects that need to be sent out in a serialized format.
 *
 */
public interface Xmitable extends Serializable {

  /**
   * Send object data serialize to a specific output stream.
   * @param io an instance of XmitOutputStream to write to.
   * @exception  StreamException Thrown when corrupted data stream is given by the user.
   * @exception java.io.IOException
   */
  public void sendViaXmit(com.seltenix.xmit.XmitOutputStream io) throws java.io.IOException, StreamException;

  /**
   * receive byte stream from xmit port and store the data.
   * @param io an instance of XmitInputStream to pull the data from.
   * @exception  StreamException Thrown when corrupted data stream is given by the user.
   * @exception java.io.IOException
   */
  public void receiveViaXmit(com.seltenix.xmit.XmitInputStream io) throws java.io.IOException, StreamException;

}
