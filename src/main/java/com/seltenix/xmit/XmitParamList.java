package com.seltenix.xmit;

import com.seltenix.xmit.internationalize.Internationalizable;

import java.io.IOException;
import java.util.Vector;

/**
 * This is provides internationalization support to parameter manipulation
 * by VDK.  All VDK method should use this class as the argument list.
 * Currently support strings, xmitable, zero, non-zero, primitive types
 * such as char, byte, int, short, double, boolean.
 *
 * @see Internationalizable
 */
public class XmitParamList implements Internationalizable {

  /**
   * Holds only Strings and Xmitables; primitives are stored as their decimal text.
   */
  private Vector parameters = new Vector();
  private String charSet = null;


  /**
   * Sets Character Set encoding name.
   *
   * @param charSet character set encoding name.
   */
  public void setCharSet(String charSet) {
    this.charSet = charSet;
  }


  /**
   * Gets Character Set encoding name.
   *
   * @return character set encoding name.
   */
  public String getCharSet() {
    return charSet;
  }


  /**
   * Add a parameter.
   */
  public void addParameter(Xmitable param) {
    if (param != null) {
      parameters.addElement(param);
    } else {
      // A null parameter is stored as "", which goes out as a bare zero byte.
      parameters.addElement("");
    }
  }


  /**
   * Add a parameter.
   */
  public void addParameter(String param) {
    if (param != null) {
      parameters.addElement(param);
    } else {
      parameters.addElement("");
    }
  }


  /**
   * Add an integer parameter.
   */
  public void addParameter(int param) {
    addParameter(new String(param + ""));
  }


  /**
   * Add a short parameter.
   */
  public void addParameter(short param) {
    addParameter(new String(param + ""));
  }


  /**
   * Add a boolean parameter.
   */
  public void addParameter(boolean param) {
    // Stored as "1" or "0", the same text writeBoolean uses.
    addParameter(new String(Short.toString((param ? (short) 1 : (short) 0)) + ""));
  }


  /**
   * Add a double parameter.
   */
  public void addParameter(double param) {
    addParameter(new String(param + ""));
  }


  /**
   * Add a character parameter.
   */
  public void addParameter(char param) {
    // A char is stored as itself, while a byte is stored as its signed decimal value.
    addParameter(new String(param + ""));
  }


  /**
   * Add a byte parameter.
   */
  public void addParameter(byte param) {
    addParameter(new String(param + ""));
  }


  /**
   * Add an array of bytes parameter.
   */
  public void addParameter(byte[] param) {
    if (param != null) {
      int len = param.length;
      // The array is flattened into a count followed by one decimal string per byte, e.g. (byte)
      // 0xFF becomes "-1". This is not the raw byte form writeArray(byte[]) uses.
      addParameter(len);
      for (int i = 0; i < len; i++) {
        addParameter(param[i]);
      }
    } else {
      // A null array is stored as count 0, like an empty one.
      addParameter(0);
    }
  }


  /**
   * Add an array of Xmitable parameters.
   */
  public void addParameter(Xmitable[] param) {
    if (param != null) {
      int len = param.length;
      addParameter(len);
      for (int i = 0; i < len; i++) {
        // Null elements are stored as "".
        addParameter(param[i]);
      }
    } else {
      addParameter(0);
    }
  }


  /**
   * Add an array of String parameter.
   */
  public void addParameter(String[] param) {
    if (param != null) {
      int len = param.length;
      addParameter(len);
      for (int i = 0; i < len; i++) {
        addParameter(param[i]);
      }
    } else {
      addParameter(0);
    }
  }


  /**
   * Sends out the parameter list to be encoded in a specific format.
   * Strings are written with the stream's own character set encoding.
   *
   * @exception StreamException Thrown when corrupted data stream is given by the user.
   * @exception IOException
   */
  public void sendViaXmit(XmitOutputStream s) throws IOException, StreamException {
    // No count for the list itself is written; the receiver must know the sequence of parameters
    // in advance.
    int len = parameters.size();

    for (int i = 0; i < len; i++) {
      Object obj = parameters.elementAt(i);
      if (obj instanceof Xmitable)
        ((Xmitable) obj).sendViaXmit(s);
      else {
        s.writeString((String) obj);
      }
    }
  }


  /**
   * Reads and store the stream data into parameter list.
   * This feature is not yet implemented.<p>
   * It exists to satisfy the Xmitable interface; the caller parses the
   * stream accordingly.
   * @exception  StreamException Thrown when corrupted data stream is given by the user.
   * @exception IOException
   */
  public void receiveViaXmit(XmitInputStream s) throws IOException, StreamException {
    // Always throws, so passing this list to XmitInputStream.readObject fails.
    throw new RuntimeException("Method receiveViaXmit() not yet implemented.");
  }


  /**
   * Returns a list of parameters in a string-converted form of the corresponding object.
   *
   * @return a list in a vector.
   */
  public Vector getParameters() {
    // Returns the live Vector, so changes to it change this list.
    return parameters;
  }


  /**
   * Removes all parameters from the list.  Useful for reusing the parameter list.
   */
  public void clear() {
    parameters.removeAllElements();
  }

}
