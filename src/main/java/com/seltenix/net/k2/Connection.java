package com.seltenix.net.k2;

import com.seltenix.resource.PoolingException;
import com.seltenix.resource.ResourceUnavailableException;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.k2.K2Version;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Connection for k2 URLs. On top of the uridium connection it adds a handshake: the server first
 * sends a status int and then a finger string, and the protocol version is derived from that
 * string.
 */
public class Connection extends com.seltenix.net.uridium.Connection {

    /* k2 support functions */
    private static final short K2_FINGER_ID         = 529;
    private static final short K2_SETENCRYPTION_ID  = 571;

    /* K2-specific state info */
    protected String _serverSig;
    protected String _protoVersion;

    /**
     * The value is in milliseconds, because it is passed to Socket.setSoTimeout. It bounds only
     * the handshake reads in physicalConnect.
     */
    private static final int DEFAULT_HANDSHAKE_TIMEOUT = 60000;
    private static final String CONN_TIMEOUT_PROP = "verity.connpool.connection.timeout";

    private int _connTimeout;

    public Connection(URL u) {
        super(u);
        try {
            // If the property is unset, parseInt receives null and throws. A non-numeric value
            // also throws. Both cases fall back to DEFAULT_HANDSHAKE_TIMEOUT.
            _connTimeout = Integer.parseInt(System.getProperty(CONN_TIMEOUT_PROP));
        }
        catch (Exception e) {        // didn't have it set? take default..
            _connTimeout = DEFAULT_HANDSHAKE_TIMEOUT;
        }
    }

    /* parse the result from getfinger, and turn it into a protocol version string */
    protected void processServerString(String ss) {
        _serverSig = ss;
        if (_serverSig != null) {
              // The version is the text after the last '$'. It is read as a decimal int and
              // rewritten in hex, and the last two hex digits become the part after the dot. A
              // null string leaves _protoVersion unchanged. With no '$', the version falls back to
              // K2Version.currentVersion().
              int spot = _serverSig.lastIndexOf("$");
              if (spot != -1 && spot < _serverSig.length()) {
                try {
                      // Pull the protocol version out of the finger data, and convert it to text
                      String vers = _serverSig.substring(spot + 1);
                      // Example: "...$1024" gives 1024 = 0x400, which becomes "4.00". An empty or
                      // non-numeric tail, or a value below 16 (fewer than two hex digits), throws
                      // and falls back to the current version.
                      String hex = Integer.toHexString(Integer.parseInt(vers));
                      StringBuffer version = new StringBuffer(10);
                      version.append(hex.substring(0, hex.length() - 2));
                      version.append(".");
                      version.append(hex.substring(hex.length() - 2));
                      _protoVersion = version.toString();
                } catch (Exception ex) {
                      // use base K2 version, if there's trouble
                      _protoVersion = K2Version.currentVersion();
                }
              } else {
                _protoVersion = K2Version.currentVersion();
              }
        }
    }

    /**
     * Anything-goes version of this method for K2 connections.
     * @param serverString
     */
    protected boolean goodServer(String serverString) {
        return true;
    }

    public String getServerSignature() {return this._serverSig;}
    public String getProtocolVersion() {return this._protoVersion;}


    public void physicalConnect() throws IOException {    // does K2 specifics
        URL u = getURL();
        String host = u.getHost();
        int port = u.getPort();
        String fingerData;
        try {
            socket = new Socket(host, port);
            // Bounds the status and finger reads, so a server that never answers does not hang the
            // connect.
            socket.setSoTimeout(_connTimeout);

            XmitInputStream incoming = new XmitInputStream(socket.getInputStream());
            int status = incoming.readInt();
            // The status is read before anything else. -1100 means the server is busy. Any other
            // non-zero value is reported with that status code, and only 0 continues on to the
            // finger read.
            if (status == -1100) // verity busy code, convert to ResourceUnavailableException
                throw new ResourceUnavailableException();
            else if (status != 0) // a non-verity generated error
                throw new PoolingException(status);

            fingerData = incoming.readString();
            //  remove socket read timeout..
            socket.setSoTimeout(0);

            processServerString(fingerData);
        }
        catch (SocketException e) {
            // SocketException is already an IOException, so it passes through unchanged.
            // StreamException is rewrapped to match the declared throws.
            throw e;
        }
        catch (StreamException e) { throw new IOException(e.getMessage()); }
    }

    /**
     * Expects "host:port". A null host, a missing port or a non-numeric port returns null. Tokens
     * after the port are ignored.
     */
    public static URL urlFactory(String host) {
        if (host == null) return null;  // just handle the null case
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
     * Tries the URL constructor that takes this package's Handler. Lack of specifyStreamHandler
     * permission surfaces as SecurityException. On NoSuchMethodError, the globally installed
     * handlers are used and the URL is parsed from its string form.
     */
    public static URL urlFactory(String hostname, int port) {
        URL retval = null;
        try {
            Handler handler = Handler.getInstance();
            retval = new URL("k2", hostname, port, "", handler);
        } catch (MalformedURLException e) {
            throw new RuntimeException("Unable to create URL");
        } catch (SecurityException se) {
            throw new RuntimeException("Permission denied in creating URL handler:\nPlease edit your .policy file to allow for specifyStreamHandler by NetPermission.\n Example: grant codeBase \"file:${mywebapp.home}/WEB-INF/lib/-\" {\npermission java.net.NetPermission \"specifyStreamHandler\";\n};");
        } catch (NoSuchMethodError ne) {
            // fall back to the globally installed handlers
            com.seltenix.net.Connection.installHandlers();
            try {
                retval = new URL("k2" + "://" + hostname + ":" + port);
            } catch (MalformedURLException ne2) {
                throw new RuntimeException("Please make sure verity.jar is in the classpath of your application server's startup script.");
            }
        }
        return retval;
    }

    // Connects to the given host and returns its protocol string if successful.
    // If there's an error we'll print the stack trace and return null.
    public static String getProtocol(String hostname) {
        // Returns null when the host string has no valid port.
        URL url = Connection.urlFactory(hostname);
        Connection c = null;
        try {
            c = (Connection) com.seltenix.net.Connection.getConnection(url);
            return c.getProtocolVersion();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is always disconnected, even after a successful read. Only the
            // version string is returned to the caller.
            if (c != null) c.disconnect();
        }
    }
}
