package com.seltenix.context;

import com.seltenix.services.ServiceRegistry;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * An execution context provides a circumstance in which
 * an activity occurs.
 */

public abstract class Context implements Serializable,Cloneable
{
		/**
		 * Hashtable synchronizes each call itself. It throws NullPointerException for a null name
		 * or value.
		 */
		private Hashtable _hash=new Hashtable();

		/**
		 * Initializes context.
		 */

		protected Context()
		{
		}

		protected synchronized void setProperty(Object name,Object value)
		{
				_hash.put(name,value);
		}
    
		protected Object getProperty(Object name)
		{
				return _hash.get(name);
		}
    
		abstract public ServiceRegistry getServiceRegistry();
}
