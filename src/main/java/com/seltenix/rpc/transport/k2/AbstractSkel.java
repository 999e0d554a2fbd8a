package com.seltenix.rpc.transport.k2;

import com.seltenix.diag.Diagnostic;
import com.seltenix.net.k2.Connection;
import com.seltenix.rpc.RemoteContext;
import com.seltenix.rpc.transport.RPCArg;
import com.seltenix.rpc.transport.RPCOut;
import com.seltenix.xmit.ServerException;

import java.rmi.RemoteException;

public class AbstractSkel
{
	/**
	 * Must be set before xmit, which otherwise throws RemoteException.
	 */
	private RemoteContext _ctx;
	
	/**
	* Sets the remote context to be used by the stub.
	*/
	public void setRemoteContext(RemoteContext ctx) 
	{ 
			_ctx = ctx; 
	}
	
	/**
	 * @return the current remote context.
	 */
	public RemoteContext getRemoteContext() { return _ctx; } 
	
	///////////////////////////////////////////
	// PROTECTED METHODS                     //
	///////////////////////////////////////////
	/**
	 * Executes the remote method through a transport bound to the current
	 * remote context. If no method header is given, one is built from the
	 * protocol of the context's server specification.
	 *
	 * @throws RemoteException if no remote context is set.
	 */
	protected void xmit(
		String method, 
		final RPCArg in, 
		final RPCOut out, 
		final boolean useUTF8) 
	throws 
		RemoteException,
		ServerException
	{
		// Used only when Diagnostic.ON is set.
		String	marker = null;
		long		start = 0;
		
		if (_ctx != null)
		{
      if (Diagnostic.ON)
      {
          // Built before the null default below, so a null method shows as "null:[...]"; for
          // example, "X" and "search" give "X:[search]".
          marker = method+":["+in.getMethod()+"]";
          start = System.currentTimeMillis();
      }
	  // Create a transport and execute the method...
	  XmitTransport t;
	  // A fresh transport per call, so its reused parameter list is never shared between calls
	  // made here.
	  if (useUTF8)
	  {
	      t = new UTF8XmitTransport();
	  }
	  else
	  {
	      t = new XmitTransport();
	  }
	  
        t.setContext(_ctx);
				if (method == null)
				{
						// If getProtocol returns "3", the header becomes "[K2 V3]".
						String protocol = Connection.getProtocol(_ctx.getServerSpec());
						method = "[K2 V"+ protocol + "]";
				}
        t.executeMethod(method, in, out);
      if (Diagnostic.ON)
      {
        long finish = System.currentTimeMillis();
        System.out.println("time took for RPC: "+ marker +" is "+ (finish - start) + " milliseconds");
      }
	  }
		else
		{
			throw new RemoteException("No remote context specified.");
		}
	}
}
