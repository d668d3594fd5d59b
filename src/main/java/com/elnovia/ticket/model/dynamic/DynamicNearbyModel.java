package com.elnovia.ticket.model.dynamic;

import com.elnovia.ticket.model.FileInfo;
import com.elnovia.ticket.model.ShowInfo;

import java.util.ArrayList;

/**
 * 附近信息列表model
 */
public class DynamicNearbyModel extends BaseDynamic {

	// 动态内容
	private String dynamic;

	//动态id
	private String dynamicId;

	// 演唱会信息
	private ShowInfo show;

	// 电影信息
	private FileInfo film;

	private long time;

	private int totalNum;

	private ArrayList<DynamicNearbyModel> listData;

	public FileInfo getFilm() {
		return film;
	}

	/**
	 * Returns dynamicId, so code relying on getId() works the same here as in the other models.
	 */
	@Override
	public String getId() {
		return dynamicId;
	}

	@Override
	public ArrayList<? extends BaseDynamic> getList() {
		return listData;
	}

	@Override
	public String getMsg() {
		return dynamic;
	}
	public ShowInfo getShow() {
		return show;
	}
	@Override
	public long getTime() {
		return time;
	}
}
