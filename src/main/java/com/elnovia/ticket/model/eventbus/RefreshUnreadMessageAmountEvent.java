/*
 * Has no fields; only its type tells receivers that something happened.
 */
package com.elnovia.ticket.model.eventbus;

public class RefreshUnreadMessageAmountEvent {
}
