/*
 * Keeps K2SecCredential objects in a Vector and moves them over Xmit as one array. sendViaXmit
 * copies the elements into a typed array and passes it to writeArray. receiveViaXmit reads a short
 * count, then decodes that many credentials one by one, and appends them after any elements
 * already held.
 */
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

    K2SecCredentialArray(K2SecCredential credentials[])
    {
        for(int i = 0; i < credentials.length; i++)
            addElement(credentials[i]);
    }

    public int getCount()
    {
        return size();
    }

    /**
     * Throws ClassCastException if an element of another type was added through the inherited
     * Vector methods.
     */
    public K2SecCredential at(int i)
    {
        return (K2SecCredential)elementAt(i);
    }

    public void sendViaXmit(XmitOutputStream out_stream)
        throws IOException, StreamException
    {
        K2SecCredential[] credentials = null;
        if(this != null)
        {
            credentials = new K2SecCredential[size()];
            copyInto(credentials);
        }
        out_stream.writeArray(credentials);
    }

    public void receiveViaXmit(XmitInputStream in_stream)
        throws IOException, StreamException
    {
        // The count is a short, so a negative value reads no credentials and leaves the vector as
        // it was.
        short count = in_stream.readShort();
        for(int i = 0; i < count; i++)
        {
            K2SecCredential credential = new K2SecCredential();
            in_stream.readObject(credential);
            addElement(credential);
        }
    }
}
