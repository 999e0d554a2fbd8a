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
	if (encryption != null)
	    encryption.applyCryption(b, off, len);
	super.write(b, off, len); 
    }

    public void setEncrypter(Encryptable ew) {
	encryption = ew;
    }
}
