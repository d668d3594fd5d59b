/*
 * Serializable holder for a list of AdItemImage that its getter returns sorted by imgSort.
 */
package com.elnovia.ticket.model.lifeservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LifeRecyclerModel implements Serializable {
	private ArrayList<AdItemImage> list = new ArrayList<AdItemImage>();

	/**
	 * Sorts in place on every call and returns the stored list itself, so keys 2, 0, 1 come back
	 * as 0, 1, 2. Equal keys keep their order; a null list throws.
	 */
	public ArrayList<AdItemImage> getList() {
		Collections.sort(list, new Comparator<AdItemImage>() {

			@Override
			public int compare(AdItemImage lhs, AdItemImage rhs) {
				return lhs.getImgSort() - rhs.getImgSort();
			}
		});
		return list;
	}

	public void setList(ArrayList<AdItemImage> list) {
		this.list = list;
	}
}
