/*
 * Describes one icon entry point: device type, id, image URL, display name, sort position and the
 * link it opens, with that link's parameters and title. Instances are Serializable, so they can be
 * placed whole into an Intent or Bundle.
 */
package com.elnovia.ticket.model.recommend;

import java.io.Serializable;

/**
 * 图标入口实体
 */
public class IconEntranceInfo implements Serializable {
	/** 签到的Function ID */
	public static final long FUNCTION_SIGN_ID = 1001;

	/** 设备类型 */
	private int deviceType;
	/** iconId */
	private String functionId;
	/** icon URL */
	private String functionImg;
	/** icon名称 */
	private String iconTypeName;
	/** 排序ID */
	private int iconTypeSort;
	/** 链接ID */
	private String linkId;
	/** 链接相关的参数 */
	private String linkParam;
	/** 链接标题 */
	private String title;

	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * functionId is a String while FUNCTION_SIGN_ID is a long, so matching the sign-in icon needs
	 * one side converted. For example, Long.parseLong("1001") equals FUNCTION_SIGN_ID, while a
	 * non-numeric id would make parseLong throw NumberFormatException.
	 */
	public String getFunctionId() {
		return functionId;
	}

	public String getFunctionImg() {
		return functionImg;
	}

	public String getIconTypeName() {
		return iconTypeName;
	}

	/**
	 * Reads as 0 when never set, so unsorted entries tie at 0.
	 */
	public int getIconTypeSort() {
		return iconTypeSort;
	}

	public String getLinkId() {
		return linkId;
	}

	public String getLinkParam() {
		return linkParam;
	}

	public String getTitle() {
		return title;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public void setFunctionImg(String functionImg) {
		this.functionImg = functionImg;
	}

	public void setIconTypeName(String iconTypeName) {
		this.iconTypeName = iconTypeName;
	}

	public void setIconTypeSort(int iconTypeSort) {
		this.iconTypeSort = iconTypeSort;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public void setLinkParam(String linkParam) {
		this.linkParam = linkParam;
	}

	public void setTitle(String title) {
		this.title = title;
	}



}
