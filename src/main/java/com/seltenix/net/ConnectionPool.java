package com.seltenix.net;

import java.net.URL;
import java.util.Hashtable;

/** This provides us with a pool of the particular type of connection
* currently there is one instance for every host
* which again is designed to make the blocking of calls easier
*/
public class ConnectionPool extends com.seltenix.resource.ResourcePool {
	/** designation of the server property, looked up and set during
	 * a get method
	 */
	protected static final String URL_PARAM = "url";

	/** the server */
	private URL url;

	public ConnectionPool() {
		this(0);
	}

	public ConnectionPool(int max) {
		super(max);
	}

	protected com.seltenix.resource.Poolable getNewResource(Hashtable params) 
			throws com.seltenix.resource.PoolingException {
		Connection newConnection = null;
		synchronized (this) {
			url = (URL)params.get(URL_PARAM);
			if (url == null) {
				throw new com.seltenix.resource.PoolingException(
					"null server spec");
			}

			newConnection = Connection.getInstance(url);

			try {
				newConnection.connect();
			}
			catch (java.io.IOException e) {
				if (e instanceof com.seltenix.resource.PoolingException)
					throw (com.seltenix.resource.PoolingException)e;
				else throw (new com.seltenix.resource.PoolingException(
					"cannot make connection to server at: " + 
					url.toString()));
			}
			return newConnection;
		}
	}

	public String toString() {
		return super.toString() + " spec:" + url + ")";
	}

	/** retrieves the server spec, as described by a java.net.URL object */
	public String getServerSpec() {
		if (url == null) {
			System.out.println("********************************* Server Spec"+
				" is null");
			return null;
		}
		else return url.toExternalForm();
	}
}
