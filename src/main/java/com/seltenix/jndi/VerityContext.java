/*
 * Keeps an in-memory tree of naming contexts. Each context maps one name component to a stored
 * object or to a child context. Names are split on '.' by the shared parser, so a name such as
 * "a.b" is resolved by handing its tail "b" to the child bound under "a". Lookup, bind, unbind,
 * rename, subcontext creation and destruction recurse one level per component in this way. A
 * composite name may carry only one component, and that component holds the dotted name. Each
 * child keeps its parent and its own copy of the environment, which getNameInNamespace and
 * cloneContext rely on.
 */
package com.seltenix.jndi;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.NamingManager;

public class VerityContext implements Context
{
    //
    // The root is the base context with no parent.  Subsequent
    // children contain a parent.
    //

    private Hashtable      bindings; // the objects that this context refers to
    private Hashtable      env;      // the environment associated with this context
    private String         name;     // the name of this context
    /**
     * Null only for the root; cloneContext uses it to pick a constructor, and getNameInNamespace
     * walks it upward to build the full name.
     */
    private VerityContext  parent;

    /**
     * One parser is shared by every context; it splits on '.', so "a.b" has two components.
     */
    private static final VerityJNDINameParser nameParser__ = new VerityJNDINameParser();
    /**
     * Only the root gets this name. getNameInNamespace stops before the root, so this name never
     * appears in its result.
     */
    private static final String ROOT_CONTEXT_NAME = "VERITY_ROOT_CONTEXT";

    //
    // Return the component of "name" that the context is managing.  Throws an exception
    // if the context is responsible for more than one component.
    //

    protected String getMyComponents(Name inName)
    throws NamingException
    { 
        if ( inName instanceof CompositeName )
        {
            if ( inName.size() > 1 )
            {
                throw new InvalidNameException( 
                                               inName.toString() +
                                               " has more components than namespace can handle");
            }
            // A one-component composite such as "a.b" is returned whole; the dots are not split
            // here, unlike in toCompoundName.
            return inName.get(0);
        }
        else
        return inName.toString();
    }

    protected VerityContext( Hashtable environment)
    {
        bindings = new Hashtable();
        name     = ROOT_CONTEXT_NAME;
        parent   = null;
        // The environment is copied, so later changes to the caller's table do not reach this
        // context.
        env      = environment == null ? null : (Hashtable) environment.clone();
    }

    protected VerityContext ( VerityContext context, 
                              String ctxName, 
                              Hashtable environment,
                              Hashtable ctx)
    {
        // A child needs a parent and a non-empty name; createSubcontext wraps this
        // RuntimeException in a NamingException.
        if ( context == null || ctxName == null || ctxName.length() <= 0)
        {
            throw new RuntimeException("Constructor failed parent = " + 
                                       context + 
                                       " and name = " + ctxName);
        }
        parent = context;
        name   = ctxName;
        env    = environment == null ? null : (Hashtable) environment.clone();
        // Hashtable.clone copies the table but not its values. A clone therefore shares the child
        // contexts bound in it, so binds inside those subcontexts show in both copies, while
        // top-level binds do not.
        bindings = ctx == null ? new Hashtable() : (Hashtable) ctx.clone();
    }

    public static Context createCtx( Hashtable environment )
    { return new VerityContext( environment); }

    /**
     * The copy sees no later top-level binds in this context. The root (no parent) is copied
     * through the root constructor.
     */
    protected Context cloneContext()
    {
        if (parent == null)
        {
            VerityContext root = new VerityContext(env);
            root.bindings = (Hashtable) bindings.clone();
            return root;
        }
        return new VerityContext(parent, name, env, bindings);
    }

    //
    // Find the object bound to "name".  If 'name" is empty then return
    // a clone of "this".  This will contain the bindings, parent pointer,
    // name, and the environment.
    //

