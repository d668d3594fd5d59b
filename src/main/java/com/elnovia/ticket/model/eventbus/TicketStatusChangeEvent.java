package com.elnovia.ticket.model.eventbus;

/**
 * 支付成功或领券后发出，票券状态已改变
 */
public class TicketStatusChangeEvent {
}
