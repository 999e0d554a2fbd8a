/*
 * Checked exception for rejected logins or tickets, with an optional message.
 */
package com.seltenix.rpc;

public class SecurityException extends Exception 
{
    public SecurityException() { }

    public SecurityException(String s) { super(s); }	
}
