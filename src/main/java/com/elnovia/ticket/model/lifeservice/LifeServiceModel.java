/*
 * Serializable holder for three lists: images, ads and function icons. Only the ad list is sorted
 * when read; the other two come back as stored.
 */
package com.elnovia.ticket.model.lifeservice;

import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LifeServiceModel implements Serializable {
	private List<AdItemImage> imgList = new ArrayList<AdItemImage>();
	private List<AdItem> advList = new ArrayList<AdItem>();
	private ArrayList<IconEntranceInfo> functionList = new ArrayList<IconEntranceInfo>();

	/**
	 * Sorts the stored list in place by advSort, lowest first, and returns that same list; equal
	 * keys keep their order. A null list, set through setAdvList, throws here.
	 */
	public List<AdItem> getAdvList() {
		Collections.sort(advList, new Comparator<AdItem>() {

			@Override
			public int compare(AdItem lhs, AdItem rhs) {
				return lhs.getAdvSort() - rhs.getAdvSort();
			}
		});
		return advList;
	}

	/**
	 * Unlike getAdvList, no sorting is done, so entries come back in stored order.
	 */
	public ArrayList<IconEntranceInfo> getFunctionList() {
		return functionList;
	}

	public List<AdItemImage> getImgList() {
		return imgList;
	}

	public void setAdvList(List<AdItem> advList) {
		this.advList = advList;
	}

	public void setFunctionList(ArrayList<IconEntranceInfo> functionList) {
		this.functionList = functionList;
	}

	public void setImgList(List<AdItemImage> imgList) {
		this.imgList = imgList;
	}
}
