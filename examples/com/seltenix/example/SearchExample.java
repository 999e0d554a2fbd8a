/*
 * Logs in with the host:port, user and password given as the first three arguments. It then uses
 * the logged-in context to look up the base service, print the server's properties and ask for
 * spell suggestions for the fourth argument. Login must come before the lookup and the calls, and
 * logout ends the session at the end. With fewer than four arguments, an
 * ArrayIndexOutOfBoundsException is thrown before anything is sent.
 */
package com.seltenix.example;

import com.seltenix.rpc.RemoteContext;
import com.seltenix.services.k2.K2BaseService;
import com.seltenix.services.k2.xmit.K2AssistSuggestArg;
import com.seltenix.services.k2.xmit.K2AssistSuggestOut;
import com.seltenix.xmit.k2.server.ServerGetInfoArg;

/**
 * The library's example: logs in to a server, prints its description and the spell suggestions
 * for a query, and logs out.
 * Usage: SearchExample HOST:PORT USER PASSWORD QUERY
 */
public class SearchExample
{
    public static void main(String[] args) throws Exception
    {
        RemoteContext ctx = new RemoteContext();
        ctx.setServerSpec(args[0]);
        ctx.login(args[1], args[2]);
        System.out.println("ticket: " + ctx.getTicket());

        // The registry is keyed by the interface's fully qualified name, and the result is cast to
        // that interface.
        K2BaseService service =
            (K2BaseService) ctx.getServiceRegistry().lookup(K2BaseService.class.getName());
        System.out.println("server: " + service.getServerInfo(new ServerGetInfoArg()).properties);

        K2AssistSuggestArg arg = new K2AssistSuggestArg();
        arg.userQueryText = args[3];
        // Asks for three keyword suggestions and two whole-query suggestions.
        arg.suggestKeywordCount = 3;
        arg.suggestQueryCount = 2;
        arg.highLightBegin = "[";
        arg.highLightEnd = "]";
        K2AssistSuggestOut out = service.spellSuggest(arg);
        for (int i = 0; i < out.keyWords.length; i++) {
            StringBuffer line = new StringBuffer(out.keyWords[i].origKeyword + ":");
            for (int j = 0; j < out.keyWords[i].suggKeywords.length; j++)
                line.append(" " + out.keyWords[i].suggKeywords[j] + " (" + out.keyWords[i].weights[j] + ")");
            System.out.println(line);
        }
        for (int i = 0; i < out.suggestions.length; i++)
            System.out.println("did you mean: " + out.suggestions[i].suggestHLQuestion);

        ctx.logout();
        System.out.println("logged out");
    }
}
