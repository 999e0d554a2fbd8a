/*
 * Performs request-reply calls over a Connection using a protocol framed by strings. sendParameter
 * writes a fixed header, the service and method names and the caller's parameters, then flushes.
 * It then reads back and checks the same three strings and an error code, and leaves any reply
 * payload on the input stream for the receive object to read next. Both streams are fetched from
 * the connection on every call and given the invoker's charSet, so setCharSet affects the next
 * call.
 */
package com.seltenix.xmit.k2;

import com.seltenix.net.Connection;
import com.seltenix.xmit.ServerException;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;
import com.seltenix.xmit.encrypt.Encryptable;

import java.io.IOException;

public class UridiumInvoker {
    private Connection conn;
    private String version;
    /**
     * Fixed at class load, for example "[Uridium V1.0]". The server must echo it exactly.
     */
    private final static String headerString = "[Uridium V" + UridiumVersion.currentVersion() + "]";
    protected String charSet;

    public UridiumInvoker(Connection conn) { 
	this(conn, null, null);
    }

    public UridiumInvoker(Connection conn, String version) {
	this(conn, version, null);
    }
    
  /**
   * Constructor implementation 
   *
   * @param conn Connection
   * @param version String, or null to use the connection's protocol version
   * @param charSet String
   */
    public UridiumInvoker(Connection conn, String version, String charSet){ 
	this.conn = conn;
	// A null version falls back to the connection's protocol version, which is read once here.
	if (version != null) this.version = version;
	else this.version = conn.getProtocolVersion();
	this.charSet = charSet;
    }

    protected Encryptable getEncryption() {
	return conn.getEncryption();
    }

    /**
     * return the protocol version
     * @return protocol version
     */
    public String getVersion() {
	return version;
    }

    protected String findOutVersion() {
	return UridiumVersion.currentVersion();
    }

    /**
     * method gets the input stream.
     * @return input stream.
     */
    protected XmitInputStream getInputStream() throws  IOException {
	// The connection's stream must be an XmitInputStream; any other type fails with
	// ClassCastException.
	XmitInputStream xis =  (XmitInputStream) conn.getInputStream();
	xis.setCharSet(charSet);
	return xis;
    }


    public XmitInputStream getResponseStream() throws  IOException {
	return getInputStream();
    }

    /**
     * method gets the output stream.
     * @return output stream.
     */
    protected XmitOutputStream getOutputStream() throws IOException {
	XmitOutputStream xos =  (XmitOutputStream) conn.getOutputStream();
	xos.setCharSet(charSet);
	return xos;
    }

  /**
   * sendParameter implementation
   * @param serviceName A string name that denotes the service to be called
   * @param methodName A string name that denotes the method to be called
   * @param send An Xmitable object that denotes parameters
   */
    protected void sendParameter ( String serviceName, String methodName, Xmitable send)
	throws ServerException, IOException, StreamException {

	    XmitOutputStream out = getOutputStream();
	    XmitInputStream in  = getInputStream();
	    out.writeString(headerString);

	    out.writeString(serviceName);
	    out.writeString(methodName);

	    if (send != null) 
		send.sendViaXmit(out);
	    // The request may still sit in the buffer until this flush, and readString would then wait
	    // for a reply that never comes.
	    out.flush();
	    // A null header is reported as missing rather than as a mismatch.
	    String header = in.readString();
	    if (header == null)
		throw new StreamException("No header received");
	    if (!header.equals(headerString))
		throw new StreamException("Wrong header: " + header);
	    String tn = in.readString();
	    // Calling equals on the sent name means a null echo fails the check instead of throwing
	    // NullPointerException.
	    if (!(serviceName.equals(tn))) 
		throw new StreamException("Wrong service name - sent " +  serviceName + ", but received " + tn);
	    String mn = in.readString();
	    if (!(methodName.equals(mn))) 
		throw new StreamException("Wrong method call - sent " +  methodName + ", but received " + mn);
	    // Zero means success. Any other code becomes a ServerException with text from
	    // K2ServerError, and the reply body is left unread. The code is narrowed to short for the
	    // lookup, so values above 32767 wrap.
	    int err = in.readInt();
	    if (err != 0) {
		throw new ServerException(err, K2ServerError.toString((short)err));
	    }
    }


  /**
   * invokeMethod implementation
   * @param serviceName A string name that denotes the service to be called
   * @param methodName A string name that denotes the method to be called
   * @param send An  Xmitable object that denotes parameters
   */
    public void invokeXmitMethod ( String serviceName, String methodName, Xmitable send)
	throws IOException, StreamException , ServerException{
	invokeXmitMethod(serviceName, methodName, send, null);
    }
    public void invokeXmitMethod ( String serviceName, String methodName, Xmitable send, Xmitable receive)
	throws IOException, StreamException, ServerException  {
	sendParameter(serviceName, methodName, send);
	if (receive != null) {
	    // Holding the lock on receive keeps other threads that synchronize on it away while it
	    // fills from the stream.
	    synchronized (receive) {
		receive.receiveViaXmit(getInputStream());
	    }
	}    
    }

    public String getCharSet() {
	return charSet;
    }

    /**
     * The new value is applied only when a stream is next fetched through getInputStream or
     * getOutputStream.
     */
    public void setCharSet(String charSet) {
	this.charSet = charSet;
    }
}
