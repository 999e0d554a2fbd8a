/*
 * Acts as the JNDI initial-context factory: each call builds a fresh, empty root VerityContext, so
 * separate initial contexts share no bindings.
 */
package com.seltenix.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class verityCtxFactory implements InitialContextFactory
{
    public Context getInitialContext( Hashtable environment)
    throws NamingException
    { return VerityContext.createCtx(environment); }
}
