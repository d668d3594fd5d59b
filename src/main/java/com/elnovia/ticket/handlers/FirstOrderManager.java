package com.elnovia.ticket.handlers;

/**
 * 首单状态，同 {@link FirstOrderHandler}
 */
public class FirstOrderManager {

    public static FirstOrderHandler getInstance() {
        return FirstOrderHandler.getInstance();
    }
}
