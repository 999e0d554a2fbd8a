/*
 * Stream handler that Connection.urlFactory attaches to k2 URLs, so opening such a URL returns the
 * k2 Connection given by com.seltenix.net.Connection.getConnection.
 */
package com.seltenix.net.k2;

import com.seltenix.resource.PoolingException;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    private static Handler instance = null;
    private Handler() { }
    /**
     * Synchronized, so concurrent first calls still create one shared instance.
     */
    public static synchronized Handler getInstance() {
    if (instance == null) {
        instance = new Handler();
    }
    return instance;
    }

    protected URLConnection openConnection(URL u) throws IOException {
        URLConnection retval;
        try {
            retval = (Connection) com.seltenix.net.Connection.getConnection(u);
        } catch (PoolingException pe) {
            // PoolingException becomes IOException, the checked type openConnection declares.
            throw new IOException(pe.getMessage());
        }
        return retval;
    }
}
