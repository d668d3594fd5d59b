/*
 * Holds what one scan yields: a transaction id, one UBoxProduct and one UBoxVMInfo, each reached
 * through its own getter and setter.
 */
package com.elnovia.ticket.model.ubox;

import java.io.Serializable;

public class UboxScanQR implements Serializable {
    private UBoxProduct products;
    private String tranId;
    private UBoxVMInfo VMs;

    public UBoxProduct getProducts() {
        return this.products;
    }

    public String getTranId() {
        return this.tranId;
    }

    public UBoxVMInfo getVMs() {
        return this.VMs;
    }

    public void setProducts(UBoxProduct products) {
        this.products = products;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public void setVMs(UBoxVMInfo VMs) {
        this.VMs = VMs;
    }
}
