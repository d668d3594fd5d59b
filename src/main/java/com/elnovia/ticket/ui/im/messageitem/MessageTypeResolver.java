/*
 * Maps content type and channel to one of ten row types. Each known content type gets an even
 * number for channel 0 and the next odd number for any other channel. For example, type 3 on
 * channel 1 gives 7, LocationToRenderer's type, and unknown types fall back to text rows 0 or 1.
 */
package com.elnovia.ticket.ui.im.messageitem;

import com.elnovia.ticket.db.im.IMMessage;

public class MessageTypeResolver {

    public static Integer resolveItemType(IMMessage msg) {

        int type = msg.getMsgContentType();

        int channel = msg.getMsgChannel();

        // 位置消息
        if (type == 3) {
            return channel == 0 ? 6 : 7;

        }
        // 语音消息
        else if (type == 2) {
            return channel == 0 ? 4 : 5;
        }
        // 图片消息
        else if (type == 1) {
            return channel == 0 ? 2 : 3;
        }
        else if (type == 4) {
            return channel == 0 ? 8 : 9;

        }
        // 默认为文本消息
        else {

            return channel == 0 ? 0 : 1;
        }
    }
}
