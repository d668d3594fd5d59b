/*
 * Serializable holder for a set of goods: a total count and a list of nested goods entries, each
 * with an id, a name, integer prices, a picture string, a sale count and a support flag. Only
 * getters and setters exist, and no code keeps totalNum consistent with the list size.
 */
package com.elnovia.ticket.model.goods;

import java.io.Serializable;
import java.util.List;

public class EquityCardListInfo implements Serializable {

    /**
     * Set independently of goodsList; it is not derived from the list size.
     */
    private int totalNum;

    private List<GoodsListBean> goodsList;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Static nested so it can be created without an outer instance, and Serializable so the
     * enclosing list can be serialized.
     */
    public static class GoodsListBean implements Serializable{
        private int id;
        private String goodsName;
        /**
         * Integer flag, not boolean; this class gives its values no meaning.
         */
        private int isSupportBaoq;
        /**
         * Prices are ints with no unit stated here; originalPrice and promotionPrice are never
         * compared or validated.
         */
        private int originalPrice;
        private int promotionPrice;
        private String picUrl;
        private int saleCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getIsSupportBaoq() {
            return isSupportBaoq;
        }

        public void setIsSupportBaoq(int isSupportBaoq) {
            this.isSupportBaoq = isSupportBaoq;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(int originalPrice) {
            this.originalPrice = originalPrice;
        }

        public int getPromotionPrice() {
            return promotionPrice;
        }

        public void setPromotionPrice(int promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getSaleCount() {
            return saleCount;
        }

        public void setSaleCount(int saleCount) {
            this.saleCount = saleCount;
        }
    }
}
