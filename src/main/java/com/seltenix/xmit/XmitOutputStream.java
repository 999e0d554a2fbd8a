package com.seltenix.xmit;

import com.seltenix.xmit.encrypt.Encryptable;
import com.seltenix.xmit.encrypt.EncryptedOutputStream;
import com.seltenix.xmit.internationalize.VerityCharMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class provides method to write data into the XmitOutputStream.  All data written
 * by this stream can be retrieved by XmitInputStream by the same character set encoding.
 *
 */
public class XmitOutputStream extends EncryptedOutputStream {

  private String charset = null;
  private String encoding = null;

  /**
   * Constructs a new output stream with ISO8859Latin ('1252') encoding.
   * @param out OutputStream to write data into
   */
  public XmitOutputStream(OutputStream out) {
    this(out, "1252");
  }

  /**
   * Constructs a new output stream with ISO8859Latin ('1252') encoding and encryption.
   * @param out OutputStream to write data into
   * @param ek  public key for encryption.
   */
  public XmitOutputStream(OutputStream out, Encryptable ek) {
    this(out, "1252", ek);
  }

  /**
   * Constructs a new output stream with a given character set encoding.
   * The character set should be one of the supported character names defined by VerityCharMap.
   * Encryption is disabled.
   * @param out OutputStream to write data into
   * @param charSet character encoding
   * @see VerityCharMap
   */
  public XmitOutputStream(OutputStream out, String charSet) {
    this(out, charSet, null);
  }


  /**
   * Constructs a new output stream with a given character set encoding and encryption.
   * The character set should be one of the supported character names defined by VerityCharMap.
   * @param out OutputStream to write data into
   * @param charSet character encoding
   * @param ek  public key for encryption.
   * @see VerityCharMap
   */
  public XmitOutputStream(OutputStream out, String charSet, Encryptable ek) {
    // Output is buffered in 131072 bytes (128 * 1024).
    super(out, 128 * 1024, ek);

    setCharSet(charSet);
  }

  /**
   * get the character set encoding.
   *
   * @return  character set encoding name.
   */
  public String getCharSet() {
    return charset;
  }

  /**
   * Sets the character set and maps it to the corresponding Java
   * encoding name.
   */
  public void setCharSet(String charSet) {
    this.charset = charSet;
    try {
      encoding = VerityCharMap.mapping(charSet);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Unsupported encoding scheme - " + e.getMessage());
    }
  }

  /**
   * Writes contents of an Object.
   * @param object   the object
   * @exception  StreamException Thrown when corrupted data stream is given by the user.
   * @exception IOException
   */
  public void writeObject(Xmitable object)
          throws IOException, StreamException {

    if (object == null) {
      // A null object is sent as a single zero byte, which the reader sees as a null string.
      writeString("");
    } else {
      object.sendViaXmit(this);
    }
  }

  /**
   * A utility function which will dump out a given String in the requested
   * encoding scheme.
   *
   * @param io    the output stream to write bytes to.
   * @param str   a String to write out
   * @param encodingName   the encoding scheme to use.  If 'null', then each
   *                       character is written as its low byte, preceded by
   *                       its high byte when that is non-zero.
   *
   * @throws IOException if the io stream cannot be written to.
   */
  public static void dumpString(OutputStream io, String str, String encodingName)
          throws IOException {
    if (str != null) {
      if (encodingName == null) {
        int len = str.length();
        for (int i = 0; i < len; i++) {
          char c = str.charAt(i);
          byte byte1 = (byte) (c / 256);
          byte byte2 = (byte) (c % 256);
          if (byte1 != 0) {
            io.write(byte1);
            io.write(byte2);
          } else {
            io.write(byte2);
          }
        }
      } else {
        // The reader stops at the first zero byte, so the encoded text must contain no zero byte.
        io.write(str.getBytes(encodingName));
      }
    }
    // The terminator is always written, so a null string goes out as a bare zero byte.
    io.write(0);
  }


  /**
   * Writes a null terminated String with its current character encoding
   * scheme.
   *
   * @param str String to write to the stream.
   */
  public void writeString(String str) throws IOException {
    dumpString(this, str, encoding);
  }

  /**
   * Writes a null terminated String in UTF8 format.
   */
  public void writeUTFString(String str) throws IOException {
    dumpString(this, str, "UTF8");
  }

  /**
   * Writes a boolean.
   *
   * @param b boolean value to write to the stream.
   */
  public void writeBoolean(boolean b) throws IOException, StreamException {
    // Written as "1" or "0" to match readBoolean, which parses a short.
    writeString(Short.toString((b ? (short) 1 : (short) 0)));
  }

  /**
   * Writes a float.
   */
  public void writeFloat(float f) throws IOException, StreamException {
    writeString(Float.toString(f));
  }

  /**
   * Writes a double.
   */
  public void writeDouble(double d) throws IOException, StreamException {
    writeString(Double.toString(d));
  }


  /**
   * Writes a int.
   */
  public void writeInt(int i) throws IOException, StreamException {
    writeString(Integer.toString(i));
  }

