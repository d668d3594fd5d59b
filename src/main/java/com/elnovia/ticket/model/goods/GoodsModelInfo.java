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

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getPrice() {
        return price;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public int getStockCount() {
        return stockCount;
    }
}
