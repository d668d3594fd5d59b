package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * 影片列表中的一部影片，也作为影片详情页的入参（intent 的 "data"）
 */
public class MovieItem implements Serializable {

	private String filmId;
	private String filmName;
	private String filmImg;//海报
	private String moviePoster;
	private String filmArea;//地区
	private String filmType;//类型
	private String filmHighlights;//看点
	private String filmScore;//评分
	private String showTime;//上映时间
	/**
	 * 0：正在热映 1：即将上映
	 */
	private int filmStatus;
	/**
	 * 放映类型：1 3D，2 2D IMAX，3 3D IMAX，4 4D，6 DMAX，7 DMAX 2D，8 DMAX 3D，9 4K 2D，10 4K 3D，其它 2D
	 */
	private int showType;
	private String showTypeName;
	private int isFollow;//1：已想看 0：未想看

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
	public int getFilmStatus() {
		return filmStatus;
	}
	public String getFilmType() {
		return filmType;
	}
	public int getIsFollow() {
		return isFollow;
	}
	public String getShowTime() {
		return showTime;
	}
	public int getShowType() {
		return showType;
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
	public void setFilmStatus(int filmStatus) {
		this.filmStatus = filmStatus;
	}
	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}
	public void setMoviePoster(String moviePoster) {
		this.moviePoster = moviePoster;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public void setShowTypeName(String showTypeName) {
		this.showTypeName = showTypeName;
	}
}
