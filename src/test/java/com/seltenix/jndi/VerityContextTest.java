/*
 * Checks a naming context, loaded through InitialContext by factory class name, in which dots
 * separate the parts of a name. One tree is bound, rebound, renamed, listed, looked up through a
 * subcontext, unbound and destroyed, and binding a name that is already taken must fail.
 */
package com.seltenix.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.TreeMap;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;

import org.junit.Test;

public class VerityContextTest {

    private static InitialContext newContext() throws Exception {
        Hashtable env = new Hashtable();
        // Only the factory class is set, so every other environment property keeps its JNDI
        // default.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.seltenix.jndi.verityCtxFactory");
        return new InitialContext(env);
    }

    @Test
    public void bindsListsRenamesAndUnbindsDottedNames() throws Exception {
        InitialContext ctx = newContext();
        // The returned handle and the root share storage: "b" bound through the root as "a.b" is
        // found through a.
        Context a = ctx.createSubcontext("a");
        ctx.bind("a.b", "one");
        ctx.bind("a.c", Integer.valueOf(2));
        assertEquals("one", ctx.lookup("a.b"));
        // rebind overwrites an existing binding without raising NameAlreadyBoundException.
        ctx.rebind("a.b", "uno");
        assertEquals("uno", a.lookup("b"));
        ctx.rename("a.c", "a.d");
        assertEquals(Integer.valueOf(2), ctx.lookup("a.d"));

        // TreeMap sorts by name, so the expected string does not depend on the order of the
        // enumeration.
        TreeMap classes = new TreeMap();
        NamingEnumeration list = ctx.list("a");
        while (list.hasMore()) {
            NameClassPair pair = (NameClassPair) list.next();
            classes.put(pair.getName(), pair.getClassName());
        }
        assertEquals("{b=java.lang.String, d=java.lang.Integer}", classes.toString());
        TreeMap objects = new TreeMap();
        NamingEnumeration bindings = ctx.listBindings("a");
        while (bindings.hasMore()) {
            Binding binding = (Binding) bindings.next();
            objects.put(binding.getName(), binding.getObject());
        }
        assertEquals("{b=uno, d=2}", objects.toString());

        // The subcontext reports its full name within the root.
        assertEquals("a", a.getNameInNamespace());
        // Looking up the empty name gives a context that resolves the same dotted names as the
        // root.
        assertEquals("uno", ((Context) ctx.lookup("")).lookup("a.b"));
        // The prefix "a.b" and the name "c" are joined with a dot.
        assertEquals("a.b.c", a.composeName("c", "a.b"));

        ctx.unbind("a.b");
        try {
            ctx.lookup("a.b");
            fail();
        } catch (NameNotFoundException expected) {
        }
        // Destroying the subcontext removes the name "a" itself.
        ctx.destroySubcontext("a");
        try {
            ctx.lookup("a");
            fail();
        } catch (NameNotFoundException expected) {
        }
    }

    /**
     * A second bind on a taken name must throw instead of overwriting; rebind is the overwriting
     * path.
     */
    @Test(expected = NameAlreadyBoundException.class)
    public void bindingABoundNameFails() throws Exception {
        InitialContext ctx = newContext();
        ctx.bind("x", "1");
        ctx.bind("x", "2");
    }
}
