package com.seltenix.net;

import com.seltenix.xmit.encrypt.XmitEncryption;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/** This abstract class implements some of the mundane functions of the
 * k2 connection.
 */
public abstract class Connection extends URLConnection implements
			com.seltenix.resource.Poolable {
 
	/** normal use, no timeout */
	private static final int DEFAULT_TIMEOUT = 0;

	/** the java property used to specify how many connections per pool, 
	 * this is a string specifying an int
	 */
	private static final String CONN_POOL_PARAM = "verity.conn.pool.size";

	/** in protected mode we need to have direct access to the socket for
	 * performance reasons
	 */
	protected Socket socket = null;

	/** the connection pools, keyed by the external form of the server url */
	private static Hashtable pools = new Hashtable();

	/** whether the url stream handlers have been installed */
	private static boolean handlersInstalled = false;

	/** state of connection */
	private boolean connected = false;

	/** who owns it? */
	private ConnectionPool owner;

	/** prevent un-necessary hand shaking */
	protected String lastEncryptionKey;

	/** the actual encryption object, deals with encrypting data */
	protected XmitEncryption encryption;

	/** was this connection used */
	private boolean _used;

	/** a container of the keys that are available to use */
	private static KeyMapper storedKeys = new KeyMapper();

	static {
		String name = "myKey";
		char[] key = {};
		storedKeys.addKey(name, key);
	}

	public Connection(URL url) {
		super(url);
		this.setDoInput(true);
		this.setDoOutput(true);
		this.encryption = new XmitEncryption();
		encryption.setEncryptionKeyMapper(storedKeys);
		_used = false;
	}

	public void setTimeOut(int timeOut) throws SocketException {
		if (socket == null) {
			throw new RuntimeException("socket disconnected");
		}
		socket.setSoTimeout(timeOut);
	}

	public int getTimeOut() throws SocketException {
		return socket.getSoTimeout();
	}

	static Connection getInstance(URL url) throws com.seltenix.resource.PoolingException {
		Connection c = null;

		try {
			Class[] constParam = {url.getClass()};

			Class connectClass = Class.forName("com.seltenix.net." + 
					url.getProtocol() + ".Connection");
	
			java.lang.reflect.Constructor constructor = 
					connectClass.getConstructor(constParam);

			c = (Connection)constructor.newInstance(url);
		}
		catch (java.lang.NumberFormatException e) {
			throw new com.seltenix.resource.PoolingException("bad server spec: " +
					e.getMessage());
		}
		catch (ClassNotFoundException e) {
			throw new com.seltenix.resource.PoolingException("class not found: " +
					e.getMessage());
		}
		catch (java.lang.NoSuchMethodException e) {
			throw new com.seltenix.resource.PoolingException("constructor not "+
				"setup correctly: " + e.getMessage());
		}
		catch (java.lang.reflect.InvocationTargetException e) {
			throw new com.seltenix.resource.PoolingException(
				"cannot execute constructor: " + e.getMessage());
		}
		catch (java.lang.IllegalAccessException e) {
			throw new com.seltenix.resource.PoolingException(
				"cannot execute constructor: " + e.getMessage());
		}
		catch (java.lang.InstantiationException e) {
			throw new com.seltenix.resource.PoolingException(
				"cannot execute constructor: " + e.getMessage());
		}

		return c;
	}

	/** on finalization disconnect from server */
	protected void finalize() {
		disconnect();
	}

	/** 
	 * Get a connection
	 *
	 * @param server  The server spec ( host:port )
	 * @return a live connection
	 * @exception com.seltenix.resource.PoolingException if something goes wrong
	*/
	public static Connection getConnection(String server) 
			throws com.seltenix.resource.PoolingException {
 
		 StringTokenizer s = new StringTokenizer(server, ":");
		 String host = (String)s.nextElement();
   		 String port = s.hasMoreElements() ? (String)s.nextElement() : null;
		 int serverPort = -1;
		 try {
			serverPort = Integer.parseInt(port);
		 }
		 catch (Exception e) {
			throw new com.seltenix.resource.PoolingException("invalid port");
		 }
             return Connection.getConnection(com.seltenix.net.k2.Connection.urlFactory(host, serverPort));
	} 

	/**
	 * Get a connection
	 *
	 * @param server  the name of the server
	 * @param port the port the server is listening on
	 * @return a live connection
	 * @exception com.seltenix.resource.PoolingException if something goes wrong
	*/
	public static Connection getConnection(String server, int port) 
			throws com.seltenix.resource.PoolingException {
		return Connection.getConnection(server + ":" + port);
	} 

	/**
	* Given a url get the connection pool for it, creating one if needed
	* @param server The url to the server
	* @return the pool for the server, or null if the url is null
	*/
	public static synchronized com.seltenix.net.ConnectionPool getConnectionPool(URL server) {
		if (server == null)
			return null;
 
		ConnectionPool serverPool = (ConnectionPool)pools.get(
			server.toExternalForm());
			
		if (serverPool == null) {
			String size = System.getProperty(CONN_POOL_PARAM);
			int sizeInt;
			try {
				sizeInt = Integer.parseInt(size);
			}
			catch (Exception e) {
				sizeInt = 0;
			}

			serverPool = new ConnectionPool(sizeInt);
			pools.put(server.toExternalForm(), serverPool);
		}
		return serverPool;
	} 

	/**
	 * Get a connection
	 *
	 * @param server  The url to the server
	 * @return a live connection
	 * @exception com.seltenix.resource.PoolingException if something goes wrong
	*/
	public static Connection getConnection(URL server) 
			throws com.seltenix.resource.PoolingException {
 
		if (server == null)
			throw new com.seltenix.resource.PoolingException("null url");

		ConnectionPool pool = getConnectionPool(server);
		Hashtable params = new Hashtable();

		params.put(ConnectionPool.URL_PARAM, server); 

		Connection connection = null;

		// there is a chance we may get a connection that is null or 
		// throws a NullPointerException

		Object o = pool.newResource(params);

		if (o == null)
			throw new com.seltenix.resource.PoolingException(
				"unable to get a connection at the url: " +
				server.toExternalForm());

		connection = (Connection)o;

		connection.owner = pool;
		return connection;
	}

	/**
	 * protocol dependent connect method that sets up a valid, alive 
	 * connection to the server.
	 * 
	 * @exception IOException if something goes wrong
	*/
	protected abstract void physicalConnect() throws IOException;

	/**
	* adds a key to the key mapper that can be used to encrypt and 
	* decrypt network traffic
	*/
	public static void addEncryptionKey(String keyName, char[] key) {
		storedKeys.addKey(keyName, key);
	}

	/**
	 * protocol dependent method that tells the server which encryption
	 * key to use.
	 *
	 * @exception Exception if something goes wrong
	*/
	protected abstract void setNewKey(String encryptionKey) throws Exception;

	public void setEncryptionKey(String encryptionKey) 
			throws IOException, com.seltenix.xmit.ServerException {
		// if the key is the same we do not need to do anything

		if ((encryptionKey == null) || (encryptionKey.length() == 0))
			return;

		boolean needToSet = false;

		if (lastEncryptionKey == null) {
			if (encryptionKey != null)
				needToSet = true;
		}
		else if (!lastEncryptionKey.equals(encryptionKey)) {
			needToSet = true;
		}

		 // we only tell the server if the key is a new, different key
		 // if it is the same we know the server has the key and skip this
		 // step, make sure this method is called from sub-classes
		if (needToSet) {
			// inform the server of what encryption key to use
			try {
				setNewKey(encryptionKey);

				this.encryption.setPublicKey(encryptionKey);
 
				// store the last encryption key
				this.lastEncryptionKey = encryptionKey;
			}
			// we did not grab it but the server family did
			// we need to release right away the connection but
			// we cannot return the connection back to the pool
			// here
			catch (com.seltenix.xmit.ServerException serverException) {
				this.lastEncryptionKey = null;
				disconnect();
				throw serverException;
			}
			catch (Exception e) {
				// this connection cannot be used right now force it off
				this.lastEncryptionKey = null;
				owner.abortResource(this);
				throw new IOException("bad connection");
			}
		}
	}

	public com.seltenix.xmit.encrypt.Encryptable getEncryption() {
		return this.encryption;
	}

	/**
	 * sets up a valid, alive connection to the server using the
	 * protocol dependent physicalConnect method.
	 *
	 * @exception IOException if something goes wrong
	*/
	public void connect() throws IOException {

		// we cannot physically connect twice in a row, this makes sure
		// we don't do this by making this method synchronized
		synchronized (this) {
			if (connected)
				return;
		
			physicalConnect();
			connected = true;
		}
	}

	/**
	* protocol dependent method to get back an input stream
	*/
	public abstract java.io.InputStream getInputStream() throws IOException;

	/**
	 * protocol dependent method to get back an output stream
	*/
	public abstract OutputStream getOutputStream() throws IOException;

	/** return the connection back to the pool from where it came */
	public void disconnect() {
		ConnectionPool owner = (ConnectionPool)pools.get(url.toExternalForm());
		if (owner == null) {
			throw new RuntimeException("cannot find right pool");
		}
		owner.returnResource(this);	
	}

	/** protocol dependent way of getting the server signature, used by the
	version dependent code */
	public abstract String getServerSignature();

	/** protocol dependent way of getting the protocol version */
	public abstract String getProtocolVersion();

	/** protocol dependent and generic way to physically close the connection
	 * to the server
	*/
	protected synchronized void physicalDisconnect() throws IOException {
		connected = false;
		lastEncryptionKey = null;
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/** is the thing connected? */
	protected boolean isConnected() {
		return connected;
	}

	/** 
	 * should be overrided when necessary
	*/
	public void cleanUp() 
			throws com.seltenix.resource.PoolingException {
		try {
			physicalDisconnect();
		}
		catch (java.io.IOException e) {
			throw new com.seltenix.resource.PoolingException(e.getMessage());
		}
	}

	public void grabFromPool() 
			throws com.seltenix.resource.PoolingException {
		try {
			setTimeOut(DEFAULT_TIMEOUT);
		}
		catch (java.net.SocketException e) {
			throw new com.seltenix.resource.PoolingException(
				"resource no longer valid");
		}
	}

	public void removeFromPool() 
			throws com.seltenix.resource.PoolingException {
		owner = null;
		cleanUp();
	}

	/**
	* method to make sure the resource pool is going to get the right
	* timeout period
	*/
	public void returnToPool() 
			throws com.seltenix.resource.PoolingException {
		try {
			setTimeOut(DEFAULT_TIMEOUT);
		}
		catch (java.net.SocketException e) {
			throw new com.seltenix.resource.PoolingException(
				"resource no longer valid");
		}
	}

	/** 
	 * a simple check may be done by calling this method, if this
	 * does not throw an exception then we know we are O.K.
	 * used by check resource and can be overridden to provide more
	 * functionality
	*/
	protected abstract void ping() throws Exception;

	/**
	 * use this to make sure the connection is in the right state
	 */
	protected abstract void initializeConnection() throws IOException;

	/** 
	 * to through a ruler at the resource, is a ruler to make sure 
	 * resource is O.K. use this for checking resources that the pool
	 * is responsible for, make sure the exception can be caught with poolable
	 * this throws the exception but should be be caught by pool which will 
	 * discard that resource, should not return false
	*/
	public boolean checkResource() throws Exception {
		initializeConnection();
		ping();

		return true;
	}

	protected synchronized static void installHandlers() {
		if (!handlersInstalled) {
			try {
				URL.setURLStreamHandlerFactory(new HandlerFactory());
			}
			catch (Error e) {
				// a factory is already set, fall back to the handler package property
				Properties sysProp = System.getProperties();
				String oldPkg = 
					sysProp.getProperty("java.protocol.handler.pkgs");
	
				if (oldPkg != null)
					sysProp.put(
						"java.protocol.handler.pkgs", oldPkg + "|com.seltenix.net");
				else sysProp.put("java.protocol.handler.pkgs", "com.seltenix.net");
				System.setProperties(sysProp);
			}
			handlersInstalled = true;
		}
	}

	public boolean isUsed() {
		return _used;
	}

	public void setUsed(boolean used) {
		this._used = used;
	}
}
