package com.seltenix.rpc;

import com.seltenix.context.Context;
import com.seltenix.security.k2.K2User;
import com.seltenix.services.ServiceRegistry;
import com.seltenix.services.k2.K2ServiceRegistry;
import com.seltenix.xmit.ServerException;
import com.seltenix.xmit.StreamException;

import java.io.IOException;

/**
 * A RemoteContext encapsulates all of the global arguments needed to
 * communicate with the server (e.g., host name, ticket, etc.)
 */

public class RemoteContext extends Context {

    /**
     * Representation of a server's specification.
     * An example might be: "kbnserv:800" for a 
     * KBSERV daemon running on host "kbnserv" on Port 800.
     * Typically, used in conjunction with the k2 protocol.
     */
    static final String ENV_SERVERSPEC = "serverspec";

    /**
     * The unique ticket, or "secure token", identifying
     * this user.
     */
    static final String ENV_TICKET = "ticket";

    /**
     * Symbolic constant for the option indicating the 
     * protocol encryption being used.
     */
    static final String ENV_ENCRYPTION = "encryption";

    /**
     * Symbolic constant for the charset option.
     * When I18n-enabled servers are active, this setting
     * indicates what code page the client wants the server
     * to convert the remote data to.
     */
    static final String ENV_CHARSET = "charset";

    /**
     * Symbolic constant for the timeout option.
     */
    static final String ENV_TIMEOUT = "timeout";

    /**
     * This is used to specify the Verity server that the remote
     * method will be executed on. The syntax is the server
     * name followed by a colon and the port number. For
     * example: `serverspec' might be set to "myserver:990".
     */
    public String getServerSpec()
    {
        // The cast holds as long as only the setters write this key, since they always store a
        // String.
        return (String)getProperty(ENV_SERVERSPEC);
    }

    /**
     * Sets the <tt>ServerSpec</tt>; null is stored as an empty string.
     * @see #getServerSpec
     * @param spec the new value
     */
    public void setServerSpec(final String spec) 
    { 
        setProperty(ENV_SERVERSPEC, spec == null ? "" : spec); 
    }

    /**
     * A convenience method to allow the 
     * specfication of the remote server in the form
     * <tt>setServerSpec(host,port)</tt>.
     */
    public void setServerSpec(final String host, int port)
    {
        // Unlike the one-argument form, null is not mapped to an empty string: a null host is
        // appended as "null".
        StringBuffer buf = new StringBuffer();
        buf.append(host).append(':').append(port);
        // For example, host "kbnserv" and port 800 store "kbnserv:800". The port is not range
        // checked.
        setProperty(ENV_SERVERSPEC, buf.toString()); 
    }

    /**
     * Sets the <tt>CharSet</tt> option.
     * "CharSet", or "code page"; null is stored as an empty string.
     * @param value a charset name (ex. utf8, sbcs, etc.)
     */
    public void setCharSet(String value)
    {
        setProperty(ENV_CHARSET,  value == null ? "" : value);
    }

    /**
     * A convenience method to get the charset for
     * this RemoteContext.
     */
    public String getCharSet() { return (String)getProperty(ENV_CHARSET); }

    /**
     * @return the current ticket.
     */
    public Ticket getTicket()
    {
        return (Ticket)getProperty(ENV_TICKET);
    }

    /**
     * Sets the default Ticket. A null ticket is ignored.
     * <p>
     * If no ticket is set, the client is responsible
     * for obtaining a ticket from the entity prior to
     * executing any methods against it.  This is done via
     * the <tt>login</tt> method.
     * </p>
     * @see #login
     */
    public void setTicket(final Ticket ticket)
    {
        // A null ticket leaves the previous one in place, so this method can never clear the
        // default ticket.
        if (ticket != null) 
            setProperty(ENV_TICKET, ticket);
    }

    /**
     * Login to the server with the specified 'username'
     * and 'password'.
     * <p>
     * The ticket returned is also set in the current RemoteContext
     * as the default ticket.
     * </p>
     * @param username The account name to be authenitcated
     * @param password The password for this user.
     */
    public Ticket login(String username, String password) 
        throws
            IOException,
            SecurityException
    {
        return login(username, password, null);
    }

    /**
     * Gets a remote ticket from the Verity RPC server based on the
     * given parameters and sets it as the default ticket of this context.
     *
     * @param user the account name.
     * @param password the password for this user.
     * @param authProps the authentication properties, may be null.
     * @throws IOException if the transmission failed.
     * @throws SecurityException if the server rejected the login.
     */

    public Ticket login(
        final String user, 
        final String password, 
        final AuthenticationProperties authProps)
            throws 
                IOException,
                SecurityException
    {
        try
        {
            K2User k2User = K2User.k2Login(this, user, password, authProps);
            // Stored before returning, so later RPCs on this context send this ticket by default.
            setTicket(k2User);
            return k2User;
        }
        // Convert StreamException to IOException...
        catch(StreamException e)
        {
            // Only the message is carried over; the original exception and its stack trace are
            // dropped.
            throw new IOException(e.getMessage());
        }
        // Convert ServerException to SecurityException
        catch(ServerException e)
        {
            throw new SecurityException(e.getMessage());
        }


    }

    /**
     * Logs in using an existing ticket string. If the ticket is still
     * valid it becomes the default ticket of this context.
     * @param verityTicket the ticket string.
     */
    public Ticket login(final String verityTicket) 
        throws IOException, SecurityException 
    {
        K2User k2User = new K2User(verityTicket);
        // An invalid ticket throws and leaves the current default ticket unchanged.
        if (k2User.valid(this))
        {
            setTicket(k2User);
            return k2User;
        }
        else
        {
            throw new SecurityException("Ticket no longer valid.");
        }
    }


    /**
     * Logs out the current <i>default</i> ticket of this Remote Context.
     *
     * @throws IOException if the transmission failed.
     * @throws SecurityException if already logged out
     * <i>or</i> if the ticket is simply not authenticated.
     */
    public void logout() throws IOException, SecurityException    
    {
        // No null check: this depends on a ticket having been set through login or setTicket
        // first.
        getTicket().logout(this);
    }

    /**
     * Null is stored as an empty string, as with serverspec and charset.
     */
    public void setEncryption(final String value)
    {
            setProperty(ENV_ENCRYPTION, value == null ? "" : value);
    }

    public String getEncryption()
    {
        return (String)getProperty(ENV_ENCRYPTION);
    }

    public void setTimeout(int value)
    {
        // Stored as a decimal string, for example 30 becomes "30"; getTimeout parses it back.
        setProperty(ENV_TIMEOUT, ""+value);
    }

    public int getTimeout()
    {
        // Any failure to read the value, such as an unset, non-numeric or non-String property,
        // yields 0.
        int timeout = 0;
        try 
        { 
            timeout = Integer.parseInt((String)getProperty(ENV_TIMEOUT));
        } 
        catch(Exception e) {}
        return timeout;
    }

    /**
     * @return the current service registry associated with this
     * remote context.
     */
    public ServiceRegistry getServiceRegistry()
    {
        // Each call rebinds the registry returned by getInstance to this context, so if that
        // instance is shared, the most recent caller's context wins.
        K2ServiceRegistry registry = K2ServiceRegistry.getInstance();
        registry.setRemoteContext(this);
        return registry;
    }


}
