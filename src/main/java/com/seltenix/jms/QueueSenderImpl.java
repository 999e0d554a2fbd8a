/*
 * A queue sender bound at construction to the Queue passed in, as QueueSessionImpl.createSender
 * does. The constructor is public, so code outside this package can also build one with any queue,
 * including null, since the argument is not checked.
 */
package com.seltenix.jms;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;

public class QueueSenderImpl implements QueueSender
{

  /**
   * Set once by the constructor and never reassigned in this class.
   */
  private Queue queue;

  public QueueSenderImpl(Queue queue) {
    this.queue = queue;
  }

  public Queue getQueue() throws JMSException {
    throw new RuntimeException("Method getQueue() not yet implemented.");
  }

  public void send(Message message) throws JMSException {
    throw new RuntimeException("Method send() not yet implemented.");
  }

  public void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException {
    throw new RuntimeException("Method send() not yet implemented.");
  }

  public void send(Queue queue, Message message) throws JMSException {
    throw new RuntimeException("Method send() not yet implemented.");
  }

  public void send(Queue queue, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException {
    throw new RuntimeException("Method send() not yet implemented.");
  }

  public void close() throws JMSException {
    throw new RuntimeException("Method close() not yet implemented.");
  }

  public int getDeliveryMode() throws JMSException {
    throw new RuntimeException("Method getDeliveryMode() not yet implemented.");
  }

  public boolean getDisableMessageID() throws JMSException {
    throw new RuntimeException("Method getDisableMessageID() not yet implemented.");
  }

  public boolean getDisableMessageTimestamp() throws JMSException {
    throw new RuntimeException("Method getDisableMessageTimestamp() not yet implemented.");
  }

  public int getPriority() throws JMSException {
    throw new RuntimeException("Method getPriority() not yet implemented.");
  }

  public long getTimeToLive() throws JMSException {
    throw new RuntimeException("Method getTimeToLive() not yet implemented.");
  }

  public void setDeliveryMode(int deliveryMode) throws JMSException {
    throw new RuntimeException("Method setDeliveryMode() not yet implemented.");
  }

  public void setDisableMessageID(boolean disableMessageID) throws JMSException {
    throw new RuntimeException("Method setDisableMessageID() not yet implemented.");
  }

  public void setDisableMessageTimestamp(boolean disableMessageTimestamp) throws JMSException {
    throw new RuntimeException("Method setDisableMessageTimestamp() not yet implemented.");
  }

  public void setPriority(int priority) throws JMSException {
    throw new RuntimeException("Method setPriority() not yet implemented.");
  }

  public void setTimeToLive(long timeToLive) throws JMSException {
    throw new RuntimeException("Method setTimeToLive() not yet implemented.");
  }

  public Destination getDestination() throws JMSException {
    throw new RuntimeException("Method getDestination() not yet implemented.");
  }

  public void send(Destination destination, Message message) throws JMSException {
    throw new RuntimeException("Method send() not yet implemented.");
  }

  public void send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException {
    throw new RuntimeException("Method send() not yet implemented.");
  }
}
