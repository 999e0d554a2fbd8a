/*
 * Buffers an input stream and passes every byte returned by either read method through an
 * Encryptable before the caller sees it. setEncrypter can replace or clear the cipher at any time,
 * and while it is null the data passes through unchanged.
 */
package com.seltenix.xmit.encrypt;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecryptedInputStream extends BufferedInputStream {
    private Encryptable encryption;

    public DecryptedInputStream(InputStream is, Encryptable ew)	{
	super(is);
	encryption = ew;
    }

    public DecryptedInputStream(InputStream is, int size, Encryptable ew) {
	super(is, size);
	encryption = ew;
    }
    


    public synchronized int read(byte[] b, int off, int len) throws IOException {
	int result = super.read(b, off, len);
	// only the bytes actually read are decrypted, so the cipher state stays in step
	if (encryption != null && result > 0)
	    encryption.applyCryption(b, off, result);
	return result;
    }

    public synchronized int read() throws IOException {
	int result = super.read();
	// single bytes are decrypted too, in the order they are read
	if (encryption != null && result != -1) {
	    byte[] one = {(byte) result};
	    encryption.applyCryption(one, 0, 1);
	    // Masking with 0xff restores the 0..255 range that read() must return. Without it, a
	    // decrypted 0xFF would come back as -1 and look like end of stream.
	    result = one[0] & 0xff;
	}
	return result;
    }

    public void setEncrypter(Encryptable ew) {
	encryption = ew;
    }
}
