/*
 * Holds an advertisement list and a list of show-category menu entries, alongside integer codes
 * for show types. Both lists start as empty ArrayLists, so the getters return null only after a
 * setter stores null.
 */
package com.elnovia.ticket.model.activities;

import com.elnovia.ticket.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class ShowListMenuInfo {

	/**
	 * 全部
	 */
	public static final int SHOW_TYPE_ALL = -1;
	/**
	 * 演唱会
	 */
	public static final int SHOW_TYPE_CONCERT = 1;
	/**
	 * 音乐会
	 */
	public static final int SHOW_TYPE_MUSIC_CONCT = 2;
	/**
	 * 歌剧
	 */
	public static final int SHOW_TYPE_OPERA = 3;

	/**
	 * The setter replaces this reference and stores the caller's list without copying, and the
	 * getter returns the live list, so changes made through either side are shared.
	 */
	private List<AdItem> advList = new ArrayList<AdItem>();
	private List<ShowMenu> showTypeList = new ArrayList<ShowMenu>();

	/**
	 * ShowMenu is a non-static inner class, so building one needs an enclosing instance, for
	 * example outer.new ShowMenu(); sort defaults to 0 when it is never set.
	 */
	public class ShowMenu {
		private String showTypeId;
		private String showTypeName;
		private int sort;

		public String getShowTypeId() {
			return showTypeId;
		}

		public String getShowTypeName() {
			return showTypeName;
		}

		public int getSort() {
			return sort;
		}

		public void setShowTypeId(String showTypeId) {
			this.showTypeId = showTypeId;
		}

		public void setShowTypeName(String showTypeName) {
			this.showTypeName = showTypeName;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}
	}

	public List<AdItem> getAdvList() {
		return advList;
	}

	public List<ShowMenu> getShowTypeList() {
		return showTypeList;
	}

	public void setAdvList(List<AdItem> advList) {
		this.advList = advList;
	}

	public void setShowTypeList(List<ShowMenu> showTypeList) {
		this.showTypeList = showTypeList;
	}
}
