/*
 * Remote contract for the K2 server's base operations: server info, login returning a ticket,
 * logout, ticket check and spelling suggestions. Each method takes one Xmit argument object. It
 * can fail with RemoteException from the transport or with ServerException from the server. K2User
 * calls login, logout and checkTicket through this interface.
 */
package com.seltenix.services.k2;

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

public interface K2BaseService
{ 
    /**
     * Interface fields are implicitly public static final, so this is a constant shared by every
     * implementation.
     */
    boolean utf8EncodingAlways = true;

    public ServerGetInfoOut getServerInfo(ServerGetInfoArg schemaUserID)
    throws RemoteException, ServerException;
    
    public XmitTicket login(K2UserLoginArg auth)
    throws RemoteException, ServerException;
    
    public void logout(K2UserLogoutArg logoutArg)
    throws RemoteException, ServerException;
    
    public void checkTicket(K2CheckTicketArg checkTicketArg)
    throws RemoteException, ServerException;
    
    public K2AssistSuggestOut spellSuggest(K2AssistSuggestArg arg)
    throws RemoteException, ServerException;
    
}
