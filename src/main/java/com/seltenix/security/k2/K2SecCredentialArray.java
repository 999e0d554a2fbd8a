package com.seltenix.security.k2;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;
import java.util.Vector;

public class K2SecCredentialArray extends Vector
    implements Xmitable
{
    public K2SecCredentialArray()
    {
    }

    K2SecCredentialArray(K2SecCredential k2seccredential[])
    {
        for(int i = 0; i < k2seccredential.length; i++)
            addElement(k2seccredential[i]);
    }

    public int getCount()
    {
        return size();
    }

    public K2SecCredential at(int i)
    {
        return (K2SecCredential)elementAt(i);
    }

    public void sendViaXmit(XmitOutputStream xmitoutputstream)
        throws IOException, StreamException
    {
        K2SecCredential[] credentials = null;
        // Sends the elements as one array; receiveViaXmit expects a short count followed by each
        // credential.
        if(this != null)
        {
            credentials = new K2SecCredential[size()];
            copyInto(credentials);
        }
        xmitoutputstream.writeArray(credentials);
    }

    public void receiveViaXmit(XmitInputStream xmitinputstream)
        throws IOException, StreamException
    {
        // Elements are appended, so reading into a non-empty array keeps the existing entries.
        short count = xmitinputstream.readShort();
        for(int i = 0; i < count; i++)
        {
            K2SecCredential k2seccredential = new K2SecCredential();
            xmitinputstream.readObject(k2seccredential);
            addElement(k2seccredential);
        }
    }
}
