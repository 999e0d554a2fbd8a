/*
 * Specializes SessionImpl for queues. The transacted flag and acknowledge mode go to the base
 * constructor, the queue methods build QueueImpl and QueueSenderImpl objects, and message creation
 * is inherited unchanged.
 */
package com.seltenix.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TemporaryQueue;

/**
 *   Implementation of the JMS QueueSession interface.
 */
public class QueueSessionImpl extends SessionImpl implements QueueSession
{

  QueueSessionImpl(boolean bTransacted, int acknowledgeMode) {
    // SessionImpl keeps both values, and getTransacted and getAcknowledgeMode read them back.
    super(bTransacted, acknowledgeMode);
  }

  public Queue createQueue(String queueName) throws JMSException {
    // Overrides the SessionImpl version and builds a new QueueImpl on every call, with no lookup
    // by name. Calling createQueue("a") twice returns two distinct objects that report the same
    // name but are different references.
    return new QueueImpl(queueName);
  }

  public QueueReceiver createReceiver(Queue queue) throws JMSException {
    return null;
  }

  public QueueReceiver createReceiver(Queue queue, String msgSelector) throws JMSException {
    throw new RuntimeException("Method close() not yet implemented.");
  }

  public QueueSender createSender(Queue queue) throws JMSException {
    // The sender keeps the given queue, and nothing checks that the queue came from this session.
    return new QueueSenderImpl(queue);
  }

  public QueueBrowser createBrowser(Queue queue) throws JMSException {
    return null;
  }

  public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException {
    throw new RuntimeException("Method close() not yet implemented.");
  }

  public TemporaryQueue createTemporaryQueue() throws JMSException {
    return null;
  }
}
