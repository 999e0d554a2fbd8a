/*
 * Stand-in for the search server that the library talks to, which cannot be had here. It speaks
 * the xmit requests the client code sends (ping, stream encryption key, login, logout, check
 * ticket, server info, spell suggestion) on loopback, with users, encryption keys and a word list
 * from a settings file in the project's CfgFile format. It is no search engine.
 */
package com.seltenix.stubs;

import com.seltenix.security.k2.K2Credential;
import com.seltenix.security.k2.K2Credentials;
import com.seltenix.security.k2.K2SecCredential;
import com.seltenix.security.k2.K2User;
import com.seltenix.util.CfgFile;
import com.seltenix.xmit.StreamException;
import com.seltenix.xmit.XmitInputStream;
import com.seltenix.xmit.XmitOutputStream;
import com.seltenix.xmit.encrypt.EncryptionKeyMapper;
import com.seltenix.xmit.encrypt.XmitEncryption;
import com.seltenix.xmit.k2.K2Version;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Usage: XmitServer PORT SETTINGS [uridium]. With "uridium" a connection starts with no k2
 * handshake (the status and the finger string).
 */
public class XmitServer implements Runnable
{
    public static final int OK = 0;
    public static final int BAD_REQUEST = -14;
    public static final int LOGIN_FAILED = -1201;
    public static final int BAD_TICKET = -1207;
    public static final int UNKNOWN_KEY = -1301;
    public static final int UNSUPPORTED = -1401;

    private static final String HEADER = "[Uridium V1.0]";
    /** 1280 is 0x500: the client reads protocol version 5.00 from it. */
    private static final String FINGER = "xmit stand-in$1280";

    private final ServerSocket listener;
    private final boolean uridium;
    private final String name;
    private final Properties users = new Properties();
    private final Properties keys = new Properties();
    private final List words = new ArrayList();
    private final Map tickets = new ConcurrentHashMap();

