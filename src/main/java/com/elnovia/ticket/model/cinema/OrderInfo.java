/*
 * Holds a cinema ticket order as it moves through seat selection and payment. It carries film,
 * session, cinema and hall names, the chosen seats and count, prices in fen, transfer and
 * first-order flags, the date list for showing sessions, and the SeatOrderResponse returned when
 * seats are locked. It is Serializable and only stores and returns values; no method computes or
 * checks anything. The list getters return the stored lists themselves.
 */
package com.elnovia.ticket.model.cinema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderInfo implements Serializable {
	/**
	 * Values for isTransferOrder; the field starts at 0, which equals TRANSFERORDER_NO.
	 */
	public final static int TRANSFERORDER_NO = 0;
	public final static int TRANSFERORDER_YES = 1;

	/**
	 * A static nested holder of the codes for cinemaType. The field's default of 1 equals
	 * CINEMA_TYPE_NORMAL.
	 */
	public static class CinemaType {
		/** 非万达影院 */
		public final static int CINEMA_TYPE_NORMAL = 1;
		/** 万达影院 */
		public final static int CINEMA_TYPE_WANDA = 3;
	}

	/**
	 * Fixed so that serialized orders stay readable as long as the field changes remain
	 * compatible.
	 */
	private static final long serialVersionUID = -5101268998036421517L;

	private String cinemaId = "";// 影院id
	private String filmId = "";// 电影id
	private String sessionId = "";// 场次id
	private String filmName = "";// 电影名
	private String filmType = "";// 电影类型组合id[多个以'_'连接]
	private String filmTypeName = "";// 电影类型组合name[多个以'、'连接]
	private String filmDay = "";// 电影场次日期（普通订单为YYYY-MM-DD电子票订单为MM月DD日 星期X）
	/**
	 * In fen, so 3500 means 35.00 yuan; the class does no conversion.
	 */
	private int price = 0;// 电影票价-分
	private String filmTime = "";// 电影场次时间
	private String tickets = "";// 选择的码
	private String ticketDes = "";// 选择的码的描述-隐藏设计
	private String language = "";// 语言
	private String cinemaName = "";// 影院名
	private String hallName = "";// 影厅名
	private String effectDate = "";// 冲销日期，绵阳专有
	private String ticketName = "";// 选择的座位码
	private int buyNum = 0;// 卖出的座位数
	private String orderId = "";// 生成的订单id
	/**
	 * Starts at -1, not 0, so getTotalPrice returns a negative value until setTotalPrice is
	 * called.
	 */
	private int totalPrice = -1;// 总价(单位：分)
	/** 是否再次下单，如果数据来自支付完成页则此值为true,是支付完成页再次下单返回新的选座信息 */
	private boolean isPayAgain = false;

	/** 卖座终端ID **/
	private int theatreChainId = 0;
	/** 卖座选座页地址 **/
	private String selectSeatUrl = "";
	/** 手机号 **/
	private String phone = "";
	/** 支付地址 **/
	private String payUrl = "";
	/** 手续费 **/
	private int disaplyPoundage = 0;

	/**
	 * @return the disaplyPoundage
	 */
	public int getDisaplyPoundage() {
		// An int here, while SeatOrderResponse keeps the same kind of value as a String; callers
		// moving it between the two must convert it.
		return disaplyPoundage;
	}

	/**
	 * @param disaplyPoundage
	 *            the disaplyPoundage to set
	 */
	public void setDisaplyPoundage(int disaplyPoundage) {
		this.disaplyPoundage = disaplyPoundage;
	}

	/** 是否支持转让功能，0：否，1：是 **/
	private int isSupportTransfer;
	/** 是否是转让后的订单；0：不是，1：是 **/
	private int isTransferOrder = 0;
	/** 免费锁座-数据返回 **/
	private SeatOrderResponse seatOrderResponse;
	/**
	 * Defaults to "", like most strings here, while lockSeatNo, discountId, promotionId,
	 * lightNumber and businessType start as null.
	 */
	private String filmImg = "";
	/** 影院类型；1：普通影院，3：万达影院 **/
	private int cinemaType = 1;
	private String lockSeatNo;
	/**
	 * A separate price field from price and totalPrice; no method relates them.
	 */
	private int originalPrice = 0;
	/** 首单优惠信息 ;**/
	private List<FirstOrderItem> firstSingleDisListData = new ArrayList<FirstOrderItem>();

	private String promptInfo = "";
	private String discountId;
	/**
	 * Null until setPromotionId is called.
	 */
	private String promotionId;
	/** 领珑卡所抵消的金额 **/
	private int cardDisServicePrice = 0;
	/** 如果是座序图进来，则为最晚显示到那天场次，如果是场次单价列表进来。则为最晚显示到那天场次L **/
	private List<String> movieDateList = new ArrayList<String>();
	/** 是否是首页展示推荐点击进入选座，如果展开，则表示展示最大天 **/
	private boolean isShowDateOpen = false;
	/** 卖座点亮灯点 **/
	private String lightNumber;
	/** 产品品类（1：电影产品；2：游戏产品；3：直冲类产品（含黄页类产品，比如三国杀等）；4：比特币产品(币网）;5：公益捐赠产品（如弘爱基金）；6:活动产品(预留给商帮商活动用于收取用户支付的商品促销费用)；**/
	private int ticketType;
	/**
	 * A String, while ticketType, which the comment above lists with numeric categories, is an
	 * int.
	 */
	private String businessType;
	
	public String getLightNumber() {
		return lightNumber;
	}

	public void setLightNumber(String lightNumber) {
		this.lightNumber = lightNumber;
	}

	/**
	 * The boolean getter and setter drop the "is" prefix on the setter side (setShowDateOpen), so
	 * bean tools see the property as showDateOpen.
	 */
	public boolean isShowDateOpen() {
		return isShowDateOpen;
	}

	public void setShowDateOpen(boolean isShowDateOpen) {
		this.isShowDateOpen = isShowDateOpen;
	}

	public String getPromptInfo() {
		return promptInfo;
	}

	public void setPromptInfo(String promptInfo) {
		this.promptInfo = promptInfo;
	}

	/**
	 * @return the cardDisServicePrice
	 */
	public int getCardDisServicePrice() {
		return cardDisServicePrice;
	}

	/**
	 * @param cardDisServicePrice
	 *            the cardDisServicePrice to set
	 */
	public void setCardDisServicePrice(int cardDisServicePrice) {
		this.cardDisServicePrice = cardDisServicePrice;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	/**
	 * Returns the stored list, which starts empty. Changes made through the returned list change
	 * this order.
	 */
	public List<FirstOrderItem> getFirstSingleDisListData() {
		return firstSingleDisListData;
	}

	public void setFirstSingleDisListData(
			List<FirstOrderItem> firstSingleDisListData) {
		this.firstSingleDisListData = firstSingleDisListData;
	}

	public String getLockSeatNo() {
		return lockSeatNo;
	}

	public void setLockSeatNo(String lockSeatNo) {
		this.lockSeatNo = lockSeatNo;
	}

	public String getBusinessType() {
		return businessType;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public int getCinemaType() {
		return cinemaType;
	}

	public String getEffectDate() {
		return effectDate;
	}

	public String getFilmDay() {
		return filmDay;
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

	public String getFilmTime() {
		return filmTime;
	}

	public String getFilmType() {
		return filmType;
	}

	public String getFilmTypeName() {
		return filmTypeName;
	}

	public String getHallName() {
		return hallName;
	}

	public int getIsSupportTransfer() {
		return isSupportTransfer;
	}

	public int getIsTransferOrder() {
		return isTransferOrder;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Returns the stored list itself, which starts empty, so adding dates through it changes this
	 * order.
	 */
	public List<String> getMovieDateList() {
		return movieDateList;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getPhone() {
		return phone;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Null until setSeatOrderResponse is called, so callers must check for it before reading the
	 * seat-lock result.
	 */
	public SeatOrderResponse getSeatOrderResponse() {
		return seatOrderResponse;
	}

	public String getSelectSeatUrl() {
		return selectSeatUrl;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getTheatreChainId() {
		return theatreChainId;
	}

	public String getTicketDes() {
		return ticketDes;
	}

	public String getTicketName() {
		return ticketName;
	}

	public int getTicketType() {
		return ticketType;
	}

	public String getTickets() {
		return tickets;
	}

	/**
	 * @return the totalPrice
	 */
	public int getTotalPrice() {
		// Returns -1 if no total has been set.
		return totalPrice;
	}

	public boolean isPayAgain() {
		return isPayAgain;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public void setCinemaType(int cinemaType) {
		this.cinemaType = cinemaType;
	}

	public void setEffectDate(String effectDate) {
		this.effectDate = effectDate;
	}

	public void setFilmDay(String filmDay) {
		this.filmDay = filmDay;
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

	public void setFilmTime(String filmTime) {
		this.filmTime = filmTime;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public void setFilmTypeName(String filmTypeName) {
		this.filmTypeName = filmTypeName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public void setIsSupportTransfer(int isSupportTransfer) {
		this.isSupportTransfer = isSupportTransfer;
	}

	public void setIsTransferOrder(int isTransferOrder) {
		this.isTransferOrder = isTransferOrder;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMovieDateList(List<String> movieDateList) {
		this.movieDateList = movieDateList;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	/**
	 * The setter is named setPayAgain, while NormalOrderInfo uses setIsPayAgain for its own field
	 * of the same name.
	 */
	public void setPayAgain(boolean isPayAgain) {
		this.isPayAgain = isPayAgain;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * Stores the reference as given. Since OrderInfo is Serializable, this value is written along
	 * with it, which works because SeatOrderResponse is also Serializable.
	 */
	public void setSeatOrderResponse(SeatOrderResponse seatOrderResponse) {
		this.seatOrderResponse = seatOrderResponse;
	}

	public void setSelectSeatUrl(String selectSeatUrl) {
		this.selectSeatUrl = selectSeatUrl;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setTheatreChainId(int theatreChainId) {
		this.theatreChainId = theatreChainId;
	}

	public void setTicketDes(String ticketDes) {
		this.ticketDes = ticketDes;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}

	public void setTickets(String tickets) {
		this.tickets = tickets;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}
}
