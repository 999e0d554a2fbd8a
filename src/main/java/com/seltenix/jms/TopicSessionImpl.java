/*
 * Creates topics, publishers and subscribers that meet in process memory. Topics are kept by name
 * in one map shared by every session, so createTopic with the same name in any session yields the
 * same TopicImpl. createSubscriber adds the new subscriber to that topic's list. A publisher reads
 * the list again at each publish, so a subscriber added after the publisher was made still
 * receives later messages.
 */
package com.seltenix.jms;

import java.util.HashMap;

import javax.jms.JMSException;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class TopicSessionImpl extends SessionImpl implements TopicSession
{

    /** The topics by name, shared by every session. */
    private static final HashMap topics = new HashMap();

    TopicSessionImpl(boolean transacted, int acknowledgeMode)
    { super(transacted, acknowledgeMode); }

    public TopicSubscriber createDurableSubscriber( Topic topic, 
                                                   String name)
    throws JMSException
    { throw new RuntimeException("Method createDurableSubscriber() not yet implemented."); }

    public TopicSubscriber createDurableSubscriber(Topic topic, 
                                                   String name, 
                                                   String messageSelector, 
                                                   boolean noLocal)
    throws JMSException
    { throw new RuntimeException("Method createDurableSubscriber() not yet implemented."); }

    /**
     * The publisher is not registered anywhere; it only keeps the topic and looks up subscribers
     * when publishing.
     */
    public TopicPublisher createPublisher(Topic topic)
    throws JMSException
    { return new TopicPublisherImpl(topic); }

    /**
     * A null selector with noLocal false passes the check below.
     */
    public TopicSubscriber createSubscriber( Topic topic)
    throws JMSException
    { return createSubscriber(topic, null, false); }

    public TopicSubscriber createSubscriber(Topic topic, 
                                         String messageSelector, 
                                         boolean noLocal)
    throws JMSException
    { 
        // Publishers deliver every message to every subscriber, so a subscriber that asks for a
        // selector or noLocal is refused rather than given messages it filtered out.
        if ((messageSelector != null && messageSelector.length() > 0) || noLocal)
            throw new JMSException("message selectors and noLocal are not supported");
        // Past the check, noLocal is false and the selector is null or the empty string.
        TopicSubscriberImpl tsub = new TopicSubscriberImpl(topic, noLocal, messageSelector);
        ((TopicImpl) topic).addSubscriber(tsub);
        return tsub;

    }

    public TemporaryTopic createTemporaryTopic()
    throws JMSException
    { throw new RuntimeException("Method createTemporaryTopic() not yet implemented."); }

    /**
     * A name used before gives the same TopicImpl object, so its publishers and subscribers meet.
     */
    public Topic createTopic(String topicName)
    throws JMSException
    {
        // Locking the shared map makes the lookup and the insert one step, so two sessions asking
        // at once for the same new name get a single topic.
        synchronized (topics)
        {
            Topic topic = (Topic) topics.get(topicName);
            if (topic == null)
            {
                topic = new TopicImpl(topicName);
                topics.put(topicName, topic);
            }
            return topic;
        }
    }

    public void unsubscribe(String name)
    throws JMSException
    { throw new RuntimeException("Method unsubscribe() not yet implemented."); }

}
