/*
 * Base session that remembers the transacted flag and acknowledge mode given at construction and
 * builds message objects. createMessage, createMapMessage and both createTextMessage overloads
 * return a new message on every call, sharing no state with the session or with each other.
 * QueueSessionImpl extends it with queue methods and reuses message creation unchanged. No method
 * reassigns either setting after construction.
 */
package com.seltenix.jms;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 *   Implementation of the JMS Session interface.
 */
public class SessionImpl implements Session
{

  /**
   * Stored as given, with no check against the Session acknowledge constants, and kept even when
   * the session is transacted.
   */
  private int acknowledgeMode;
  /**
   * Read back by getTransacted and fixed for the session's lifetime.
   */
  private boolean bTransacted;

  /**
   * Package-private, reached through subclass constructors such as QueueSessionImpl's super call.
   */
  SessionImpl(boolean bTransacted, int acknowledgeMode) {
    this.bTransacted = bTransacted;
    this.acknowledgeMode = acknowledgeMode;
  }

  public void close() throws JMSException {
    throw new RuntimeException("Method close() not yet implemented.");
  }

  public void commit() throws JMSException {
    throw new RuntimeException("Method commit() not yet implemented.");
  }

  public BytesMessage createBytesMessage() throws JMSException {
    throw new RuntimeException("Method createBytesMessage() not yet implemented.");
  }

  public MapMessage createMapMessage() throws JMSException {
    // Each call returns a new MapMessageImpl with empty value tables.
    return new MapMessageImpl();
  }

  public Message createMessage() throws JMSException {
    // A plain MessageImpl with an empty property table, for messages that carry only headers and
    // properties.
    return new MessageImpl();
  }

  public ObjectMessage createObjectMessage() throws JMSException {
    throw new RuntimeException("Method createObjectMessage() not yet implemented.");
  }

  public ObjectMessage createObjectMessage(Serializable object) throws JMSException {
    throw new RuntimeException("Method createObjectMessage() not yet implemented.");
  }

  public StreamMessage createStreamMessage() throws JMSException {
    throw new RuntimeException("Method createStreamMessage() not yet implemented.");
  }

  public TextMessage createTextMessage() throws JMSException {
    // Builds a text message without passing any text.
    return new TextMessageImpl();
  }

  public TextMessage createTextMessage(String str) throws JMSException {
    // Passes str on to the TextMessageImpl constructor.
    return new TextMessageImpl(str);
  }

  public MessageListener getMessageListener() throws JMSException {
    throw new RuntimeException("Method getMessageListener() not yet implemented.");
  }

  public boolean getTransacted() throws JMSException {
    // Returns the flag given at construction, since no method in this class changes it.
    return bTransacted;
  }

  public void recover() throws JMSException {
    throw new RuntimeException("Method recover() not yet implemented.");
  }

  public void rollback() throws JMSException {
    throw new RuntimeException("Method rollback() not yet implemented.");
  }

  public void run() {
    throw new RuntimeException("Method run() not yet implemented.");
  }

  public void setMessageListener(MessageListener messageListener) throws JMSException {
    throw new RuntimeException("Method setMessageListener() not yet implemented.");
  }

  public int getAcknowledgeMode() throws JMSException {
    // The mode given when the session was built.
    return acknowledgeMode;
  }

  public QueueBrowser createBrowser(Queue queue) throws JMSException {
    throw new RuntimeException("Method createBrowser() not yet implemented.");
  }

  public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException {
    throw new RuntimeException("Method createBrowser() not yet implemented.");
  }

  public MessageConsumer createConsumer(Destination destination) throws JMSException {
    throw new RuntimeException("Method createConsumer() not yet implemented.");
  }

  public MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException {
    throw new RuntimeException("Method createConsumer() not yet implemented.");
  }

  public MessageConsumer createConsumer(Destination destination, String messageSelector, boolean noLocal) throws JMSException {
    throw new RuntimeException("Method createConsumer() not yet implemented.");
  }

  public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException {
    throw new RuntimeException("Method createDurableSubscriber() not yet implemented.");
  }

  public TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector, boolean noLocal) throws JMSException {
    throw new RuntimeException("Method createDurableSubscriber() not yet implemented.");
  }

  public MessageProducer createProducer(Destination destination) throws JMSException {
    throw new RuntimeException("Method createProducer() not yet implemented.");
  }

  public Queue createQueue(String queueName) throws JMSException {
    throw new RuntimeException("Method createQueue() not yet implemented.");
  }

  public TemporaryQueue createTemporaryQueue() throws JMSException {
    throw new RuntimeException("Method createTemporaryQueue() not yet implemented.");
  }

  public TemporaryTopic createTemporaryTopic() throws JMSException {
    throw new RuntimeException("Method createTemporaryTopic() not yet implemented.");
  }

  public Topic createTopic(String topicName) throws JMSException {
    throw new RuntimeException("Method createTopic() not yet implemented.");
  }

  public void unsubscribe(String name) throws JMSException {
    throw new RuntimeException("Method unsubscribe() not yet implemented.");
  }
}
