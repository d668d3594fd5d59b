package com.galrarel.qianbao.sdk.filter;

import com.galrarel.qianbao.sdk.logic.chat.Packet;

/**
 * Accepts the packets carrying one packet id (the "I" field).
 */
public class PacketIDFilter implements PacketFilter {
    private final long packetId;

    public PacketIDFilter(long packetId) {
        this.packetId = packetId;
    }

    @Override
    public boolean accept(Packet packet) {
        return packet.getPacketId() == packetId;
    }
}
