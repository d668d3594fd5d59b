/*
 * Named group of icon entries with its own sort value; its getter returns the entries ordered by
 * each entry's icon-type sort key.
 */
package com.elnovia.ticket.model.lifeservice;

import com.elnovia.ticket.model.recommend.IconEntranceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LifeIconModel implements Serializable {
	private String name;
	private int sort;
	private ArrayList<IconEntranceInfo> iconEntranceList = new ArrayList<IconEntranceInfo>();

	/**
	 * Sorts the stored list in place on every call and returns that same list, so callers share
	 * and may change it. Sorting is stable: sort keys 3, 1, 1 become 1, 1, 3 with the two 1s in
	 * their old order. Throws if the list was set to null.
	 */
	public ArrayList<IconEntranceInfo> getIconEntranceList() {
		Collections.sort(iconEntranceList, new Comparator<IconEntranceInfo>() {

			@Override
			public int compare(IconEntranceInfo lhs,
							   IconEntranceInfo rhs) {
				return lhs.getIconTypeSort() - rhs.getIconTypeSort();
			}
		});
		return iconEntranceList;
	}

	public String getName() {
		return name;
	}

	public int getSort() {
		return sort;
	}

	public void setIconEntranceList(
			ArrayList<IconEntranceInfo> iconEntranceList) {
		this.iconEntranceList = iconEntranceList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