    protected Object localLookup(Name inName)
    throws NamingException
    {
        Object result = null;
        if ( inName.isEmpty() )
        {
            // The root, too, gives a copy of itself.
            try
            {
                result = cloneContext();
            }
            catch (RuntimeException e) {}
        }
        else
        {
            // The single composite component is split on '.', so "a.b.c" gives a, b and c; only
            // the first part is resolved in this context.
            Name compoundName = toCompoundName(inName);
            Object subtree    = bindings.get(compoundName.get(0));

            if ( compoundName.size() == 1)
            {
                if ( subtree == null)
                {
                        throw new NameNotFoundException( 
                                                    inName + " not found");
                }
                //
                // Get the object instance for the object id "subtree".  Return
                // that object.
                //
                try
                {
                    // Stored state is turned back into an object through NamingManager, using the
                    // name relative to this context and its environment, as the reverse of
                    // getStateToBind in localBind.
                    result = 
                    NamingManager.getObjectInstance( 
                                                    subtree, 
                                                    new CompositeName().add(
                                                                            compoundName.get(0)),
                                                    this,
                                                    env);
                }
                catch ( Exception e)
                {
                    // Any failure, checked or not, is rethrown as a NamingException that carries
                    // the original as its root cause.
                    NamingException ne = 
                    new NamingException("NamingManager.getObjectInstance failed");
                    ne.setRootCause( e );
                    throw ne;
                }
            }
            else 
            {
                //
                // The context is responsible for more than one component.  Delegate
                // the lookup to the context managed by the subtree object
                //

                if ( !( subtree instanceof Context))
                {
                    // An unbound first component reads as null, so it fails here with
                    // NotContextException rather than NameNotFoundException.
                    throw new NotContextException( 
                                                 compoundName + " does not name a context");
                }
                // The suffix is already a compound name, so the child's toCompoundName passes it
                // through unchanged; "a.b.c" becomes a lookup of "b.c" in a, then of "c" in b.
                result = ((Context) subtree).lookup( compoundName.getSuffix(1));
            }
        }
        return result;
    }

    public Object lookup( Name inName)
    throws NamingException
    { return localLookup(inName); }

    /**
     * The string becomes a composite name; a string containing '/' gives several components, which
     * toCompoundName rejects.
     */
    public Object lookup( String name)
    throws NamingException
    { return lookup( new CompositeName(name)); }

    /**
     * Only this context's lock is held; deeper levels are reached through localBind directly, not
     * through their synchronized bind.
     */
    public synchronized void bind(Name name, Object obj)
    throws NamingException
    { localBind( name, obj, false); }

    //
    // Create a local binding of "name" to the object "obj".  If "override"
    // is true then overwrite any binding that currently exists.
    //

    private void localBind(Name inName, Object obj, boolean override)
    throws NamingException
    {
        if ( inName.isEmpty() )
        {
            throw new InvalidNameException("Cannot bind empty name");
        }

        Name compoundName = toCompoundName( inName );
        String id = compoundName.get(0);
        Object subtree = bindings.get( id );

        if ( compoundName.size() == 1)
        {
            //
            // The lowest part of compoundName so the context can
            // handle this part.
            //

            if ( subtree != null && !override)
            {
                // Only rebind passes override as true; bind on a taken name fails and leaves the
                // old binding in place.
                throw new NameAlreadyBoundException("Use rebind to override");
            }
            // The value stored is the state that NamingManager returns for obj, which lookup turns
            // back into an object with getObjectInstance.
            Object objID =  
                NamingManager.getStateToBind( 
                                             obj,
                                             new CompositeName().add(id), 
                                             this, 
                                             env);

            bindings.put( id, objID );
        }
        else
        {
            //
            // Hand the first part of compoundName to the subcontext to
            // handle.
            //
            if ( !(subtree instanceof Context))
            {
                throw new NotContextException( 
                                             id + " does not name a context");
            }
            ((VerityContext) subtree).localBind( compoundName.getSuffix(1), 
                                                 obj,
                                                 override);
        }
        return;
    }

