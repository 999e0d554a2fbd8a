/*
 * Client-side ticket for the K2 service. Login sends the username and password, plus an optional
 * domain and user parameter, through a K2BaseService stub taken from the context's service
 * registry. It keeps the returned ticket string, which logout and valid later send back. The
 * Ticket-facing methods turn StreamException into IOException and ServerException into
 * SecurityException, except that valid answers false for server code -1207. The object also
 * encodes itself over Xmit as a presence short, the ticket, a state int and its credential array.
 */
package com.seltenix.security.k2;

import com.seltenix.rpc.AuthenticationProperties;
import com.seltenix.rpc.RemoteContext;
import com.seltenix.rpc.SecurityException;
import com.seltenix.rpc.Ticket;
import com.seltenix.security.k2.xmit.K2CheckTicketArg;
import com.seltenix.security.k2.xmit.K2UserLoginArg;
import com.seltenix.security.k2.xmit.K2UserLogoutArg;
import com.seltenix.security.k2.xmit.XmitTicket;
import com.seltenix.services.k2.K2BaseService;
import com.seltenix.xmit.ServerException;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.Xmitable;

import java.io.IOException;
import java.io.Serializable;

public class K2User implements Serializable, Xmitable, Ticket
{
    
    /**
     * The flag values are powers of two so they can be combined in one short; within this class
     * only TicketReserved2 is used, as the fixed state.
     */
    public static final short TicketEmpty = 0;
    public static final short TicketValid = 1;
    public static final short TicketDefault = 2;
    public static final short TicketSysHigh = 4;
    public static final short TicketSysLow = 8;
    public static final short TicketRefresh = 16;
    public static final short TicketInvalid = 32;
    public static final short TicketDescriptor = 64;
    public static final short TicketToken = 128;
    public static final short TicketSticky = 256;
    public static final short TicketCredential = 512;
    public static final short TicketReserved1 = 1024;
    public static final short TicketReserved2 = 2048;
    public String ticket;
    /**
     * Set only by the package-private K2User(Object) constructor.
     */
    Object appData;
    private static final short K2SecUserLogin_Id = 546;
    private static final short K2SecUserLogout_Id = 547;
    private static final short K2SecUserCheck_Id = 573;
    private K2SecCredentialArray credArray;
    /**
     * Filled by loadClass on the first service lookup and reused by later lookups from any
     * instance.
     */
    static Class k2BaseServiceClass;

    public String toString()
    {
        return ticket;
    }
    
    public void login(RemoteContext ctx, String user, String password) throws IOException, SecurityException
    {
        this.login(ctx, user,password,null);
    }
    
    public void login(RemoteContext ctx, String user, String password,AuthenticationProperties props) throws IOException, SecurityException
    {
        K2User loggedIn = null;
        try
        {
            // The static login builds a separate K2User; only its ticket string is copied here,
            // and this object's credentials are left untouched.
            loggedIn = K2User.k2Login(ctx, user, password, props);
            ticket = loggedIn.ticket;
        }
        catch(StreamException se)
        {
            throw new IOException(se.getMessage());
        }
        catch(ServerException ne)
        {
            throw new SecurityException(ne.getMessage());
        }
    }
    
    public void logout(RemoteContext ctx) throws IOException, SecurityException
    {
        try
        {
            k2Logout(ctx);
            // The ticket is cleared only after the server call returns; if it throws, the old
            // ticket is kept.
            ticket = null;
        }
        catch(StreamException se)
        {
            throw new IOException(se.getMessage());
        }
        catch(ServerException ne)
        {
            throw new SecurityException(ne.getMessage());
        }
    }


    public K2User()
    {
        this(null);
    }

    public K2User(String s)
    {
        credArray = new K2SecCredentialArray();
        ticket = s;
    }

    public short getState()
    {
        // Always returns TicketReserved2, whatever the ticket holds.
        return TicketReserved2;
    }

    public String getTicket()
    {
        return ticket;
    }
    public void removeAllCredentials()
    {
        credArray.removeAllElements();
    }

    public K2SecCredential getCredentialArgs()
    {
        return new K2SecCredential();
    }

    public void addCredential(K2SecCredential credential)
    {
        credArray.addElement(credential);
    }

    public K2SecCredentialArray getCredentials()
    {
        return credArray;
    }

    /**
     * Leaves credArray and ticket null, so the credential methods throw NullPointerException on an
     * object built this way.
     */
    K2User(Object obj)
    {
        appData = obj;
    }

