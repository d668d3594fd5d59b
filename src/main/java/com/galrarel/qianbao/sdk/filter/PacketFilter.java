package com.galrarel.qianbao.sdk.filter;

import com.galrarel.qianbao.sdk.logic.chat.Packet;

public interface PacketFilter {
    boolean accept(Packet packet);
}
