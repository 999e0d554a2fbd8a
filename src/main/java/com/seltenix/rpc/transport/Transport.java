package com.seltenix.rpc.transport;

import com.seltenix.xmit.ServerException;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Virtualization and delegation of over-the-wire transaction handling.
 */
public abstract class Transport implements Serializable
{
        /**
         * Any value other than FIRST or LAST is treated like NONE by XmitTransport, and no ticket
         * is sent.
         */
        public static final short TICKET_SEND_NONE = 0;

        /**
         * Constant indicating that the 'ticket' argument to be
         * transmitted is in the 'first place' in the method call.
         */
        public static final short TICKET_SEND_FIRST = 1;

        /**
         * Constant indicating that the 'ticket' argument to be
         * transmitted is in the 'last place' in the method call.
         */
        public static final short TICKET_SEND_LAST = 2;

        /**
         * AbstractSkel passes its method header, such as "[K2 V" plus protocol plus "]", as
         * hostName.
         */
        public abstract void executeMethod(
                String hostName,
                RPCArg in,
                RPCOut out)
                        throws
                                RemoteException,
                                ServerException;
}
