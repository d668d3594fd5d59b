/*
 * Carries one success flag, false until the sender sets it true.
 */
package com.elnovia.ticket.model.eventbus;

public class WxPayEvent {

    public boolean isSucssce = false;

}
