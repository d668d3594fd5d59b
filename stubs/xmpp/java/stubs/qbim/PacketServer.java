/*
 * Stand-in for the IM server that com.galrarel.qianbao.sdk talks to: a small working replacement
 * kept in memory. Its protocol is not XMPP but frames of 4 length bytes (the JSON text's length in
 * characters), a type byte, a format byte, CRLF and JSON text. It checks logins (type 6) against
 * the cookie digest the client computes, answers heartbeats, pushes content packets (type 2) to a
 * logged-in user and records the acknowledgements (type 3) it gets. See stubs/xmpp/README.md.
 */
package stubs.qbim;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PacketServer {
    public static final byte RESPONSE = 3;
    public static final byte CONTENT_MESSAGE_LIST = 2;
    public static final byte HEARBEAT_REQ = 4;
    public static final byte HEARBEAT_RESP = 5;
    public static final byte AUTH_REQUEST = 6;

    private ServerSocket serverSocket;
    private final Map<Long, String> cookies = new ConcurrentHashMap<Long, String>();
    private final Map<Long, Socket> online = new ConcurrentHashMap<Long, Socket>();
    private long seq = 1000;
    /** Ids of the packets the clients acknowledged. */
    public final List<Long> acks = new CopyOnWriteArrayList<Long>();

    public void addUser(long uid, String cookie) {
        cookies.put(uid, cookie);
    }
    public int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread("qbim-stub-accept") {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread t = new Thread("qbim-stub-session") {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        };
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
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : online.values()) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        online.clear();
    }

    /** Sends a content packet to a logged-in user and returns its id, or -1 when offline. */
    public long push(long uid, JSONObject content) throws Exception {
        Socket s = online.get(uid);
        if (s == null) {
            return -1;
        }
        long id;
        synchronized (this) {
            id = ++seq;
        }
        JSONObject data = new JSONObject(content.toString());
        data.put("I", id);
        write(s, CONTENT_MESSAGE_LIST, data);
        return id;
    }

    private void serve(Socket socket) {
        long uid = -1;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] len = new byte[4];
                in.readFully(len);
                byte type = in.readByte();
                in.readByte();
                in.readFully(new byte[2]);
                int count = ((len[0] & 0xFF) << 24) | ((len[1] & 0xFF) << 16) | ((len[2] & 0xFF) << 8) | (len[3] & 0xFF);
                JSONObject data = new JSONObject(readChars(in, count));
                long id = data.optLong("I");
                if (type == AUTH_REQUEST) {
                    JSONObject ap = new JSONObject(data.getString("AP"));
                    long who = ap.getLong("ID");
                    String cookie = cookies.get(who);
                    boolean ok = cookie != null && digest("QW:" + who + ":TGT:" + cookie + ":CT:" + ap.getString("CT"))
                            .equals(ap.getString("COOKIE"));
                    JSONObject answer = new JSONObject();
                    answer.put("I", id);
                    answer.put("EC", ok ? 0 : -1);
                    answer.put("EM", ok ? "ok" : "auth failed");
                    if (ok) {
                        uid = who;
                        online.put(uid, socket);
                    }
                    write(socket, RESPONSE, answer);
                } else if (uid < 0) {
                    continue;
                } else if (type == HEARBEAT_REQ) {
                    write(socket, HEARBEAT_RESP, data);
                } else if (type == RESPONSE) {
                    acks.add(id);
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (uid >= 0) {
                online.remove(uid, socket);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void write(Socket socket, byte type, JSONObject data) throws IOException {
        String text = data.toString();
        byte[] body = text.getBytes("UTF-8");
        int n = text.length();
        byte[] frame = new byte[8 + body.length];
        frame[0] = (byte) (n >>> 24);
        frame[1] = (byte) (n >>> 16);
        frame[2] = (byte) (n >>> 8);
        frame[3] = (byte) n;
        frame[4] = type;
        frame[5] = 0;
        frame[6] = '\r';
        frame[7] = '\n';
        System.arraycopy(body, 0, frame, 8, body.length);
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }
    }

    private static String readChars(DataInputStream in, int count) throws IOException {
        StringBuilder sb = new StringBuilder(count);
        while (sb.length() < count) {
            int b = in.readUnsignedByte();
            int extra = b >= 0xF0 ? 3 : b >= 0xE0 ? 2 : b >= 0xC0 ? 1 : 0;
            int cp = extra == 0 ? b : b & (0x3F >> extra);
            for (int i = 0; i < extra; i++) {
                cp = (cp << 6) | (in.readUnsignedByte() & 0x3F);
            }
            sb.appendCodePoint(cp);
        }
        return sb.toString();
    }

    private static String digest(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
