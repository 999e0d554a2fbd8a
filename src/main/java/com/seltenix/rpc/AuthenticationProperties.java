package com.seltenix.rpc;

import java.io.Serializable;

/**
 * Represents Authentication Properties associated with 
 * a login request.
 */
public class AuthenticationProperties implements
        Serializable, Cloneable 
{

    /**
     * Null until setDomain is called; the setter stores any value, null included, and the getter
     * returns it as is.
     */
    private String _domain;
    /**
     * Holds a plain string, and like the domain it stays null until its setter is called.
     */
    private String _usrParam;

    /**
     * Gets the Domain parameter.
     * @see #setDomain
     * @return the current domain setting.
     */
    public String getDomain() { return _domain; }

    /**
     * Sets the Domain parameter.
     * @param domain the current domain setting.
     */
    public void setDomain(String domain) { _domain = domain; }

    /**
     * Gets the User Parameter object.
     * @see #setUserParam
     * @return the current user param object.
     */
    public String getUserParam() { return _usrParam; }
    
    /**
     * Sets the User Parameter object.
     * @param usrParam the current user param object.
     */
    public void setUserParam(String usrParam) { _usrParam = usrParam; }    

}
