package com.galrarel.qianbao.sdk.logic.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳包
 */
public class Ping extends Packet {
    public Ping() {
        setMessageType(HEARBEAT_REQ);
        data = new JSONObject();
        try {
            long seq = getSeq();
            data.put(KEY.I.getTag(), seq);
            setPacketId(seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
