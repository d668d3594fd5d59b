/*
 * Holds one order that may cover movie tickets, goods or coupons, and is filled through setters.
 * Three converters each build a new object from the current fields: getCommonOrderModel,
 * getNormalOrderInfo for paying again, and getSeatOrderModel, which also splits the cinema address
 * from the session name. Each converter copies values at the moment it is called, so a model built
 * earlier does not see later changes to this order. Many fields are package-private and declared
 * at the bottom of the class.
 */
package com.elnovia.ticket.model;

import android.text.TextUtils;

import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * @goal 订单item对象，包括详细电影票和商品
 * 
 */
public class OrderDetailsInfo implements Serializable {

	/**
	 * Fixed version number for Java serialization. Changing it makes previously serialized orders
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 3119352616532640568L;
	/**
	 * Copied into both the common model and the seat model.
	 */
	int ticketsPrice;
	String cinemaId;
	// 订单ID
	String orderId;
	// 电影图片地址
	String filmImg;
	// 电影名称
	String filmName;

	// 订单状态(商品):1:待付款；2:待发货；3:待确认；4:已取货；5:退货；6:已关闭 (兑换券) 1:待付款；2:待发放－需按原来的逻辑展示；3:已发放；4:待评价；5:已完成；6:已过期；7:已撤销
	int orderStatus;
	/**
	 * Passed unchanged to NormalOrderInfo.setBusinessType.
	 */
	private String businessType;
	// 情况1--电影票 ：电影出票方式 name 数量-时间 0:电子码、1:条形码、2:二维码
	// 情况2--商品／活动（需进行信息解析）:必填字段，数据规则：[{颜色number} {尺寸number}]
	// 情况3--兑换券: 必填字段，数据规则：[范围]
	// 格式为：[{name}-{margin}]
	String ticketUseInfo;
	// 单笔订单中商家的手机列表
	ArrayList<CinemaBasicInfo> phoneNumber;
	/**
	 * Becomes orderType in the common model and ticketType in NormalOrderInfo.
	 */
	int orderType;
	/**
	 * Defaults to "", so getNormalOrderInfo passes a non-null string to CommonUtils.parsePrice
	 * unless a setter stored null.
	 */
	String payTotalPrice = "";
	String disaplyPoundage;
	/**
	 * Parsed with Long.valueOf in getNormalOrderInfo, so a non-empty value must be a plain integer
	 * such as "350"; "12.5" would throw NumberFormatException.
	 */
	String balance;
	int isActive;
	/**
	 * Transfer flags: isTransferOrder starts at 0 and isSupportTransfer at 1.
	 */
	private int isTransferOrder = 0;
	private int isSupportTransfer = 1;// 支持影票转赠
	private String lightNumber;
	/**
	 * Passed only to NormalOrderInfo.
	 */
	private int orderPromotionType;
	/**
	 * Starts at 0 and is copied only into NormalOrderInfo.
	 */
	private int billCardFlag = 0;

	public String getBalance() {
		return balance;
	}

