/*
 * Singleton registry that maps a service interface name and a RemoteContext to one implementation
 * object, which it creates on demand. The implementation class name comes from
 * ReflectionHelper.getImplClassName. That class is built with its no-argument constructor, cast to
 * AbstractSkel and bound to the context. Objects are cached in a two-level Hashtable keyed first
 * by service name and then by context. Both lookups are synchronized, so concurrent callers share
 * that cache. The one-argument lookup uses the context stored by setRemoteContext.
 */
package com.seltenix.services.k2;

import com.seltenix.rpc.RemoteContext;
import com.seltenix.rpc.transport.k2.AbstractSkel;
import com.seltenix.services.ServiceRegistry;
import com.seltenix.util.ReflectionHelper;

import java.rmi.RemoteException;
import java.util.Hashtable;

public class K2ServiceRegistry extends ServiceRegistry
{
    private static K2ServiceRegistry instance = null;
    private Hashtable _hash;
    /**
     * Null until setRemoteContext is called; until then lookup(String) throws RemoteException.
     */
    private RemoteContext _ctx;

    public synchronized static K2ServiceRegistry getInstance()
    {
        if (instance == null)
            instance = new K2ServiceRegistry();
        return instance;
    }

    private K2ServiceRegistry()
    {
        _hash = new Hashtable();
    }
    public void setRemoteContext(RemoteContext ctx)
    {
        _ctx = ctx;
    }

    /**
     * Returns null when the class is missing, cannot be instantiated or is inaccessible. A class
     * that is not an AbstractSkel fails with an uncaught ClassCastException.
     */
    private static Object newInstance(RemoteContext ctx, String remoteClassName)
    {
        Object obj = null;
        String className = ReflectionHelper.getImplClassName(remoteClassName);
        try
        {
            obj = Class.forName(className).newInstance();
            ((AbstractSkel)obj).setRemoteContext(ctx);
        }
        catch (InstantiationException e)
        {
            obj = null;
        }
        catch (IllegalAccessException e)
        {
            obj = null;
        }
        catch (ClassNotFoundException e)
        {
            obj = null;
        }
        return obj;
    }
    public synchronized Object lookup(String serviceClassName) throws java.rmi.RemoteException
    {
        return lookup(_ctx,serviceClassName);
    }
    public synchronized Object lookup(RemoteContext ctx, String serviceClassName) throws java.rmi.RemoteException
    {
        if (ctx == null || serviceClassName == null)
            throw new java.rmi.RemoteException("Cannot look up implementation.");

        // one implementation instance per service name and remote context
        Hashtable session_hash = (Hashtable) _hash.get(serviceClassName);
        // The inner table is stored before creation is attempted. If newInstance fails, the empty
        // table stays, so the next call for that name takes the path below and tries creation
        // again.
        if (session_hash == null)
        {
            session_hash = new Hashtable();
            _hash.put(serviceClassName, session_hash);
            Object obj = newInstance(ctx, serviceClassName);
            if (obj == null)
                throw new java.rmi.RemoteException("Cannot look up implementation for: " + serviceClassName);
            session_hash.put(ctx, obj);
            return obj;
        }

        // Keyed by the context object, so two contexts that are equal by equals and hashCode share
        // one implementation.
        Object obj = session_hash.get(ctx);
        if (obj == null)
        {
            obj = newInstance(ctx, serviceClassName);
            if (obj == null)
            {
                throw new java.rmi.RemoteException("Cannot look up implementation for: " + serviceClassName);
            }
            session_hash.put(ctx, obj);
        }
        return obj;
    }
}
