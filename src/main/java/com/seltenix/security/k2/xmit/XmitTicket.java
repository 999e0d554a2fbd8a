/*
 * Reads the login reply by handing the whole stream to a K2User, so the reply's layout is
 * K2User's. getTicket reads from the same user object that receiveViaXmit filled.
 */
package com.seltenix.security.k2.xmit;

import com.seltenix.rpc.transport.RPCOut;
import com.seltenix.security.k2.K2User;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;

import java.io.IOException;

/**
 * Reply of the login request, read in K2User's own layout.
 */
public class XmitTicket extends RPCOut
{
    private K2User user = new K2User();

    public void receiveViaXmit(XmitInputStream xIn)
        throws IOException, StreamException
    {
        user.receiveViaXmit(xIn);
    }

    public String getTicket()
    {
        return user.getTicket();
    }
}
