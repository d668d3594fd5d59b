package com.elnovia.ticket.model.dynamic;

import com.elnovia.ticket.model.FileInfo;
import com.elnovia.ticket.model.ShowInfo;

import java.util.ArrayList;

/**
 * 动态信息列表model
 */
public class DynamicModel extends BaseDynamic {

	private String id;

	private int totalNum;

	private long createTime;

	// 动态内容
	private String dynamic;

	// 演唱会信息
	private ShowInfo show;

	// 电影信息
	private FileInfo film;

	private ArrayList<DynamicModel> listData;

	private String officialDynamicContent;

	//广告视频地址
	private String advUrl = "";

	//广告图片
	private String advImg = "";

	//广告标题
	private String advTitle = "";

	//话题Id
	private String advId;

	//广告类型
	private int advType;

	//广告顺序，0为第一条
	private int advSort;

	//广告大图
	private String advBigImg = "";

	public String getAdvBigImg() {
		return advBigImg;
	}

	/**
	 * Unlike the other advertisement Strings, this one has no "" default, so it returns null until
	 * setAdvId is called.
	 */
	public String getAdvId() {
		return advId;
	}

	public String getAdvImg() {
		return advImg;
	}

	/**
	 * Per the field note, 0 marks the first position; no range check is applied, so negative or
	 * duplicate values pass through unchanged.
	 */
	public int getAdvSort() {
		return advSort;
	}

	public String getAdvTitle() {
		return advTitle;
	}

	public int getAdvType() {
		return advType;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public String getDynamic() {
		return dynamic;
	}

	public FileInfo getFilm() {
		return film;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public ArrayList<? extends BaseDynamic> getList() {
		return listData;
	}

	/**
	 * Returns the same field as getDynamic, so setDynamic changes both results.
	 */
	@Override
	public String getMsg() {
		return dynamic;
	}
	public String getOfficialDynamicContent() {
		return officialDynamicContent;
	}

	public ShowInfo getShow() {
		return show;
	}
	@Override
	public long getTime() {
		return createTime;
	}

	/**
	 * Passing null here replaces the "" default, after which getAdvBigImg returns null.
	 */
	public void setAdvBigImg(String advBigImg) {
		this.advBigImg = advBigImg;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public void setAdvImg(String advImg) {
		this.advImg = advImg;
	}

	public void setAdvSort(int advSort) {
		this.advSort = advSort;
	}

	public void setAdvTitle(String advTitle) {
		this.advTitle = advTitle;
	}

	public void setAdvType(int advType) {
		this.advType = advType;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	public void setOfficialDynamicContent(String officialDynamicContent) {
		this.officialDynamicContent = officialDynamicContent;
	}
}
