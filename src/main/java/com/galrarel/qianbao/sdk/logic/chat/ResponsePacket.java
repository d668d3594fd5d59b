package com.galrarel.qianbao.sdk.logic.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回应包: acknowledges a received packet by its id.
 */
public class ResponsePacket extends Packet {
    public ResponsePacket(Packet packet) {
        setMessageType(RESPONSE);
        setPacketId(packet.getPacketId());
        data = new JSONObject();
        try {
            data.put(KEY.I.getTag(), packet.getPacketId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
