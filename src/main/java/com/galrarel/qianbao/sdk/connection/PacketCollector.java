package com.galrarel.qianbao.sdk.connection;

import com.galrarel.qianbao.sdk.filter.PacketFilter;
import com.galrarel.qianbao.sdk.logic.chat.Packet;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the received packets its filter accepts until they are taken with nextResult.
 */
public class PacketCollector {
    private final Connection connection;
    private final PacketFilter packetFilter;
    private final LinkedBlockingQueue<Packet> results = new LinkedBlockingQueue<Packet>();

    protected PacketCollector(Connection connection, PacketFilter packetFilter) {
        this.connection = connection;
        this.packetFilter = packetFilter;
    }

    protected void processPacket(Packet packet) {
        if (packet != null && (packetFilter == null || packetFilter.accept(packet))) {
            results.offer(packet);
        }
    }

    /**
     * Waits up to timeout ms for a packet; null when none came.
     */
    public Packet nextResult(long timeout) {
        try {
            return results.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public void cancel() {
        connection.removePacketCollector(this);
    }
}
