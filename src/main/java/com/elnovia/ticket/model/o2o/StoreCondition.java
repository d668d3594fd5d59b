/*
 * Pairs a condition's display text with its parameter value; both are strings, stored as given and
 * null until a setter runs.
 */
package com.elnovia.ticket.model.o2o;

import java.io.Serializable;

public class StoreCondition implements Serializable {

	private String paramText;
	private String paramValue;

	public String getParamText() {
		return paramText;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamText(String paramText) {
		this.paramText = paramText;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

}
