/*
 * Part of the XMPP server stand-in (see XmppServer): the vtcgroupchat service. Groups and their
 * members are kept in memory; each IQ of com.gardavik.chat.iq is answered in the shape its
 * provider reads, and group messages go to every other member.
 */
package stubs.xmpp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

class GroupService {
    static final String OWNER = "1";
    static final String MEMBER = "0";
    static final int MAX_MEMBERS = 500;

    static class Member {
        String role;
        String nick;
        String groupSwitch = "0";
        long created = System.currentTimeMillis();
    }

    static class Group {
        String id;
        String name;
        String type;
        String intro;
        String headIcon;
        String owner;
        final Map<String, Member> members = new LinkedHashMap<String, Member>();
        final Map<String, Long> applicants = new LinkedHashMap<String, Long>();
    }

    private final XmppServer server;
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private int nextId = 10001;

    GroupService(XmppServer server) {
        this.server = server;
    }

    void handle(XmppSession from, Element iq, String to) {
        Element query = iq.element("query");
        String ns = query == null ? "" : query.getNamespaceURI();
        String type = iq.attributeValue("type");
        if ("vtcgroupchat:member:join".equals(ns)) {
            join(from, query, type, XmppServer.node(to));
            return;
        }
        if (!"set".equals(type)) {
            return;
        }
        String reply;
        synchronized (this) {
            reply = apply(from, iq, query, ns);
        }
        from.send(reply);
    }

    private String apply(XmppSession from, Element iq, Element query, String ns) {
        String me = from.userId;
        if ("vtcgroupchat:group:add".equals(ns)) {
            Group g = new Group();
            g.id = String.valueOf(nextId++);
            g.name = query.elementText("groupName");
            g.type = query.elementText("groupType");
            g.intro = query.elementText("groupIntro");
            g.headIcon = query.elementText("headIcon");
            g.owner = me;
            Member owner = new Member();
            owner.role = OWNER;
            g.members.put(me, owner);
            groups.put(g.id, g);
            Element q = DocumentHelper.createElement(QName.get("query", ns));
            q.addElement("groupId").setText(g.id);
            return XmppServer.result(iq, q);
        }
        if ("vtcgroupchat:group:search".equals(ns)) {
            Element q = DocumentHelper.createElement(QName.get("query", ns));
            for (Group g : groups.values()) {
                Member m = g.members.get(me);
                if (m == null) {
                    continue;
                }
                Element item = q.addElement("item");
                add(item, "groupId", g.id);
                add(item, "groupName", g.name);
                add(item, "groupType", g.type);
                add(item, "groupMaxNumber", String.valueOf(MAX_MEMBERS));
                add(item, "groupCurNumber", String.valueOf(g.members.size()));
                add(item, "groupIntro", g.intro);
                add(item, "groupOwner", g.owner);
                add(item, "groupAvatar", g.headIcon);
                add(item, "callerAdminFlag", me.equals(g.owner) ? "yes" : "no");
                add(item, "myGroupNick", m.nick);
                add(item, "myGroupSwitch", m.groupSwitch);
            }
            if (q.elements().isEmpty()) {
                return XmppServer.error(iq, "cancel", "item-not-found", "No group found");
            }
            return XmppServer.result(iq, q);
        }
        if ("vtcgroupchat:member:batchadd".equals(ns) || "vtcgroupchat:member:invite".equals(ns)) {
            List<Element> items = query.elements("item");
            for (Element item : items) {
                Group g = groups.get(item.elementTextTrim("groupId"));
                if (g == null) {
                    return XmppServer.error(iq, "cancel", "item-not-found", "No group found");
                }
                if (g.members.size() + items.size() > MAX_MEMBERS) {
                    return XmppServer.error(iq, "cancel", "not-allowed", "group is full");
                }
            }
            for (Element item : items) {
                Group g = groups.get(item.elementTextTrim("groupId"));
                String user = item.elementTextTrim("userId");
                if ("vtcgroupchat:member:invite".equals(ns)) {
                    server.deliver(user, notice(g, "{\"Action\":\"InviteToGroup\",\"GroupId\":\"" + g.id
                            + "\",\"GroupName\":\"" + g.name + "\",\"UserId\":\"" + me
                            + "\",\"OprUserId\":\"" + user + "\",\"TimeStamp\":\"" + System.currentTimeMillis() + "\"}"));
                } else if (!g.members.containsKey(user)) {
                    Member m = new Member();
                    m.role = item.elementTextTrim("groupRole") != null ? item.elementTextTrim("groupRole") : MEMBER;
                    g.members.put(user, m);
                }
            }
            return XmppServer.result(iq, null);
        }
        Group g = groups.get(query.elementTextTrim("groupId"));
        if (g == null) {
            return XmppServer.error(iq, "cancel", "item-not-found", "No group found");
        }
        boolean owner = me.equals(g.owner);
        if ("vtcgroupchat:member:search".equals(ns)) {
            Element q = DocumentHelper.createElement(QName.get("query", ns));
            for (Map.Entry<String, Member> e : g.members.entrySet()) {
                Element item = q.addElement("item");
                add(item, "groupId", g.id);
                add(item, "userId", e.getKey());
                add(item, "userRole", e.getValue().role);
                add(item, "createdTime", String.valueOf(e.getValue().created));
                add(item, "nickInGroup", e.getValue().nick);
            }
            return XmppServer.result(iq, q);
        }
        if ("vtcgroupchat:group:delete".equals(ns)) {
            if (!owner) {
                return XmppServer.error(iq, "auth", "forbidden", "only the owner may delete the group");
            }
            groups.remove(g.id);
            return XmppServer.result(iq, null);
        }
        if ("vtcgroupchat:group:update".equals(ns)) {
            Member m = g.members.get(me);
            if (m == null) {
                return XmppServer.error(iq, "auth", "forbidden", "not a member");
            }
            boolean groupField = query.element("groupName") != null || query.element("groupIntro") != null
                    || query.element("groupType") != null || query.element("headIcon") != null;
            if (groupField && !owner) {
                return XmppServer.error(iq, "auth", "forbidden", "only the owner may change the group");
            }
            g.name = text(query, "groupName", g.name);
            g.intro = text(query, "groupIntro", g.intro);
            g.type = text(query, "groupType", g.type);
            g.headIcon = text(query, "headIcon", g.headIcon);
            m.nick = text(query, "myGroupNick", m.nick);
            m.groupSwitch = text(query, "myGroupSwitch", m.groupSwitch);
            return XmppServer.result(iq, null);
        }
        if ("vtcgroupchat:member:delete".equals(ns) || "vtcgroupchat:member:quit".equals(ns)) {
            String user = query.elementTextTrim("userId");
            boolean quit = "vtcgroupchat:member:quit".equals(ns);
            if (quit ? !me.equals(user) : !owner) {
                return XmppServer.error(iq, "auth", "forbidden", "not allowed");
            }
            if (g.members.remove(user) == null) {
                return XmppServer.error(iq, "cancel", "item-not-found", "not a member");
            }
            return XmppServer.result(iq, null);
        }
        return XmppServer.error(iq, "cancel", "feature-not-implemented", null);
    }

