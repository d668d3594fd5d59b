package com.galrarel.qianbao.sdk.connection;

import android.content.Context;

import com.galrarel.qianbao.sdk.logic.chat.ChatMgrImpl;
import com.galrarel.qianbao.sdk.logic.chat.Packet;
import com.galrarel.qianbao.sdk.logic.chat.RegMgrImpl;

/**
 * 分发收到的数据包: replies and system packets go to the login manager, messages and heartbeats
 * to the chat manager.
 */
public class PacketDispatch {
    public static void dispatchResponse(Context context, Packet packet) {
        byte type = packet.getMessageType();
        if (type == Packet.RESPONSE || type == Packet.SYS_CMD || type == Packet.SYS_REPORT) {
            RegMgrImpl.getInstance(context).processPacket(packet);
        } else {
            ChatMgrImpl.getInstance(context).processPacket(packet);
        }
    }
}
