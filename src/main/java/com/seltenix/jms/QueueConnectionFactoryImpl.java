/*
 * Entry point for queue messaging. The public no-argument constructor lets code outside the
 * package build a factory. createQueueConnection returns a fresh QueueConnectionImpl, whose
 * createQueueSession makes the sessions that create queues, senders and messages.
 */
package com.seltenix.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

/**
 *   Implementation of the JMS QueueConnectionFactory interface.
 */
public class QueueConnectionFactoryImpl implements QueueConnectionFactory
{

  public QueueConnectionFactoryImpl() {

  }

  public QueueConnection createQueueConnection() throws JMSException {
    // Each call makes a new connection with its own null client identifier, and connections share
    // no state.
    return new QueueConnectionImpl();
  }

  public QueueConnection createQueueConnection(String userName, String userPasswd) throws JMSException {
    throw new RuntimeException("Method createQueueConnection() not yet implemented.");
  }

  public Connection createConnection() throws JMSException {
    throw new RuntimeException("Method createConnection() not yet implemented.");
  }

  public Connection createConnection(String userName, String userPasswd) throws JMSException {
    throw new RuntimeException("Method createConnection() not yet implemented.");
  }
}
