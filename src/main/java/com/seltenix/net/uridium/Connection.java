package com.seltenix.net.uridium;

import com.seltenix.diag.Diagnostic;
import com.seltenix.xmit.ServerException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.XmitParamList;
import com.seltenix.xmit.k2.UridiumInvoker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Uridium connection. Streams over the socket are wrapped with the connection's encryption and
 * created once on first use. Remote calls go through the invoker bound to this connection.
 */
public class Connection extends com.seltenix.net.Connection {

    private InputStream xIn = null;
    private OutputStream xOut = null;
    private UridiumInvoker invoker;

    public Connection(URL u) {
        super(u);
        this.invoker = new UridiumInvoker(this);
    }

    public String getServerSignature() {return null;}
    public String getProtocolVersion() {return "1.0";}

    /**
     * Liveness check only. A ServerException still proves the server answered, so it is swallowed.
     * Any other exception propagates to the caller.
     */
    protected void ping() throws Exception {
        try {
            invoker.invokeXmitMethod("UridumService", "Ping", null, null);
        } catch (ServerException e) {
            // ServerException is ok since we only care that the server answers,
            // not whether it enjoyed the correctly formed garbage we just sent it.
        }
    }

    // send data for this encryption layer to the server at a new key
    // only throw exception if no more operations can be done over the connection.
    protected void setNewKey(String keyString) throws Exception {
        // The key is sent as the single parameter of SendEncryptionKey. Any failure propagates to
        // the caller.
        XmitParamList params = new XmitParamList();
        params.addParameter(keyString);

        // do the call
        invoker.invokeXmitMethod("UridumService", "SendEncryptionKey", params, null);
    }

    /**
     * Anything-goes version of this method for Uridium connections.
     * @param serverString
     */
    protected boolean goodServer(String serverString) {
        return true;
    }


    /**
     * Unlike k2, there is no handshake here, only a plain socket. SocketException is rewrapped as
     * a plain IOException.
     */
    public void physicalConnect() throws java.io.IOException {
    URL u = getURL();
    String host = u.getHost();
    int port = u.getPort();
    try {
        socket = new Socket(host, port);
    }
    catch (SocketException e) {
        throw new java.io.IOException(e.getMessage());
    }
    }

    /**
     * The getInputStream method gets the encrypting stream for input,
     * based on Cipher definitions.
     *
     * @return the encrypting input stream
     */
    public synchronized java.io.InputStream getInputStream() throws IOException {
    // Created once. Every later call returns the same stream, so all readers share its encryption
    // state and buffered bytes.
    if (xIn == null) {
        xIn = new XmitInputStream(socket.getInputStream(), encryption);
    }
    return xIn;
    }

    /**
     * The getOutputStream method gets the encrypting stream for output,
     * based on Cipher definitions.
     *
     * @return the encrypting output stream
     */
    public java.io.OutputStream getOutputStream() throws IOException {
    // Created once, with the same encryption as the input side.
    if (xOut == null) {
        xOut = new XmitOutputStream(socket.getOutputStream(), encryption);
    }
    return xOut;
    }

    /**
     * Does nothing until getInputStream has created xIn.
     */
    protected void initializeConnection() throws IOException {
        // clear any bytes that are left in the InputStream, so that it
        // starts out on an 'absolutely clean' state.

        // bytes in the inputStream could mean two things:
        // 1. the server is sending stuff
        // 2. the connection got corrupted
        if (xIn != null) {
            // Leftover bytes are read and dropped so the next exchange starts clean. They are
            // printed only when Diagnostic.ON is set.
            int numBytes = xIn.available();
            if (numBytes > 0) {
                byte[] buffer = new byte[numBytes];
                xIn.read(buffer);
                if (Diagnostic.ON)
                    System.out.println("possible xmit error, data left in the xmit stream buffer: " + java.util.Arrays.toString(buffer));
            }
        }
    }

    /**
     * Expects "host:port". A missing or non-numeric port returns null.
     */
    public static URL urlFactory(String host) {
        StringTokenizer toker = new StringTokenizer(host, ":");
        String hostname = toker.nextToken();
        int port;
        try {
            port = Integer.parseInt(toker.nextToken());
        } catch (Exception e) {
            return null;
        }
        return urlFactory(hostname, port);
    }

    /**
     * Same construction and fallback as the k2 factory, using the "uridium" scheme.
     */
    public static URL urlFactory(String hostname, int port) {
        URL retval = null;
        try {
            Handler handler = Handler.getInstance();
            retval = new URL("uridium", hostname, port, "", handler);
        } catch (MalformedURLException e) {
            throw new RuntimeException("Unable to create URL");
        } catch (SecurityException se) {
            throw new RuntimeException("Permission denied in creating URL handler:\nPlease edit your .policy file to allow for specifyStreamHandler by NetPermission.\n Example: grant codeBase \"file:${mywebapp.home}/WEB-INF/lib/-\" {\npermission java.net.NetPermission \"specifyStreamHandler\";\n};");
        } catch (NoSuchMethodError ne) {
            // fall back to the globally installed handlers
            com.seltenix.net.Connection.installHandlers();
            try {
                retval = new URL("uridium" + "://" + hostname + ":" + port);
            } catch (MalformedURLException ne2) {
                throw new RuntimeException("Please make sure verity.jar is in the classpath of your application server's startup script.");
            }
        }
        return retval;
    }
}
