/*
 * Delivers published messages synchronously within the process. Each publish call locks the topic
 * object, reads the subscriber list held by the TopicImpl, and calls each subscriber's message
 * listener with the message on the caller's thread. A publisher is tied to one topic when it is
 * built, but the two-argument publish sends to whichever topic it is given instead.
 */
package com.seltenix.jms;

import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

public class TopicPublisherImpl extends MessageProducerImpl 
                                implements TopicPublisher
{

    private Topic              topic;

    TopicPublisherImpl(Topic topic )
    { this.topic = topic; }

    public Topic getTopic()
    throws JMSException
    { return topic; }

    public void publish(Message message) 
    throws JMSException
    {
        // A publisher built with a null topic drops every message without error.
        if ( topic == null ) return;

        // Other publish calls that lock this same topic object wait until every listener here has
        // returned.
        synchronized (topic)
        {
            // The topic must be a TopicImpl; the cast fails for any other Topic implementation.
            Vector subscribers = ((TopicImpl) topic).getSubscribers();
            // The size is read once, so listeners run in list order on the caller's thread, and
            // publish returns only after the last onMessage returns.
            int    size        = subscribers.size();

            for (int i=0; i<size; i++)
            {

                ((TopicSubscriber) subscribers.elementAt(i)).getMessageListener()
                                                             .onMessage(message);
            }
        }

    }

    public void publish(Message message, 
                        int deliveryMode, 
                        int priority, 
                        long timeToLive)
    throws JMSException
    { throw new RuntimeException("Method publish() not yet implemented."); }

    public void publish(Topic topic, 
                        Message message)
    throws JMSException
    { 
        // This uses the topic argument, not the publisher's own topic; a null argument drops the
        // message.
        if (topic == null ) return;

        synchronized ( topic )
        {
            Vector subscribers = ((TopicImpl) topic).getSubscribers();
            int    size        = subscribers.size();

            for (int i=0; i<size; i++)
            {
                ((TopicSubscriber) subscribers.elementAt(i)).getMessageListener()
                                                             .onMessage(message);
            }
        }

    }
    public void publish(Topic topic, 
                        Message message, 
                        int deliveryMode, 
                        int priority,
                        long timeToLive)
    throws JMSException
    { throw new RuntimeException("Method publish() not yet implemented."); }

}
