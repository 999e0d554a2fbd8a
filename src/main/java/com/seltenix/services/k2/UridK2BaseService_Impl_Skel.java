/*
 * Client-side K2BaseService that routes each call through AbstractSkel's xmit. Each method passes
 * its argument object and, when the call has a result, a fresh output object that xmit fills in
 * place. Calls without a result pass null as the output. The class has only the implicit
 * no-argument constructor, which is the one K2ServiceRegistry's reflective creation uses.
 */
package com.seltenix.services.k2;

import com.seltenix.rpc.transport.k2.AbstractSkel;
import com.seltenix.security.k2.xmit.K2CheckTicketArg;
import com.seltenix.security.k2.xmit.K2UserLoginArg;
import com.seltenix.security.k2.xmit.K2UserLogoutArg;
import com.seltenix.security.k2.xmit.XmitTicket;
import com.seltenix.services.k2.xmit.K2AssistSuggestArg;
import com.seltenix.services.k2.xmit.K2AssistSuggestOut;
import com.seltenix.xmit.ServerException;
import com.seltenix.xmit.k2.server.ServerGetInfoArg;
import com.seltenix.xmit.k2.server.ServerGetInfoOut;

import java.rmi.RemoteException;

public class UridK2BaseService_Impl_Skel extends AbstractSkel
    implements K2BaseService
{
    public XmitTicket login(K2UserLoginArg auth)
        throws RemoteException, ServerException
    {
        // The result object is allocated before the call so xmit can decode the reply into it;
        // that same object is returned.
        XmitTicket ticket = new XmitTicket();
        xmit(null, auth, ticket, true);
        return ticket;
    }

    public void logout(K2UserLogoutArg ticket)
        throws RemoteException, ServerException
    {
        // No output object: success is the normal return, and failures arrive only as exceptions.
        xmit(null, ticket, null, true);
    }

    public ServerGetInfoOut getServerInfo(ServerGetInfoArg schemaUserID)
        throws RemoteException, ServerException
    {
        ServerGetInfoOut out = new ServerGetInfoOut();
        xmit(null, schemaUserID, out, true);
        return out;
    }

    public void checkTicket(K2CheckTicketArg ticket)
        throws RemoteException, ServerException
    {
        xmit(null, ticket, null, true);
    }

    public K2AssistSuggestOut spellSuggest(K2AssistSuggestArg arg)
        throws RemoteException, ServerException
    {
        // Same pattern as login: the reply is decoded into this new object, which is then
        // returned.
        K2AssistSuggestOut out = new K2AssistSuggestOut();
        xmit(null, arg, out, true);
        return out;
    }
}
