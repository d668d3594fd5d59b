/*
 * Serializable holder of one product's details: identity, name and descriptions, sale count,
 * shipping fee and method, integer flags, a list of image strings and a list of GoodsModelInfo
 * entries. The two lists start as empty ArrayLists, so getters return a usable list on a fresh
 * object, but the setters store whatever reference they receive, including null.
 */
package com.elnovia.ticket.model.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailInfo implements Serializable {

    /**
     * Kept as a String here, while the mall and card list models use int ids.
     */
    private String id;
    private String productName;//":名称",
    private int type;
    /**
     * Integer flag; this class gives its values no meaning.
     */
    private int isCardVerify;
    private String productIntroduce;// ":描述",
    private String productProfile; //":简述",
    /**
     * A String, unlike the int saleCount in the list models, so it cannot be summed or compared
     * numerically without parsing.
     */
    private String productSaleCount;// ":销量",
    private int expressFee; //":运费价格",
    private String productIntroduceWapUrl;

    private int expressWay;//":邮寄方式",
    private int isSupportBaoq;//":是否支持宝Q加钱购买",
    /**
     * Initialized eagerly so a freshly built object returns an empty list instead of null; calling
     * setProductImgList(null) removes that guarantee.
     */
    private List<String> productImgList = new ArrayList<>();
    /**
     * Has the same empty-list default as the images; GoodsOrderInfo keeps a selected entry from
     * this list and its index in separate fields.
     */
    private List<GoodsModelInfo> productModels = new ArrayList<>();

    public List<GoodsModelInfo> getProductModels() {
        return productModels;
    }

    public void setProductModels(List<GoodsModelInfo> productModels) {
        this.productModels = productModels;
    }

    public int getIsCardVerify() {
        return isCardVerify;
    }

    public void setIsCardVerify(int isCardVerify) {
        this.isCardVerify = isCardVerify;
    }

    public List<String> getProductImgList() {
        return productImgList;
    }

    public void setProductImgList(List<String> productImgList) {
        this.productImgList = productImgList;
    }

    public String getProductIntroduceWapUrl() {
        return productIntroduceWapUrl;
    }

    public void setProductIntroduceWapUrl(String productIntroduceWapUrl) {
        this.productIntroduceWapUrl = productIntroduceWapUrl;
    }

    public int getExpressWay() {
        return expressWay;
    }

    public void setExpressWay(int expressWay) {
        this.expressWay = expressWay;
    }

    public int getIsSupportBaoq() {
        return isSupportBaoq;
    }

    public void setIsSupportBaoq(int isSupportBaoq) {
        this.isSupportBaoq = isSupportBaoq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIntroduce() {
        return productIntroduce;
    }

    public void setProductIntroduce(String productIntroduce) {
        this.productIntroduce = productIntroduce;
    }

    public String getProductProfile() {
        return productProfile;
    }

    public void setProductProfile(String productProfile) {
        this.productProfile = productProfile;
    }

    public String getProductSaleCount() {
        return productSaleCount;
    }

    public void setProductSaleCount(String productSaleCount) {
        this.productSaleCount = productSaleCount;
    }

    public int getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(int expressFee) {
        this.expressFee = expressFee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
