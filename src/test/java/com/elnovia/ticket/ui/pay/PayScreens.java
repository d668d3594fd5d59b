package com.elnovia.ticket.ui.pay;

import com.elnovia.ticket.model.cinema.NormalOrderInfo;

/** What the pay part's screen tests share: an order to pay. */
public final class PayScreens {

    private PayScreens() {
    }

    /** An order as the confirm screens hand it to the pay screen. */
    public static NormalOrderInfo order(String orderId, int ticketType, long payPrice) {
        NormalOrderInfo order = new NormalOrderInfo();
        order.setOrderId(orderId);
        order.setTicketType(ticketType);
        order.setPayPrice(payPrice);
        order.setBalance(10000);
        order.setIsTradeSet(1);
        order.setLastTime(900);
        order.setBusinessType("电影票");
        return order;
    }
}
