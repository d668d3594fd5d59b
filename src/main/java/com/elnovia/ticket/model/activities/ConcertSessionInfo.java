package com.elnovia.ticket.model.activities;

import java.io.Serializable;
import java.util.List;

/**
 * 一个分区的座位图：每行一条，各字段以逗号分隔，一列一项
 */
public class ConcertSessionInfo implements Serializable {

    // 每单可选座位数
    private int seatnumLimit;
    private List<Seat> seatData;

    public int getSeatnumLimit() {
        return seatnumLimit;
    }

    public List<Seat> getSeatData() {
        return seatData;
    }

    /**
     * 一行座位
     */
    public static class Seat implements Serializable {

        // 行号
        private int rowNo;
        // 各列列号，"ZL" 为走廊
        private String columnNo;
        // 各列座位类型
        private String seatType;
        // 各列座位状态 0：可售
        private String seatStatus;
        // 各列座位 id
        private String seatIds;

        public int getRowNo() {
            return rowNo;
        }

        public String getColumnNo() {
            return columnNo;
        }

        public String getSeatType() {
            return seatType;
        }

        public String getSeatStatus() {
            return seatStatus;
        }

        public String getSeatIds() {
            return seatIds;
        }
    }
}
