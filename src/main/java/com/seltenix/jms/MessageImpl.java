/*
 * Base type for the message classes, such as MapMessageImpl, keeping message properties in one
 * Hashtable keyed by name. Each typed property getter looks the name up, casts the value to the
 * wrapper type it returns and unboxes it. A missing name and a value of the wrong type both become
 * a JMSException with a short reason. clearProperties empties the table, after which every lookup
 * reports the property as not found.
 */
package com.seltenix.jms;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 *   Implementation of the JMS Message interface. This serves as the base class for
 *   all message types, yet it is capable of being instantiated implicitly with
 *   Session.createMessage().
 */
public class MessageImpl implements Message
{

  /**
   * Maps property names to boxed values. Each name holds one value, so a property cannot exist
   * under two types at once.
   */
  private Hashtable msgProperties = new Hashtable();
  private Destination destination = null;

  /**
   * Package-private, so messages are made through SessionImpl.createMessage or by subclasses such
   * as MapMessageImpl.
   */
  MessageImpl() {

  }

  public void acknowledge() throws JMSException {
    throw new RuntimeException("Method acknowledge() not yet implemented.");
  }

  public void clearBody() throws JMSException {
    throw new RuntimeException("Method clearBody() not yet implemented.");
  }

  public void clearProperties() throws JMSException {
    // Removes every property but leaves every other field of the message untouched, since only
    // msgProperties is cleared.
    msgProperties.clear();
  }

  public boolean getBooleanProperty(String name) throws JMSException {
    // The cast sits inside the try, so a value of another type is caught below and reported as a
    // JMSException instead of escaping as ClassCastException.
    try {
      Boolean b = (Boolean) msgProperties.get(name);
      // A missing name gives null from get, and casting null succeeds, so this check catches
      // absence rather than the catch block. getBooleanProperty("x") with no "x" entry throws
      // "property not found".
      if (b != null) {
        return b.booleanValue();
      }
      else {
        throw new JMSException("property not found");
      }
    }
    catch (ClassCastException ce) {
      // Reached when the name maps to a non-Boolean value, for example a Byte stored under "x".
      throw new JMSException("property type not boolean");
    }
  }

  public byte getByteProperty(String name) throws JMSException {
    // Uses the same lookup pattern as getBooleanProperty: null means not found, and a failed cast
    // means the stored value is not a Byte.
    try {
      Byte b = (Byte) msgProperties.get(name);
      if (b != null) {
        return b.byteValue();
      }
      else {
        throw new JMSException("property not found");
      }
    }
    catch (ClassCastException ce) {
      // A Boolean stored under the name ends here, for example, because a Boolean cannot be cast
      // to Byte.
      throw new JMSException("property type not byte");
    }
  }

  public double getDoubleProperty(String name) throws JMSException {
    throw new RuntimeException("Method getDoubleProperty() not yet implemented.");
  }

  public float getFloatProperty(String name) throws JMSException {
    throw new RuntimeException("Method getFloatProperty() not yet implemented.");
  }

  public int getIntProperty(String name) throws JMSException {
    throw new RuntimeException("Method getIntProperty() not yet implemented.");
  }

  public String getJMSCorrelationID() throws JMSException {
    throw new RuntimeException("Method getJMSCorrelationID() not yet implemented.");
  }

  public byte[] getJMSCorrelationIDAsBytes() throws JMSException {
    throw new RuntimeException("Method getJMSCorrelationIDAsBytes() not yet implemented.");
  }

  public int getJMSDeliveryMode() throws JMSException {
    throw new RuntimeException("Method getJMSDeliveryMode() not yet implemented.");
  }

  public Destination getJMSDestination() throws JMSException {
    throw new RuntimeException("Method getJMSDestination() not yet implemented.");
  }

  public long getJMSExpiration() throws JMSException {
    throw new RuntimeException("Method getJMSExpiration() not yet implemented.");
  }

  public String getJMSMessageID() throws JMSException {
    throw new RuntimeException("Method getJMSMessageID() not yet implemented.");
  }

  public int getJMSPriority() throws JMSException {
    throw new RuntimeException("Method getJMSPriority() not yet implemented.");
  }

  public boolean getJMSRedelivered() throws JMSException {
    throw new RuntimeException("Method getJMSRedelivered() not yet implemented.");
  }

