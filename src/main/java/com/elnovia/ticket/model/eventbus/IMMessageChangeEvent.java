/*
 * Wraps one IMMessage with an integer status code, read and replaced through getters and setters;
 * unlike the chat-list counterpart it defines no named status constants, and constructors that
 * take no status leave it at 0.
 */
package com.elnovia.ticket.model.eventbus;

import com.elnovia.ticket.db.im.IMMessage;

public class IMMessageChangeEvent {
    private IMMessage imMessage;
    private int eventStatus;

    public IMMessageChangeEvent() {
    }
    public IMMessageChangeEvent(IMMessage imMessage){
        this.imMessage = imMessage;
    }
    public IMMessageChangeEvent(IMMessage imMessage, int eventStatus){
        this.imMessage = imMessage;
        this.eventStatus = eventStatus;
    }
    public int getEventStatus() {
        return eventStatus;
    }

    public IMMessage getImMessage() {
        return imMessage;
    }

    public void setEventStatus(int eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setImMessage(IMMessage imMessage) {
        this.imMessage = imMessage;
    }


}
