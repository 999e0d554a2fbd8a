/*
 * Holds a JMS connection's client identifier and is the shared base of QueueConnectionImpl and
 * TopicConnectionImpl, which add the methods that build their sessions. The only state is
 * clientID, which getClientID reads and setClientID writes. No ordering rule ties these two calls
 * to the lifecycle calls. start, stop and close change no field, so calling them in any order, or
 * repeatedly, leaves the connection as it was.
 */
package com.seltenix.jms;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

/**
 *  Implementation of the JMS Connection interface.
 */
public class ConnectionImpl implements Connection
{

  /**
   * Stays null until setClientID is first called, and both subclasses inherit it.
   */
  private String clientID = null;

  /**
   * Package-private, so instances come only from this package, for example from a connection
   * factory building a subclass.
   */
  ConnectionImpl() {

  }

  public void close() throws JMSException {
    // Will do nothing for now
  }

  /**
   *  Return the client identifier for this connection.
   *
   * @return  the unique client identifier
   */
  public String getClientID() throws JMSException {
    // Returns null when setClientID has never run.
    return clientID;
  }

  public ExceptionListener getExceptionListener() throws JMSException {
    throw new RuntimeException("Method getExceptionListener() not yet implemented.");
  }

  public ConnectionMetaData getMetaData() throws JMSException {
    throw new RuntimeException("Method getMetaData() not yet implemented.");
  }

  /**
   *  Set the client identifier for this connection.
   *
   * @param  clientID  the unique client identifier
   */
  public void setClientID(String clientID) throws JMSException {
    // Overwrites any earlier value without checking it, and a null argument returns the identifier
    // to its initial state. Calling it with "a" and then "b" leaves "b".
    this.clientID = clientID;
  }

  public void setExceptionListener(ExceptionListener listener) throws JMSException {
    throw new RuntimeException("Method setExceptionListener() not yet implemented.");
  }

  public void start() throws JMSException {

  }

  public void stop() throws JMSException {

  }

  public ConnectionConsumer createConnectionConsumer(Destination destination,
      String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException {
    throw new RuntimeException("Method createConnectionConsumer() not yet implemented.");
  }

  public ConnectionConsumer createDurableConnectionConsumer(Topic topic,
      String subscriptionName, String messageSelector, ServerSessionPool sessionPool,
      int maxMessages) throws JMSException {
    throw new RuntimeException("Method createDurableConnectionConsumer() not yet implemented.");
  }

  public Session createSession(boolean transacted, int acknowledgeMode) throws JMSException {
    throw new RuntimeException("Method createSession() not yet implemented.");
  }
}
