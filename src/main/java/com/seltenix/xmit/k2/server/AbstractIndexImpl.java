/*
 * Public fields describing one server index; this class has no reading code, so subclasses fill
 * these fields themselves.
 */
package com.seltenix.xmit.k2.server;

import com.seltenix.rpc.transport.RPCOut;

/**
 * Common description of a server index; subclasses read it from an XMIT stream.
 */
public abstract class AbstractIndexImpl extends RPCOut
{
    public String   name;
    public String   path;
    public String   locale;
    public String   charSet;
    public String   description;
    public short    numThreads;
    public short    state;
}
