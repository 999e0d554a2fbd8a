/*
 * Buffers output and runs each written byte through an Encryptable first, so the underlying stream
 * receives ciphertext in the same order the bytes were written. setEncrypter replaces or clears
 * the cipher, and with a null cipher the data is written unchanged.
 */
package com.seltenix.xmit.encrypt;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EncryptedOutputStream extends BufferedOutputStream {
    private Encryptable encryption; 

    public EncryptedOutputStream(OutputStream os, Encryptable ew)	{
	super(os);
	encryption = ew;
    }

    public EncryptedOutputStream(OutputStream os, int size, Encryptable ew) {
	super(os, size);
	encryption = ew;
    }
    
    public synchronized void write(byte[] b, int off, int len) throws IOException {
	if (encryption != null) {
	    // the cipher works on a copy, so the caller's buffer keeps its data
	    byte[] copy = java.util.Arrays.copyOfRange(b, off, off + len);
	    encryption.applyCryption(copy, 0, len);
	    b = copy;
	    off = 0;
	}
	super.write(b, off, len); 
    }

    public synchronized void write(int b) throws IOException {
	// single bytes, such as each string's terminating zero, go through the same cipher
	if (encryption != null) {
	    byte[] one = {(byte) b};
	    encryption.applyCryption(one, 0, 1);
	    // BufferedOutputStream keeps only the low eight bits of b, so the sign the byte picks up
	    // when widened back to int does not change what is written.
	    b = one[0];
	}
	super.write(b);
    }

    public void setEncrypter(Encryptable ew) {
	encryption = ew;
    }
}
