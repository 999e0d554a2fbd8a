/*
 * Percent-encodes a string for URLs in a chosen character set. Letters, digits and "-_.*" are
 * copied as they are, a space becomes '+', and any other character is turned into its bytes in
 * that set, each written as '%' plus two uppercase hex digits. If the set is not supported, the
 * whole string goes to the platform URL encoder instead.
 */
package com.seltenix.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.BitSet;

/**
 * URL encoder for a given character encoding
 */
public class MbEncoder {

  static BitSet exemptStr;

  // ------------------------------------------------------
  // Exemption static table for url and query characters
  // ------------------------------------------------------

  static {
    exemptStr = new BitSet(256);
    for(int i='a'; i<='z'; i++)
      exemptStr.set(i);
    for(int i='A'; i<='Z'; i++)
      exemptStr.set(i);
    for(int i='0'; i<='9'; i++)
      exemptStr.set(i);
    exemptStr.set('-');
    exemptStr.set('_');
    exemptStr.set('.');
    exemptStr.set('*');
  }

  public static String toHexString(byte b) {
    char dig[] = {'0','1','2','3','4','5','6','7','8','9',
                  'A','B','C','D','E','F'};
    // Masking with 0xF removes the sign extension of negative bytes, so byte 0xC3 (-61) gives "C3"
    // and not a negative index.
    char a[] = {dig[(b>>4)&0xF], dig[b&0xF]};
    return new String(a);
  }

  // ------------------------------------------------------
  // Encode using the given character encoding
  // (assumes 16-bit Unicode)
  // ------------------------------------------------------
  public static String encode(String s, String enc) {

    if(s == null) return "";
    StringBuffer sbuf = new StringBuffer(s.length());
    try {
      for(int i=0; i<s.length(); i++) {
        char c= s.charAt(i);
        // Characters above 255 were never set in the table, so get returns false and they are
        // encoded.
        if(exemptStr.get(c))
          sbuf.append(c);
        else if(c == ' ') {
          sbuf.append('+');
        }
        else {
          // encode
          String bstr = new Character(c).toString();
          byte b[] = bstr.getBytes(enc);
          for(int j=0; j<b.length; j++) {
            sbuf.append('%');
            sbuf.append(toHexString(b[j]));
          }
        }
      }
      return sbuf.toString();
    } catch(UnsupportedEncodingException e) {
      System.out.println("Encoding: " + enc + " not supported. Default to system encoding.");
      // Any partly built buffer is dropped, and the whole input is encoded again with the default
      // encoding.
      return URLEncoder.encode(s);
    }
  }
}
