/*
 * Fills a ResourcePool with DBConnection objects, opening each through DBConnection.getInstance.
 */
package com.seltenix.jdbc;

import com.seltenix.resource.Poolable;
import com.seltenix.resource.PoolingException;
import com.seltenix.resource.ResourcePool;

import java.util.Hashtable;
import java.util.Properties;

public class DBConnectionPool extends ResourcePool
{
	protected static final String URL_PARAM = "url";
	protected static final String DRIVER_PARAM = "driver";
	/** Creates a new instance of DBConnectionPool */
	public DBConnectionPool(int size)
	{
		super(size);
	}

	public DBConnectionPool()
	{
		this(20);
	}
	
	/**
	 * The cast means a Hashtable that is not a Properties gives ClassCastException; the lock on
	 * this pool lets only one connection open at a time through it.
	 */
	protected Poolable getNewResource(Hashtable params) throws PoolingException
	{
		Properties props = (Properties)params;
		Poolable conn = null;
		synchronized (this)
		{
			conn = DBConnection.getInstance(props);
		}
		return conn;
	}
	
}
