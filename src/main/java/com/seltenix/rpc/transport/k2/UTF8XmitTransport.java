package com.seltenix.rpc.transport.k2;

import com.seltenix.rpc.transport.RPCArg;

public class UTF8XmitTransport extends XmitTransport
{
    public UTF8XmitTransport() { super(); }
    
    /**
     * Returns the character set associated with the specified
     * request; always UTF-8 for this transport.
     */
    public String getCharset(RPCArg arg)
    {
        // Every argument gets utf8, whereas the base class returns null for
        // non-Internationalizable arguments.
        return "utf8";
    }
}