    //
    // Return a compound name associated with "inName".
    //

    protected Name toCompoundName( Name inName)
    throws NamingException
    {
        // A name that is not a CompositeName, such as a CompoundName from the parser, is taken as
        // already split and returned as it is.
        Name outName = inName;
        if ( inName instanceof CompositeName)
        {
            //
            // If inName is a composite name with more than one component then 
            // VerityContext cannot handle it.  Throw an exception.
            //
            if ( inName.size() > 1 )
            {
                throw new InvalidNameException( inName.toString() + 
                                                " has more components than VerityContext can handle");
            }
            // For example, the composite name "x.y" becomes the compound name with components x
            // and y.
            outName = nameParser__.parse( inName.get(0) );
        }
        return outName;
    }

    public synchronized void bind(String name, Object obj)
    throws NamingException
    { bind(new CompositeName(name), obj); }

    /**
     * rebind(String) has no lock of its own but reaches this synchronized method.
     */
    public synchronized void rebind(Name name, Object obj)
    throws NamingException
    { localBind(name, obj, true);}

    public void rebind( String name, Object obj)
    throws NamingException
    { rebind( new CompositeName(name), obj); }

    //
    // Remove the binding for the name "inName".
    //

    public synchronized void unbind( Name inName)
    throws NamingException
    {
        if ( inName.isEmpty() )
        {
            throw new InvalidNameException("Cannot unbind empty name");
        }

        Name compoundName = toCompoundName(inName);
        String id         = compoundName.get(0);
        if ( compoundName.size() == 1)
        {
            // An unbound single name is not an error here, because Hashtable.remove just returns
            // null.
            bindings.remove(id);
        }
        else
        {
            Object subtree = bindings.get( id );
            if ( !(subtree instanceof Context))
            {
                throw new NotContextException( 
                                         id + " does not name a context");
            }
            ((Context) subtree).unbind( compoundName.getSuffix(1));
        }
    }

    public void unbind(String name)
    throws NamingException
    { unbind( new CompositeName(name)); }

    //
    // rename the object with name "oldName" to the "newName".  Throw an exception if
    // oldName is unbound or if newName is already bound.
    //

    public void rename( Name oldName, Name newName)
    throws NamingException
    {
        if ( oldName.isEmpty() || newName.isEmpty() )
        {
            throw new InvalidNameException("Cannot rename empty name");
        }
        Name compoundOldName = toCompoundName( oldName );
        Name compoundNewName = toCompoundName( newName );

        // Both names must have the same depth, so renaming "a.x" to "y" is refused before anything
        // changes.
        if ( compoundOldName.size() != compoundNewName.size() )
        {
            throw new OperationNotSupportedException(
            "Do not support rename across different contexts");
        }

        String oldID = compoundOldName.get(0);
        String newID = compoundNewName.get(0);

        if ( compoundOldName.size() == 1)
        {
            // The new name is checked before the old one is removed, so a refused rename leaves
            // the old binding in place; renaming a bound name to itself also fails here.
            if ( bindings.get(newID) != null)
            {
              throw new NameAlreadyBoundException( 
                                                  compoundNewName.toString() + 
                                                  " is already bound");
            }
            Object object = bindings.remove( oldID );
        
            if ( object == null )
            {
               throw new NameNotFoundException( 
                                               compoundOldName.toString() + 
                                               " not bound");
            }
            // The stored state moves as it is, without another call to getStateToBind.
            bindings.put( newID, object );
        }
        else if ( !oldID.equals( newID ))
        {
            // Deeper names must share their first component. "a.x" to "a.y" is passed to context a
            // as "x" to "y", while "a.x" to "b.x" stops here.
            throw new OperationNotSupportedException(
            "Do not support rename across different contexts");
        }
        else
        {
            Object object = bindings.get( oldID );
            if ( !(object instanceof Context))
            {
                throw new NotContextException( 
                                             oldID + 
                                             " does not name a context");
            }
            ((Context) object).rename( compoundOldName.getSuffix(1), 
                                       compoundNewName.getSuffix(1));
        }
        return;
    }

