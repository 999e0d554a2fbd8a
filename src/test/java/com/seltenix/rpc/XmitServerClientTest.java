/*
 * Runs client calls against two XmitServer instances that are started once for the class on port 0
 * and reached through getPort. The second has the last constructor flag set and serves only the
 * uridium ping. Most tests go through RemoteContext, which holds the server spec, logs in by
 * password or by ticket string, can name an encryption key, and exposes a service registry. Others
 * drive Connection, ConnectionPool and the invokers directly. Server failures surface as
 * ServerException, whose code or message is compared against K2ServerError.toString for that code.
 */
package com.seltenix.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seltenix.net.Connection;
import com.seltenix.net.ConnectionPool;
import com.seltenix.services.k2.K2BaseService;
import com.seltenix.services.k2.xmit.K2AssistSuggestArg;
import com.seltenix.services.k2.xmit.K2AssistSuggestOut;
import com.seltenix.stubs.XmitServer;
import com.seltenix.xmit.ServerException;
import com.seltenix.xmit.k2.K2Invoker;
import com.seltenix.xmit.k2.K2ServerError;
import com.seltenix.xmit.k2.UridiumInvoker;
import com.seltenix.xmit.k2.server.ServerGetInfoArg;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's jobs against the server stand-in, started here on a free loopback port.
 */
public class XmitServerClientTest {

