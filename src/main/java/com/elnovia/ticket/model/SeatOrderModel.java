/*
 * Holds one seat-selection order and converts it into two other shapes. getOrderDetailsInfo builds
 * an OrderDetailsInfo and getTransferOrderModel builds a TransferOrderModel, both by copying
 * fields one at a time. The class is Serializable, so instances can be written with Java
 * serialization. isSelected and isShrink are plain flags that neither conversion copies. listData
 * together with totalNum lets one instance carry a list of further orders.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 座位订单
 */
public class SeatOrderModel implements Serializable {
	/**
	 * Fixed so that Java serialization matches streams across class changes. Changing it makes
	 * instances serialized under the old value fail to read back.
	 */
	private static final long	serialVersionUID	= 1267634969694830664L;

	String						filmName;			//影片名称
	String						filmId;				//影片id
	String						filmImg;			//影片图标
	String						orderId;
	String						filmAddress;		//影片地址
	String						filmTime;			//影片时间

	int							price;				//价格
	/**
	 * Starts as an empty string rather than null, and neither conversion method copies it.
	 */
	String						payTotalPrice		= "";	//总金额
	int							ticketsPrice;		//活动总金额

	String						lightNumber;

	public String getLightNumber() {
		return lightNumber;
	}

	public void setLightNumber(String lightNumber) {
		this.lightNumber = lightNumber;
	}

	int							ticketNum;			//本次订单票数

	int							orderStatus;		//订单状态	     1: 用户未付款,显示去付款按钮 3:已付款,未使用, 未开放取餐,退票按钮 4:显示,我要转让,和退票按钮 	40:已过期
	int							isActive;			//活动类型         0：无活动   1：在线活动 3：现场活动
	/**
	 * Defaults to 1 rather than 0, so an instance built without setting it counts as supporting
	 * transfer.
	 */
	int							isSupportTransfer	= 1;	//是否显示按钮 1 显示   0不显示


	int							supportActiveType;
	int							isOverdue;										// 1:过期   0:未过期
	String						sessionName;
	String						reimburseTip;										//赔付提示信息

	String						seatDes;			//座位描述

	// 选座专用标签

	boolean						isSelected;			//是否选中


	boolean						isShrink;

	/**
	 * Each entry is itself a SeatOrderModel. Neither conversion method reads this list or
	 * totalNum.
	 */
	ArrayList<SeatOrderModel>	listData;

	int							totalNum;


	/**
	 * 转换为订单详情实体
	 *
	 * @return 订单详情
	 */
	public OrderDetailsInfo getOrderDetailsInfo() {
		// The address is joined with the session name, so "Hall 3" and "IMAX" give "Hall 3-IMAX".
		// A null part is written as the text null by string concatenation. Fields such as filmId,
		// payTotalPrice and isSupportTransfer are not carried over.
		OrderDetailsInfo orderDetailsInfo = new OrderDetailsInfo();
		orderDetailsInfo.setFilmName(filmName);
		orderDetailsInfo.setFilmImg(filmImg);
		orderDetailsInfo.setOrderId(orderId);
		orderDetailsInfo.setFilmAddress(filmAddress + "-" + sessionName);
		orderDetailsInfo.setFilmTime(filmTime);
		orderDetailsInfo.setPrice(price);
		orderDetailsInfo.setTicketNum(ticketNum);
		orderDetailsInfo.setOrderStatus(orderStatus);
		orderDetailsInfo.setIsActive(isActive);
		orderDetailsInfo.setSupportActiveType(supportActiveType);
		orderDetailsInfo.setSeatDes(seatDes);
		orderDetailsInfo.setTicketsPrice(ticketsPrice);
		orderDetailsInfo.setOrderId(orderId);
		orderDetailsInfo.setLightNumber(lightNumber);
		return orderDetailsInfo;
	}


	// 转让所需的数据
	public TransferOrderModel getTransferOrderModel() {
		// Unlike getOrderDetailsInfo, this keeps the address and session name separate. filmName
		// goes to setTicketName and ticketsPrice to setTransPrice, while price and ticketNum are
		// copied as they are.
		TransferOrderModel transferOrder = new TransferOrderModel();
		transferOrder.setFilmTime(filmTime);
		transferOrder.setPrice(price);
		transferOrder.setOrderId(orderId);
		transferOrder.setFilmImg(filmImg);
		transferOrder.setTicketName(filmName);
		transferOrder.setTicketNum(ticketNum);
		transferOrder.setFilmAddress(filmAddress);
		transferOrder.setSessionName(sessionName);
		transferOrder.setSeatDes(seatDes);
		transferOrder.setTransPrice(ticketsPrice);
		transferOrder.setOrderId(orderId);
		transferOrder.setLightNumber(lightNumber);
		return transferOrder;
	}


	/**
	 * @return the isShrink
	 */
	public boolean isShrink() {
		return isShrink;
	}

	/**
	 * @param isShrink
	 *            the isShrink to set
	 */
	public void setShrink(boolean isShrink) {
		this.isShrink = isShrink;
	}

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param isSelected
	 *            the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getSeatDes() {
		return seatDes;
	}

	public void setSeatDes(String seatDes) {
		this.seatDes = seatDes;
	}

	public String getPayTotalPrice() {
		return payTotalPrice;
	}

	public void setPayTotalPrice(String payTotalPrice) {
		this.payTotalPrice = payTotalPrice;
	}

	public int getIsSupportTransfer() {
		return isSupportTransfer;
	}

	public void setIsSupportTransfer(int isSupportTransfer) {
		this.isSupportTransfer = isSupportTransfer;
	}

	public ArrayList<SeatOrderModel> getListData() {
		return listData;
	}

	public void setListData(ArrayList<SeatOrderModel> listData) {
		this.listData = listData;
	}

	public String getReimburseTip() {
		return reimburseTip;
	}

	public void setReimburseTip(String reimburseTip) {
		this.reimburseTip = reimburseTip;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public int getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(int isOverdue) {
		this.isOverdue = isOverdue;
	}

	public int getSupportActiveType() {
		return supportActiveType;
	}

	public void setSupportActiveType(int supportActiveType) {
		this.supportActiveType = supportActiveType;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getFilmImg() {
		return filmImg;
	}

	public void setFilmImg(String filmImg) {
		this.filmImg = filmImg;
	}

	public int getTicketNum() {
		return ticketNum;
	}

	public void setTicketNum(int ticketNum) {
		this.ticketNum = ticketNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getFilmId() {
		return filmId;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public String getFilmAddress() {
		return filmAddress;
	}

	public void setFilmAddress(String filmAddress) {
		this.filmAddress = filmAddress;
	}

	public String getFilmTime() {
		return filmTime;
	}

	public void setFilmTime(String filmTime) {
		this.filmTime = filmTime;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the ticketsPrice
	 */
	public int getTicketsPrice() {
		return ticketsPrice;
	}

	/**
	 * @param ticketsPrice
	 *            the ticketsPrice to set
	 */
	public void setTicketsPrice(int ticketsPrice) {
		this.ticketsPrice = ticketsPrice;
	}
}
