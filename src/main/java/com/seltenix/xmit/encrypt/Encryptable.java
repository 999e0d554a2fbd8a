/*
 * Declares a cipher that is chosen by a public key name and transforms a byte range in place.
 */
package com.seltenix.xmit.encrypt;

public interface Encryptable {
    public void setPublicKey(String key);
    public void applyCryption(byte[] b, int off, int len); 	
}
