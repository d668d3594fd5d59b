package com.elnovia.ticket.model.cinema;

import java.io.Serializable;

/**
 * One cell of a hall's seat map. type is what the map shows (1 free, 2 sold, 3 and 6 the left and
 * right halves of a pair seat, 4 no seat, 5 picked); originalType is the type before picking.
 */
public class SeatInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String locNo;
	private int row;
	private int cell;
	private int type;
	private int originalType;
	private String rowContent;
	private String cellContent;

	public String getLocNo() {
		return locNo;
	}

	public void setLocNo(String locNo) {
		this.locNo = locNo;
	}

	public int getRow() {
		return row;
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