    public void rename(String oldName, String newName)
    throws NamingException
    { rename(new CompositeName(oldName), new CompositeName(newName)); }

    public NamingEnumeration list( Name inName)
    throws NamingException
    {
        NamingEnumeration result = null;
        if ( inName.isEmpty() )
        {
            // The enumeration takes a snapshot of this context's own bindings as they stand now.
            result = new NameList(bindings);
        }
        else
        {
            // A non-empty name is resolved through the full lookup, so the object that comes back
            // from NamingManager must be a Context.
            Object object = localLookup( inName);
            if ( !(object instanceof Context))
            {
                throw new NotContextException( inName +
                                               " cannot be listed");
            }
            // The empty string is an empty composite name, so the target context takes its own
            // empty-name branch.
            result = ((Context) object).list("");
        }
        return result;
    }

    public NamingEnumeration list(String name)
    throws NamingException
    { return list(new CompositeName(name)); }

    public NamingEnumeration listBindings( Name inName)
    throws NamingException
    {
        NamingEnumeration result = null;
        if ( inName.isEmpty() )
        {
            // Works the same way as list, but builds a BindingList from the bindings.
            result = new BindingList(bindings);
        }
        else
        {
            Object object = localLookup( inName);
            if ( !(object instanceof Context))
            {
                throw new NotContextException( inName +
                                               " cannot be listed");
            }
            result = ((Context) object).listBindings("");
        }
        return result;
    }

    public NamingEnumeration listBindings(String name)
    throws NamingException
    { return listBindings( new CompositeName(name)); }

    //
    // Remove the binding for the name "inName".  Throw an exception
    // if an intermediate component is not a context.  If the binding is
    // already unbound then do nothing.
    //

    public synchronized void destroySubcontext( Name inName)
    throws NamingException
    {
        if ( inName.isEmpty() )
        {
            throw new InvalidNameException("Cannot destroy context using empty name");
        }
        Name compoundName = toCompoundName( inName);
        String id = compoundName.get(0);
        if ( compoundName.size() == 1)
        {
            // A single name is removed whatever it is bound to, and an unbound name is not an
            // error.
            bindings.remove( id);
        }
        else
        {
            Object object = bindings.get( id);
            if ( !( object instanceof Context ))
            {
                // For a deeper name, the last component is unbound in the context that holds it,
                // so destroying "a.b" removes b from a.
                throw new NotContextException( 
                                             id + " does not name a context");
            }
            ((Context) object).unbind( compoundName.getSuffix(1));
        }
    }

    public synchronized void destroySubcontext( String name)
    throws NamingException
    { destroySubcontext(new CompositeName(name)); }

    //
    // Create a subcontext named "inName.". Throw an exception if the name already
    // exists as a binding.
    //
    
    public synchronized Context createSubcontext( Name inName)
    throws NamingException
    {
        Context result = null;
        if ( inName.isEmpty() )
        {
           throw new InvalidNameException("Cannot bind empty name");
        }
        Name compoundName = toCompoundName(inName);
        String id = compoundName.get(0);
        Object subtree = bindings.get( id );
        if ( compoundName.size() == 1)
        {
            if ( subtree != null )
            {
                throw new NameAlreadyBoundException("Use rebind to override");
            }
            try 
            {
                // The child starts empty, with this context as its parent and its own copy of this
                // environment; later addToEnvironment calls here do not reach it.
                result = new VerityContext(this, id, env, null);
                // The child is stored directly, unlike bind, which stores the state from
                // getStateToBind.
                bindings.put( id, result );
            }
            catch ( Exception e)
            {
               NamingException ne = new NamingException("createSubcontext failed");
               ne.setRootCause( e );
               throw ne;
            }
        }
        else
        {
            if ( !(subtree instanceof Context))
            {
                throw new NotContextException( 
                                             id + " does not name a context");
            }
            // Deeper names are created one level per call, so each intermediate context must
            // already exist.
            result = ((Context) subtree).createSubcontext(
                                           compoundName.getSuffix(1));
        }
        return result;
    }

