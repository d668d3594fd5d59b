package com.galrarel.qianbao.sdk.filter;

import com.galrarel.qianbao.sdk.logic.chat.Packet;

/**
 * Accepts the packets of one kind, named by its class, e.g. "Ping".
 */
public class PacketTagFilter implements PacketFilter {
    private final String tag;

    public PacketTagFilter(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean accept(Packet packet) {
        return tag.equals(packet.getClass().getSimpleName());
    }
}