    public static K2User k2Login(RemoteContext ctx, String username, String pwd)
        throws IOException, StreamException, ServerException
    {
        return k2Login(ctx, username, pwd, null);
    }

    public static K2User k2Login(RemoteContext ctx, String username, String pwd,AuthenticationProperties props)
        throws IOException, StreamException, ServerException
    {
        if(ctx == null)
            throw new ServerException("Missing arguments");
        K2UserLoginArg arg = new K2UserLoginArg((short)1);
        arg.charMap = ctx.getCharSet();
        arg.authType = 1;
        arg.addCredential(K2CredentialConstants.usernameKey, username, null, 0);
        arg.addCredential(K2CredentialConstants.passwdKey, pwd, null, 0);
        // Domain and user parameter are added only when props and the value are both non-null, so
        // absent values are left out rather than sent empty.
        if(props != null)
        {
            if(props.getDomain() != null)
                arg.addCredential(K2CredentialConstants.domainKey, props.getDomain(), null, 0);
             if(props.getUserParam() != null)
                 arg.addCredential(K2CredentialConstants.userParams, props.getUserParam(), null, 0);
        }
        return K2User.k2Login(ctx, arg);
    }

    public static K2User k2Login(RemoteContext ctx, K2UserLoginArg arg)
        throws IOException, StreamException, ServerException
    {
        if(ctx == null)
        {
            throw new ServerException("Missing arguments");
        }
        else
        {
            // The registry returns one stub per context, so repeated calls with the same ctx reuse
            // it; a failed lookup raises RemoteException, which is an IOException.
            K2BaseService serviceStub = (K2BaseService) ctx.getServiceRegistry().lookup((k2BaseServiceClass == null ? (k2BaseServiceClass = K2User.loadClass("com.seltenix.services.k2.K2BaseService")) : k2BaseServiceClass).getName());
            XmitTicket ticket = serviceStub.login(arg);
            // The returned user carries only the ticket; its credential array starts empty.
            return new K2User(ticket.getTicket());
        }
    }

    public void k2Logout(RemoteContext ctx)
        throws IOException, StreamException, ServerException
    {
        K2BaseService serviceStub = (K2BaseService) ctx.getServiceRegistry().lookup((k2BaseServiceClass == null ? (k2BaseServiceClass = K2User.loadClass("com.seltenix.services.k2.K2BaseService")) : k2BaseServiceClass).getName());
        K2UserLogoutArg arg = new K2UserLogoutArg();
        arg.ticket = ticket;
        serviceStub.logout(arg);
    }

    public void k2CheckUser(RemoteContext ctx)
        throws IOException, StreamException, ServerException
    {
        K2BaseService serviceStub = (K2BaseService) ctx.getServiceRegistry().lookup((k2BaseServiceClass == null ? (k2BaseServiceClass = K2User.loadClass("com.seltenix.services.k2.K2BaseService")) : k2BaseServiceClass).getName());
        K2CheckTicketArg arg= new K2CheckTicketArg();
        arg.ticket= ticket;
        serviceStub.checkTicket(arg);
    }
    /**
     * Returns true only when checkTicket completes without an exception; server code -1207 yields
     * false and any other server error becomes a SecurityException.
     */
    public boolean valid(RemoteContext ctx) throws IOException, SecurityException
    {
        try
        {
            k2CheckUser(ctx);
        }
        catch(StreamException se)
        {
            throw new IOException(se.getMessage());
        }
        catch(ServerException ne)
        {
            if(ne.getCode() == -1207)
                return false;
            else
                throw new SecurityException(ne.getMessage());
        }
        return true;
    }
    public void sendViaXmit(XmitOutputStream out_stream)
        throws IOException, StreamException
    {
        // Presence marker: receiveViaXmit reads it and, on 0, skips the rest, leaving ticket and
        // credArray as they were.
        out_stream.writeShort((short)1);
        out_stream.writeString(ticket);
        // The short state is widened to an int on the wire, which is why receiveViaXmit reads an
        // int here.
        out_stream.writeInt(TicketReserved2);
        out_stream.writeObject(credArray);
    }

    public void receiveViaXmit(XmitInputStream in_stream)
        throws IOException, StreamException
    {
        if(in_stream.readShort() != 0)
        {
            ticket = in_stream.readString();
            // the state that sendViaXmit writes after the ticket
            in_stream.readInt();
            credArray = new K2SecCredentialArray();
            in_stream.readObject(credArray);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * lookup expressions need no throws clause for it.
     */
    static Class loadClass(String classname)
    {
        Class loaded = null;
        try
        {
            loaded = Class.forName(classname);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return loaded;
    }
}
