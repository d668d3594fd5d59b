/*
 * A serializable filter group made of one title and its ordered list of option labels.
 */
package com.elnovia.ticket.ui.show;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选的时间
 */
public class FilterGroup implements Serializable{


	public String title;
	/**
	 * 时间的具体值
	 */
	public ArrayList<String> options = new ArrayList<String>();

}