    public XmitServer(int port, String settingsPath, boolean uridium) throws IOException
    {
        CfgFile cfg = new CfgFile(settingsPath);
        name = cfg.get("server", "name");
        copySection(cfg, "users", users);
        copySection(cfg, "keys", keys);
        String list = cfg.get("words", "list");
        if (list != null)
            words.addAll(Arrays.asList(list.toLowerCase().split("\\s+")));
        this.uridium = uridium;
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    private static void copySection(CfgFile cfg, String section, Properties into)
    {
        String[][] pairs = cfg.getSection(section);
        for (int i = 0; pairs != null && i < pairs.length; i++)
            into.setProperty(pairs[i][0], pairs[i][1]);
    }

    public int getPort()
    {
        return listener.getLocalPort();
    }

    /** Starts accepting connections in a daemon thread. */
    public XmitServer start()
    {
        Thread t = new Thread(this, "XmitServer " + getPort());
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws IOException
    {
        listener.close();
    }

    public void run()
    {
        try {
            while (true) {
                final Socket socket = listener.accept();
                Thread t = new Thread("XmitServer connection " + socket.getPort()) {
                    public void run() { serve(socket); }
                };
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
            // stop() closed the listener
        }
    }

    private void serve(Socket socket)
    {
        try {
            XmitInputStream in = new XmitInputStream(socket.getInputStream(), "utf8", null);
            XmitOutputStream out = new XmitOutputStream(socket.getOutputStream(), "utf8");
            if (!uridium) {
                out.writeInt(OK);
                out.writeString(FINGER);
                out.flush();
            }
            String header;
            while ((header = in.readString()) != null) {
                String service = in.readString();
                String method = in.readString();
                Reply reply = new Reply();
                try {
                    if (!HEADER.equals(header))
                        reply.code = BAD_REQUEST;
                    else if ("UridumService".equals(service))
                        uridiumService(method, in, reply);
                    else
                        k2Service(method, in, reply);
                } catch (StreamException e) {
                    reply.code = BAD_REQUEST;
                }
                out.writeString(header);
                out.writeString(service);
                out.writeString(method);
                out.writeInt(reply.code);
                if (reply.code == OK)
                    reply.write(out);
                out.flush();
                if (reply.newKey != null)
                    in.setEncrypter(reply.newKey);
            }
        } catch (Exception e) {
            // the client went away or sent what cannot be read
        } finally {
            try { socket.close(); } catch (IOException e) {}
        }
    }

    /** What a request answers: a code and, when it is OK, what the out object reads. */
    private static class Reply
    {
        int code = OK;
        List values = new ArrayList();
        XmitEncryption newKey;

        void write(XmitOutputStream out) throws IOException, StreamException
        {
            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i);
                if (value instanceof Integer)
                    out.writeInt(((Integer) value).intValue());
                else if (value instanceof Properties)
                    out.writeProperties((Properties) value);
                else if (value instanceof String[])
                    out.writeArray((String[]) value);
                else if (value instanceof int[])
                    out.writeArray((int[]) value);
                else
                    out.writeString((String) value);
            }
        }
    }

    private void uridiumService(String method, XmitInputStream in, Reply reply)
    {
        if ("Ping".equals(method))
            return;
        if (!"SendEncryptionKey".equals(method)) {
            reply.code = UNSUPPORTED;
            return;
        }
        try {
            final String keyName = in.readString();
            if (keyName == null || keys.getProperty(keyName) == null) {
                reply.code = UNKNOWN_KEY;
                return;
            }
            reply.newKey = new XmitEncryption();
            reply.newKey.setEncryptionKeyMapper(new EncryptionKeyMapper() {
                public char[] getPrivateKey(String publicKey) {
                    return keys.getProperty(publicKey).toCharArray();
                }
            });
            reply.newKey.setPublicKey(keyName);
        } catch (IOException e) {
            reply.code = BAD_REQUEST;
        }
    }

    private void k2Service(String method, XmitInputStream in, Reply reply)
        throws IOException, StreamException
    {
        if ("546".equals(method))
            login(in, reply);
        else if ("547".equals(method)) {
            if (tickets.remove(String.valueOf(in.readString())) == null)
                reply.code = BAD_TICKET;
        } else if ("573".equals(method)) {
            if (!tickets.containsKey(String.valueOf(in.readString())))
                reply.code = BAD_TICKET;
        } else if ("527".equals(method)) {
            Properties info = new Properties();
            info.setProperty("name", name);
            info.setProperty("protocol", K2Version.currentVersion());
            info.setProperty("tickets", String.valueOf(tickets.size()));
            reply.values.add(info);
        } else if ("1298".equals(method))
            spellSuggest(in, reply);
        else
            reply.code = UNSUPPORTED;
    }

    /** Reads K2UserLoginArg: version, charset, authentication type, then the credentials. */
    private void login(XmitInputStream in, Reply reply) throws IOException, StreamException
    {
        in.readShort();
        in.readString();
        in.readShort();
        K2SecCredential credential = new K2SecCredential();
        in.readObject(credential);
        String user = null;
        String password = null;
        K2Credentials credentials = credential.getCredentials();
        for (int i = 0; i < credentials.getCount(); i++) {
            K2Credential c = credentials.at(i);
            if (c.getKeyType() == 1)
                user = c.getKey();
            else if (c.getKeyType() == 2)
                password = c.getKey();
        }
        if (user == null || password == null || !password.equals(users.getProperty(user))) {
            reply.code = LOGIN_FAILED;
            return;
        }
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, user);
        // XmitTicket's layout: a marker, the ticket, its state, and an empty credential list
        reply.values.add(Integer.valueOf(1));
        reply.values.add(ticket);
        reply.values.add(Integer.valueOf(K2User.TicketReserved2));
        reply.values.add(Integer.valueOf(0));
    }

