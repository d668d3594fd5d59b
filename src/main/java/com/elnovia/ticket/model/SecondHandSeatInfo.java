/*
 * Holds one resale seat-ticket entry as plain fields with getters and setters, and no logic or
 * validation. Values are read back exactly as they were set. Two of the string fields start as
 * empty strings; the other strings start null and the ints start at 0.
 */
package com.elnovia.ticket.model;

/**
 * 转售选座电影票Model(二手票)
 */
public class SecondHandSeatInfo {

        // 放映类型
        private int showType;
        
        // 放映类型的名称
        private String showTypeName = "";
        
        // 电影名称
        private String filmName;
        
        // 电影海报
        private String filmImg;
        
        // 电影院名称
        private String cinemaName;
        
        // 订单Id
        private String orderId;
        
        // 电影放映时间
        private String filmTime;
        
        // 电影放映地址
        private String filmAddress;
        
        // 我的座位
        private String seatDes;
        
        // 最大可转卖价格
        private int ticketsPrice;
        
        // 可出售数量
        private int ticketNum;
        
        // 电影放映厅
        private String hallName = "";

        public String getCinemaName() {
                return cinemaName;
        }

        public String getFilmAddress() {
                return filmAddress;
        }

        public String getFilmImg() {
                return filmImg;
        }

        public String getFilmName() {
                return filmName;
        }

        public String getFilmTime() {
                return filmTime;
        }

        /**
         * Returns an empty string, not null, until setHallName is called, because the field starts
         * as ""; passing null to the setter removes that guarantee.
         */
        public String getHallName() {
                return hallName;
        }

        /**
         * The order id is the only identifier this entry carries; nothing here checks it for null
         * or for duplicates.
         */
        public String getOrderId() {
                return orderId;
        }

        public String getSeatDes() {
                return seatDes;
        }

        public int getShowType() {
                return showType;
        }

        /**
         * Returns "" until setShowTypeName is called, since the field is initialized to an empty
         * string. The name is not derived from showType, so the two can disagree.
         */
        public String getShowTypeName() {
                return showTypeName;
        }

        /**
         * No bounds are kept, so 0 or a negative count is stored and returned as given.
         */
        public int getTicketNum() {
                return ticketNum;
        }

        /**
         * Returned as a plain int with no unit conversion; this class never checks that a resale
         * price stays at or below it.
         */
        public int getTicketsPrice() {
                return ticketsPrice;
        }

        public void setCinemaName(String cinemaName) {
                this.cinemaName = cinemaName;
        }

        public void setFilmAddress(String filmAddress) {
                this.filmAddress = filmAddress;
        }

        public void setFilmImg(String filmImg) {
                this.filmImg = filmImg;
        }

        public void setFilmName(String filmName) {
                this.filmName = filmName;
        }

        public void setFilmTime(String filmTime) {
                this.filmTime = filmTime;
        }

        public void setHallName(String hallName) {
                this.hallName = hallName;
        }

        public void setOrderId(String orderId) {
                this.orderId = orderId;
        }

        public void setSeatDes(String seatDes) {
                this.seatDes = seatDes;
        }

        public void setShowType(int showType) {
                this.showType = showType;
        }

        public void setShowTypeName(String showTypeName) {
                this.showTypeName = showTypeName;
        }

        public void setTicketNum(int ticketNum) {
                this.ticketNum = ticketNum;
        }

        /**
         * Accepts any int, including 0 or negative values; nothing here clamps it.
         */
        public void setTicketsPrice(int ticketsPrice) {
                this.ticketsPrice = ticketsPrice;
        }
                
}
