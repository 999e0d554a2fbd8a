package com.seltenix.jms;

import javax.jms.JMSException;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Session over in-memory topics. Subscribers are attached to the topic object, and publishers call
 * their listeners directly.
 */
public class TopicSessionImpl extends SessionImpl implements TopicSession
{

    /**
     * The transacted flag and acknowledge mode are only passed on to SessionImpl.
     */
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
     * A null topic is accepted here. The resulting publisher then drops everything it publishes.
     */
    public TopicPublisher createPublisher(Topic topic)
    throws JMSException
    { return new TopicPublisherImpl(topic); }

    /**
     * Defaults to no selector and noLocal false.
     */
    public TopicSubscriber createSubscriber( Topic topic)
    throws JMSException
    { return createSubscriber(topic, null, false); }

    public TopicSubscriber createSubscriber(Topic topic, 
                                         String messageSelector, 
                                         boolean noLocal)
    throws JMSException
    { 
        // The topic must be a non-null TopicImpl. The subscriber is registered immediately, so it
        // is reached by every publish to that topic from now on.
        TopicSubscriberImpl tsub = new TopicSubscriberImpl(topic, noLocal, messageSelector);
        ((TopicImpl) topic).addSubscriber(tsub);
        return tsub;

    }

    public TemporaryTopic createTemporaryTopic()
    throws JMSException
    { throw new RuntimeException("Method createTemporaryTopic() not yet implemented."); }

    /**
     * Every call builds a new TopicImpl object, even for a name used before.
     */
    public Topic createTopic(String topicName)
    throws JMSException
    { return new TopicImpl(topicName); }

    public void unsubscribe(String name)
    throws JMSException
    { throw new RuntimeException("Method unsubscribe() not yet implemented."); }

}
