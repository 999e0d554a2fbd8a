/*
 * Extends ConnectionImpl with queue session creation, so a queue connection keeps the inherited
 * client identifier and builds QueueSessionImpl objects.
 */
package com.seltenix.jms;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;

public class QueueConnectionImpl extends ConnectionImpl implements QueueConnection
{

  QueueConnectionImpl() {

  }

  public QueueSession createQueueSession(boolean transacted, int acknowledgeMode) throws JMSException {
    // Passes both arguments through unchanged. Each call yields a separate session with no link
    // back to this connection.
    return new QueueSessionImpl(transacted, acknowledgeMode);
  }

  public ConnectionConsumer createConnectionConsumer(Queue queue,
      String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException {
    return null;
  }
}