    /** An application (set) goes to the owner; the owner's answer (result) settles it. */
    private void join(XmppSession from, Element query, String type, String groupId) {
        Element notice = null;
        String to = null;
        synchronized (this) {
            Group g = groups.get(groupId);
            if (g == null) {
                return;
            }
            if ("set".equals(type) && !g.members.containsKey(from.userId)) {
                g.applicants.put(from.userId, System.currentTimeMillis());
                to = g.owner;
                notice = notice(g, "{\"Action\":\"ApplyJoinGroup\",\"GroupId\":\"" + g.id + "\",\"UserId\":\""
                        + from.userId + "\",\"TimeStamp\":\"" + System.currentTimeMillis() + "\"}");
            } else if ("result".equals(type) && from.userId.equals(g.owner)) {
                String user = query.elementTextTrim("userId");
                if (g.applicants.remove(user) == null) {
                    return;
                }
                boolean approved = "approved".equals(query.elementTextTrim("status"));
                if (approved) {
                    Member m = new Member();
                    m.role = MEMBER;
                    g.members.put(user, m);
                }
                to = user;
                notice = notice(g, "{\"Action\":\"" + (approved ? "JoinGroupApproved" : "JoinGroupRejected")
                        + "\",\"GroupId\":\"" + g.id + "\",\"UserId\":\"" + user + "\"}");
            }
        }
        if (notice != null) {
            server.deliver(to, notice);
        }
    }

    /** A member's message, copied to every other member from the group's address. */
    void groupMessage(XmppSession from, String groupId, Element message) {
        List<String> others = new ArrayList<String>();
        synchronized (this) {
            Group g = groups.get(groupId);
            if (g == null || !g.members.containsKey(from.userId)) {
                from.send(XmppServer.error(message, "auth", "forbidden", "not a member"));
                return;
            }
            for (String user : g.members.keySet()) {
                if (!user.equals(from.userId)) {
                    others.add(user);
                }
            }
        }
        for (String user : others) {
            Element copy = message.createCopy();
            copy.addAttribute("from", groupId + "@" + server.groupDomain);
            Element x = copy.addElement(QName.get("x", "vtcgroupchat:message"));
            x.addElement("from").setText(from.userId);
            x.addElement("timestamp").setText(String.valueOf(System.currentTimeMillis()));
            server.deliver(user, copy);
        }
    }

    private Element notice(Group g, String json) {
        Element m = DocumentHelper.createElement("message");
        m.addAttribute("type", "normal");
        m.addAttribute("from", g.id + "@" + server.groupDomain);
        m.addElement("body").setText(json);
        m.addElement(QName.get("x", "vtcgroupchat:message")).addElement("notice").setText(json);
        return m;
    }

    private static void add(Element item, String name, String value) {
        if (value != null && !value.isEmpty()) {
            item.addElement(name).setText(value);
        }
    }

    private static String text(Element query, String name, String old) {
        String v = query.elementText(name);
        return v != null ? v : old;
    }
}
