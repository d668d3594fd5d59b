/*
 * Carries one concert order as a serializable data holder, with pricing, delivery, pickup,
 * invoice, coupon, identity-limit and venue-location values set and read only through paired
 * accessors. Several fields start at -1 instead of Java's default 0, so getLastTime, getBalance
 * and getIsTradeSet report -1 until their setters run. None of the accessors validates, converts
 * or cross-checks anything. For example, count and concertSeatInfos are set separately, and
 * nothing here keeps them in step. Prices mix float (totalPrice, postFee) and int (ticketPrice,
 * discountTotalPrice), so callers combining them work in float arithmetic.
 */
package com.elnovia.ticket.model.concert;

import java.io.Serializable;
import java.util.List;

/**
 * 演唱会订单信息
 * 
 */
public class ConcertOrderInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after fields are added or removed; changing
	 * the value makes previously written streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -5101268998036421529L;

	// 收货地址
	private String userAddr;

	// 最晚付款时间（秒数）
	private int lastTime = -1;

	// 订单金额
	private float totalPrice;

	// 是否有买票函
	private int supportLightActive = 0;

	private int supportPickUp;

	// 订单id
	private String orderId;

	// 第三方订单id
	private long thirdOrderCreateId;

	// 取票地址
	private String getTicketsAddress;

	// 发货方式 1 快递
	private int deliveryType = 0;

	/**
	 * Field names that begin with "get" yield doubled accessor names such as getGetTicketsPhone
	 * and getGetTicketsAddress. Bean-style tools map these back to properties named
	 * getTicketsPhone and getTicketsAddress.
	 */
	private String getTicketsPhone;

	/**
	 * The setter stores the caller's list reference and the getter returns that same reference, so
	 * edits through either side are shared, and a null list stays null.
	 */
	private List<ConcertSeatInfo> concertSeatInfos;

	// 现金余额
	private long balance = -1;

	// 订单门票数
	private int count;

	private String userName;

	private String userPhone;

	// 邮寄方式描述
	private String postDescription;

	// 邮寄方式
	private int supportMail;

	// 是否支持预约
	private boolean isOrderCome;

	//是否名场次开关
	private int isRealName;

	//名场次限制买票数
	private int realNameLimitNum;

	//间场次锁票开关，0：关，1:开
	private int sheetsLImitNum;

	//场次限制购票最大数量
	private int sheetsLimit;

	//间场次锁票原价
	private int ticketPrice;

	/**
	 * The explicit 0 equals Java's default for int, so it changes nothing at construction.
	 */
	private int isShowOrderThird = 0;

	// 有关于交易密码的配置：0 没开启交易密码功能 1 未设置交易密码 2 交易密码已设置
	private int isTradeSet = -1;

	// 纬度
	private String venueLatitude;

	// 经度
	private String venueLongitude;

	// 取票时间
	private String getTicketsTime;

	// 优惠票张数，0未选,大于0有票
	private int discountCount;

	// 优惠票总价
	private int discountTotalPrice;

	// 优惠信息
	private String buyTip;

	// 是否能使用优惠劵,1:是,0:否
	private int canUseCoupon;

	// 是否改签,1:是,0:否
	private int canChangeCoupon;

	// 优惠劵个数
	private int useCouponNum;

	// 首场时间
	private String performanceTime;

	// 业务类型 1 景区
	private String businessType;

	private String addressId;
	
	//电子发票抬头     
	private String invoiceTitle;
	
	//是否需要发票，0-不需要，1-需要
	private int invoiceType;

	private int postFeeType;

	/**
	 * Adding the int prices to this float promotes them to float, which holds whole numbers
	 * exactly only up to 16,777,216 (2^24). Larger sums can lose their last digits.
	 */
	private float postFee;

	private String performanceId;

	public String getAddressId() {
		return addressId;
	}

	/**
	 * Returns -1 until setBalance is called, which lets a caller tell a missing balance from a
	 * real zero balance.
	 */
	public long getBalance() {
		return balance;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getBuyTip() {
		return buyTip;
	}

	public int getCanChangeCoupon() {
		return canChangeCoupon;
	}

	public int getCanUseCoupon() {
		return canUseCoupon;
	}
	
	public List<ConcertSeatInfo> getConcertSeatInfos() {
		return concertSeatInfos;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Reports 0 when nothing was set, which differs from the 1 listed for express delivery, so 0
	 * means no delivery type was given.
	 */
	public int getDeliveryType() {
		return deliveryType;
	}

	public int getDiscountCount() {
		return discountCount;
	}
	
	public int getDiscountTotalPrice() {
		return discountTotalPrice;
	}
	
	public String getGetTicketsAddress() {
		return getTicketsAddress;
	}
	
	public String getGetTicketsPhone() {
		return getTicketsPhone;
	}
	
	public String getGetTicketsTime() {
		return getTicketsTime;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public int getIsRealName() {
		return isRealName;
	}

	public int getIsShowOrderThird() {
		return isShowOrderThird;
	}
	/**
	 * The -1 starting value lies outside the three listed states 0, 1 and 2, so a -1 result means
	 * none of them was stored.
	 */
	public int getIsTradeSet() {
		return isTradeSet;
	}
	/**
	 * Returns -1 until setLastTime is called. A countdown built on this value should treat -1 as
	 * "no deadline given", not as time already expired.
	 */
	public int getLastTime() {
		return lastTime;
	}
	
	public String getOrderId() {
		return orderId;
	}
	public String getPerformanceId() {
		return performanceId;
	}

	public String getPerformanceTime() {
		return performanceTime;
	}
	public String getPostDescription() {
		return postDescription;
	}

	public float getPostFee() {
		return postFee;
	}

	public int getPostFeeType() {
		return postFeeType;
	}

	public int getRealNameLimitNum() {
		return realNameLimitNum;
	}

	/**
	 * This is the 0/1 lock switch despite "Num" in its name. The purchase limit count is the
	 * separate sheetsLimit from getSheetsLimit.
	 */
	public int getSheetsLImitNum() {
		return sheetsLImitNum;
	}

	public int getSheetsLimit() {
		return sheetsLimit;
	}
	public int getSupportLightActive() {
		return supportLightActive;
	}
	public int getSupportMail() {
		return supportMail;
	}

	public int getSupportPickUp() {
		return supportPickUp;
	}
	public long getThirdOrderCreateId() {
		return thirdOrderCreateId;
	}
	public int getTicketPrice() {
		return ticketPrice;
	}
	
	public float getTotalPrice() {
		return totalPrice;
	}

	public int getUseCouponNum() {
		return useCouponNum;
	}
	
	
	
	public String getUserAddr() {
		return userAddr;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public String getVenueLatitude() {
		return venueLatitude;
	}
	
	public String getVenueLongitude() {
		return venueLongitude;
	}
	/**
	 * The boolean is read through isOrderCome() but written through setIsOrderCome(boolean), so
	 * the two accessors do not share one name stem.
	 */
	public boolean isOrderCome() {
		return isOrderCome;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setBuyTip(String buyTip) {
		this.buyTip = buyTip;
	}

	public void setCanChangeCoupon(int canChangeCoupon) {
		this.canChangeCoupon = canChangeCoupon;
	}

	public void setCanUseCoupon(int canUseCoupon) {
		this.canUseCoupon = canUseCoupon;
	}

	public void setConcertSeatInfos(List<ConcertSeatInfo> concertSeatInfos) {
		this.concertSeatInfos = concertSeatInfos;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public void setDeliveryType(int deliveryType) {
		this.deliveryType = deliveryType;
	}
	
	
	public void setDiscountCount(int discountCount) {
		this.discountCount = discountCount;
	}
	
	public void setDiscountTotalPrice(int discountTotalPrice) {
		this.discountTotalPrice = discountTotalPrice;
	}

	public void setGetTicketsAddress(String getTicketsAddress) {
		this.getTicketsAddress = getTicketsAddress;
	}
	
	public void setGetTicketsPhone(String getTicketsPhone) {
		this.getTicketsPhone = getTicketsPhone;
	}
	
	public void setGetTicketsTime(String getTicketsTime) {
		this.getTicketsTime = getTicketsTime;
	}
	
	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}
	
	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}
	
	public void setIsOrderCome(boolean isOrderCome) {
		this.isOrderCome = isOrderCome;
	}
	public void setIsRealName(int isRealName) {
		this.isRealName = isRealName;
	}

	public void setIsShowOrderThird(int isShowOrderThird) {
		this.isShowOrderThird = isShowOrderThird;
	}
	
	public void setIsTradeSet(int isTradeSet) {
		this.isTradeSet = isTradeSet;
	}
	
	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPerformanceId(String performanceId) {
		this.performanceId = performanceId;
	}
	public void setPerformanceTime(String performanceTime) {
		this.performanceTime = performanceTime;
	}
	
	public void setPostDescription(String postDescription) {
		this.postDescription = postDescription;
	}

	public void setPostFee(float postFee) {
		this.postFee = postFee;
	}

	public void setPostFeeType(int postFeeType) {
		this.postFeeType = postFeeType;
	}
	public void setRealNameLimitNum(int realNameLimitNum) {
		this.realNameLimitNum = realNameLimitNum;
	}
	public void setSheetsLImitNum(int sheetsLImitNum) {
		this.sheetsLImitNum = sheetsLImitNum;
	}
	public void setSheetsLimit(int sheetsLimit) {
		this.sheetsLimit = sheetsLimit;
	}
	
	public void setSupportLightActive(int supportLightActive) {
		this.supportLightActive = supportLightActive;
	}
	public void setSupportMail(int supportMail) {
		this.supportMail = supportMail;
	}
	
	public void setSupportPickUp(int supportPickUp) {
		this.supportPickUp = supportPickUp;
	}
	public void setThirdOrderCreateId(long thirdOrderCreateId) {
		this.thirdOrderCreateId = thirdOrderCreateId;
	}
	public void setTicketPrice(int ticketPrice) {
		this.ticketPrice = ticketPrice;
	}
	
	/**
	 * Stores the float as given; no rounding is applied, so 0.1-style amounts keep float's binary
	 * approximation.
	 */
	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setUseCouponNum(int useCouponNum) {
		this.useCouponNum = useCouponNum;
	}

	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public void setVenueLatitude(String venueLatitude) {
		this.venueLatitude = venueLatitude;
	}
	public void setVenueLongitude(String venueLongitude) {
		this.venueLongitude = venueLongitude;
	}
}
