package com.galrarel.qianbao.sdk.connection;

import com.galrarel.qianbao.sdk.logic.chat.Packet;

/**
 * 数据包监听
 */
public interface PacketListener {
    void processPacket(Packet packet);
}
