package com.seltenix.xmit;

import com.seltenix.xmit.encrypt.DecryptedInputStream;
import com.seltenix.xmit.encrypt.Encryptable;
import com.seltenix.xmit.internationalize.VerityCharMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Properties;

/**
 * This class provides method to read a stream compatible with the veritySDK.  
 * Note: The intput stream which is passed in as argument to the constructor is 
 *       wrapped with a wrapper class for encryption processing.  The end 
 *       result is a 128k buffer for efficenly reading the stream.  The 
 *       implication of this buffering is that certain methods like 
 *       InputStream#available() may not return as expected.
 *
 */
public class XmitInputStream extends DecryptedInputStream {

  /**
   * Charset name as given by the caller; encoding holds the Java name it maps to.
   */
  private String charset = null;
  private String encoding = null;
  /**
   * Scratch buffer shared by every string read. buildString clears it first and is synchronized.
   */
  private ByteArrayOutputStream buf = null;


  /**
   * Default constructor.  Character set ISO8859Latin(~'1252') is used as default encoding.
   * TODO: try to construct it with proper character set if EBCDIC or others is detected.
   * @param in InputStream to fetch the data from.
   */
  public XmitInputStream(InputStream in) {
    this(in, "1252");
  }

  /**
   * Constructs an input steam with encryption.
   * Character set ISO8859Latin is used as default encoding.
   * @param in InputStream to fetch the data from.
   * @param ek  private key for decryption (does not do anything right now)
   * TODO: try to construct it with proper character set if EBCDIC or others is detected.
   */
  public XmitInputStream(InputStream in, Encryptable ek) {
    this(in, "1252", null);
  }

  /**
   * Constructs an input steam with a given character set for the input.
   * The character set should be one of the supported character names defined by VerityCharMap.
   * Encryption is disabled.
   * @param in InputStream to fetch the data from.
   * @param charSet character set name of the data.
   * TODO: try to construct it with proper character set if EBCDIC or others is detected.
   */
  public XmitInputStream(InputStream in, String charSet) {
    this(in, charSet, null);
  }

