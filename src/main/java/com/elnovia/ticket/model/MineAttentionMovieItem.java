/*
 * Bean for one followed film, and also the container for a page of them: listData carries the rows
 * and totallNum the overall count. All members are plain fields with getters and setters.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

/**
 * 我的信息里面关注模块中的电影列表对应的item
 * 
 */
public class MineAttentionMovieItem {

	private String filmImg;
	private String filmName;
	private String showTime;
	private boolean pa;// 不确定是什么字段 哈哈
	private String filmHighlights;
	private String moviePoster;
	private String filmType;
	private String filmArea;
	private String filmId;
	private String filmScore;
	/**
	 * 数据列表
	 */
	private ArrayList<MineAttentionMovieItem> listData;

	public String getFilmArea() {
		return filmArea;
	}

	public String getFilmHighlights() {
		return filmHighlights;
	}

	public String getFilmId() {
		return filmId;
	}

	public String getFilmImg() {
		return filmImg;
	}

	public String getFilmName() {
		return filmName;
	}

	public String getFilmScore() {
		return filmScore;
	}

	public String getFilmType() {
		return filmType;
	}

	/**
	 * Never initialised here, so this returns null until setListData is called.
	 */
	public ArrayList<MineAttentionMovieItem> getListData() {
		return listData;
	}

	public String getMoviePoster() {
		return moviePoster;
	}

	public String getShowTime() {
		return showTime;
	}

	/**
	 * Returns 0 until set, because the field has no initializer.
	 */
	public int getShowType() {
		return showType;
	}

	/**
	 * 文本类型{如：3D巨制}
	 */
	public String getShowTypeName() {
		// Starts as "", so this returns null only after setShowTypeName(null).
		return showTypeName;
	}

	private int showType;
	private String showTypeName = "";

	/**
	 * 总的数量
	 */
	public int getTotallNum() {
		return totallNum;
	}

	public boolean isPa() {
		return pa;
	}

	public void setFilmArea(String filmArea) {
		this.filmArea = filmArea;
	}

	public void setFilmHighlights(String filmHighlights) {
		this.filmHighlights = filmHighlights;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public void setFilmImg(String filmImg) {
		this.filmImg = filmImg;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public void setFilmScore(String filmScore) {
		this.filmScore = filmScore;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	/**
	 * Stores the given list reference, not a copy.
	 */
	public void setListData(ArrayList<MineAttentionMovieItem> listData) {
		this.listData = listData;
	}

	public void setMoviePoster(String moviePoster) {
		this.moviePoster = moviePoster;
	}

	public void setPa(boolean pa) {
		this.pa = pa;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setShowTypeName(String showTypeName) {
		this.showTypeName = showTypeName;
	}

	public void setTotallNum(int totallNum) {
		this.totallNum = totallNum;
	}

	/**
	 * Set on its own and never derived from listData, so it can differ from the list's size.
	 */
	private int totallNum;
}
