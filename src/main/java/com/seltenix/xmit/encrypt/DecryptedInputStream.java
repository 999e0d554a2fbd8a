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

    public void setEncrypter(Encryptable ew) {
	encryption = ew;
    }
}
