/*
 * Holds a cinema's showtime data as a plain bean. It has a flag for showing earlier discount art,
 * a list of sale items and a list of MovieTime sessions. Each session carries its own times, hall,
 * prices, status codes, links and first-order discount list. No value is computed except the
 * null-to-empty rule in getFilmTypeName. The constants name the codes stored in the fields, and
 * callers compare against them.
 */
package com.elnovia.ticket.model.cinema;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieTimeInfo {
	/**
	 * Language codes are Strings, matched against MovieTime.getLanguage(), so compare them with
	 * equals rather than ==.
	 */
	public static final String LANGUAGE_CHINESE = "1"; // 国语
	public static final String LANGUAGE_ENGLISH = "0"; // 英语
	/** 是否显示之前的优惠信息，1为显示；0为不显示 **/
	private int showDiscountPic = 0;

	/**
	 * Starts as an empty list, so the getter returns a list until the setter replaces it. The
	 * getter hands back this same list, so callers that add to it change this object.
	 */
	private List<CinemaBigSaleItem> discountListData = new ArrayList<CinemaBigSaleItem>();

	/**
	 * Same ownership as discountListData: starts empty, and the getter returns the stored list
	 * itself, not a copy.
	 */
	private List<MovieTime> sessionList = new ArrayList<MovieTime>();

	public List<CinemaBigSaleItem> getDiscountListData() {
		return discountListData;
	}

	public List<MovieTime> getSessionList() {
		return sessionList;
	}

	public int getShowDiscountPic() {
		return showDiscountPic;
	}

	public void setDiscountListData(List<CinemaBigSaleItem> discountListData) {
		this.discountListData = discountListData;
	}

	public void setSessionList(List<MovieTime> sessionList) {
		this.sessionList = sessionList;
	}

	public void setShowDiscountPic(int showDiscountPic) {
		this.showDiscountPic = showDiscountPic;
	}

	/**
	 * A non-static inner class, so each MovieTime must be created through an existing
	 * MovieTimeInfo (outer.new MovieTime()) and keeps a reference to it.
	 */
	public class MovieTime {
		/**
		 * Values for the status field; STATUS_INVALID is 0, which is also the field's value until
		 * setStatus is called.
		 */
		public static final int STATUS_INVALID = 0;
		public static final int STATUS_NORMAL = 1;
		public static final int STATUS_NO_SALE = 2;

		/** 激活光效状态：0：未激活；1：激活 **/
		public static final int PHOTON_INACTIVE = 0;
		public static final int PHOTON_ACTIVE = 1;

		/**
		 * Unlike the string fields below, this one has no initializer, so getDiscountId returns
		 * null until it is set.
		 */
		private String discountId;// 优惠打折Id
		private String sessionId = "";

		private String startTime = "";
		private String playTime = "";
		private int discountPrice;// 优惠打折价格
		private int discountStatus;// 0：活动未开始；1：活动即将开始；2:活动开始;
									// 3:活动结束
		private String language = "";
		private String filmType = "";
		private String filmTypeName = "";
		/**
		 * Both prices start at 0; the class never compares nowPrice with oriPrice or derives one
		 * from the other.
		 */
		private int nowPrice = 0;
		private int oriPrice = 0;
		private int status; // 0：无效；1：正常;2:无优惠方案
		private String hallName = "";
		private int theatreChainId = 0;
		private String selectSeatUrl = "";
		private String payUrl = "";
		/** 是否是白天、晚上图标；0：无；1：白天，2：晚上 **/
		private int sunOrMoonPic;
		/** 星球是否激活（点亮）; 1：激活 ;0：不激活 **/
		private int lightActive;
		/** 背景色：尚影为2；星福临海为1；万达为3 **/
		public static final int SHANGYING = 2;
		public static final int XINGFULANHAI = 1;
		public static final int WANDA = 3;
		/** 日场/深夜；1：日，2：深夜 **/
		public static final int DAY = 1;
		/**
		 * DAY and NIGHT use the same numbers as sunOrMoonPic (1 for day, 2 for night). The 0 "no
		 * icon" value has no constant here.
		 */
		public static final int NIGHT = 2;
		/** 首单优惠信息 ;**/
		private int firstSingleDiscountStatus;
		/**
		 * Starts empty and is returned by reference from getFirstSingleDisListData, like the outer
		 * lists.
		 */
		private List<FirstOrderItem> firstSingleDisListData = new ArrayList<FirstOrderItem>();

		public String getDiscountId() {
			return discountId;
		}

		public int getDiscountPrice() {
			return discountPrice;
		}

		public int getDiscountStatus() {
			return discountStatus;
		}

		public String getFilmType() {
			return filmType;
		}

		public String getFilmTypeName() {
			// TextUtils.isEmpty is true for both null and "", so a null name is replaced by "" and
			// stored. After that, callers never get null from this getter.
			if (TextUtils.isEmpty(filmTypeName)) {
				filmTypeName = "";
			}
			return filmTypeName;
		}

		public List<FirstOrderItem> getFirstSingleDisListData() {
			return firstSingleDisListData;
		}

		public int getFirstSingleDiscountStatus() {
			return firstSingleDiscountStatus;
		}

		public String getHallName() {
			return hallName;
		}

		public String getLanguage() {
			return language;
		}

		public int getLightActive() {
			return lightActive;
		}

		public int getNowPrice() {
			return nowPrice;
		}

		public int getOriPrice() {
			return oriPrice;
		}

		public String getPayUrl() {
			return payUrl;
		}

		public String getPlayTime() {
			return playTime;
		}

		public String getSelectSeatUrl() {
			return selectSeatUrl;
		}

		public String getSessionId() {
			return sessionId;
		}

		public String getStartTime() {
			return startTime;
		}

		public int getStatus() {
			return status;
		}

		public int getSunOrMoonPic() {
			return sunOrMoonPic;
		}

		public int getTheatreChainId() {
			return theatreChainId;
		}

		public void setDiscountId(String discountId) {
			this.discountId = discountId;
		}

		public void setDiscountPrice(int discountPrice) {
			this.discountPrice = discountPrice;
		}

		public void setDiscountStatus(int discountStatus) {
			this.discountStatus = discountStatus;
		}

		public void setFilmType(String filmType) {
			this.filmType = filmType;
		}

		public void setFilmTypeName(String filmTypeName) {
			this.filmTypeName = filmTypeName;
		}

		public void setFirstSingleDisListData(
				List<FirstOrderItem> firstSingleDisListData) {
			this.firstSingleDisListData = firstSingleDisListData;
		}

		public void setFirstSingleDiscountStatus(int firstSingleDiscountStatus) {
			this.firstSingleDiscountStatus = firstSingleDiscountStatus;
		}

		public void setHallName(String hallName) {
			this.hallName = hallName;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public void setLightActive(int lightActive) {
			this.lightActive = lightActive;
		}

		public void setNowPrice(int nowPrice) {
			this.nowPrice = nowPrice;
		}

		public void setOriPrice(int oriPrice) {
			this.oriPrice = oriPrice;
		}

		public void setPayUrl(String payUrl) {
			this.payUrl = payUrl;
		}

		public void setPlayTime(String playTime) {
			this.playTime = playTime;
		}

		public void setSelectSeatUrl(String selectSeatUrl) {
			this.selectSeatUrl = selectSeatUrl;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setSunOrMoonPic(int sunOrMoonPic) {
			this.sunOrMoonPic = sunOrMoonPic;
		}

		public void setTheatreChainId(int theatreChainId) {
			this.theatreChainId = theatreChainId;
		}

	}

}
