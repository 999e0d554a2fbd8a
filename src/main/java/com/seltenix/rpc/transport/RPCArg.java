package com.seltenix.rpc.transport;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;

/**
 * Encapsulates the logic of the abstraction of communication
 * with a remote server through the concept of RPC passing RPCArg objects
 * to it. 
 */
public abstract class RPCArg implements Xmitable
{
    /**
     * The specification for the position of the ticket argument.
     * @return one of the ticket specification settings.
     * @see Transport#TICKET_SEND_NONE
     * @see Transport#TICKET_SEND_FIRST
     * @see Transport#TICKET_SEND_LAST
     */
    public abstract short getTicketSpec();

    /**
     * Subclasses write the request payload here; sending is the only direction an argument
     * travels.
     */
    public abstract void sendViaXmit(XmitOutputStream xOut)
        throws IOException, StreamException;
    /**
        * A parameter-based RPCArg should never get response from
        * the server.  This request virtually makes no sense, since the
        * RPCArg represents <i>input</i> data.
        */
    public final void receiveViaXmit(XmitInputStream xIn)
        throws
            IOException,
            StreamException
    {
        // Unchecked, so callers need no handler; reaching it means an argument was used as a
        // reply.
        throw new RuntimeException("Internal RPC error.");
    }

    /**
        * Validates the arguments to be sent to the remote server.
        * @throws InvalidArgumentException if there is something
        * wrong with the data.
        * @return true if the argument is valid for transmisstion
        * across the wire.
        *
        */
    public boolean validArg() throws InvalidArgumentException { return true; }

    /**
     * XmitTransport passes this name to the invoker, and AbstractSkel puts it in its timing
     * marker.
     */
    public abstract String getMethod();
}
