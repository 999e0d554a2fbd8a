package com.seltenix;

import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;
import java.net.URL;

/**
 * This abstract class defines an Uridium server.
 */

public abstract class VServer implements Xmitable
{
	private String serverAlias;
	private URL serverSpec;
	/**
	 * The value is in milliseconds, so 30000 is 30 seconds. setTimeout accepts any int and stores
	 * it as given.
	 */
	private int timeout=30000;            // 30 second timeout by default.
  private String encryptionKey;

  public void setEncryptionKey(String key) {
    encryptionKey=key;
  }

  public String getEncryptionKey() {
    return encryptionKey;
  }

	/**
	 * Creates a new VServer
	 */
	 
	protected VServer(URL spec)
	{
		serverSpec=spec;
	}

	/**
	 * Sets a server alias to use within a server group
	 */

	public void setServerAlias(String alias)
	{
		serverAlias=alias;
	}

	/**
	 * Gets the server alias.
	 */

	public String getServerAlias()
	{
		return serverAlias;
	}

	/**
	 * Sets the server URL
	 */

	public void setServerSpec(URL serverSpec)
	{
		this.serverSpec=serverSpec;
	}

	/**
	 * Gets the server specifier.
	 */

	public URL getServerSpec()
	{
		return serverSpec;
	}

	/**
	 * Sets the socket timeout
	 */

	public void setTimeout(int timeout)
	{
		this.timeout=timeout;
	}

	/**
	 * Gets the socket timeout
	 */

	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * Sends the server alias over an XMIT channel. 
	 *
	 * @param stream the stream to send it over.
	 *
	 * @exception IOException thrown if there is an error writing to the XmitOutputStream
     * @exception StreamException thrown if there is an error writing to the XmitOutputStream
	 */

	public void sendViaXmit(XmitOutputStream stream) throws IOException,StreamException
	{
						     
        	// Only the alias goes over the channel. The URL, timeout and encryption key stay with
        	// the sender, so receiveViaXmit must read exactly one string to stay in step.
        	stream.writeString(serverAlias);         
	}

	/**
	 * receives the server alias over an XMIT channel. 
	 *
	 * @param stream the stream to read it from.
	 *
	 * @exception IOException thrown if there is an error reading from the XmitInputStream
     * @exception StreamException thrown if there is an error reading from the XmitInputStream
	 */


	public void receiveViaXmit(XmitInputStream stream) throws IOException,StreamException
	{
	
		// This replaces only the alias. Spec, timeout and key keep whatever this instance already
		// held.
		serverAlias=stream.readString();	
	}
}
