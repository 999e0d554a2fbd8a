package com.seltenix.rpc.transport;

/**
 * Lightweight exception thrown by the <tt>RPCArg</tt>
 * e.g., 'validArg', to reject the argument as invalid.
 */
public class InvalidArgumentException extends Exception 
{

    /**
     * Checked; XmitTransport turns it into a ServerException with code -14.
     */
    public InvalidArgumentException() { }

	public InvalidArgumentException(String s) { super(s); }
}
