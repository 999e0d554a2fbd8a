package com.seltenix.security.k2;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;
import java.io.Serializable;

/**
 * Carries one credential set over the xmit protocol; the field order in sendViaXmit and
 * receiveViaXmit must stay identical.
 */
public class K2SecCredential
    implements Serializable, Xmitable
{
    K2Credentials sourceCredentials;
    private int appDataSz;
    public String charSet;
    public String type;
    public String name;
    public String guid;
    public short security_module_id;
    public int repository_id;

    public K2SecCredential()
    {
        // appDataSz of 1 makes sendViaXmit wrap the credentials in a one-element
        // K2CredentialsArray; only 0 sends the bare K2Credentials.
        appDataSz = 1;
    }

    public K2SecCredential(String type, String name, String guid, short security_module_id, int repository_id, K2Credentials sourceCredentials)
    {
        appDataSz = 1;
        this.type = type;
        this.name = name;
        this.guid = guid;
        this.security_module_id = security_module_id;
        this.repository_id = repository_id;
        this.sourceCredentials = sourceCredentials;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getGUID()
    {
    return guid;
    }

    public short getSecurityModuleId()
    {
        return security_module_id;
    }

    public int getRepositoryId()
    {
        return repository_id;
    }

    public K2CredentialConstants getCredentialConstants()
    {
        return new K2CredentialConstants();
    }

    public void removeAllCredentials()
    {
        // sourceCredentials must be set first; the no-argument constructor leaves it null.
        sourceCredentials.removeAllElements();
    }

    public void addCredential(int type, String name, String encryptionType, int validDate)
    {
        sourceCredentials.addElement(new K2Credential(type, name, encryptionType, validDate));
    }

    public K2Credentials getCredentials()
    {
        return sourceCredentials;
    }

    public void sendViaXmit(XmitOutputStream xmitoutputstream)
        throws IOException, StreamException
    {
        // The caller's charset is saved and restored so that only this credential's strings use
        // charSet; charSet itself goes out in the stream's charset, as receiveViaXmit reads it.
        String previousCharSet = xmitoutputstream.getCharSet();
        xmitoutputstream.writeString(charSet);
        xmitoutputstream.setCharSet(charSet);
        xmitoutputstream.writeString(name);
        xmitoutputstream.writeString(type);
        xmitoutputstream.writeInt(repository_id);
        xmitoutputstream.writeShort(security_module_id);
        // appDataSz is written ahead of the credentials because the reader uses it to pick their
        // shape: 0 means bare, anything else means a one-element array.
        xmitoutputstream.writeInt(appDataSz);
        if(appDataSz == 0)
        {
            xmitoutputstream.writeObject(sourceCredentials);
        } else
        {
            K2CredentialsArray array = new K2CredentialsArray();
            ((K2CredentialsArray)array).addElement(sourceCredentials);
            xmitoutputstream.writeObject(array);
        }
        xmitoutputstream.setCharSet(previousCharSet);
    }

    public void receiveViaXmit(XmitInputStream xmitinputstream)
        throws IOException, StreamException
    {
        // charSet is read with the stream's current charset, before the stream switches to it.
        charSet = xmitinputstream.readString();
        String previousCharSet = xmitinputstream.getCharSet();
        xmitinputstream.setCharSet(charSet);
        name = xmitinputstream.readString();
        type = xmitinputstream.readString();
        repository_id = xmitinputstream.readInt();
        security_module_id = xmitinputstream.readShort();
        appDataSz = xmitinputstream.readInt();
        sourceCredentials = new K2Credentials();
        if(appDataSz == 0)
        {
            xmitinputstream.readObject(sourceCredentials);
        } else
        {
            K2CredentialsArray array = new K2CredentialsArray();
            ((K2CredentialsArray)array).count = 1;
            xmitinputstream.readObject(array);
            sourceCredentials = ((K2CredentialsArray)array).at(0);
        }
        xmitinputstream.setCharSet(previousCharSet);
    }
}
