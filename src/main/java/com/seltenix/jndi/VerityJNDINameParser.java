/*
 * Parses strings into compound names using one fixed syntax shared by every parse: '.' separator,
 * left-to-right order, case-sensitive comparison, backslash escape and single-quote quoting.
 */
package com.seltenix.jndi;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

public class VerityJNDINameParser implements NameParser 
{
    private static final Properties syntax__ 
        = new Properties();
    static 
    {
        syntax__.put("jndi.syntax.direction","left_to_right");
        syntax__.put("jndi.syntax.separator",".");
        syntax__.put("jndi.syntax.ignorecase","false");
        syntax__.put("jndi.syntax.escape","\\");
        syntax__.put("jndi.syntax.beginquote","'");
    }


    /**
     * For example, "a.b" gives the components a and b, while "a\.b" gives the single component
     * a.b.
     */
    public Name parse( String inName)
    throws NamingException
    { return new CompoundName( inName, syntax__); }
}
