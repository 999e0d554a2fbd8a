/*
 * Specialises UridiumInvoker for the K2 service, where methods are named by numeric ids. Each call
 * sends its request through sendParameter under the service name "[K2 V<version>]". When a receive
 * object is given, it then reads the reply from the same connection while its lock is held.
 */
package com.seltenix.xmit.k2;

import com.seltenix.net.Connection;
import com.seltenix.xmit.ServerException;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;

public class K2Invoker extends UridiumInvoker {
    public final static short K2SearchFree_Id = 516;
    public final static short K2ServerGetInfo_Id = 527;
    public final static short K2Finger_Id = 529;
    public final static short K2UserLogin_Id = 546;
    public final static short K2UserLogout_Id = 547;
    public final static short K2AuthRepository_Id = 548;


    public K2Invoker(Connection conn) throws IOException { 
	super(conn);
    }

    public K2Invoker( Connection c, String version) throws IOException { 
	super(c, version);
    }

    /**
     * method gets the service name for the protocol version
     * @return service name (i.e, [K2 V<version>])
     */
    public String getServiceName() {
	return "[K2 V" + getVersion() + "]";
    }

    public void invokeXmitMethod(short methodId, Xmitable send, Xmitable receive) throws IOException, StreamException, ServerException {
	// The id is sent as its decimal text, for example 527 becomes "527", and the method name
	// echoed in the reply must match it exactly.
	String methodName  = "" + methodId;
	sendParameter(getServiceName(), methodName, send);
	if (receive != null) {
	    synchronized (receive) {
		receive.receiveViaXmit(getInputStream());
	    }
	}    
    }

    public void invokeXmitMethod(short methodId, Xmitable send) throws IOException, StreamException, ServerException {
	invokeXmitMethod(methodId, send, null); 
    }

}
