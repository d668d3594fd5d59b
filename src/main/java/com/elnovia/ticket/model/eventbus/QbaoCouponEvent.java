/*
 * Carries one public string field, null until the sender assigns it.
 */
package com.elnovia.ticket.model.eventbus;

public class QbaoCouponEvent {
    public String event;
}
