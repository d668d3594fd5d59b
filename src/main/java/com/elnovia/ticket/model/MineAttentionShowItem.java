/*
 * Bean for one followed show, and also the container for a page of them: listData carries the rows
 * and totallNum the overall count. Every member is a plain getter or setter.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息页演出关注item数据
 * 
 */
public class MineAttentionShowItem {
	private String img;// 封面url
	private String title;
	private String time;
	private String city;// 城市名
	private String price;// 价格
	private boolean pa;// 有无座位图
	/**
	 * An int code; this class gives its values no meaning.
	 */
	private int saleStatus;// 售票状态
	private String showId;// 演出id
	private String seatImg;// 座位图url
	private String address;// 详细地址

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getImg() {
		return img;
	}

	/**
	 * Starts as an empty ArrayList, so this returns null only after setListData(null).
	 */
	public List<MineAttentionShowItem> getListData() {
		return listData;
	}

	public String getPrice() {
		return price;
	}

	public int getSaleStatus() {
		return saleStatus;
	}

	public String getSeatImg() {
		return seatImg;
	}

	public String getShowId() {
		return showId;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Set on its own, not computed from listData, so it can differ from listData.size().
	 */
	public int getTotallNum() {
		return totallNum;
	}

	public boolean isPa() {
		return pa;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Stores the given list reference, not a copy.
	 */
	public void setListData(List<MineAttentionShowItem> listData) {
		this.listData = listData;
	}

	public void setPa(boolean pa) {
		this.pa = pa;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSaleStatus(int saleStatus) {
		this.saleStatus = saleStatus;
	}

	public void setSeatImg(String seatImg) {
		this.seatImg = seatImg;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotallNum(int totallNum) {
		this.totallNum = totallNum;
	}

	/**
	 * 数据列表
	 */
	private List<MineAttentionShowItem> listData = new ArrayList<MineAttentionShowItem>();
	/**
	 * 总的数量
	 */
	private int totallNum;
}
