/*
 * Carries a payment order's data as a Serializable bean: amounts in cents or whole units, the
 * balance, trade-password and SMS flags, payment links, SDK parameters, promotion type and product
 * category. getRebateMsg and getRebatePrice are the only derived values. Both branch the same way
 * on ticketType and payInfoType, so the unit text and the formatted number always describe the
 * same case.
 */
package com.elnovia.ticket.model.cinema;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Map;

public class NormalOrderInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable as long as the field changes remain
	 * compatible.
	 */
	private static final long serialVersionUID = -3588055562066996569L;
	/** PayInfoType中币券字段单位宝币 **/
	public static final int PAYINFO_TYPE_BAOBI = 1;
	/** PayInfoType中币券字段单位宝券 **/
	public static final int PAYINFO_TYPE_BAOQUAN = 2;

	public static final int NEED_SMS_CODE_FALSE = 0;
	public static final int NEED_SMS_CODE_TRUE = 1;
	/**
	 * 是否设置交易密码 0：未设置 1：已设置
	 */
	public static final int TRADE_PWD_UNSETED = 0;
	/**
	 * Values for isTradeSet; the field itself defaults to 0, which equals TRADE_PWD_UNSETED.
	 */
	public static final int TRADE_PWD_SETED = 1;
	/** 支出金额或支出宝券量（单位分、宝券整数） **/
	private int payInfo = 0;
	/** 支出单位 1：宝币（分），2：宝券（整数） **/
	private int payInfoType = 0;
	/** 订单id */
	private String orderId = "";
	/** 商家ID*/
	private String shopId = "";
	/** 应付总额, 支付价格【原价-活动优惠-卡优惠】 */
	private long payPrice;
	/** 可用余额(单位：分） **/
	private long balance;
	/** 0:未设置 1:已设置交易密码 */
	private int isTradeSet;
	/** 支付链接 */
	private String jumpUrl;
	/** appId **/
	private String appId;
	/** 订单所属业务方标识 **/
	private String businessType;
	/** 用于调起支付sdk所需参数 **/
	private Map<String, String> params;
	/** 本次支付是否使用了优惠券（包含宝券或余额出单抵用券）**/
	private long activityAmount;
	/** 本次支付原始支付金额：未使用券之前的待支付金额 **/
	private long originalPayPrice;
	/** 是否再次下单 */
	private boolean isPayAgain = false;
	
	/** 支付页面申请验证码控件的有效时间 (单位秒)*/
	private int lastTime;

	/** 是否显示账单卡信息；0：不显示；1：显示*/
	private int billCardFlag = 0;
	/** 系统优惠类型；0：无；2：活动，如五折；3：卡优惠**/
	private int orderPromotionType;
	/** 产品品类（1：电影产品；2：游戏产品；3：直冲类产品（含黄页类产品，比如三国杀等）；4：比特币产品(币网）;5：公益捐赠产品（如弘爱基金）；6:活动产品(预留给商帮商活动用于收取用户支付的商品促销费用)；**/
	private int ticketType;
	
	/** 是否支持随机立减 **/
	private boolean isRandomMins = false;

	/**
	 * Leaves every field at its declared default: zero, false, "" for orderId and shopId, and null
	 * for the other references.
	 */
	public NormalOrderInfo() {
	}

	public long getActivityAmount() {
		return activityAmount;
	}

	public String getAppId() {
		return appId;
	}

	public long getBalance() {
		return balance;
	}

	public int getBillCardFlag() {
		return billCardFlag;
	}

	public String getBusinessType() {
		return businessType;
	}

	public int getIsTradeSet() {
		return isTradeSet;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public int getLastTime() {
		return lastTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getOrderPromotionType() {
		return orderPromotionType;
	}

	public long getOriginalPayPrice() {
		return originalPayPrice;
	}

	public int getPayInfo() {
		return payInfo;
	}

	public int getPayInfoType() {
		return payInfoType;
	}

	public long getPayPrice() {
		return payPrice;
	}

	/**
	 * Returns "宝券" only when ticketType is 6 and payInfoType is PAYINFO_TYPE_BAOQUAN; every other
	 * combination gets "元".
	 */
	public String getRebateMsg() {
		String unit = "元";
		if(this.ticketType==6){
			if(this.payInfoType==PAYINFO_TYPE_BAOQUAN){
				unit = "宝券";
			}
		}
		return unit;
	}

	/** 返利券或返利元 **/
	public String getRebatePrice() {
		// The long-by-int product is exact, but dividing by a float literal turns the result into
		// a float before formatting.
		float price = 0;
		// "#.#" keeps at most one decimal and drops a trailing zero. For example, 3.0 prints as
		// "3" and 2.5 prints as "2.5".
		DecimalFormat df = new DecimalFormat("#.#");
		if(this.ticketType==6){
			if(this.payInfoType==PAYINFO_TYPE_BAOQUAN){
				// Coupon case: payPrice 2500 with payInfo 10 gives 25000 / 100 = 250.0, shown as
				// "250" by the "#" pattern.
				price = NormalOrderInfo.this.getPayPrice()
						* NormalOrderInfo.this.getPayInfo() / 100F;
				// A whole-number pattern, because the coupon amount is shown as an integer count.
				df = new DecimalFormat("#");
			}else{
				// Cash case for ticketType 6: the extra division by 100 turns cents into yuan. For
				// example, 2500 * 10 / 100 / 100 = 2.5, shown as "2.5".
				price = NormalOrderInfo.this.getPayPrice()
						* NormalOrderInfo.this.getPayInfo() / 100F / 100F;
			}
		}else{
			// Any other ticketType uses the same cash formula and format, whatever payInfoType is.
			price = NormalOrderInfo.this.getPayPrice()
					* NormalOrderInfo.this.getPayInfo() / 100F / 100F;
		}

		// DecimalFormat rounds with HALF_EVEN by default when the value has more digits than the
		// pattern keeps.
		return df.format(price);
	}
	
	public int getTicketType() {
		return ticketType;
	}


	public boolean isPayAgain() {
		return isPayAgain;
	}
	/**
	 * @return the shopId
	 */
	public String getShopId() {
		return shopId;
	}


	/**
	 * @return the isRandomMins
	 */
	public boolean isRandomMins() {
		return isRandomMins;
	}

	public void setActivityAmount(long activityAmount) {
		this.activityAmount = activityAmount;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public void setBillCardFlag(int billCardFlag) {
		this.billCardFlag = billCardFlag;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setIsPayAgain(boolean isPayAgain) {
		this.isPayAgain = isPayAgain;
	}

	/**
	 * @param isRandomMins
	 *            the isRandomMins to set
	 */
	public void setIsRandomMins(boolean isRandomMins) {
		this.isRandomMins = isRandomMins;
	}

	public void setIsTradeSet(int isTradeSet) {
		this.isTradeSet = isTradeSet;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderPromotionType(int orderPromotionType) {
		this.orderPromotionType = orderPromotionType;
	}

	public void setOriginalPayPrice(long originalPayPrice) {
		this.originalPayPrice = originalPayPrice;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	public Map<String, String> getParams() {
		return params;
	}

	public void setPayInfo(int payInfo) {
		this.payInfo = payInfo;
	}

	public void setPayInfoType(int payInfoType) {
		this.payInfoType = payInfoType;
	}

	public void setPayPrice(long payPrice) {
		this.payPrice = payPrice;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}


	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}
	
	/**
	 * Codes for which discount source is in use. No field of this class stores them; callers
	 * compare against them.
	 */
	public final static int USE_SALES_NONE = 0;
	public final static int USE_QBAO_COUPON = 1;
	public final static int USE_COUPON = 2;
	public final static int USE_SALES = 3;

}
