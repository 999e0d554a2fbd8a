/*
 * Login request argument. The caller sets charMap and authType and adds credentials; sendViaXmit
 * then writes version, char map, auth type and the credential, in that order. The credential is
 * created empty in the constructor and gathers entries through addCredential, which must be called
 * before sending.
 */
package com.seltenix.security.k2.xmit;

import com.seltenix.rpc.transport.RPCArg;
import com.seltenix.rpc.transport.Transport;
import com.seltenix.security.k2.K2Credentials;
import com.seltenix.security.k2.K2SecCredential;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.internationalize.Internationalizable;

import java.io.IOException;

/**
 * Argument of the login request: the credentials go out, encrypted, through the K2SecCredential
 * this argument holds.
 */
public class K2UserLoginArg extends RPCArg implements Internationalizable
{
    public String charMap;
    public short authType;
    private short version;
    private K2SecCredential credential;

    public K2UserLoginArg(short version)
    {
        this.version = version;
        credential = new K2SecCredential(null, null, null, (short) 0, 0, new K2Credentials());
    }

    public void addCredential(int type, String key, String exKey, int minExSize)
    {
        credential.addCredential(type, key, exKey, minExSize);
    }

    public short getTicketSpec() { return Transport.TICKET_SEND_NONE; }

    public String getMethod() { return "546"; }

    public void setCharSet(String charSet) { charMap = charSet; }

    public String getCharSet() { return charMap; }

    public void sendViaXmit(XmitOutputStream xOut)
        throws IOException, StreamException
    {
        xOut.writeShort(version);
        xOut.writeString(charMap);
        xOut.writeShort(authType);
        // charMap is copied into the credential just before it writes itself, so the credential
        // uses the same character set as the header fields above.
        credential.charSet = charMap;
        credential.sendViaXmit(xOut);
    }
}