	public int getBillCardFlag() {
		return billCardFlag;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	/**
	 * Returns the stored array itself, so changing its elements changes this order.
	 */
	public String[] getCodeData() {
		return codeData;
	}

	public CommonOrderModel getCommonOrderModel() {
		// Builds a new model on every call, copying the list-level fields; effectTime goes into
		// setEffectDate.
		CommonOrderModel commonOrderModel = new CommonOrderModel();
		commonOrderModel.setIsActive(isActive);
		commonOrderModel.setOrderId(orderId);
		commonOrderModel.setEffectDate(effectTime);
		commonOrderModel.setOrderStatus(orderStatus);
		commonOrderModel.setTicketName(ticketName);
		commonOrderModel.setTicketNum(ticketNum);
		commonOrderModel.setPrice(price);
		commonOrderModel.setOrderType(orderType);
		commonOrderModel.setTicketsPrice(ticketsPrice);
		commonOrderModel.setPayTotalPrice(payTotalPrice);
		commonOrderModel.setLightNumber(lightNumber);
		return commonOrderModel;
	}

	public String getDisaplyPoundage() {
		return disaplyPoundage;
	}

	public String getEffectTime() {
		return effectTime;
	}

	public String getFilmAddress() {
		return filmAddress;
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

	public int getIsActive() {
		return isActive;
	}

	public int getIsOverdue() {
		return isOverdue;
	}

	public int getIsSupportTransfer() {
		return isSupportTransfer;
	}

	public int getIsTradeSet() {
		return isTradeSet;
	}

	public int getIsTransferOrder() {
		return isTransferOrder;
	}

	public int getLastTime() {
		return lastTime;
	}

	public String getLightNumber() {
		return lightNumber;
	}

	public NormalOrderInfo getNormalOrderInfo() {
		// Builds the payment data needed to pay for this existing order again.
		NormalOrderInfo orderInfo = new NormalOrderInfo();
		orderInfo.setOrderId(orderId);
		orderInfo.setLastTime(lastTime);
		// payTotalPrice is kept as text here and turned into a price by CommonUtils.parsePrice.
		orderInfo.setPayPrice(CommonUtils.parsePrice(payTotalPrice));
		orderInfo.setBusinessType(businessType);
		// A null or empty balance becomes 0; otherwise the string is parsed, for example "350"
		// gives 350L.
		orderInfo.setBalance(TextUtils.isEmpty(balance) ? 0 : Long
				.valueOf(balance));
		orderInfo.setIsTradeSet(isTradeSet);
		orderInfo.setTicketType(orderType);
		// Always set to true, since this object describes an order that already exists.
		orderInfo.setIsPayAgain(true);
		orderInfo.setPayInfo(payInfo);
		// The product is computed in int. For example, price 35 and ticketNum 2 give 35 * 2 * 100
		// = 7000, and a result above Integer.MAX_VALUE wraps around.
		orderInfo.setOriginalPayPrice(price * ticketNum * 100);
		orderInfo.setOrderPromotionType(orderPromotionType);
		orderInfo.setBillCardFlag(billCardFlag);

		return orderInfo;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public int getOrderType() {
		return orderType;
	}

	public int getPayInfo() {
		return payInfo;
	}

	public String getPayTotalPrice() {
		return payTotalPrice;
	}

	public ArrayList<CinemaBasicInfo> getPhoneNumber() {
		return phoneNumber;
	}

	public int getPrice() {
		return price;
	}

	public String getSeatDes() {
		return seatDes;
	}

	/**
	 * Builds a new seat model on every call, with the address split into cinema address and
	 * session name.
	 */
	public SeatOrderModel getSeatOrderModel() {
		SeatOrderModel model = new SeatOrderModel();
		model.setFilmImg(filmImg);
		model.setFilmName(filmName);
		model.setFilmTime(filmTime);
		model.setIsActive(isActive);
		model.setSupportActiveType(supportActiveType);
		model.setOrderId(orderId);
		// filmAddress is split on "-": the part before the first hyphen becomes the address and
		// the next part the session name. For example, "A-B-C" gives address "A" and session "B",
		// and "C" is dropped. Trailing empty parts are kept, so "A-" gives address "A" and an
		// empty session name.
		if (!TextUtils.isEmpty(filmAddress) && filmAddress.contains("-")) {
			String addressStr[] = filmAddress.split("-", -1);
			model.setFilmAddress(addressStr[0]);
			// Index 1 is always present, because the string contains a hyphen and the limit of -1
			// keeps empty parts, which gives at least two elements.
			model.setSessionName(addressStr[1]);
		} else {
			// For null, an empty string or text without a hyphen, the whole value is stored as the
			// address and the session name is left unset.
			model.setFilmAddress(filmAddress);
		}
		model.setOrderStatus(orderStatus);
		model.setTicketNum(ticketNum);
		model.setPrice(price);
		model.setSeatDes(seatDes);
		model.setTicketsPrice(ticketsPrice);
		model.setPayTotalPrice(payTotalPrice);
		model.setLightNumber(lightNumber);
		return model;
	}

	public int getSupportActiveType() {
		return supportActiveType;
	}

	public String getTicketInfo() {
		return ticketInfo;
	}

	public String getTicketName() {
		return ticketName;
	}

	public int getTicketNum() {
		return ticketNum;
	}

	public String getTicketUseInfo() {
		return ticketUseInfo;
	}

	public int getTicketsPrice() {
		return ticketsPrice;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBillCardFlag(int billCardFlag) {
		this.billCardFlag = billCardFlag;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public void setCodeData(String[] codeData) {
		this.codeData = codeData;
	}

	public void setDisaplyPoundage(String disaplyPoundage) {
		this.disaplyPoundage = disaplyPoundage;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public void setFilmAddress(String filmAddress) {
		this.filmAddress = filmAddress;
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

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public void setIsOverdue(int isOverdue) {
		this.isOverdue = isOverdue;
	}

	public void setIsSupportTransfer(int isSupportTransfer) {
		this.isSupportTransfer = isSupportTransfer;
	}

	public void setIsTradeSet(int isTradeSet) {
		this.isTradeSet = isTradeSet;
	}

	public void setIsTransferOrder(int isTransferOrder) {
		this.isTransferOrder = isTransferOrder;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}

	public void setLightNumber(String lightNumber) {
		this.lightNumber = lightNumber;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setPayInfo(int payInfo) {
		this.payInfo = payInfo;
	}

	public void setPayTotalPrice(String payTotalPrice) {
		this.payTotalPrice = payTotalPrice;
	}

	/**
	 * Stores the caller's list itself, without copying it.
	 */
	public void setPhoneNumber(ArrayList<CinemaBasicInfo> phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setSeatDes(String seatDes) {
		this.seatDes = seatDes;
	}

	public void setSupportActiveType(int supportActiveType) {
		this.supportActiveType = supportActiveType;
	}

	public void setTicketInfo(String ticketInfo) {
		this.ticketInfo = ticketInfo;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public void setTicketNum(int ticketNum) {
		this.ticketNum = ticketNum;
	}

	public void setTicketUseInfo(String ticketUseInfo) {
		this.ticketUseInfo = ticketUseInfo;
	}

	public void setTicketsPrice(int ticketsPrice) {
		this.ticketsPrice = ticketsPrice;
	}

	/**
	 * Unit price. It feeds setPrice in both models and the originalPayPrice calculation.
	 */
	int price;
	String ticketName;
	// 购买数量
	int ticketNum;
	// 0:正常(使用本应用扫码)、1:使用第三方商户扫码
	int supportActiveType;
	// 情况1--电影票 name 数量-时间
	// 情况2--商品／活动（需进行信息解析）[无用]
	// 情况3--兑换券[无用]
	// 格式为[{name}-{margin}]
	String ticketInfo;
	// 电影取票码
	String codeData[];
	// 影院地址
	String filmAddress;
	// 预约手机号
	String orderPhone;
	// 订单时效
	String effectTime;
	// 取电影票----电影开场时间
	String filmTime;
	// 座位描述
	String seatDes;
	/**
	 * Not copied into any of the three converted models.
	 */
	String filmId;
	// 是否过期
	int isOverdue;
	// 是否支持他人代付1：支持；0：不支持,默认为支持
	int isTradeSet;
	// 剩余支付时间
	int lastTime;

	/**
	 * Passed as an int to NormalOrderInfo.setPayInfo; its values are not defined in this class.
	 */
	int payInfo;
}
