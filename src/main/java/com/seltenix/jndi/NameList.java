/*
 * Enumerates a context's bindings as name and class-name pairs for list().
 */
package com.seltenix.jndi;

import java.util.Hashtable;

class NameList extends VerityNamingEnumeration
{
    NameList(Hashtable bindings)
    {
        super(bindings);
    }
}
