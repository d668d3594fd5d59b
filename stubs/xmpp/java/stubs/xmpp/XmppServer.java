/*
 * Stand-in for the chat's XMPP server (the host that com.gardavik's XMPPsession logs in to): a small
 * working replacement kept in memory. It speaks plain XMPP over a socket on this machine (STARTTLS,
 * jabber:iq:auth login, roster, presence, message routing with offline storage, receipts pass
 * through as messages) and the custom vtcroster/vtcgroupchat IQs the client sends. See README.md.
 */
package stubs.xmpp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

public class XmppServer {
    public static final String ROSTER_SERVICE = "vtcroster";
    public static final String GROUP_SERVICE = "vtcgroupchat";
    static final String KEYSTORE = "stubs/xmpp/server.p12";

    final String domain;
    final String rosterJid;
    final String groupDomain;
    private ServerSocket serverSocket;
    SSLContext ssl;

    /** user id -> {password, nick} */
    private final Map<String, String[]> users = new HashMap<String, String[]>();
    /** user id -> contact id -> subscription ("both") */
    private final Map<String, Map<String, String>> rosters = new HashMap<String, Map<String, String>>();
    /** target user id -> ids of users that asked to be friends */
    private final Map<String, Set<String>> friendRequests = new HashMap<String, Set<String>>();
    private final Map<String, XmppSession> online = new HashMap<String, XmppSession>();
    private final Map<String, List<Element>> offline = new HashMap<String, List<Element>>();
    final GroupService groups = new GroupService(this);
    /** Every stanza a client sent, as XML, once the server has handled it, for tests to look at. */
    public final List<String> received = new CopyOnWriteArrayList<String>();

    public XmppServer(String domain) {
        this.domain = domain;
        this.rosterJid = ROSTER_SERVICE + "." + domain;
        this.groupDomain = GROUP_SERVICE + "." + domain;
    }
    public synchronized void addUser(String userId, String password, String nick) {
        users.put(userId.toLowerCase(), new String[]{password, nick});
    }

