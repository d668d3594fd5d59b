/*
 * Defines the message types and the wire framing for IM packets. The frame is a length field, one
 * type byte, one format byte and CRLF, followed by the JSON body as text. Sequence numbers come
 * from one static counter shared by all packets, which subclasses such as Auth use for their ids.
 */
package com.galrarel.qianbao.sdk.logic.chat;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galrarel.qianbao.sdk.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class Packet {
    public static final byte MESSAGE_DELIVERY_REPORT = 1; //确认信息通知包类型
    public static final byte CONTENT_MESSAGE_LIST = 2;//数据信息通知包类型
    public static final byte RESPONSE = 3;//上一个数据包回应包的包类型
    public static final byte HEARBEAT_REQ = 4;
    public static final byte HEARBEAT_RESP = 5;
    public static final byte AUTH_REQUEST = 6;
    public static final byte SYS_CMD = 7;
    public static final byte SYS_REPORT = 8;
    public static final byte PLAIN = 0; //不压缩类型
    public static final byte GZIP = 1;// GZIP压缩类型
    private byte[] bodyLen = new byte[4];
    private byte messageType;
    private byte messageFormat = PLAIN;
    private byte[] lineFeed = "\r\n".getBytes();
    protected JSONObject data;
    /**
     * The counter starts at 1, so the first getSeq() call returns 2.
     */
    private static long base_seq = 1L;
    private long packetId;
    
    public byte[] getBodyLen() {
        JSONObject data = this.data;
        // The length is the number of characters in the serialized JSON, and it is recomputed on
        // each call.
        int length = (!(data instanceof JSONObject) ? data.toString()
                : NBSJSONObjectInstrumentation.toString(data)).length();
        bodyLen = Utils.intToByteArray(length);
        return bodyLen;
    }
    public JSONObject getData() {
        return data;
    }
    public byte getMessageFormat() {
        return messageFormat;
    }
    public byte getMessageType() {
        return messageType;
    }
    public long getPacketId() {
        return packetId;
    }
    public void setData(JSONObject data) {
        this.data = data;
    }
    public void setMessageFormat(byte messageFormat) {
        this.messageFormat = messageFormat;
    }
    public void setMessageType(byte messageType) {
        this.messageType = messageType;
    }
    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }
    public byte[] toByteArray() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(getBodyLen());
            bos.write(messageType);
            bos.write(messageFormat);
            bos.write(lineFeed);
            // The body is written only when data is neither null nor JSONObject.NULL; otherwise
            // the frame ends after the CRLF.
            if (!JSONObject.NULL.equals(data)) {
                try {
                    JSONObject data = this.data;
                    bos.write((!(data instanceof JSONObject) ? data.toString()
                            : NBSJSONObjectInstrumentation.toString(data)).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static long getSeq() {
        // The counter wraps modulo 2^32: after 0xFFFFFFFF the next value is 0.
        base_seq = (base_seq + 1) % 0x100000000L;
        return base_seq;
    }
}
