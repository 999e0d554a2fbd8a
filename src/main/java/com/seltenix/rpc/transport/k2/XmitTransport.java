package com.seltenix.rpc.transport.k2;

import com.seltenix.net.Connection;
import com.seltenix.resource.PoolingException;
import com.seltenix.rpc.RemoteContext;
import com.seltenix.rpc.transport.InvalidArgumentException;
import com.seltenix.rpc.transport.RPCArg;
import com.seltenix.rpc.transport.RPCOut;
import com.seltenix.rpc.transport.Transport;
import com.seltenix.security.k2.K2User;
import com.seltenix.xmit.ServerException;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitParamList;
import com.seltenix.xmit.internationalize.Internationalizable;
import com.seltenix.xmit.k2.K2ServerError;
import com.seltenix.xmit.k2.UridiumInvoker;

import java.io.IOException;
import java.net.SocketException;
import java.rmi.RemoteException;

public class XmitTransport extends Transport
{
    private RemoteContext _ctx;

    // The parameter list is reused for each transfer.
    private XmitParamList params;

    public XmitTransport()
    {
        params = new XmitParamList();
    }

    /**
     * Sets the context for this XmitTransport
     */
    public void setContext(RemoteContext ctx) { _ctx = ctx; }

    public RemoteContext getContext() { return _ctx; }

    /**
     * @return the invoker for this remote method.
     * The instantiated invoker is not fully initialized.
     * <p>
     * The charset must be set on the invoker prior to use.
     * </p>
     */
    public UridiumInvoker getInvoker(Connection c) throws IOException
    {
        return new UridiumInvoker(c);
    }

    /**
     * Retrieves a connection for the given server specification.
     */
    public Connection getConnection(String serverSpec) throws PoolingException
    {
        return Connection.getConnection(
            com.seltenix.net.k2.Connection.urlFactory(serverSpec));
    }

    /**
     * Returns the character set associated with the specified
     * request: the context charset for internationalizable
     * arguments, otherwise null.
     */
    public String getCharset(RPCArg a)
    {
        if (a instanceof Internationalizable)
        {
            // Assumes setContext was called; may be an empty string if the charset was set to
            // null.
            return _ctx.getCharSet();
        }
        else
        {
            return null;
        }
    }

    /**
     * Executes a remote method call through xmit.
     */
    public void executeMethod(
            String hostName,
            RPCArg in,
            RPCOut out)
                    throws
                            RemoteException,
                            ServerException
    {
        // Pack the RPC argument and the ticket into the parameter list.
        Connection conn = null;
        // These are copied under the context lock, so one RPC sees one consistent set of settings
        // even if the context changes meanwhile.
        String serverSpec;
        String encryptionKey;
        int timeOut;
        String charset; // Nullable
        K2User userTicket;
        synchronized(in)
        {
            try
            {
                // Quick sanity check: arg is present and valid.
                if (in == null || !in.validArg())
                {
                    // -14 is the code this method uses for rejected arguments and for local I/O
                    // failures.
                    throw new ServerException(-14, K2ServerError.toString((short) -14));
                }
                // Read the context settings for the duration of the RPC.
                synchronized(_ctx)
                {
                    serverSpec = _ctx.getServerSpec();
                    encryptionKey = _ctx.getEncryption();
                    timeOut = _ctx.getTimeout();
                    // Throws ClassCastException if the context holds any Ticket implementation
                    // other than K2User.
                    userTicket = (K2User)_ctx.getTicket();

                    charset = getCharset(in);
                }
                // Set before the argument goes into the parameter list, so it is marshalled with
                // the same charset given to the invoker.
                if (in instanceof Internationalizable)
                {
                    ((Internationalizable)in).setCharSet(charset);
                }
                // Create the parameter list.
                params.clear();
                // The order here is the order in which the server receives the ticket and the
                // argument.
                short ticketSpec = in.getTicketSpec();
                if (ticketSpec == Transport.TICKET_SEND_FIRST)
                {
                    params.addParameter(userTicket);
                    params.addParameter(in);
                }
                else if (ticketSpec == Transport.TICKET_SEND_LAST)
                {
                    params.addParameter(in);
                    params.addParameter(userTicket);
                }
                else
                {
                    // Don't send the ticket...
                    params.addParameter(in);
                }
            }
            catch(InvalidArgumentException e)
            {
                throw new ServerException(-14, e.getMessage());
            }
			}
        if (_ctx != null)
        {
            try
            {
                conn = getConnection(serverSpec);
                // Set up the connection for this remote method.
                conn.setEncryptionKey(encryptionKey);
                conn.setTimeOut(timeOut);
                UridiumInvoker invoker = getInvoker(conn);
                invoker.setCharSet(charset);
                // Guards the params field, which every call on this transport reuses.
                synchronized(this) // The shared parameter list is not thread safe.
                {
                    invoker.invokeXmitMethod(hostName, in.getMethod(), params, out);
                }
            }
            catch(StreamException e)
            {
                e.printStackTrace();
                throw new RemoteException("Transaction error with server: " + e.getMessage());
            }
            catch (PoolingException e)
            {
                throw new RemoteException("unable to obtain from connection pool: "+ e.getMessage());
            }
            catch(SocketException e)
            {
                // Must stay before the IOException catch, since SocketException is a subclass of
                // IOException.
                throw new RemoteException(e.getMessage());
            }
            catch(IOException e)
            {
                e.printStackTrace();
                // Any other I/O failure is reported as a server error with code -14, not as a
                // RemoteException.
                throw new ServerException(-14, e.getMessage());
            }
            finally
            {
                if (conn != null)
                {
                    // Runs whether or not the invocation succeeded.
                    conn.disconnect();
                }
            }
        }
    }
}
