package com.elnovia.ticket.model.activities;

import java.io.Serializable;
import java.util.List;

/**
 * 演出的场次及各场次的票价分区，以及购票限制
 */
public class ConcertAreaInfo implements Serializable {

    // 场次列表
    private List<AreaData> listData;
    // 购票须知
    private String buyTip;
    // 是否实名制 1：是
    private int isRealName;
    // 实名制限制 1：一票一证
    private int realNameLimitNum;
    // 是否限购 1：是
    private int sheetsLimit;
    // 限购张数，0 为不限
    private int sheetsLImitNum;

    public List<AreaData> getListData() {
        return listData;
    }

    public String getBuyTip() {
        return buyTip;
    }

    public int getIsRealName() {
        return isRealName;
    }

    public int getRealNameLimitNum() {
        return realNameLimitNum;
    }

    public int getSheetsLimit() {
        return sheetsLimit;
    }

    public int getSheetsLImitNum() {
        return sheetsLImitNum;
    }

    /**
     * 一个场次
     */
    public static class AreaData implements Serializable {

        // 场次 id
        private long id;
        // 场次类型 3：固定日期
        private int ticketType;
        // 演出时间
        private String ticketTime;
        // 开售时间
        private String ticketStartTime;
        // 本场次的分区
        private List<Area> showAreaList;

        public long getId() {
            return id;
        }

        public int getTicketType() {
            return ticketType;
        }

        public String getTicketTime() {
            return ticketTime;
        }

        public String getTicketStartTime() {
            return ticketStartTime;
        }

        public List<Area> getShowAreaList() {
            return showAreaList;
        }
    }

    /**
     * 一个票价分区
     */
    public static class Area implements Serializable {

        private String id;
        private String areaName;
        // 票价（分）
        private String price;
        // 分区颜色，不带 '#' 的十六进制，如 "FF6600"
        private String color;
        // 是否可售 1：可售
        private int isSell;
        // 是否活动价 1：是
        private int lightActive;
        // 是否可用优惠券 1：可用
        private int couponStatus;

        public String getId() {
            return id;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getPrice() {
            return price;
        }

        public String getColor() {
            return color;
        }

        public int getIsSell() {
            return isSell;
        }

        public void setIsSell(int isSell) {
            this.isSell = isSell;
        }

        public int getLightActive() {
            return lightActive;
        }

        public int getCouponStatus() {
            return couponStatus;
        }

        /**
         * 复制一个分区，合并同价同色的分区时改动副本而不改原分区
         */
        public Area cloneNewArea() {
            Area area = new Area();
            area.id = id;
            area.areaName = areaName;
            area.price = price;
            area.color = color;
            area.isSell = isSell;
            area.lightActive = lightActive;
            area.couponStatus = couponStatus;
            return area;
        }
    }
}
