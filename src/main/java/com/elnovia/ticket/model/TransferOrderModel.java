/*
 * Represents a ticket transfer order and also a page of such orders. The same class carries a
 * total count and a listData of TransferOrderModel items, so a response object and its entries
 * share one type. Fields have package access, so classes in this package can read and write them
 * without the accessors. Because the nested list is an ArrayList of this Serializable type, a
 * whole page serializes together.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description: 转票订单的实体类
 */
public class TransferOrderModel implements Serializable {
        /**
         * A fixed ID keeps serialized instances readable after compatible changes to the fields.
         */
        private static final long serialVersionUID = -8188884744829556000L;

        /** 总记录数 */
        int totalNum;

        /** 订单id */
        String orderId;

        /** 票名称 */
        String ticketName;

        /** 电影名称 */
        String sessionName;

        /** 转票价格 */
        int transPrice;

        /** 订单状态 :0:待转让;1:已转让;2:已售出 */
        int transStatus;

        /** 电影票的类型 */
        String seatDes;

        /** 使用期限 */
        String effectDate;

        /** 电影放映时间 */
        String filmTime;

        /** 电影放映地址 */
        String filmAddress;

        /** 创建订单时间 */
        String createTime;

        /** 二手票的票数量 */
        int ticketNum;

        /** 二手票单价(分) */
        int discountTotalPrice;

        /** 二手票票价 */
        int price;

        /** 二维码或者兑换码 */
        String lightNumber;

        /** 订单类型 */
        int orderType;

        /** 数据源 */
        ArrayList<TransferOrderModel> listData;
        
        /**
         * Starts null like the other strings and is set only through setFilmImg or direct package
         * access.
         */
        String filmImg;

        public String getCreateTime() {
                return createTime;
        }

        /**
         * Per its field comment the value is in fen, so 3500 means 35.00. The getter returns the
         * stored int with no conversion.
         */
        public int getDiscountTotalPrice() {
                return discountTotalPrice;
        }

        public String getEffectDate() {
                return effectDate;
        }

        public String getFilmAddress() {
                return filmAddress;
        }
        
        public String getFilmImg() {
                return filmImg;
        }

        public String getFilmTime() {
                return filmTime;
        }

        public String getLightNumber() {
                return lightNumber;
        }

        /**
         * Returns the nested list, which is null until setListData is called. Each element is the
         * same type, so it carries its own totalNum and listData fields, which stay at 0 and null
         * unless set.
         */
        public ArrayList<TransferOrderModel> getListData() {
                return listData;
        }

        public String getOrderId() {
                return orderId;
        }

        /**
         * orderType has no constants or label mapping in this class; the int is returned exactly
         * as stored.
         */
        public int getOrderType() {
                return orderType;
        }

        public int getPrice() {
                return price;
        }

        public String getSeatDes() {
                return seatDes;
        }

        public String getSessionName() {
                return sessionName;
        }

        public String getTicketName() {
                return ticketName;
        }

        public int getTicketNum() {
                return ticketNum;
        }

        public int getTotalNum() {
                return totalNum;
        }

        public int getTransPrice() {
                return transPrice;
        }

        /**
         * Returns the raw code with no mapping to a label. Values outside the documented 0 to 2
         * are kept as given.
         */
        public int getTransStatus() {
                return transStatus;
        }

        public void setCreateTime(String createTime) {
                this.createTime = createTime;
        }

        public void setDiscountTotalPrice(int discountTotalPrice) {
                this.discountTotalPrice = discountTotalPrice;
        }

        public void setEffectDate(String effectDate) {
                this.effectDate = effectDate;
        }

        public void setFilmAddress(String filmAddress) {
                this.filmAddress = filmAddress;
        }
        
        public void setFilmImg(String filmImg) {
                this.filmImg = filmImg;
        }

        public void setFilmTime(String filmTime) {
                this.filmTime = filmTime;
        }

        public void setLightNumber(String lightNumber) {
                this.lightNumber = lightNumber;
        }

        /**
         * Keeps the caller's list reference, so adding to that list later changes this page.
         */
        public void setListData(ArrayList<TransferOrderModel> listData) {
                this.listData = listData;
        }

        public void setOrderId(String orderId) {
                this.orderId = orderId;
        }

        public void setOrderType(int orderType) {
                this.orderType = orderType;
        }

        public void setPrice(int price) {
                this.price = price;
        }

        public void setSeatDes(String seatDes) {
                this.seatDes = seatDes;
        }

        public void setSessionName(String sessionName) {
                this.sessionName = sessionName;
        }

        public void setTicketName(String ticketName) {
                this.ticketName = ticketName;
        }

        public void setTicketNum(int ticketNum) {
                this.ticketNum = ticketNum;
        }

        /**
         * totalNum is independent of listData.size(); setting one does not change the other.
         */
        public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
        }

        public void setTransPrice(int transPrice) {
                this.transPrice = transPrice;
        }

        /**
         * Any int is accepted; nothing checks it against the documented status range.
         */
        public void setTransStatus(int transStatus) {
                this.transStatus = transStatus;
        }
        
        
}
