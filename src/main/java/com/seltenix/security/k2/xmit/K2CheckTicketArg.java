/*
 * Request argument whose only payload is the ticket to check. With TICKET_SEND_NONE the transport
 * adds no ticket of its own, so the ticket field must be set before sending.
 */
package com.seltenix.security.k2.xmit;

import com.seltenix.rpc.transport.RPCArg;
import com.seltenix.rpc.transport.Transport;
import com.seltenix.xmit.XmitOutputStream;

import java.io.IOException;

/**
 * Argument of the check ticket request: the ticket to check.
 */
public class K2CheckTicketArg extends RPCArg
{
    public String ticket;

    public short getTicketSpec() { return Transport.TICKET_SEND_NONE; }

    public String getMethod() { return "573"; }

    public void sendViaXmit(XmitOutputStream xOut) throws IOException
    {
        xOut.writeString(ticket);
    }
}
