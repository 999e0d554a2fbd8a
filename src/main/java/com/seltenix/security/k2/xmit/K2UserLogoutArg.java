/*
 * Request argument that ends a session by writing the ticket field as its whole payload. Since the
 * transport sends no ticket here, that field must hold the ticket before sending.
 */
package com.seltenix.security.k2.xmit;

import com.seltenix.rpc.transport.RPCArg;
import com.seltenix.rpc.transport.Transport;
import com.seltenix.xmit.XmitOutputStream;

import java.io.IOException;

/**
 * Argument of the logout request: the ticket to end.
 */
public class K2UserLogoutArg extends RPCArg
{
    public String ticket;

    public short getTicketSpec() { return Transport.TICKET_SEND_NONE; }

    public String getMethod() { return "547"; }

    public void sendViaXmit(XmitOutputStream xOut) throws IOException
    {
        xOut.writeString(ticket);
    }
}
