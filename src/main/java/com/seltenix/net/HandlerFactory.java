package com.seltenix.net;

import java.net.URLStreamHandler;

/** 
* Utility class that returns the protocol handler for a given protocol
*
*/
public class HandlerFactory 
			implements java.net.URLStreamHandlerFactory 
{
/** checks whether the protocol is handled by this package,
	* currently the empty protocol and uridium
	*
	* @param	protocol  the protocol name
	*/
	private boolean myProtocol(String protocol) {
		// you cannot use a switch here since it requires a static
		// for the case, and we do not want to technically import sun.* double
		// check the protocol name to make sure 
		if (protocol.equals("")) 
			return true;
		else if (protocol.equals("uridium"))
			return true;
		else return false;
	}
	/** returns the handler for the protocol, our own handlers for our
	 * protocols and the sun handlers otherwise
	 *
	 * @param	protocol  the protocol name
	*/
	public java.net.URLStreamHandler createURLStreamHandler(
			String protocol) {
		URLStreamHandler gotIt = null;
		try {
			if (!myProtocol(protocol)) {
				String handlerPackage = "sun.net.www.protocol." + 
					protocol;
				// you cannot use a switch here since it requires a static
				// for the case, and we do not want to technically import sun.*
				// double check the protocol names to make sure
				Class handlerClass = 
					Class.forName(handlerPackage + ".Handler");
				Class[] constParam = {};
				java.lang.reflect.Constructor constructor = 
					handlerClass.getConstructor(constParam);
				gotIt = (URLStreamHandler)constructor.newInstance(null);
			}
			else {
			    if ("".equals(protocol))
				    gotIt = com.seltenix.net.k2.Handler.getInstance();
			    else if ("uridium".equals(protocol))
			        gotIt = com.seltenix.net.uridium.Handler.getInstance();
			    else
				    throw (new Exception("cannot understand protocol: " +
									        protocol));

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return gotIt;
	}
}
