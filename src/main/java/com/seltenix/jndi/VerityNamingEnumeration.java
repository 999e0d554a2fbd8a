/*
 * Lists a context's bindings as name and class-name pairs. The constructor builds every pair at
 * once, so later binds or unbinds in the context do not show up. An enumeration over the pairs is
 * made on first use. close drops it, so the next hasMore or next starts again from the first pair.
 * The Enumeration methods wrap the NamingEnumeration ones: a NamingException becomes false from
 * hasMoreElements and a NoSuchElementException from nextElement.
 */
package com.seltenix.jndi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

abstract class VerityNamingEnumeration implements NamingEnumeration
{
    protected       transient Enumeration names_     = null;
                    protected Vector      elements_  = new Vector();

    protected Enumeration getNames()
    {
        if ( names_ == null)
        {
            names_ = elements_.elements();
        }
        return names_;
    }

    VerityNamingEnumeration( Hashtable bindings)
    {
        // Pairs come out in Hashtable key order, which is unspecified.
        Enumeration iter = bindings.keys();

        while (iter.hasMoreElements())
        {
            String id =  (String) iter.nextElement();
            // The class name is that of the stored value, which is the state from getStateToBind
            // or VerityContext for a subcontext.
            String classname = (bindings.get( id)).getClass().getName();

            NameClassPair ncp = new NameClassPair( id, classname );
            elements_.addElement(ncp);
        }
    }

    public void close()
    throws NamingException
    { names_ = null; }

    public boolean hasMore()
    throws NamingException
    { return getNames().hasMoreElements(); }

    public Object next()
    throws NamingException
    { return getNames().nextElement(); }

    public boolean hasMoreElements()
    {
        boolean result = true;
        try 
        {
            result = hasMore();
        }
        catch (NamingException e)
        { result = false; }
        return result;
    }

    public Object nextElement()
    {
        Object result = null;
        try
        {
            result = next();
        }
        catch (NamingException e)
        { throw new NoSuchElementException(e.toString()); }

        return result;
    }
}
