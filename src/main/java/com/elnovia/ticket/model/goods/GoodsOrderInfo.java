/*
 * Serializable working state for placing an order: it holds a product's details, a chosen model
 * with its index, a quantity, two prices and a promotion type. Every field is set independently
 * through its own setter, so the chosen model, its index into the product's productModels list and
 * the prices stay in step only if callers set them together.
 */
package com.elnovia.ticket.model.goods;

import java.io.Serializable;

public class GoodsOrderInfo implements Serializable {
    private GoodsDetailInfo goodsDetailInfo;

    private int orderPromotionType;
    /**
     * Nothing ties this index to currentGoodsModel; setting one without the other lets them point
     * at different models.
     */
    private int currentGoodsModelIndex;
    private GoodsModelInfo currentGoodsModel;
    /**
     * Separate ints; this class computes neither from buyAmount or a model price.
     */
    private int totalPrice;// 总价格
    private int payTotalPrice;// 支付价格
    private int buyAmount;

    public int getBuyAmount() {
        return buyAmount;
    }

    public void setBuyAmount(int buyAmount) {
        this.buyAmount = buyAmount;
    }

    public int getCurrentGoodsModelIndex() {
        return currentGoodsModelIndex;
    }

    public void setCurrentGoodsModelIndex(int currentGoodsModelIndex) {
        this.currentGoodsModelIndex = currentGoodsModelIndex;
    }

    public GoodsModelInfo getCurrentGoodsModel() {
        return currentGoodsModel;
    }

    public void setCurrentGoodsModel(GoodsModelInfo currentGoodsModel) {
        this.currentGoodsModel = currentGoodsModel;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPayTotalPrice() {
        return payTotalPrice;
    }

    public void setPayTotalPrice(int payTotalPrice) {
        this.payTotalPrice = payTotalPrice;
    }

    public int getOrderPromotionType() {
        return orderPromotionType;
    }

    public void setOrderPromotionType(int orderPromotionType) {
        this.orderPromotionType = orderPromotionType;
    }

    public GoodsDetailInfo getGoodsDetailInfo() {
        return goodsDetailInfo;
    }

    public void setGoodsDetailInfo(GoodsDetailInfo goodsDetailInfo) {
        this.goodsDetailInfo = goodsDetailInfo;
    }
}
