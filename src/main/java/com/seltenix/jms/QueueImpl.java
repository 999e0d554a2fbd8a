/*
 * Names a queue by the string given to QueueSessionImpl.createQueue and returns that same string
 * from getQueueName.
 */
package com.seltenix.jms;

import javax.jms.JMSException;
import javax.jms.Queue;

public class QueueImpl implements Queue
{

  /**
   * Package-visible, so other classes in this package can read the name directly.
   */
  String name;

  QueueImpl(String name) {
    this.name = name;
  }

  public String getQueueName() throws JMSException {
    return name;
  }
}
