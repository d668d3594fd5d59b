/*
 * Plain mutable holder pairing a list position with a label and a string value.
 */
package com.elnovia.ticket.ui.im.messageitem;

public class ItemData {

	private int position;
	private String label;
	private String value;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
