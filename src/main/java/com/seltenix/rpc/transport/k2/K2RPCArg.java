package com.seltenix.rpc.transport.k2;

import com.seltenix.net.Connection;
import com.seltenix.rpc.transport.RPCArg;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.k2.K2Invoker;
import com.seltenix.xmit.k2.UridiumInvoker;

import java.io.IOException;

/**
 * Defines a RPCArg because of K2's byte-stream nature.
 * Provides a revised marshalling form which 'sends itself' via the
 * <tt>XmitOutputStream</tt>.
 */
public abstract class K2RPCArg extends RPCArg
{
        /**
         * @return the invoker for this remote method.
         * It is well-known in the case of k2 requests.
         */
        public UridiumInvoker getInvoker(Connection c) throws IOException
        {
                // XmitTransport calls only its own getInvoker, which builds a plain
                // UridiumInvoker, not this K2Invoker.
                return new K2Invoker(c);
        }

        /**
         * Redeclared abstract so subclasses must supply both the method name and the stream
         * writer.
         */
        public abstract String getMethod();
        public abstract void sendViaXmit(XmitOutputStream xOut)
                throws IOException, StreamException;
}