    public synchronized Context createSubcontext( String name)
    throws NamingException
    { return createSubcontext( new CompositeName(name)); }

    /**
     * No link objects are kept apart from the bindings, so this resolves exactly as lookup does.
     */
    public Object lookupLink( Name inName)
    throws NamingException
    {return localLookup(inName); }

    public Object lookupLink( String name)
    throws NamingException
    { return lookupLink( new CompositeName(name)); }

    public NameParser getNameParser( Name name)
    throws NamingException
    {
        // Looking the name up first makes an unbound name fail; every name that resolves gets the
        // same shared parser.
        Object object = lookup(name);
        if ( object instanceof Context )
        {
            ((Context) object).close();
        }
        return nameParser__;
    }

    public NameParser getNameParser( String name)
    throws NamingException
    { return getNameParser( new CompositeName(name)); }

    public Name composeName( Name inName, Name prefix)
    throws NamingException
    {
       Name result;
       // Both names must be compound names, such as those returned by the parser.
       if ( inName instanceof CompositeName || prefix instanceof CompositeName )
       {
            throw new OperationNotSupportedException(
            "Do not support composing composite names");
       }
       // The prefix is cloned so that appending does not change the caller's name. For prefix "a"
       // and name "b.c", the result is the single composite component "a.b.c".
       result = (Name) prefix.clone();
       result.addAll( inName );
       return new CompositeName().add(result.toString());
    }

    /**
     * For name "b" and prefix "a", this returns "a.b".
     */
    public String composeName( String name, String prefix)
    throws NamingException
    { return composeName( nameParser__.parse(name), 
                          nameParser__.parse(prefix)).toString(); }

    public synchronized Object addToEnvironment( String propName, Object propVal)
    throws NamingException
    {
        if ( env == null )
        {
            // The environment is created on first use when the context was built without one; the
            // previous value, or null, is returned.
            env = new Hashtable();
        }
        return env.put( propName, propVal);
    }

    public synchronized Object removeFromEnvironment( String propName)
    throws NamingException
    {
        Object result = null;
        if ( env != null )
        {
            result = env.remove( propName);
        }
        return result;
    }

    public synchronized Hashtable getEnvironment()
    throws NamingException
    {
        Hashtable result = null;
        if ( env == null )
        {
            result = new Hashtable();
        }
        else
        {
            // A copy is returned, so changes to it do not reach the context; with no environment,
            // a new empty table is returned.
            result = (Hashtable) env.clone();
        }
        return result;
    }

    /**
     * Nothing is held open, so close has no effect and the context stays usable.
     */
    public void close()
    throws NamingException
    { }

    public String getNameInNamespace()
    throws NamingException
    {
        // The root reports "". Other contexts prepend each ancestor's name below the root. For
        // example, child "a" of the root gives "a".
        String result = null;
        VerityContext ctx = parent;
        if ( ctx == null )
        {
            result = "";
        }
        else
        {
            // An empty compound name with the '.' syntax, so toString joins the parts with dots.
            Name compound = nameParser__.parse("");
            compound.add( name );
            // The loop stops at the root, whose parent is null, so the root's name is left out. A
            // grandchild "b" under child "a" gets ["b"], then "a" is added at the front, giving
            // "a.b".
            while ( ctx != null && ctx.name != null && ctx.parent != null )
            {
               compound.add(0, ctx.name);
               ctx = ctx.parent;
            }
            result = compound.toString();
        }
        return result;
    }
}
