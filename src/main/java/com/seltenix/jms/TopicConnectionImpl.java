/*
 * Extends ConnectionImpl with topic session creation. It keeps the inherited client identifier,
 * and createTopicSession hands the transacted flag and acknowledge mode to a new TopicSessionImpl.
 */
package com.seltenix.jms;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

public class TopicConnectionImpl extends ConnectionImpl implements TopicConnection
{

  /**
   * Package-private, so connections come from TopicConnectionFactoryImpl or other classes in this
   * package.
   */
  TopicConnectionImpl() {

  }

  public ConnectionConsumer createConnectionConsumer(Topic topic,
      String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException {
    throw new RuntimeException("Method createConnectionConsumer() not yet implemented.");
  }

  public ConnectionConsumer createDurableConnectionConsumer(Topic topic,
      String subscriptionName, String messageSelector, ServerSessionPool sessionPool,
      int maxMessages) throws JMSException {
    throw new RuntimeException("Method createDurableConnectionConsumer() not yet implemented.");
  }

  public TopicSession createTopicSession(boolean transacted, int acknowledgeMode) throws JMSException {
    // Each call yields a distinct session, and this connection keeps no reference to it.
    return new TopicSessionImpl(transacted, acknowledgeMode);
  }
}