  /**
   * Writes an unsigned int.
   */
  public void writeUInt(long l) throws IOException, StreamException {
    if (l >= 0) {
      writeString(Long.toString(l));
    } else {
      // Unchecked NumberFormatException, not StreamException, so callers are not forced to handle
      // it.
      throw new NumberFormatException("unsigned number cannot be negative.");
    }
  }

  /**
   * Writes an unsigned short (a non-negative integer).
   * if i is negative exception is thrown.
   */
  public void writeUShort(int i) throws IOException, StreamException {
    if (i >= 0) {
      writeString(Integer.toString(i));
    } else {
      throw new NumberFormatException("unsigned number cannot be negative.");
    }
  }

  /**
   * Writes a short.
   */
  public void writeShort(short i) throws IOException, StreamException {
    // Integer.toString gives the same digits as Short.toString, so readShort parses it.
    writeString(Integer.toString(i));
  }


  /**
   * Writes an array of Xmitable objects to a stream.
   *
   * @param x an array of objects.
   * @exception  StreamException Thrown when corrupted data stream is given by the user.
   * @exception IOException
   */
  public void writeArray(Xmitable[] x)
          throws IOException, StreamException {
    if (x == null) {
      // A null array goes out as count 0, so the reader cannot tell it from an empty one.
      this.writeInt(0);
    } else {
      int len = x.length;
      this.writeInt(len);
      for (int i = 0; i < len; i++) {
        // Each element writes its own fields; there is no per-element length, so the reader must
        // know the element type.
        x[i].sendViaXmit(this);
      }
    }
  }

  /**
   * Writes a string array.
   *
   * @param x a string array
   */
  public void writeArray(String[] x)
          throws IOException, StreamException {
    if (x == null) {
      this.writeInt(0);
    } else {
      int len = x.length;
      this.writeInt(len);
      for (int i = 0; i < len; i++) {
        this.writeString(x[i]);
      }
    }
  }


  /**
   * Writes an int array.
   *
   * @param x a int array
   */
  public void writeArray(int[] x)
          throws IOException, StreamException {
    if (x == null) {
      this.writeInt(0);
    } else {
      int len = x.length;
      this.writeInt(len);
      for (int i = 0; i < len; i++) {
        this.writeInt(x[i]);
      }
    }
  }



  /**
   * Writes a short array.
   *
   * @param x a short array
   */
  public void writeArray(short[] x)
          throws IOException, StreamException {
    if (x == null) {
      this.writeInt(0);
    } else {
      int len = x.length;
      this.writeInt(len);
      for (int i = 0; i < len; i++) {
        this.writeShort(x[i]);
      }
    }
  }


  /**
   * Writes a boolean array.
   *
   * @param x a boolean array.
   */
  public void writeArray(boolean[] x)
          throws IOException, StreamException {
    int len = 0;
    if (x != null) {
      len = x.length;
    }

    this.writeInt(len);
    for (int i = 0; i < len; i++) {
      // The count is written even for null, so the reader always sees at least one field.
      this.writeBoolean(x[i]);
    }
  }


  /**
   * Writes a byte array.  There is an analogous method that reads a byte array
   * from the stream.
   *
   * @param x a byte array
   */
  public void writeArray(byte[] x)
          throws IOException, StreamException {
    int len = (x == null) ? 0 : x.length;
    this.writeArray(x, len);
  }


  /**
   * Writes a Properties object.
   *
   * @param props a Properties object to write
   */
  public void writeProperties(Properties props)
          throws IOException, StreamException {
    if (props == null) {
      this.writeInt(0);
    } else {

      // Keys are cast to String, so a non-String key throws ClassCastException. A value that is
      // not a String gives null from getProperty and goes out as a bare terminator, which
      // readProperties drops.
      Enumeration keys = props.keys();
      this.writeInt(props.size());
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        String value = props.getProperty(key);

        this.writeString(key);
        this.writeString(value);
      }
    }
  }


  /**
   * Writes specified file.
   *
   * @param f File
   */
  public void writeFile(File f)
          throws IOException, StreamException {

    // The file is read in pieces of 65536 bytes, an array size any VM can hold.
    int request = 0x10000;

    if (f == null)
      this.writeInt(0);
    else {
      long i = f.length();
      FileInputStream fs = new FileInputStream(f);
      XmitInputStream io = new XmitInputStream(fs);

      // The length is written as an unsigned long and the file bytes follow raw, matching
      // readInto.
      try {
        this.writeUInt(i);
        while (i > request) {
          this.write(io.readBytes(request));
          i -= request;
        }
        if (i > 0)
          this.write(io.readBytes((int) i));
      } finally {
        io.close();
        fs.close();
      }
    }
  }

  /**
   * Writes a byte array.
   *
   * @param x   a byte array
   * @param len indicate the number of bytes to be written, starting at the
   *            beginning of the array.
   */
  public void writeArray(byte[] x, int len)
          throws IOException, StreamException {
    if (x == null || len == 0) {
      this.writeInt(0);
    } else {
      // len must not exceed x.length. The bytes follow raw and unterminated, and readByteArray
      // reads exactly this count.
      this.writeInt(len);
      this.write(x, 0, len);
    }
  }
}