  /**
   * Constructs an input steam with a given character set for the input and encryption.
   * The character set should be one of the supported character names defined by VerityCharMap.
   * @param in InputStream to fetch the data from.
   * @param charSet character set name of the data.
   * @param ek  private key for decryption
   * TODO: try to construct it with proper character set if EBCDIC or others is detected.
   */
  public XmitInputStream(InputStream in, String charSet, Encryptable ek) {
    // Reads go through a 131072-byte (128 * 1024) buffer, so available() reflects buffered data,
    // not the underlying stream.
    super(in, 128 * 1024, ek);

    setCharSet(charSet);
    buf = new ByteArrayOutputStream();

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
      // An unknown name surfaces as an unchecked RuntimeException, which the constructors also
      // throw.
      encoding = VerityCharMap.mapping(charSet);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Unsupported encoding scheme - " + e.getMessage());
    }
  }


  /**
   * Reads an object and stores the data to the object given by argument.
   * @param object   an object to store the read data into 
   * @return the given object
   * @exception StreamException Thrown when corrupted data stream is given by the user.
   * @exception IOException
   */
  public Xmitable readObject(Xmitable object) throws IOException, StreamException {
    if (object == null) {
      throw new StreamException("cannot store in a null reference");
    }

    // The object itself decides which fields it reads and in what order; it must mirror its
    // sendViaXmit.
    object.receiveViaXmit(this);
    return object;
  }

  //
  // reading string helper method
  //
  private synchronized String buildString(InputStream io, String encoding)
          throws IOException {
    String str;
    int i;

    buf.reset();
    //zero length String will be null
    while (true) {
      // A field ends at the first zero byte or at end of stream, so a truncated last field is
      // returned as if complete.
      i = io.read();
      if (i != 0 && i != -1) {
        buf.write(i);
      } else
        break;
    }
    // Both an empty field and end of stream give null. A null or "" written by the output stream
    // reads back as null.
    if (buf.size() == 0) {
      str = null;
    } else {
      try {
        str = buf.toString(encoding);
      } catch (java.io.UnsupportedEncodingException e) {
        throw new RuntimeException("Unsupported encoding scheme - " + e.getMessage());
      }
    }
    return str;
  }

  /**
   * Reads a null terminated String in its native encoding.
   */
  public String readString() throws IOException {
    return buildString(this, encoding);
  }

  /**
   * Reads a null terminated String in UTF8.
   */
  public String readUTFString() throws IOException {
    return buildString(this, "UTF8");
  }

  /**
   * Reads an int.
   */
  public int readInt() throws IOException, StreamException {
    try {
      // An empty field gives null, which parseInt rejects, so a missing number becomes a
      // StreamException.
      return Integer.parseInt(readString());
    } catch (NumberFormatException n) {
      throw new StreamException("Corrupted Input Stream: " + n.getMessage());
    }
  }

  /**
   * Reads an unsigned int.
   */
  public long readUInt() throws IOException, StreamException {
    try {
      // Accepts any non-negative long, not just the 32-bit unsigned range.
      long lng = Long.parseLong(readString());
      if (lng < 0) {
        throw new NumberFormatException("getting negative a number: " + lng);
      }
      return lng;
    } catch (NumberFormatException n) {
      throw new StreamException("Corrupted Input Stream: " + n.getMessage());
    }
  }

  /**
   * Reads a float.
   */
  public float readFloat() throws IOException, StreamException {
    try {
      return Float.valueOf(readString()).floatValue();
    } catch (NumberFormatException | NullPointerException n) {
      throw new StreamException("Corrupted Input Stream: " + n.getMessage());
    }
  }

  /**
   * Reads a double.
   */
  public double readDouble() throws IOException, StreamException {
    try {
      return Double.valueOf(readString()).doubleValue();
    } catch (NumberFormatException | NullPointerException n) {
      throw new StreamException("Corrupted Input Stream: " + n.getMessage());
    }
  }

  /**
   * Reads an unsigned short (a non-negative integer).
   */
  public int readUShort() throws IOException, StreamException {
    try {
      // Any non-negative int passes; the value is not capped at 65535.
      int i = Integer.parseInt(readString());
      if (i < 0) {
        throw new NumberFormatException("getting negative a number: " + i);
      }
      return i;
    } catch (NumberFormatException n) {
      throw new StreamException("Corrupted Input Stream: " + n.getMessage());
    }
  }

  /**
   * Reads a short.
   */
  public short readShort() throws IOException, StreamException {
    try {
      return Short.parseShort(readString());
    } catch (NumberFormatException n) {
      throw new StreamException("Corrupted Input Stream: " + n.getMessage());
    }
  }

  /**
   * Reads a boolean.
   */
  public boolean readBoolean() throws IOException, StreamException {
    try {
      // Any non-zero value in short range is true; the writer sends only "1" or "0".
      int i = Short.parseShort(readString());
      return (i != 0);
    } catch (NumberFormatException n) {
      throw new StreamException("Corrupted Input Stream: " + n.getMessage());
    }
  }

  //
  // reads an array length and rejects negative values
  //
  private int readLength() throws IOException, StreamException {
    // Every array reader goes through here, so a negative count fails before anything is
    // allocated.
    int len = readInt();
    if (len < 0) {
      throw new StreamException("Corrupted Input Stream: negative length " + len);
    }
    return len;
  }

  //
  // arrays are grown as data arrives instead of being allocated up front
  //
  private static int initialCapacity(int len) {
    // The initial allocation is capped at 8192 entries, so a corrupt length cannot reserve a large
    // array before its data arrives.
    return Math.min(len, 8192);
  }

  private static int grow(int size, int len) {
    // Doubles the size but never past len. The long math keeps 2 * size from overflowing above
    // 2^30. Example: len 20000 grows 8192, 16384, 20000.
    return (int) Math.min(2L * size, (long) len);
  }

  /**
   * Reads a String array.
   */
  public String[] readStringArray() throws IOException, StreamException {
    int len = readLength();
    String[] array = new String[initialCapacity(len)];
    for (int i = 0; i < len; i++){
      // Arrays only grow when full and growth stops at len, so a completed loop returns an array
      // of exactly len entries. A zero count gives an empty array.
      if (i == array.length) {
        array = Arrays.copyOf(array, grow(i, len));
      }
      array[i] = readString();
    }

    return array;
  }


  /**
   * Reads a short array.
   */
  public short[] readShortArray() throws IOException, StreamException {
    int len = readLength();
    short[] array = new short[initialCapacity(len)];
    for (int i = 0; i < len; i++){
      if (i == array.length) {
        array = Arrays.copyOf(array, grow(i, len));
      }
      array[i] = readShort();
    }

    return array;
  }


  /**
   * Reads float values as an array
   */
  public float[] readFloatArray() throws IOException, StreamException {
    int len = readLength();
    float[] array = new float[initialCapacity(len)];
    for (int i = 0; i < len; i++){
      if (i == array.length) {
        array = Arrays.copyOf(array, grow(i, len));
      }
      array[i] = readFloat();
    }

    return array;
  }


  /**
   * Reads double values as an array
   */
  public double[] readDoubleArray() throws IOException, StreamException {
    int len = readLength();
    double[] array = new double[initialCapacity(len)];
    for (int i = 0; i < len; i++){
      if (i == array.length) {
        array = Arrays.copyOf(array, grow(i, len));
      }
      array[i] = readDouble();
    }

    return array;
  }


  /**
   * Reads int values as an array
   */
  public int[] readIntArray() throws IOException, StreamException {
    int len = readLength();
    int[] array = new int[initialCapacity(len)];
    for (int i = 0; i < len; i++){
      if (i == array.length) {
        array = Arrays.copyOf(array, grow(i, len));
      }
      array[i] = readInt();
    }

    return array;
  }


  /**
   * Reads boolean values as an array
   */
  public boolean[] readBooleanArray() throws IOException, StreamException {
    int len = readLength();
    boolean[] array = new boolean[initialCapacity(len)];
    for (int i = 0; i < len; i++){
      if (i == array.length) {
        array = Arrays.copyOf(array, grow(i, len));
      }
      array[i] = readBoolean();
    }

    return array;
  }


  /**
   * Reads a byte array.
   */
  public byte[] readByteArray() throws IOException, StreamException {
    // The count is read with readInt; readBytes rejects a negative one.
    return readBytes(readInt());
  }


  /**
   * Reads a specified number of bytes.
   */
  public byte[] readBytes(int len) throws IOException, StreamException {
    if (len < 0) {
      throw new StreamException("Corrupted Input Stream: negative length " + len);
    }
    int read = 0;
    byte[] bytes = new byte[initialCapacity(len)];
    int filled = 0;

    while (filled < len) {
      if (filled == bytes.length) {
        bytes = Arrays.copyOf(bytes, grow(filled, len));
      }
      // read may return fewer bytes than asked for, so the loop keeps filling until len bytes are
      // in.
      read = this.read(bytes, filled, bytes.length - filled);
      if (read == -1)
        throw new StreamException("input stream unexpectedly ended");
      filled += read;
    }
    return bytes;
  }


  /**
   * Reads a Properties object.
   */
  public Properties readProperties() throws IOException, StreamException {
    String key;
    String val;
    Properties props = new Properties();

    int count = readInt();

    for (int i = 0; i < count; i++) {
      key = this.readString();
      val = this.readString();
      // A pair with an empty key or value is dropped, so the result can hold fewer entries than
      // count. A negative count reads nothing.
      if (key != null && val != null)
        props.put(key, val);
    }
    return props;
  }


  /**
   * Read directly to destination File.
   */
  public void readInto(File destination) throws IOException, StreamException {
    // Check for write permission of destination.
    if (destination == null || (destination.exists() && !destination.canWrite())) {
      throw new IOException("input file cannot be written.");
    }

    // The count must be non-negative and fit in a long. The bytes that follow are raw, not
    // zero-terminated.
    long len = readUInt();
    FileOutputStream fo = new FileOutputStream(destination);

    // Large files are read in pieces of 65536 bytes, an array size any VM can hold. Example:
    // 200000 bytes is read as 65536, 65536, 65536, then 3392.
    int piece = 0x10000;
    try {
      while (len > piece) {
        fo.write(readBytes(piece));     // write out the data in fragment
        len -= piece;
      }
      if (len > 0) {
        fo.write(readBytes((int) len));
      }
      fo.flush();
    } finally {
      fo.close();
    }
  }
}
