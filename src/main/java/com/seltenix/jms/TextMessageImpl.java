/*
 * Holds the body of a JMS text message as a plain String, which stays null until a constructor or
 * setText gives it one.
 */
package com.seltenix.jms;

import javax.jms.JMSException;
import javax.jms.TextMessage;

/**
 *   Implementation of the JMS TextMessage interface.
 */
public class TextMessageImpl extends MessageImpl implements TextMessage
{

  private String text = null;

  public TextMessageImpl() {

  }

  public TextMessageImpl(String text) {
    this.text = text;
  }

  public String getText() throws JMSException {
    return text;
  }

  public void setText(String text) throws JMSException {
    this.text = text;
  }
}
