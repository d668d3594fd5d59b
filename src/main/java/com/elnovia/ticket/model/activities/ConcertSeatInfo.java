package com.elnovia.ticket.model.activities;

import com.elnovia.ticket.model.cinema.SeatInfo;

/**
 * 座位图中的一个座位。类型：1 可选，2 已售，3、6 情侣座左、右，4 非座，5 已选
 */
public class ConcertSeatInfo extends SeatInfo {

    private String seatId;

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }
}
