package com.seltenix.rpc;

import java.io.IOException;
import java.io.Serializable;

/**
 * An interface for the class Ticket.
 * A ticket is the identification of a user and/or session
 * at a remote service. The default RPC implemented ticket is K2User.
 *
 * @see com.seltenix.security.k2.K2User
 */
public interface Ticket extends Serializable 
{
    /**
     * Validates the client against the entity.
     * @throws IOException if entity could not be reached, etc.
     * @throws SecurityException if authentication failed.
     * @param ctx the context to be used with this request.
     * @param username the client's name.
     * @param password the client's password.
     */
    public void login(
        RemoteContext ctx, 
        String username, 
        String password) throws IOException, SecurityException;

    /**
     * Validates the client against the entity.
     * @param ctx the context to be used with this request.
     * @param username the client's name.
     * @param password the client's password.
     * @param authProps the authentication properties associated with this login.
     * @throws IOException if entity could not be reached, etc.
     * @throws SecurityException if authentication failed.
     */
    public void login(
        RemoteContext ctx,
        String username, 
        String password, 
        AuthenticationProperties authProps) 
            throws 
                IOException, 
                SecurityException;

    /**
     * Deletes the ticket (the "session") associated with the client.
     * @param ctx the context of this remote method.
     * @throws IOException if the entity could not be reached.
     * @throws SecurityException if not logged in <i>or</i> logged out already.
     */
    public void logout(
        RemoteContext ctx) throws IOException, SecurityException;

    /**
     * Validates the "authenticated" ticket.
     * @param ctx the context of this remote method.
     * @return true if the ticket is still valid, otherwise false
     *
     * @throws IOException if the ticket cannot be validated.
     */
    public boolean valid(RemoteContext ctx) throws IOException, SecurityException;

    /**
     * Representation of the user in the form authorized by the remote server, such
     * as a user session "token" or identifier.
     */
    public String toString();

}
