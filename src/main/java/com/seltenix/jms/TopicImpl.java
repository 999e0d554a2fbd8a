/*
 * A topic holding its name and a list of subscribers. addSubscriber appends to the Vector, and
 * getSubscribers returns that same Vector, so callers see and can change the live list. finalize
 * empties the list when the object is collected.
 */
package com.seltenix.jms;

import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

public class TopicImpl implements Topic
{

  String name;
  Vector subscribers;

  public TopicImpl(String name) {
    this.name = name;
    subscribers = new Vector();
  }

  public String getTopicName() throws JMSException {
    return name;
  }

  Vector getSubscribers() {
    return subscribers;
  }

  void addSubscriber(TopicSubscriber subscriber) {
    // There is no duplicate check, so a subscriber added twice appears twice.
    subscribers.addElement(subscriber);
  }

  protected void finalize() {
    // Runs only if and when the garbage collector finalizes the topic.
    subscribers.removeAllElements();
  }
}
