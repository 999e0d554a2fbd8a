package com.seltenix.rpc.transport;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;

/**
 * Virtualized processing of requesting objects from
 * the remote server.
 */
public abstract class RPCOut implements Xmitable
{
        /**
         * Take note that the remote server will never receive
         * a RPCOut object.  Thus, the sender implementation of the xmit
         * method is final.
         */
        public final void sendViaXmit(XmitOutputStream xOut)
                throws
                        IOException,
                        StreamException
        {
                // Unchecked, so a misuse fails at run time instead of as a declared stream error.
                throw new RuntimeException("Internal RPC error.");
        }
        /**
         * Subclasses read the server's reply here; XmitTransport hands this object to the invoker.
         */
        public abstract void receiveViaXmit(XmitInputStream xIn)
                throws
                        IOException,
                        StreamException;
}
