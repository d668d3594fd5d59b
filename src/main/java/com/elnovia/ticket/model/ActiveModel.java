/*
 * Holds an array of code strings; the setter stores the given array reference as is.
 */
package com.elnovia.ticket.model;

public class ActiveModel {
	String[] codeData;

	public String[] getCodeData() {
		return codeData;
	}

	public void setCodeData(String[] codeData) {
		this.codeData = codeData;
	}

}