  public Destination getJMSReplyTo() throws JMSException {
    throw new RuntimeException("Method getJMSReplyTo() not yet implemented.");
  }

  public long getJMSTimestamp() throws JMSException {
    throw new RuntimeException("Method getJMSTimestamp() not yet implemented.");
  }

  public String getJMSType() throws JMSException {
    throw new RuntimeException("Method getJMSType() not yet implemented.");
  }

  public long getLongProperty(String name) throws JMSException {
    throw new RuntimeException("Method getLongProperty() not yet implemented.");
  }

  public Object getObjectProperty(String name) throws JMSException {
    throw new RuntimeException("Method getObjectProperty() not yet implemented.");
  }

  public Enumeration getPropertyNames() throws JMSException {
    throw new RuntimeException("Method getPropertyNames() not yet implemented.");
  }

  public short getShortProperty(String name) throws JMSException {
    throw new RuntimeException("Method getShortProperty() not yet implemented.");
  }

  public String getStringProperty(String name) throws JMSException {
    throw new RuntimeException("Method getStringProperty() not yet implemented.");
  }

  public boolean propertyExists(String name) throws JMSException {
    throw new RuntimeException("Method propertyExists() not yet implemented.");
  }

  public void setBooleanProperty(String name, boolean value) throws JMSException {
    throw new RuntimeException("Method setBooleanProperty() not yet implemented.");
  }

  public void setByteProperty(String name, byte value) throws JMSException {
    throw new RuntimeException("Method setByteProperty() not yet implemented.");
  }

  public void setDoubleProperty(String name, double value) throws JMSException {
    throw new RuntimeException("Method setDoubleProperty() not yet implemented.");
  }

  public void setFloatProperty(String name, float value) throws JMSException {
    throw new RuntimeException("Method setFloatProperty() not yet implemented.");
  }

  public void setIntProperty(String name, int value) throws JMSException {
    throw new RuntimeException("Method setIntProperty() not yet implemented.");
  }

  public void setJMSCorrelationID(String correlationID) throws JMSException {
    throw new RuntimeException("Method setJMSCorrelationID() not yet implemented.");
  }

  public void setJMSCorrelationIDAsBytes(byte[] correlationID) throws JMSException {
    throw new RuntimeException("Method setJMSCorrelationIDAsBytes() not yet implemented.");
  }

  public void setJMSDeliveryMode(int deliveryMode) throws JMSException {
    throw new RuntimeException("Method setJMSDeliveryMode() not yet implemented.");
  }

  public void setJMSDestination(Destination destination) throws JMSException {
    throw new RuntimeException("Method setJMSDestination() not yet implemented.");
  }

  public void setJMSExpiration(long expiration) throws JMSException {
    throw new RuntimeException("Method setJMSExpiration() not yet implemented.");
  }

  public void setJMSMessageID(String messageID) throws JMSException {
    throw new RuntimeException("Method setJMSMessageID() not yet implemented.");
  }

  public void setJMSPriority(int priority) throws JMSException {
    throw new RuntimeException("Method setJMSPriority() not yet implemented.");
  }

  public void setJMSRedelivered(boolean redelivered) throws JMSException {
    throw new RuntimeException("Method setJMSRedelivered() not yet implemented.");
  }

  public void setJMSReplyTo(Destination destination) throws JMSException {
    throw new RuntimeException("Method setJMSReplyTo() not yet implemented.");
  }

  public void setJMSTimestamp(long timestamp) throws JMSException {
    throw new RuntimeException("Method setJMSTimestamp() not yet implemented.");
  }

  public void setJMSType(String type) throws JMSException {
    throw new RuntimeException("Method setJMSType() not yet implemented.");
  }

  public void setLongProperty(String name, long value) throws JMSException {
    throw new RuntimeException("Method setLongProperty() not yet implemented.");
  }

  public void setObjectProperty(String name, Object value) throws JMSException {
    throw new RuntimeException("Method setObjectProperty() not yet implemented.");
  }

  public void setShortProperty(String name, short value) throws JMSException {
    throw new RuntimeException("Method setShortProperty() not yet implemented.");
  }

  public void setStringProperty(String name, String value) throws JMSException {
    throw new RuntimeException("Method setStringProperty() not yet implemented.");
  }
}
