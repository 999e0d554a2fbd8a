/*
 * Wraps one JDBC connection as a poolable resource and keeps a static table of named pools.
 * getConnection finds or makes the pool for a name, asks it for a resource and tags it with that
 * name, so disconnect can hand it back to the same pool. The pool opens connections through
 * getInstance, and removeFromPool closes them.
 */
package com.seltenix.jdbc;

import com.seltenix.resource.Poolable;
import com.seltenix.resource.PoolingException;
import com.seltenix.resource.ResourcePool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

public class DBConnection implements Poolable
{
	private boolean connected = false;
	private static Hashtable pools = new Hashtable();
	private Connection conn = null;
	private String alias;

	private DBConnection()
	{
	}

	/**
	 * Reports the resource alive while the connection is not closed; a SQL error from the check
	 * reaches the caller.
	 */
	public boolean checkResource()
		throws Exception
	{
		if (conn.isClosed())
			return false;
		else
			return true;
	}
	
	/**
	 * Replaces any pool already stored under the alias; the earlier pool is only dropped from the
	 * table, not aborted.
	 */
	public static DBConnectionPool intallNewPool(String alias,int poolSize)
	{
		DBConnectionPool pool = new DBConnectionPool(poolSize);
		pools.put(alias,pool);
		return pool;
	}
	
	public static DBConnectionPool removePool(String alias)
	{
		return (DBConnectionPool)pools.remove(alias);
	}
	
	public static DBConnectionPool getPool(String alias)
	{
		return (DBConnectionPool)pools.get(alias);
	}
	
	/**
	 * Unlike removePool, this also aborts the resources of the removed pool; an unknown name does
	 * nothing.
	 */
	public static void clearPool(String pool)
	{
		DBConnectionPool dbPool = (DBConnectionPool)pools.remove(pool);
		if (dbPool != null)
			dbPool.abortAllResources();
	}
	
	/**
	 * Uses the alias set in getConnection; if that pool was removed meanwhile, the call does
	 * nothing.
	 */
	public void disconnect()
	{
		DBConnectionPool pool = (DBConnectionPool)pools.get(alias);
		if (pool != null)
		{
			pool.returnResource(this);
		}
	}

	/**
	 * Every failure, from a missing driver class to a refused connection, becomes the same
	 * PoolingException without the original cause.
	 */
	public static DBConnection getInstance(Properties props)
		throws PoolingException
	{
		DBConnection dbc = new DBConnection();
		try
		{
			Class.forName(props.getProperty(DBConnectionPool.DRIVER_PARAM));
			dbc.conn = DriverManager.getConnection(props.getProperty(DBConnectionPool.URL_PARAM),props);
			dbc.connected = true;
			return dbc;
			
		} catch (Exception e)
		{
			throw new PoolingException("unable to create jdbc connection");
		}
		
		
	}
	
	public static DBConnection getConnection(String poolName,Properties props)
		throws PoolingException
	{
		DBConnectionPool pool;
		// Under the lock, threads asking for the same new name share the one pool made for it.
		synchronized (pools)
		{
			pool = (DBConnectionPool)pools.get(poolName);
			if (pool == null)
			{
				pool = new DBConnectionPool();
				pools.put(poolName,pool);
			}
		}
		DBConnection dbConn = (DBConnection)pool.newResource(props);
		// Set after the pool hands the object out, so disconnect can find its pool by name.
		dbConn.alias = poolName;
		return dbConn;
	}

	public void cleanUp()
		throws PoolingException
	{
	}
	
	public void grabFromPool()
	{
	}
	
	public void removeFromPool()
		throws PoolingException
	{
		// Cleared before closing, so the flag is false even when close fails.
		connected = false;
		try
		{
			conn.close();
		} catch (Exception e)
		{
			throw new PoolingException("unable to close connection: "+e.getMessage());
		}
	}
	
	public void returnToPool()
	{
	}
	
	public static void main(String[] args)
	{
		class ThreadRunner extends Thread
		{
			Properties info = new Properties();
			
			public ThreadRunner()
			{
				info.put(DBConnectionPool.DRIVER_PARAM , "sun.jdbc.odbc.JdbcOdbcDriver");
				info.put(DBConnectionPool.URL_PARAM , "jdbc:odbc:testDB");
				info.put("user","");
				info.put("password","");
				
			}
			
			public void run()
			{
				try
				{
	
					System.out.println("start test");
					// Each of the three threads runs 300 get-and-return cycles on pool "test",
					// printing progress at 100 and 200, since i=0 is skipped.
					for (int i=0;i<300;i++)
					{
						DBConnection conn = DBConnection.getConnection("test",info);
						conn.disconnect();
						if (i > 0 && i % 100 == 0)
							System.out.println(i+" connections made.");

					}
					System.out.println("end test");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		Thread t = new ThreadRunner();
		Thread t1 = new ThreadRunner();
		Thread t2 = new ThreadRunner();
		t.start();
		t1.start();
		t2.start();
		
		
	}

    public boolean isUsed() {
        return m_used;
    }

	private boolean m_used;     
    public void setUsed(boolean b) {
        m_used=b;
    }
}
