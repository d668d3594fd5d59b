package com.galrarel.qianbao.sdk.connection;

import com.galrarel.qianbao.sdk.logic.chat.Packet;
import com.galrarel.qianbao.sdk.logic.chat.Ping;
import com.galrarel.qianbao.sdk.utils.LogX;
import com.galrarel.qianbao.sdk.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Reads the frames PacketWriter's peer sends (4 length bytes, type byte, format byte, CRLF, JSON
 * text of that many characters) and hands each packet to the collectors and listeners.
 */
public class PacketReader {
    private final Connection connection;
    private Thread readerThread;
    private volatile boolean done;

    public PacketReader(Connection connection) {
        this.connection = connection;
        readerThread = new Thread() {
            @Override
            public void run() {
                readPackets(this);
            }
        };
        readerThread.setName("IM Packet Reader");
        readerThread.setDaemon(true);
    }

    public void startup() {
        done = false;
        readerThread.start();
    }

    public void shutdown() {
        done = true;
    }

    void notifyConnectionError(Exception e) {
        done = true;
        connection.shutdown();
        for (ConnectionListener listener : connection.getConnectionListeners()) {
            listener.connectionClosedOnError(e);
        }
    }

    private void readPackets(Thread thisThread) {
        try {
            DataInputStream in = new DataInputStream(connection.socket.getInputStream());
            while (!done && thisThread == readerThread) {
                Packet packet = read(in);
                LogX.getInstance().d("PacketReader", "type " + packet.getMessageType());
                for (PacketCollector collector : connection.getPacketCollectors()) {
                    collector.processPacket(packet);
                }
                for (Connection.ListenerWrapper wrapper : connection.getPacketListeners().values()) {
                    wrapper.notifyListener(packet);
                }
            }
        } catch (Exception e) {
            // A close by Connection.shutdown() is no error.
            if (!done && !connection.isSocketClosed()) {
                notifyConnectionError(e);
            }
        }
    }

    /**
     * Reads one frame. Heartbeats come back as Ping packets, so a PacketTagFilter("Ping") sees them.
     */
    static Packet read(DataInputStream in) throws IOException, org.json.JSONException {
        byte[] len = new byte[4];
        in.readFully(len);
        byte type = in.readByte();
        byte format = in.readByte();
        in.readFully(new byte[2]);
        String text = Utils.readUtf8Chars(in, Utils.byteArrayToInt(len));
        Packet packet = (type == Packet.HEARBEAT_REQ || type == Packet.HEARBEAT_RESP) ? new Ping() : new Packet();
        packet.setMessageType(type);
        packet.setMessageFormat(format);
        JSONObject data = text.length() == 0 ? new JSONObject() : new JSONObject(text);
        packet.setData(data);
        packet.setPacketId(data.optLong("I"));
        return packet;
    }
}
