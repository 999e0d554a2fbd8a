/*
 * Holds one security credential record (type, name, guid, module and repository ids) together with
 * a K2Credentials collection, and encodes it to and decodes it from an Xmit stream. sendViaXmit
 * and receiveViaXmit must keep the same field order. That order is the charset string, then name,
 * type, repository id, module id and appDataSz, then the credentials. The credentials go out bare
 * when appDataSz is 0, and otherwise wrapped in a one-element K2CredentialsArray. Both methods
 * switch the stream to charSet for the body and put the caller's charset back at the end.
 */
package com.seltenix.security.k2;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;
import java.io.Serializable;

public class K2SecCredential
    implements Serializable, Xmitable
{
    K2Credentials sourceCredentials;
    /**
     * Chooses the wire layout of the credentials: 0 writes them directly, and any other value
     * wraps them in a one-element K2CredentialsArray. Both constructors set it to 1, and
     * receiveViaXmit overwrites it with the sender's value.
     */
    private int appDataSz;
    /**
     * No constructor sets this, so it must be assigned before sendViaXmit, which writes it first
     * and then encodes every later string with it.
     */
    public String charSet;
    public String type;
    public String name;
    public String guid;
    public short security_module_id;
    public int repository_id;

    /**
     * Leaves sourceCredentials null, so removeAllCredentials and addCredential throw
     * NullPointerException until receiveViaXmit has run.
     */
    public K2SecCredential()
    {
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

    /**
     * Returns a new instance on every call; no state is shared with this credential.
     */
    public K2CredentialConstants getCredentialConstants()
    {
        return new K2CredentialConstants();
    }

    public void removeAllCredentials()
    {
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

    public void sendViaXmit(XmitOutputStream out_stream)
        throws IOException, StreamException
    {
        // The caller's charset is saved and restored so that only this credential's strings use
        // charSet; charSet itself goes out in the stream's charset, as receiveViaXmit reads it.
        String previousCharSet = out_stream.getCharSet();
        out_stream.writeString(charSet);
        out_stream.setCharSet(charSet);
        out_stream.writeString(name);
        out_stream.writeString(type);
        out_stream.writeInt(repository_id);
        out_stream.writeShort(security_module_id);
        // The size flag is written before the payload so the reader can pick the same layout
        // before decoding the credentials.
        out_stream.writeInt(appDataSz);
        if(appDataSz == 0)
        {
            out_stream.writeObject(sourceCredentials);
        } else
        {
            K2CredentialsArray array = new K2CredentialsArray();
            array.addElement(sourceCredentials);
            out_stream.writeObject(array);
        }
        out_stream.setCharSet(previousCharSet);
    }

    public void receiveViaXmit(XmitInputStream in_stream)
        throws IOException, StreamException
    {
        // Read before the charset switch, because the sender wrote it in the stream's own charset.
        charSet = in_stream.readString();
        String previousCharSet = in_stream.getCharSet();
        in_stream.setCharSet(charSet);
        name = in_stream.readString();
        type = in_stream.readString();
        repository_id = in_stream.readInt();
        security_module_id = in_stream.readShort();
        appDataSz = in_stream.readInt();
        // Filled in place when the layout is 0; in the other branch it is replaced by the array's
        // single element.
        sourceCredentials = new K2Credentials();
        if(appDataSz == 0)
        {
            in_stream.readObject(sourceCredentials);
        } else
        {
            K2CredentialsArray array = new K2CredentialsArray();
            // Set to 1 before reading, to match the one-element array that sendViaXmit writes in
            // this layout.
            array.count = 1;
            in_stream.readObject(array);
            sourceCredentials = array.at(0);
        }
        in_stream.setCharSet(previousCharSet);
    }
}
