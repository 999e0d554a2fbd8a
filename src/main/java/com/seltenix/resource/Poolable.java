/*
 * Contract for pooled resources: ResourcePool calls the grab, check, return, remove and clean-up
 * hooks, and tracks borrowing through the used flag.
 */
package com.seltenix.resource;

public interface Poolable {

  public void grabFromPool() throws PoolingException;
  public void returnToPool() throws PoolingException;
  public boolean checkResource() throws Exception;
  public void removeFromPool() throws PoolingException;
  public void cleanUp() throws PoolingException;

  public boolean isUsed();
  public void setUsed(boolean used);

}
