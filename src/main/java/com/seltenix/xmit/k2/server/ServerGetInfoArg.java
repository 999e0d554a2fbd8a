/*
 * Request argument that writes no payload, so only the method id identifies the request, and the
 * transport sends no ticket with it.
 */
package com.seltenix.xmit.k2.server;

import com.seltenix.rpc.transport.RPCArg;
import com.seltenix.rpc.transport.Transport;
import com.seltenix.xmit.XmitOutputStream;

/**
 * Argument of the server info request (K2Invoker.K2ServerGetInfo_Id); it carries no data and no
 * ticket.
 */
public class ServerGetInfoArg extends RPCArg
{
    public short getTicketSpec() { return Transport.TICKET_SEND_NONE; }

    public String getMethod() { return "527"; }

    public void sendViaXmit(XmitOutputStream xOut)
    {
    }
}
