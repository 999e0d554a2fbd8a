/*
 * Public entry point for topic messaging. Each createTopicConnection call returns a new
 * TopicConnectionImpl, which in turn builds TopicSessionImpl objects. The constructor is public so
 * code outside this package can make a factory.
 */
package com.seltenix.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

public class TopicConnectionFactoryImpl implements TopicConnectionFactory
{

  public TopicConnectionFactoryImpl() {
  }

  public TopicConnection createTopicConnection() throws JMSException {
    // Each connection starts with its own null client identifier, inherited from ConnectionImpl.
    return new TopicConnectionImpl();
  }

  public TopicConnection createTopicConnection(String userName, String userPasswd) throws JMSException {
    throw new RuntimeException("Method createTopicConnection() not yet implemented.");
  }

  public Connection createConnection() throws JMSException {
    throw new RuntimeException("Method createConnection() not yet implemented.");
  }

  public Connection createConnection(String userName, String userPasswd) throws JMSException {
    throw new RuntimeException("Method createConnection() not yet implemented.");
  }
}
