/*
 * Keeps the MessageListener registered on a consumer: setMessageListener stores it and
 * getMessageListener returns the same reference. Nothing in this class calls the stored listener.
 */
package com.seltenix.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

public class MessageConsumerImpl implements MessageConsumer
{

  /**
   * Null until a listener is set.
   */
  private MessageListener listener = null;

  MessageConsumerImpl() {

  }

  public void close() throws JMSException {
    throw new RuntimeException("Method close() not yet implemented.");
  }

  public MessageListener getMessageListener() throws JMSException {
    return this.listener;
  }

  public String getMessageSelector() throws JMSException {
    throw new RuntimeException("Method getMessageSelector() not yet implemented.");
  }

  public Message receive() throws JMSException {
    throw new RuntimeException("Method receive() not yet implemented.");
  }

  public Message receive(long timeOut) throws JMSException {
    throw new RuntimeException("Method receive() not yet implemented.");
  }

  public Message receiveNoWait() throws JMSException {
    throw new RuntimeException("Method receiveNoWait() not yet implemented.");
  }

  public void setMessageListener(MessageListener listener) throws JMSException {
    // Replaces any earlier listener, and passing null clears it.
    this.listener = listener;
  }
}