    /** Reads K2AssistSuggestArg, then the K2User ticket that follows it. */
    private void spellSuggest(XmitInputStream in, Reply reply) throws IOException, StreamException
    {
        in.readString();                    // locale
        in.readString();                    // charset
        String text = in.readString();
        in.readString();                    // query
        in.readString();                    // query parser
        int keywordCount = in.readShort();
        int queryCount = in.readShort();
        in.readShort();                     // mode
        in.readShort();                     // type
        String highLightBegin = in.readString();
        String highLightEnd = in.readString();
        in.readInt();                       // threshold
        in.readBoolean();                   // escape the highlighted question
        in.readString();                    // source query
        in.readString();                    // source query parser
        in.readInt();                       // source query threshold
        in.readInt();                       // source query precision
        in.readShort();                     // index type
        in.readStringArray();               // index aliases
        in.readStringArray();               // server aliases
        in.readProperties();                // name/value pairs

        String marker = in.readString();
        String ticket = null;
        if (marker != null && !"0".equals(marker)) {
            ticket = in.readString();
            in.readInt();                   // ticket state
            int credentials = in.readInt();
            for (int i = 0; i < credentials; i++)
                in.readObject(new K2SecCredential());
        }
        if (ticket == null || !tickets.containsKey(ticket)) {
            reply.code = BAD_TICKET;
            return;
        }

        String[] queryWords = text == null ? new String[0] : text.trim().split("\\s+");
        List keywords = new ArrayList();
        List candidates = new ArrayList();  // per query word: its nearest words, or null
        for (int i = 0; i < queryWords.length; i++) {
            String word = queryWords[i];
            List nearest = null;
            if (word.length() > 0 && !words.contains(word.toLowerCase())) {
                nearest = nearest(word.toLowerCase(), Math.max(keywordCount, queryCount));
                List suggested = nearest.subList(0, Math.min(keywordCount, nearest.size()));
                int[] weights = new int[suggested.size()];
                for (int j = 0; j < weights.length; j++)
                    weights[j] = distance(word.toLowerCase(), (String) suggested.get(j));
                keywords.add(new Object[] {word, suggested.toArray(new String[0]), weights});
            }
            candidates.add(nearest);
        }

        reply.values.add(Integer.valueOf(keywords.size()));
        for (int i = 0; i < keywords.size(); i++) {
            Object[] keyword = (Object[]) keywords.get(i);
            reply.values.addAll(Arrays.asList(keyword));
        }
        List suggestions = new ArrayList();
        for (int k = 0; !keywords.isEmpty() && k < queryCount; k++) {
            StringBuffer plain = new StringBuffer();
            StringBuffer marked = new StringBuffer();
            int weight = 0;
            boolean replaced = false;
            for (int i = 0; i < queryWords.length; i++) {
                String word = queryWords[i];
                List nearest = (List) candidates.get(i);
                String shown = word;
                String highlighted = word;
                if (nearest != null && k < nearest.size()) {
                    shown = (String) nearest.get(k);
                    highlighted = nullToEmpty(highLightBegin) + shown + nullToEmpty(highLightEnd);
                    weight += distance(word.toLowerCase(), shown);
                    replaced = true;
                }
                plain.append(i == 0 ? "" : " ").append(shown);
                marked.append(i == 0 ? "" : " ").append(highlighted);
            }
            if (!replaced)
                break;
            suggestions.add(new Object[] {plain.toString(), marked.toString(), Integer.valueOf(weight)});
        }
        reply.values.add(Integer.valueOf(suggestions.size()));
        for (int i = 0; i < suggestions.size(); i++)
            reply.values.addAll(Arrays.asList((Object[]) suggestions.get(i)));
        reply.values.add(null);             // error message
        reply.values.add(Integer.valueOf(0)); // index error codes
        reply.values.add(Integer.valueOf(0)); // index error names
    }

    private static String nullToEmpty(String s)
    {
        return s == null ? "" : s;
    }

    /** The count words of the list nearest to word, nearest first. */
    private List nearest(final String word, int count)
    {
        List sorted = new ArrayList(words);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                int d = distance(word, (String) a) - distance(word, (String) b);
                return d != 0 ? d : ((String) a).compareTo((String) b);
            }
        });
        return new ArrayList(sorted.subList(0, Math.min(count, sorted.size())));
    }

    /** Levenshtein edit distance. */
    static int distance(String a, String b)
    {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++)
            previous[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length < 2) {
            System.err.println("usage: XmitServer PORT SETTINGS [uridium]");
            System.exit(2);
        }
        XmitServer server = new XmitServer(Integer.parseInt(args[0]), args[1],
                                           args.length > 2 && "uridium".equals(args[2]));
        System.out.println("xmit stand-in listening on " + server.listener.getLocalSocketAddress()
                           + (server.uridium ? " (uridium)" : ""));
        server.run();
    }
}
