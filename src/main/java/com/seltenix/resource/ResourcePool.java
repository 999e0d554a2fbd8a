/*
 * Keeps a growable pool of Poolable resources that threads borrow with newResource and give back
 * with returnResource or abortResource. Subclasses create resources through getNewResource, and
 * the pool grows only while below its maximum size, where zero means no limit. Two mirrored
 * Hashtables remember each thread's last resource so that thread is offered it first next time.
 * Counting and scanning walk a cloned copy of the Vector, so concurrent additions and removals
 * don't disturb them.
 */
package com.seltenix.resource;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ResourcePool {

  private int m_maxSize;
  private Vector m_pool;
  /**
   * Kept as inverses of each other, thread to resource and resource to thread, and changed only
   * while holding the lock on m_threadToPoolable.
   */
  private Hashtable m_threadToPoolable, m_poolableToThread;

  protected ResourcePool(int maxPoolSize) {
    m_maxSize = maxPoolSize;
    if (maxPoolSize > 0) {
      m_pool = new Vector(maxPoolSize);
      m_threadToPoolable = new Hashtable(maxPoolSize);
      m_poolableToThread = new Hashtable(maxPoolSize);
    } else {
      m_pool = new Vector();
      m_threadToPoolable = new Hashtable();
      m_poolableToThread = new Hashtable();
    }
  }

  public int getMaxPoolSize() {
    return m_maxSize;
  }

  public void setMaxPoolSize(int maxPoolSize) {
    m_maxSize = maxPoolSize;
  }

  public int getUsedCount() {
    int iUsed = 0;
    Vector clonedPool = (Vector) m_pool.clone();
    Enumeration pool = clonedPool.elements();
    while (pool.hasMoreElements()) {
      Poolable res = (Poolable) pool.nextElement();
      if(res.isUsed()) {
        ++iUsed;
      }
    }
    return iUsed;
  }

  public int getFreeCount() {
    int iFree = 0;
    Vector clonedPool = (Vector) m_pool.clone();
    Enumeration pool = clonedPool.elements();
    while (pool.hasMoreElements()) {
      Poolable res = (Poolable) pool.nextElement();
      if(!res.isUsed()) {
        ++iFree;
      }
    }
    return iFree;
  }

  protected abstract Poolable getNewResource(Hashtable context) throws PoolingException;

  /* Marks a free resource as used and checks it; a bad resource is aborted. */
  private boolean testAndLockResource(Poolable p) throws PoolingException {
    // Locking on the resource lets only one thread mark it used. A failed grab or check, or any
    // exception, aborts the resource and returns false.
    synchronized(p) {
      // Rechecked under the lock because callers test isUsed without it, so two threads can both
      // reach here for one resource.
      if (!p.isUsed()) {
        p.setUsed(true);
        try {
          p.grabFromPool();
          if (!p.checkResource()) {
            throw new IOException("bad resource");
          }
          return true;
        }
        catch(Exception e) {
          abortResource(p);
        }
      }
    }
    return false;
  }

  private void assignThreadToResource(Poolable p) {
    synchronized(m_threadToPoolable) {
      Thread previousThread = (Thread) m_poolableToThread.get(p);
      if (previousThread != null) {
        // The two-argument remove deletes the old owner's entry only if that thread still maps to
        // this resource.
        m_threadToPoolable.remove(previousThread, p);
      }
      // Points the current thread at p and unlinks the resource it held before, keeping both maps
      // consistent.
      Poolable previous = (Poolable) m_threadToPoolable.put(Thread.currentThread(), p);
      if (previous != null && previous != p) {
        m_poolableToThread.remove(previous);
      }
      m_poolableToThread.put(p, Thread.currentThread());
    }
  }

  private void removeThreadAssignment(Poolable p) {
    synchronized(m_threadToPoolable) {
      Thread previousThread = (Thread) m_poolableToThread.get(p);
      if (previousThread != null) {
        m_threadToPoolable.remove(previousThread);
        m_poolableToThread.remove(p);
      }
    }
  }

  public Poolable newResource(Hashtable context) throws PoolingException {
    // The thread's previous resource is tried first; if it is busy or fails its check, the general
    // scan follows.
    Poolable p2 = (Poolable) m_threadToPoolable.get(Thread.currentThread());
    if (p2 != null && !p2.isUsed() && testAndLockResource(p2)) {
      return p2;
    }
    for(;;) {
      Enumeration pool = ((Vector)m_pool.clone()).elements();

      // search for a poolable resource that's free
      while (pool.hasMoreElements()) {
        Poolable res = (Poolable) pool.nextElement();
        if (!res.isUsed() && testAndLockResource(res)) {
          assignThreadToResource(res);
          return res;
        }
      }

      // if pool not needed/allowed to grow larger, try again soon
      try {
        // Example: with maxSize 2 and both resources in use, the thread sleeps 200 ms and rescans
        // until one is returned.
        if (m_pool.size() >= m_maxSize && m_maxSize != 0) {
          Thread.sleep(200);
          continue;
        }
      }
      catch (InterruptedException e) {
        continue;
      }

      // otherwise, create a new resource
      try {
        // The size is checked again while holding the pool lock so concurrent callers can't grow
        // the pool past the maximum.
        synchronized(m_pool) {
          if (m_pool.size() < m_maxSize || m_maxSize == 0) {
            p2 = getNewResource(context);
            // A new resource that fails its grab or check is aborted by testAndLockResource and
            // never added, and the loop sleeps and retries.
            if (p2 != null && testAndLockResource(p2)) {
              m_pool.addElement(p2);
              assignThreadToResource(p2);
              return p2;
            }
          }
        }
      }
      catch (ResourceUnavailableException e) {
      }

      // if no resource is available, sleep and try again
      try {
        // A ResourceUnavailableException from getNewResource also ends up here, waiting 200 ms
        // before another pass; a PoolingException instead leaves the method.
        Thread.sleep(200);
      }
      catch (InterruptedException e) {}
    }
  }

  public void abortResource(Poolable p) {
    try {
      if (p != null) {
        removeThreadAssignment(p);
        m_pool.removeElement(p);
        synchronized(p) {
          p.removeFromPool();
          p.cleanUp();
        }
      }
    }
    catch(Exception e) {}
  }

  public void returnResource(Poolable p) {
    try {
      if (p == null) {
        return;
      }
      // The thread assignment is kept, so the same thread gets this resource first on its next
      // request; a failure while returning aborts it instead.
      synchronized(p) {
        p.returnToPool();
        p.setUsed(false);
      }
    }
    catch(Exception e) {
      abortResource(p);
    }
  }

  protected void cleanup() {
    while (m_pool.size() > 0) {
      try {
        // Each abortResource call removes the first element from m_pool, which shrinks the pool
        // and ends the loop.
        Poolable p = (Poolable) m_pool.firstElement();
        abortResource(p);
        p.cleanUp();
      }
      catch (Exception e) {}
    }
  }

  public void abortAllResources()
  {
    cleanup();
  }

  protected void finalize() {
    cleanup();
  }

  public String toString() {
    int iPoolInUse = 0;
    int iPoolFree = 0;
    Vector clonedPool = (Vector) m_pool.clone();
    Enumeration pool = clonedPool.elements();
    while (pool.hasMoreElements()) {
      Poolable res = (Poolable) pool.nextElement();
      if(res.isUsed()) {
        ++iPoolInUse;
      } else {
        ++iPoolFree;
      }
    }
    return new StringBuffer().append("(").append(
      "poolFree:").append(iPoolFree).append(" ").append(
      "(poolInUse:").append(iPoolInUse).toString();
  }
}
