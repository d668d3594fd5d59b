package com.elnovia.ticket.model.activities;

import java.io.Serializable;

/**
 * 座位图中的一个座位。类型：1 可选，2 已售，3、6 情侣座左、右，4 非座，5 已选
 */
public class ConcertSeatInfo implements Serializable {

    private String seatId;
    private int row;
    private int cell;
    // 当前类型，选中时为 5
    private int type;
    // 选中前的类型
    private int originalType;
    // 行号文字
    private String rowContent;
    // 列号文字
    private String cellContent;

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCell() {
        return cell;
    }

    public void setCell(int cell) {
        this.cell = cell;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOriginalType() {
        return originalType;
    }

    public void setOriginalType(int originalType) {
        this.originalType = originalType;
    }

    public String getRowContent() {
        return rowContent;
    }

    public void setRowContent(String rowContent) {
        this.rowContent = rowContent;
    }

    public String getCellContent() {
        return cellContent;
    }

    public void setCellContent(String cellContent) {
        this.cellContent = cellContent;
    }
}
