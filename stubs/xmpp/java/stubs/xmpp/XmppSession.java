/*
 * Part of the XMPP server stand-in (see XmppServer): one client connection. Reads the client's
 * stream with StAX, one stanza at a time, and answers or routes it.
 */
package stubs.xmpp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

class XmppSession implements Runnable {
    private static int counter = 0;

    private final XmppServer server;
    private Socket socket;
    private OutputStream out;
    private boolean secure = false;
    private boolean authenticated = false;
    private volatile boolean closed = false;
    String userId;
    String resource;
    volatile boolean available = false;

    XmppSession(XmppServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    String fullJid() {
        return server.jid(userId) + "/" + resource;
    }

    synchronized void send(String xml) {
        if (closed) {
            return;
        }
        try {
            out.write(xml.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        try {
            out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            while (!closed && readStream(in)) {
                // STARTTLS: the same socket, secured, carries a new stream.
                SSLSocket tls = (SSLSocket) server.ssl.getSocketFactory().createSocket(socket,
                        socket.getInetAddress().getHostAddress(), socket.getPort(), true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                synchronized (this) {
                    socket = tls;
                    out = tls.getOutputStream();
                }
                in = tls.getInputStream();
                secure = true;
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            close();
            if (authenticated) {
                server.unbind(this);
            }
        }
    }

    /** Reads one stream; true when it ended for STARTTLS. */
    private boolean readStream(InputStream in) throws Exception {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        XMLStreamReader reader = factory.createXMLStreamReader(in, "UTF-8");
        Element current = null;
        int depth = 0;
        while (reader.hasNext()) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                depth++;
                if (depth == 1) {
                    openStream();
                    continue;
                }
                String ns = reader.getNamespaceURI();
                String prefix = reader.getPrefix();
                Element e = DocumentHelper.createElement(QName.get(reader.getLocalName(),
                        Namespace.get(prefix == null ? "" : prefix, ns == null ? "" : ns)));
                for (int i = 0; i < reader.getAttributeCount(); i++) {
                    String ap = reader.getAttributePrefix(i);
                    String name = reader.getAttributeLocalName(i);
                    e.addAttribute(ap == null || ap.isEmpty() ? name : ap + ":" + name, reader.getAttributeValue(i));
                }
                if (current != null) {
                    current.add(e);
                }
                current = e;
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                if (current != null) {
                    current.addText(reader.getText());
                }
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                depth--;
                if (depth == 0) {
                    send("</stream:stream>");
                    close();
                    return false;
                }
                if (depth == 1) {
                    Element stanza = current;
                    current = null;
                    if ("starttls".equals(stanza.getName()) && !secure) {
                        server.received.add(stanza.asXML());
                        send("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                        return true;
                    }
                    handle(stanza);
                    server.received.add(stanza.asXML());
                } else {
                    current = current.getParent();
                }
            }
        }
        return false;
    }

    private void openStream() {
        String id;
        synchronized (XmppSession.class) {
            id = "stub" + (++counter);
        }
        StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>")
                .append("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='")
                .append(id).append("' from='").append(server.domain).append("' version='1.0'>")
                .append("<stream:features>");
        if (!secure) {
            sb.append("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>");
        }
        sb.append("<auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
        send(sb.toString());
    }

    private void handle(Element stanza) {
        String name = stanza.getName();
        if (!authenticated) {
            Element query = stanza.element("query");
            if ("iq".equals(name) && query != null && "jabber:iq:auth".equals(query.getNamespaceURI())) {
                auth(stanza, query);
            } else {
                send(XmppServer.error(stanza, "auth", "not-authorized", null));
            }
            return;
        }
        if ("message".equals(name)) {
            server.routeMessage(this, stanza);
        } else if ("presence".equals(name)) {
            presence(stanza);
        } else if ("iq".equals(name)) {
            iq(stanza);
        }
    }

    private void auth(Element iq, Element query) {
        String type = iq.attributeValue("type");
        String user = query.elementTextTrim("username");
        if ("get".equals(type)) {
            Element q = DocumentHelper.createElement(QName.get("query", "jabber:iq:auth"));
            q.addElement("username").setText(user == null ? "" : user);
            q.addElement("password");
            q.addElement("resource");
            send(XmppServer.result(iq, q));
        } else if ("set".equals(type)) {
            String password = query.elementText("password");
            if (user == null || !server.checkPassword(user, password)) {
                send(XmppServer.error(iq, "auth", "not-authorized", null));
                return;
            }
            userId = user;
            resource = query.elementTextTrim("resource");
            if (resource == null || resource.isEmpty()) {
                resource = "stub";
            }
            authenticated = true;
            server.bind(this);
            Element r = DocumentHelper.createElement("iq");
            r.addAttribute("type", "result");
            r.addAttribute("id", iq.attributeValue("id"));
            r.addAttribute("to", fullJid());
            send(r.asXML());
        }
    }

    private void presence(Element presence) {
        String to = presence.attributeValue("to");
        if (to == null) {
            boolean wasAvailable = available;
            available = !"unavailable".equals(presence.attributeValue("type"));
            server.broadcastPresence(this, presence);
            // A client going offline ends its stream next; one that then stays silent (smack's
            // writer can miss its own shutdown) is dropped after a second, as servers drop idle ones.
            try {
                socket.setSoTimeout(available ? 0 : 1000);
            } catch (IOException ignored) {
            }
            if (available && !wasAvailable) {
                server.sendContactsPresence(this);
            }
        } else if (to.startsWith(XmppServer.ROSTER_SERVICE + ".")) {
            // The client presents itself to the roster service once its listeners are set: what
            // waited while it was away goes out then.
            server.flushOffline(this);
        }
        // Presences to the roster and group services, or to a group, need no answer.
    }

    private void iq(Element iq) {
        String to = XmppServer.bare(iq.attributeValue("to"));
        String type = iq.attributeValue("type");
        Element query = iq.elements().isEmpty() ? null : (Element) iq.elements().get(0);
        String ns = query == null ? null : query.getNamespaceURI();
        if (to == null || to.equals(server.domain)) {
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            if ("jabber:iq:roster".equals(ns)) {
                if ("get".equals(type)) {
                    send(XmppServer.result(iq, server.rosterQuery(userId)));
                } else {
                    Element item = query.element("item");
                    if (item != null && "remove".equals(item.attributeValue("subscription"))) {
                        server.removeContact(this, XmppServer.node(item.attributeValue("jid")));
                    }
                    send(XmppServer.result(iq, null));
                }
            } else if ("urn:xmpp:ping".equals(ns) || "jabber:iq:auth".equals(ns)) {
                send(XmppServer.result(iq, null));
            } else {
                send(XmppServer.error(iq, "cancel", "feature-not-implemented", null));
            }
        } else if (to.equals(server.rosterJid)) {
            server.friendIq(this, iq);
        } else if (to.equals(server.groupDomain) || to.endsWith("@" + server.groupDomain)) {
            server.groups.handle(this, iq, to);
        } else {
            server.routeIq(this, iq);
        }
    }
}
