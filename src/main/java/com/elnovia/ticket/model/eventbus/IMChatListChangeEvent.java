/*
 * Wraps one IMChatList together with an integer status code; the no-argument and single-argument
 * constructors leave the status at 0, which differs from the one named constant below.
 */
package com.elnovia.ticket.model.eventbus;

import com.elnovia.ticket.db.im.IMChatList;

public class IMChatListChangeEvent {
    /**
     * Status value 1; the class names no other value, including the default 0.
     */
    public static final int CHAT_STATUS_DELETE = 1;
    private IMChatList imChatList;
    private int eventStatus;

    public IMChatListChangeEvent() {
    }
    public IMChatListChangeEvent(IMChatList imChatList){
        this.imChatList = imChatList;
    }
    public IMChatListChangeEvent(IMChatList imChatList,int eventStatus){
        this.imChatList = imChatList;
        this.eventStatus = eventStatus;
    }
    public int getEventStatus() {
        return eventStatus;
    }

    public IMChatList getImChatList() {
        return imChatList;
    }

    public void setEventStatus(int eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setImChatList(IMChatList imChatList) {
        this.imChatList = imChatList;
    }
}
