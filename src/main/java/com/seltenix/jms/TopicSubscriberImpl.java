/*
 * Holds a topic subscriber's topic, noLocal flag and selector exactly as given at construction.
 * The message listener that publishers call is inherited from the consumer base class.
 */
package com.seltenix.jms;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

public class TopicSubscriberImpl extends MessageConsumerImpl 
                                 implements TopicSubscriber
{
    private Topic              topic;
    private boolean            noLocal;
    private String             selector;

    TopicSubscriberImpl(Topic topic, boolean noLocal, String selector)
    { this.topic = topic; this.noLocal = noLocal; this.selector = selector;}

    /**
     * Builds a subscriber with no selector and noLocal false.
     */
    TopicSubscriberImpl(Topic topic)
    { this(topic, false, null); }

    public boolean getNoLocal()
    throws JMSException
    { return noLocal; }

    public Topic getTopic()
    throws JMSException
    { return topic; }
}
