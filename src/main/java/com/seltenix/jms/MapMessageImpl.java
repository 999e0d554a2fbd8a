/*
 * Models a JMS map message as one table per value type, so a name is looked up only in the table
 * for the type asked for. setString puts strings into a Properties table and getString reads them
 * back. The boolean, byte, char, double and int getters each cast the entry from their own
 * Hashtable and unbox it. Because the tables are separate, one name can hold a string and an int
 * entry at once, and getString never sees the int entry. Header and property handling come from
 * MessageImpl.
 */
package com.seltenix.jms;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.MapMessage;

/**
 *   Implementation of the JMS MapMessage interface.
 */
public class MapMessageImpl extends MessageImpl implements MapMessage
{

  /**
   * Keys are names and values are expected to be Boolean, since getBoolean casts to that type.
   */
  private Hashtable BooleanHash = new Hashtable();
  private Hashtable ByteHash = new Hashtable();
  private Hashtable CharHash = new Hashtable();
  private Hashtable DoubleHash = new Hashtable();
  /**
   * A Properties table rather than a plain Hashtable, so getString can use getProperty, which
   * returns only String values.
   */
  private Properties StringHash = new Properties();
  private Hashtable IntHash = new Hashtable();

  /**
   * Package-private; SessionImpl.createMapMessage builds instances.
   */
  MapMessageImpl() {

  }

  public boolean getBoolean(String name) throws JMSException {
    // A name with no entry makes get return null, and unboxing that null throws
    // NullPointerException. An entry of another type throws ClassCastException. getByte, getChar,
    // getDouble and getInt follow the same pattern.
    return ((Boolean) BooleanHash.get(name)).booleanValue();
  }

  public byte getByte(String name) throws JMSException {
    return ((Byte) ByteHash.get(name)).byteValue();
  }

  public byte[] getBytes(String name) throws JMSException {
    throw new RuntimeException("Method getBytes() not yet implemented.");
  }

  public char getChar(String name) throws JMSException {
    return ((Character) CharHash.get(name)).charValue();
  }

  public double getDouble(String name) throws JMSException {
    return ((Double) DoubleHash.get(name)).doubleValue();
  }

  public float getFloat(String name) throws JMSException {
    throw new RuntimeException("Method getFloat() not yet implemented.");
  }

  public int getInt(String name) throws JMSException {
    return ((Integer) IntHash.get(name)).intValue();
  }

  public long getLong(String name) throws JMSException {
    throw new RuntimeException("Method getLong() not yet implemented.");
  }

  public Enumeration getMapNames() throws JMSException {
    throw new RuntimeException("Method getMapNames() not yet implemented.");
  }

  public Object getObject(String name) throws JMSException {
    throw new RuntimeException("Method getObject() not yet implemented.");
  }

  public short getShort(String name) throws JMSException {
    throw new RuntimeException("Method getShort() not yet implemented.");
  }

  public String getString(String name) throws JMSException {
    // Returns null when the name has no entry or when the stored value is not a String. After
    // setString("k", "v"), getString("k") gives "v" and getString("x") gives null.
    return StringHash.getProperty(name);
  }

  public boolean itemExists(String name) throws JMSException {
    throw new RuntimeException("Method itemExists() not yet implemented.");
  }

  public void setBoolean(String name, boolean value) throws JMSException {
    throw new RuntimeException("Method setBoolean() not yet implemented.");
  }

  public void setByte(String name, byte value) throws JMSException {
    throw new RuntimeException("Method setByte() not yet implemented.");
  }

  public void setBytes(String name, byte[] value) throws JMSException {
    throw new RuntimeException("Method setBytes() not yet implemented.");
  }

  public void setBytes(String name, byte[] value, int offset, int length) throws JMSException {
    throw new RuntimeException("Method setBytes() not yet implemented.");
  }

  public void setChar(String name, char value) throws JMSException {
    throw new RuntimeException("Method setChar() not yet implemented.");
  }

  public void setDouble(String name, double value) throws JMSException {
    throw new RuntimeException("Method setDouble() not yet implemented.");
  }

  public void setFloat(String name, float value) throws JMSException {
    throw new RuntimeException("Method setFloat() not yet implemented.");
  }

  public void setInt(String name, int value) throws JMSException {
    throw new RuntimeException("Method setInt() not yet implemented.");
  }

  public void setLong(String name, long value) throws JMSException {
    throw new RuntimeException("Method setLong() not yet implemented.");
  }

  public void setObject(String name, Object value) throws JMSException {
    throw new RuntimeException("Method setObject() not yet implemented.");
  }

  public void setShort(String name, short value) throws JMSException {
    throw new RuntimeException("Method setShort() not yet implemented.");
  }

  public void setString(String name, String value) throws JMSException {
    // Hashtable.put throws NullPointerException for a null name or a null value, so a null string
    // cannot be stored. A second call with the same name replaces the first value.
    StringHash.put(name, value);
  }
}