    /**
     * Shared by all tests and stopped in stopServers; tests only read their ports.
     */
    private static XmitServer server;
    private static XmitServer uridiumServer;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the system pick a free port, so the real port must come from getPort.
        server = new XmitServer(0, "stubs/xmitserver.cfg", false).start();
        uridiumServer = new XmitServer(0, "stubs/xmitserver.cfg", true).start();
        // Registers the key name "demo" with Connection so that setEncryption("demo") can find it
        // later; "nokey" is never registered.
        Connection.addEncryptionKey("demo", "stand-in demo key".toCharArray());
    }

    @AfterClass
    public static void stopServers() throws Exception {
        server.stop();
        uridiumServer.stop();
    }

    /**
     * A fresh context with no ticket, pointed at the plain server.
     */
    private static RemoteContext context() {
        RemoteContext ctx = new RemoteContext();
        ctx.setServerSpec("127.0.0.1", server.getPort());
        return ctx;
    }

    private static K2BaseService service(RemoteContext ctx) throws Exception {
        // The service is looked up under its interface's class name.
        return (K2BaseService) ctx.getServiceRegistry().lookup(K2BaseService.class.getName());
    }

    @Test
    public void handshakeGivesTheProtocol() {
        // getProtocol takes a "host:port" string.
        assertEquals("5.00", com.seltenix.net.k2.Connection.getProtocol("127.0.0.1:" + server.getPort()));
    }

    @Test
    public void loginTicketLogoutCycle() throws Exception {
        RemoteContext ctx = context();
        // The ticket's string form lets a second context log in without a password. After logout,
        // the server refuses that same string with SecurityException.
        Ticket ticket = ctx.login("admin", "secret");
        String text = ticket.toString();
        assertNotNull(text);

        RemoteContext other = context();
        other.login(text);
        assertEquals(text, other.getTicket().toString());

        ctx.logout();
        try {
            context().login(text);
            fail("a ticket that was logged out is refused");
        } catch (SecurityException expected) {
        }
    }

    @Test(expected = SecurityException.class)
    public void wrongPasswordIsRefused() throws Exception {
        context().login("admin", "wrong");
    }

    @Test
    public void userOutsideWindows1252LogsInAndOut() throws Exception {
        RemoteContext ctx = context();
        // The user name and the password use characters outside Windows-1252, so they only match
        // if the encoding keeps them intact.
        assertNotNull(ctx.login("\u03a9mega", "\u043f\u0430\u0440\u043e\u043b\u044c"));
        ctx.logout();
    }

    @Test
    public void serverInfoThroughTheRegistry() throws Exception {
        RemoteContext ctx = context();
        ctx.login("guest", "guest");
        Properties info = service(ctx).getServerInfo(new ServerGetInfoArg()).properties;
        assertEquals("xmit stand-in", info.getProperty("name"));
        assertEquals("5.00", info.getProperty("protocol"));
        ctx.logout();
    }

    @Test
    public void spellSuggestionsComeFromTheQuery() throws Exception {
        RemoteContext ctx = context();
        ctx.login("admin", "secret");
        // Asks for two keyword suggestions and one whole-query suggestion; the highlight markers
        // wrap the replaced words.
        K2AssistSuggestArg arg = new K2AssistSuggestArg();
        arg.userQueryText = "serch engine indx";
        arg.suggestKeywordCount = 2;
        arg.suggestQueryCount = 1;
        arg.highLightBegin = "<b>";
        arg.highLightEnd = "</b>";
        K2AssistSuggestOut out = service(ctx).spellSuggest(arg);
        assertEquals(2, out.keyWords.length);
        assertEquals("serch", out.keyWords[0].origKeyword);
        assertEquals("search", out.keyWords[0].suggKeywords[0]);
        assertEquals(1, out.keyWords[0].weights[0]);
        assertEquals("index", out.keyWords[1].suggKeywords[0]);
        assertEquals(1, out.suggestions.length);
        assertEquals("search engine index", out.suggestions[0].suggestQuestion);
        // Only the corrected words are wrapped; "engine" is left as typed.
        assertEquals("<b>search</b> engine <b>index</b>", out.suggestions[0].suggestHLQuestion);
        assertEquals(2, out.suggestions[0].suggestWeight);
        ctx.logout();

        try {
            // A new context that never logged in sends the call without a ticket and gets code
            // -1207.
            service(context()).spellSuggest(arg);
            fail("no ticket");
        } catch (ServerException e) {
            assertEquals(-1207, e.getCode());
        }
    }

    @Test
    public void encryptedSessionStillWorks() throws Exception {
        RemoteContext ctx = context();
        ctx.setEncryption("demo");
        ctx.login("admin", "secret");
        assertEquals("5.00", service(ctx).getServerInfo(new ServerGetInfoArg()).properties.getProperty("protocol"));
        ctx.logout();

        RemoteContext refused = context();
        // An unregistered key name makes the call fail with the message for code -1301.
        refused.setEncryption("nokey");
        try {
            service(refused).getServerInfo(new ServerGetInfoArg());
            fail("unknown key");
        } catch (ServerException e) {
            assertEquals(K2ServerError.toString((short) -1301), e.getMessage());
        }
    }

    @Test
    public void uridiumConnectionPings() throws Exception {
        // urlFactory builds the connection spec from host and port, and getConnection accepts that
        // spec.
        Connection conn = Connection.getConnection(
            com.seltenix.net.uridium.Connection.urlFactory("127.0.0.1", uridiumServer.getPort()));
        try {
            assertEquals("1.0", conn.getProtocolVersion());
            // The service and method names are sent as given, with no arguments.
            new UridiumInvoker(conn).invokeXmitMethod("UridumService", "Ping", null);
        } finally {
            conn.disconnect();
        }
    }

    @Test
    public void aPooledConnectionThatLostItsSocketIsReplaced() throws Exception {
        // A pool created without a spec reports "spec:null".
        assertTrue(new ConnectionPool().toString().endsWith(" spec:null)"));
        String spec = "127.0.0.1:" + server.getPort();
        Connection first = Connection.getConnection(spec);
        // After disconnect and cleanUp, the next getConnection for the same spec must give a new
        // Connection whose resource check passes, not the closed one.
        first.disconnect();
        first.cleanUp();
        Connection next = Connection.getConnection(spec);
        try {
            assertNotSame(first, next);
            assertTrue(next.checkResource());
        } finally {
            next.disconnect();
        }
    }

    @Test
    public void unsupportedMethodIsAServerError() throws Exception {
        Connection conn = Connection.getConnection("127.0.0.1", server.getPort());
        try {
            // Method 999 is not served, so the server answers with code -1401.
            new K2Invoker(conn).invokeXmitMethod((short) 999, null);
            fail();
        } catch (ServerException e) {
            assertEquals(K2ServerError.toString((short) -1401), e.getMessage());
        } finally {
            // The finally block releases the socket even when an assertion fails.
            conn.disconnect();
        }
    }
}
