/*
 * Checks an in-memory publish and subscribe path built from TopicConnectionFactoryImpl: a
 * connection gives sessions, and sessions give topics, subscribers and publishers. The assertions
 * run right after publish with no waiting, so every listener must have received the message before
 * publish returns. Recorder collects what each listener sees. The tests cover publish order,
 * fan-out to two subscribers, topics matched by name across sessions, and the refusal of selectors
 * and no-local subscribers.
 */
package com.seltenix.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.junit.Test;

public class TopicTest {

    /**
     * Stores each delivery as "map:" plus the value under key "k", or "text:" plus the body. Any
     * other message type fails the TextMessage cast, and the exception itself is stored, so a
     * wrong type shows up in the list instead of being lost.
     */
    private static class Recorder implements MessageListener {
        /**
         * A raw List, because it holds both strings and caught exceptions.
         */
        final List got = new ArrayList();

        public void onMessage(Message message) {
            try {
                if (message instanceof MapMessage) {
                    got.add("map:" + ((MapMessage) message).getString("k"));
                } else {
                    got.add("text:" + ((TextMessage) message).getText());
                }
            } catch (Exception e) {
                got.add(e);
            }
        }
    }

    @Test
    public void bothSubscribersGetBothMessagesInOrder() throws Exception {
        TopicConnection connection = new TopicConnectionFactoryImpl().createTopicConnection();
        TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        // The acknowledge mode given at creation must be reported back unchanged.
        assertEquals(Session.AUTO_ACKNOWLEDGE, session.getAcknowledgeMode());
        Topic topic = session.createTopic("news");
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // Two subscribers on one topic: each must get its own copy of every message.
        session.createSubscriber(topic).setMessageListener(first);
        session.createSubscriber(topic).setMessageListener(second);
        TopicPublisher publisher = session.createPublisher(topic);

        MapMessage map = session.createMapMessage();
        map.setString("k", "v");
        publisher.publish(map);
        publisher.publish(session.createTextMessage("hello"));

        // The list must follow publish order: the map message first, then the text.
        assertEquals("[map:v, text:hello]", first.got.toString());
        assertEquals(first.got, second.got);

        // A publisher with no topic must neither throw nor reach the subscribers of "news", so the
        // count stays at 2.
        session.createPublisher(null).publish(session.createTextMessage("lost"));
        assertEquals(2, first.got.size());
    }

    @Test
    public void sessionsMeetOnATopicByNameAndFiltersAreRefused() throws Exception {
        TopicConnection connection = new TopicConnectionFactoryImpl().createTopicConnection();
        TopicSession subscribing = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        TopicSession publishing = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        Recorder recorder = new Recorder();
        // Each session creates its own Topic from the same name, so delivery proves that topics
        // are matched by name.
        subscribing.createSubscriber(subscribing.createTopic("alerts")).setMessageListener(recorder);
        publishing.createPublisher(publishing.createTopic("alerts"))
            .publish(publishing.createTextMessage("fire"));
        assertEquals("[text:fire]", recorder.got.toString());

        Topic topic = subscribing.createTopic("alerts");
        try {
            // A non-null message selector is refused with JMSException.
            subscribing.createSubscriber(topic, "level > 2", false);
            fail();
        } catch (JMSException expected) {
        }
        try {
            // A null selector with noLocal set to true is refused as well.
            subscribing.createSubscriber(topic, null, true);
            fail();
        } catch (JMSException expected) {
        }
    }
}
