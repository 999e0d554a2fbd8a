/*
 * Reply to the server info request: receiveViaXmit reads the whole reply as one Properties table,
 * which stays null until then.
 */
package com.seltenix.xmit.k2.server;

import com.seltenix.rpc.transport.RPCOut;
import com.seltenix.xmit.XmitInputStream;

import java.util.Properties;

/**
 * The server's description, as name/value pairs.
 */
public class ServerGetInfoOut extends RPCOut
{
    public Properties properties;

    public void receiveViaXmit( XmitInputStream xmit )
        throws java.io.IOException, com.seltenix.xmit.StreamException
    {
        this.properties = xmit.readProperties();
    }
}
