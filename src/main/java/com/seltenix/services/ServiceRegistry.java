package com.seltenix.services;

/**
 * Finds the implementation of a remote service interface.
 */
public abstract class ServiceRegistry
{
    /**
     * @param serviceClassName the fully qualified name of the service interface.
     * @return the implementation of that service.
     */
    public abstract Object lookup(String serviceClassName) throws java.rmi.RemoteException;
}
