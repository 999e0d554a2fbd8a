/*
 * Replaces the entries the base constructor builds with one Binding per key, pairing each name
 * with its bound object, in the Hashtable's key order.
 */
package com.seltenix.jndi;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Binding;

/**
 * Name/object pairs for listBindings(), in place of the name/class-name pairs that the base
 * class collects.
 */
class BindingList extends VerityNamingEnumeration
{
    BindingList(Hashtable bindings)
    {
        super(bindings);
        // Without this clear, each name would be listed twice, once in the base class's form and
        // once as a Binding.
        elements_.removeAllElements();

        Enumeration iter = bindings.keys();
        while (iter.hasMoreElements())
        {
            String id = (String) iter.nextElement();
            elements_.addElement(new Binding(id, bindings.get(id)));
        }
    }
}
