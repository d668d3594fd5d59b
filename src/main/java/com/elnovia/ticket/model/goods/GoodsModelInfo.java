package com.elnovia.ticket.model.goods;

import java.io.Serializable;

/**
 * One model (SKU) of a product: its own name, picture, prices in hundredths and stock.
 */
public class GoodsModelInfo implements Serializable {
    private String id;
    private String name;
    private String imgUrl;
    private int price;
    private int salePrice;
    private int stockCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }
}
