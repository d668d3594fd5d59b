/*
 * Plain serializable holder for one product's details: text fields for its description, name, id
 * and image URL, two prices kept as longs, and an int quantity.
 */
package com.elnovia.ticket.model.ubox;

import java.io.Serializable;

public class UBoxProduct implements Serializable {
    private String desc;
    /**
     * The fixed price and the selling price are both stored as longs; nothing here relates one to
     * the other or checks them.
     */
    private long fixedPrice;
    private String imageUrl;
    private String product;
    private String productId;
    private int quantity;
    private long sellingPrice;

    public String getDesc() {
        return this.desc;
    }

    public long getFixedPrice() {
        return this.fixedPrice;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getProduct() {
        return this.product;
    }

    public String getProductId() {
        return this.productId;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public long getSellingPrice() {
        return this.sellingPrice;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFixedPrice(long fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSellingPrice(long sellingPrice) {
        this.sellingPrice = sellingPrice;
    }
}
