package com.elnovia.ticket.model.activities;

import java.io.Serializable;
import java.util.List;

/**
 * 演出下单后服务器返回的订单
 */
public class ConcertOrderFromServer implements Serializable {

    private String orderId;
    // 是否可用优惠券 1：可用
    private int canUseCoupon;
    private String businessType;
    // 账户余额（分）
    private long balance;
    // 是否设置了交易密码
    private int isTradeSet;
    // 支付剩余时间（秒）
    private int lastTime;
    // 快递费（分）
    private float fare;
    // 快递费类型 3：收费
    private int fareType;
    private String expressMsg;
    // 是否第三方订单
    private int isThird;
    private List<ConcertSeatInOrder> ticketsList;

    public String getOrderId() {
        return orderId;
    }

    public int getCanUseCoupon() {
        return canUseCoupon;
    }

    public String getBusinessType() {
        return businessType;
    }

    public long getBalance() {
        return balance;
    }

    public int getIsTradeSet() {
        return isTradeSet;
    }

    public int getLastTime() {
        return lastTime;
    }

    public float getFare() {
        return fare;
    }

    public int getFareType() {
        return fareType;
    }

    public String getExpressMsg() {
        return expressMsg;
    }

    public int getIsThird() {
        return isThird;
    }

    public List<ConcertSeatInOrder> getTicketsList() {
        return ticketsList;
    }

    /**
     * 订单中的一张票
     */
    public static class ConcertSeatInOrder implements Serializable {

        private String price;
        private String seat;
        private String areaName;

        public String getPrice() {
            return price;
        }

        public String getSeat() {
            return seat;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
