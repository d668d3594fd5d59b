package com.elnovia.ticket.model.eventbus;

/**
 * 签到状态改变 event
 */
public class SignStatusChangeEvent {
}
