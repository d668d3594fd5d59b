/*
 * Serializable page of reward records, made up of an integer total and a list of ListDataBean
 * entries. Each entry carries coin and coupon reward counts, a flow name, a reward time held as
 * text, a numeric reward type with its separate name, and a display text for the value. Nothing is
 * computed or checked, and the total is not derived from the list size.
 */
package com.elnovia.ticket.model.offerwall;

import java.io.Serializable;
import java.util.List;

public class TaskRewardModel implements Serializable {

    private int totalNum;
    /**
     * Null until set, and the setter keeps the caller's list itself rather than a copy.
     */
    private List<ListDataBean> listData;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<ListDataBean> getListData() {
        return listData;
    }

    public void setListData(List<ListDataBean> listData) {
        this.listData = listData;
    }

    public static class ListDataBean implements Serializable {

        /**
         * Coin and coupon amounts are separate ints, both 0 when absent, and no combined total is
         * kept.
         */
        private int coinReward;
        private int couponReward;
        /**
         * 流水名称
         */
        private String flowName;
        /**
         * 奖励时间
         */
        private String rewardTime;
        /**
         * Numeric code stored independently of rewardTypeName, so changing one leaves the other as
         * it was.
         */
        private int rewardType;
        private String rewardTypeName;
        /**
         * Display text set on its own, so it is never produced from coinReward or couponReward.
         */
        private String rewardValText;

        public int getCoinReward() {
            return coinReward;
        }

        public void setCoinReward(int coinReward) {
            this.coinReward = coinReward;
        }

        public int getCouponReward() {
            return couponReward;
        }

        public void setCouponReward(int couponReward) {
            this.couponReward = couponReward;
        }

        public String getFlowName() {
            return flowName;
        }

        public void setFlowName(String flowName) {
            this.flowName = flowName;
        }

        public String getRewardTime() {
            return rewardTime;
        }

        public void setRewardTime(String rewardTime) {
            this.rewardTime = rewardTime;
        }

        public int getRewardType() {
            return rewardType;
        }

        public void setRewardType(int rewardType) {
            this.rewardType = rewardType;
        }

        public String getRewardTypeName() {
            return rewardTypeName;
        }

        public void setRewardTypeName(String rewardTypeName) {
            this.rewardTypeName = rewardTypeName;
        }

        public String getRewardValText() {
            return rewardValText;
        }

        public void setRewardValText(String rewardValText) {
            this.rewardValText = rewardValText;
        }
    }
}