    /** Listens on a free port of the loopback address and returns it. */
    public int start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(KEYSTORE));
        try {
            ks.load(in, "changeit".toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread("xmpp-stub-accept") {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        Thread t = new Thread(new XmppSession(XmppServer.this, socket), "xmpp-stub-session");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        List<XmppSession> sessions;
        synchronized (this) {
            sessions = new ArrayList<XmppSession>(online.values());
            online.clear();
        }
        for (XmppSession s : sessions) {
            s.close();
        }
    }
    static String bare(String jid) {
        if (jid == null) {
            return null;
        }
        int i = jid.indexOf('/');
        return i < 0 ? jid : jid.substring(0, i);
    }

    static String node(String jid) {
        String b = bare(jid);
        int i = b.indexOf('@');
        return i < 0 ? b : b.substring(0, i);
    }

    String jid(String userId) {
        return userId + "@" + domain;
    }

    // ---- sessions and login

    synchronized boolean checkPassword(String userId, String password) {
        String[] u = users.get(userId);
        return u != null && u[0].equals(password);
    }

    /** Registers a logged-in session; an older one of the same user is closed with a conflict. */
    void bind(XmppSession session) {
        XmppSession old;
        synchronized (this) {
            old = online.put(session.userId, session);
        }
        if (old != null && old != session) {
            old.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
            old.close();
        }
    }

    void unbind(XmppSession session) {
        boolean was;
        synchronized (this) {
            was = online.get(session.userId) == session;
            if (was) {
                online.remove(session.userId);
            }
        }
        if (was && session.available) {
            Element p = DocumentHelper.createElement("presence");
            p.addAttribute("type", "unavailable");
            broadcastPresence(session, p);
        }
    }

    synchronized XmppSession session(String userId) {
        return online.get(userId);
    }

    // ---- delivery

    /** Sends a stanza to a user's session, or keeps a message for the next login. */
    void deliver(String userId, Element stanza) {
        XmppSession s = session(userId);
        if (s != null) {
            stanza.addAttribute("to", s.fullJid());
            s.send(stanza.asXML());
        } else if ("message".equals(stanza.getName())) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            Element delay = stanza.addElement(QName.get("delay", "urn:xmpp:delay"));
            delay.addAttribute("from", domain);
            delay.addAttribute("stamp", f.format(new Date()));
            synchronized (this) {
                List<Element> box = offline.get(userId);
                if (box == null) {
                    box = new ArrayList<Element>();
                    offline.put(userId, box);
                }
                box.add(stanza);
            }
        }
    }

    void flushOffline(XmppSession session) {
        List<Element> box;
        synchronized (this) {
            box = offline.remove(session.userId);
        }
        if (box != null) {
            for (Element m : box) {
                deliver(session.userId, m);
            }
        }
    }

    synchronized boolean userExists(String userId) {
        return users.containsKey(userId);
    }

    /** A chat message between two users: stamped with the sender and the server time. */
    void routeMessage(XmppSession from, Element message) {
        String to = bare(message.attributeValue("to"));
        if (to == null) {
            return;
        }
        if (to.endsWith("@" + groupDomain)) {
            groups.groupMessage(from, node(to), message);
            return;
        }
        String target = node(to);
        if (!to.equals(jid(target)) || !userExists(target)) {
            from.send(error(message, "cancel", "item-not-found", "no such user"));
            return;
        }
        Element copy = message.createCopy();
        copy.addAttribute("from", from.fullJid());
        if (copy.element("body") != null) {
            copy.addElement(QName.get("vtcts", "vtc:ts")).addAttribute("ts", String.valueOf(System.currentTimeMillis()));
        }
        deliver(target, copy);
    }

    void routeIq(XmppSession from, Element iq) {
        String target = node(iq.attributeValue("to"));
        XmppSession s = session(target);
        if (s == null) {
            String type = iq.attributeValue("type");
            if ("get".equals(type) || "set".equals(type)) {
                from.send(error(iq, "cancel", "service-unavailable", null));
            }
            return;
        }
        Element copy = iq.createCopy();
        copy.addAttribute("from", from.fullJid());
        deliver(target, copy);
    }

    // ---- roster and presence

    Element rosterQuery(String userId) {
        Element q = DocumentHelper.createElement(QName.get("query", "jabber:iq:roster"));
        synchronized (this) {
            Map<String, String> roster = rosters.get(userId);
            if (roster != null) {
                for (Map.Entry<String, String> e : roster.entrySet()) {
                    rosterItem(q, e.getKey(), e.getValue());
                }
            }
        }
        return q;
    }

    private void rosterItem(Element query, String contact, String subscription) {
        Element item = query.addElement("item");
        item.addAttribute("jid", jid(contact));
        String[] u = users.get(contact);
        if (u != null && u[1] != null && !"remove".equals(subscription)) {
            item.addAttribute("name", "{\"na\":\"" + u[1].replace("\"", "\\\"") + "\"}");
        }
        item.addAttribute("subscription", subscription);
    }

    private void pushRoster(String userId, String contact, String subscription) {
        XmppSession s = session(userId);
        if (s == null) {
            return;
        }
        Element iq = DocumentHelper.createElement("iq");
        iq.addAttribute("type", "set");
        iq.addAttribute("id", "push" + System.nanoTime());
        synchronized (this) {
            rosterItem(iq.addElement(QName.get("query", "jabber:iq:roster")), contact, subscription);
        }
        deliver(userId, iq);
    }

    synchronized List<String> mutualContacts(String userId) {
        List<String> list = new ArrayList<String>();
        Map<String, String> roster = rosters.get(userId);
        if (roster != null) {
            for (Map.Entry<String, String> e : roster.entrySet()) {
                if ("both".equals(e.getValue())) {
                    list.add(e.getKey());
                }
            }
        }
        return list;
    }

    /** A presence without a recipient goes to every contact online. */
    void broadcastPresence(XmppSession from, Element presence) {
        for (String contact : mutualContacts(from.userId)) {
            if (session(contact) != null) {
                Element copy = presence.createCopy();
                copy.addAttribute("from", from.fullJid());
                deliver(contact, copy);
            }
        }
    }

    /** Tells a user who just came online which contacts are online. */
    void sendContactsPresence(XmppSession to) {
        for (String contact : mutualContacts(to.userId)) {
            XmppSession s = session(contact);
            if (s != null && s.available) {
                Element p = DocumentHelper.createElement("presence");
                p.addAttribute("from", s.fullJid());
                deliver(to.userId, p);
            }
        }
    }

    void removeContact(XmppSession from, String contact) {
        synchronized (this) {
            Map<String, String> mine = rosters.get(from.userId);
            if (mine != null) {
                mine.remove(contact);
            }
            Map<String, String> theirs = rosters.get(contact);
            if (theirs != null) {
                theirs.remove(from.userId);
            }
        }
        pushRoster(from.userId, contact, "remove");
        pushRoster(contact, from.userId, "remove");
    }

    // ---- friends (vtcroster:add)

    void friendIq(XmppSession from, Element iq) {
        Element query = iq.element("query");
        String type = iq.attributeValue("type");
        if (query == null || !"vtcroster:add".equals(query.getNamespaceURI())) {
            from.send(error(iq, "cancel", "feature-not-implemented", null));
            return;
        }
        if ("set".equals(type)) {
            List<Element> items = query.elements("item");
            for (Element item : items) {
                String target = node(item.elementTextTrim("jid"));
                if (!userExists(target)) {
                    from.send(error(iq, "cancel", "item-not-found", "no such user"));
                    return;
                }
            }
            for (Element item : items) {
                String target = node(item.elementTextTrim("jid"));
                synchronized (this) {
                    Set<String> asked = friendRequests.get(target);
                    if (asked == null) {
                        asked = new LinkedHashSet<String>();
                        friendRequests.put(target, asked);
                    }
                    asked.add(from.userId);
                }
                deliver(target, friendNotice(jid(from.userId), jid(target), "add", item.elementText("comment")));
            }
            from.send(result(iq, null));
        } else if ("result".equals(type)) {
            // The answer to a request: "from" asked, the sender ("jid") approves or rejects.
            String asker = node(query.elementTextTrim("from"));
            String status = query.elementTextTrim("status");
            boolean pending;
            synchronized (this) {
                Set<String> asked = friendRequests.get(from.userId);
                pending = asked != null && asked.remove(asker);
            }
            if (!pending) {
                from.send(error(iq, "cancel", "item-not-found", "no friend request"));
                return;
            }
            if ("approved".equals(status)) {
                synchronized (this) {
                    roster(from.userId).put(asker, "both");
                    roster(asker).put(from.userId, "both");
                }
                pushRoster(from.userId, asker, "both");
                pushRoster(asker, from.userId, "both");
            }
            deliver(asker, friendNotice(jid(asker), jid(from.userId),
                    "approved".equals(status) ? "approved" : "rejected", query.elementText("comment")));
            from.send(result(iq, null));
        }
    }

    private Map<String, String> roster(String userId) {
        Map<String, String> r = rosters.get(userId);
        if (r == null) {
            r = new LinkedHashMap<String, String>();
            rosters.put(userId, r);
        }
        return r;
    }

    private Element friendNotice(String fromJid, String jid, String action, String comment) {
        Element m = DocumentHelper.createElement("message");
        m.addAttribute("type", "chat");
        m.addAttribute("from", rosterJid);
        m.addElement("body").setText(comment == null ? "" : comment);
        Element x = m.addElement(QName.get("x", "vtcroster:notice"));
        x.addElement("from").setText(fromJid);
        x.addElement("jid").setText(jid);
        x.addElement("action").setText(action);
        x.addElement("ts").setText(String.valueOf(System.currentTimeMillis()));
        return m;
    }

    // ---- replies

    static String result(Element iq, Element child) {
        Element r = DocumentHelper.createElement("iq");
        r.addAttribute("type", "result");
        r.addAttribute("id", iq.attributeValue("id"));
        if (iq.attributeValue("to") != null) {
            r.addAttribute("from", iq.attributeValue("to"));
        }
        if (child == null && !iq.elements().isEmpty()) {
            // an empty payload of the request's kind, so the client's provider for it reads the reply
            child = DocumentHelper.createElement(((Element) iq.elements().get(0)).getQName());
        }
        if (child != null) {
            r.add(child);
        }
        return r.asXML();
    }

    /** An error reply that keeps the request's payload, as the client's IQ providers expect. */
    static String error(Element request, String type, String condition, String text) {
        Element r = DocumentHelper.createElement(request.getName());
        r.addAttribute("type", "error");
        if (request.attributeValue("id") != null) {
            r.addAttribute("id", request.attributeValue("id"));
        }
        if (request.attributeValue("to") != null) {
            r.addAttribute("from", request.attributeValue("to"));
        }
        for (Object child : request.elements()) {
            r.add(((Element) child).createCopy());
        }
        Element e = r.addElement("error");
        e.addAttribute("type", type);
        e.addElement(QName.get(condition, "urn:ietf:params:xml:ns:xmpp-stanzas"));
        if (text != null) {
            e.addElement(QName.get("text", "urn:ietf:params:xml:ns:xmpp-stanzas")).setText(text);
        }
        return r.asXML();
    }
}
