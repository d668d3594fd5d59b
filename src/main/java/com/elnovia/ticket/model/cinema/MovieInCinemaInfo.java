/*
 * Holds a list typed as Object, plus two inner model classes: MovieInfo describes a film with
 * display strings, a coupon flag and a playLine list of MovieDateInfo start and end times. Because
 * listData is untyped, readers must check each element's type before casting. Both inner classes
 * are non-static, so instances of them are created through an existing MovieInCinemaInfo.
 */
package com.elnovia.ticket.model.cinema;

import java.util.ArrayList;
import java.util.List;

public class MovieInCinemaInfo {

	/**
	 * Typed as Object, so the compiler does not constrain what is added; a wrong cast when reading
	 * surfaces only at run time as ClassCastException.
	 */
	private List<Object> listData = new ArrayList<Object>();

	/**
	 * Start and end times are raw strings; any ordering or comparison needs parsing by the caller,
	 * and both stay null until set.
	 */
	public class MovieDateInfo {

		private String endTime;// 截至时间

		private String startTime;// 放映开始时间

		public String getEndTime() {
			return endTime;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
	}

	/**
	 * String fields default to "" and playLine to an empty list, so a partly filled film can be
	 * displayed without null checks.
	 */
	public class MovieInfo {

		private String filmName = "";// 电影名称
		private String filmId = "";
		private String filmImg = "";// 电影海报

		private String filmScore = "";// 胜点累计评分
		private String filmTradeNum = "";// 胜点场次

		private String showType = "";// 影院类型，2D,3D....巨幕，IMAX等
		// 1:可以使用优惠券 0：不可以使用优惠券
		private int discountUsable = 0;
		/**
		 * The element type is written in its qualified form; each MovieDateInfo placed here has
		 * its own enclosing MovieInCinemaInfo, which need not be the one holding this MovieInfo.
		 */
		private List<MovieDateInfo> playLine = new ArrayList<MovieInCinemaInfo.MovieDateInfo>();

		/**
		 * Returns the raw int, which is 0 when the flag was never set.
		 */
		public int getDiscountUsable() {
			return discountUsable;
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

		public String getFilmTradeNum() {
			return filmTradeNum;
		}

		public List<MovieDateInfo> getPlayLine() {
			return playLine;
		}

		public String getShowType() {
			return showType;
		}

		public void setDiscountUsable(int discountUsable) {
			this.discountUsable = discountUsable;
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

		public void setFilmTradeNum(String filmTradeNum) {
			this.filmTradeNum = filmTradeNum;
		}

		public void setPlayLine(List<MovieDateInfo> playLine) {
			this.playLine = playLine;
		}

		public void setShowType(String showType) {
			this.showType = showType;
		}

	}

	public List<Object> getListData() {
		return listData;
	}

	public void setListData(List<Object> listData) {
		this.listData = listData;
	}
}
