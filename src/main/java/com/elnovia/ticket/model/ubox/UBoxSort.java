package com.elnovia.ticket.model.ubox;

import java.io.Serializable;

/**
 * One product sort of a vending machine: its id, sent with the product request, and its name.
 */
public class UBoxSort implements Serializable {
    private String sortId;
    private String sortName;

    public String getSortId() {
        return this.sortId;
    }

    public String getSortName() {
        return this.sortName;
    }
}
