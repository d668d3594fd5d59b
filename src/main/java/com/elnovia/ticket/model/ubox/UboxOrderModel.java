/*
 * Order record that fits the shared ConcertCommonInfo interface by mapping its own fields onto the
 * inherited getters. The id comes from orderId, the title from product, the image from imageUrl,
 * the status from orderStatus, and the two prices from actualAmount and consumeAmount. Ticket
 * count, XH type and overdue are fixed to 0, null and false. Machine location fields describe
 * where the order was placed. An order may hold child orders of the same type in orders.
 */
package com.elnovia.ticket.model.ubox;

import com.elnovia.ticket.model.ConcertCommonInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class UboxOrderModel extends ConcertCommonInfo implements Serializable {
	private String createTimeStr;
	private String lat;
	private String lng;
	private String machineAddress;
	private long machineId;
	private String machineName;
	private String machineNum;
	/**
	 * Holds nested orders of this same type; the getter and setter hand over the list itself.
	 */
	private ArrayList<UboxOrderModel> orders;
	/**
	 * Package-private selection flag, read and written through the overridden isSelected and
	 * setSelected.
	 */
	boolean isSelected;
	
	private int actualAmount;
	private int consumeAmount;
	private String createTime;
	private String imageUrl;
	private long orderId;
	private int orderStatus;
	private String product;
	private long productId;

	@Override
	public String getCreatetime() {
		return this.createTime;
	}

	public String getCreateTimeStr() {
		return this.createTimeStr;
	}

	/**
	 * The long order id is returned as its decimal text, so an orderId of 42 gives "42".
	 */
	@Override
	public String getId() {
		return String.valueOf(this.orderId);
	}

	public String getLat() {
		return this.lat;
	}

	public String getLng() {
		return this.lng;
	}

	public String getMachineAddress() {
		return this.machineAddress;
	}

	public long getMachineId() {
		return this.machineId;
	}

	public String getMachineName() {
		return this.machineName;
	}

	public String getMachineNum() {
		return this.machineNum;
	}

	public ArrayList<UboxOrderModel> getOrders() {
		return this.orders;
	}

	/**
	 * The pay total comes from actualAmount and the plain total from consumeAmount; the two are
	 * read separately.
	 */
	@Override
	public int getPayTotalPrice() {
		return this.actualAmount;
	}

	@Override
	public String getShowImgUrl() {
		return this.imageUrl;
	}

	@Override
	public int getStatus() {
		return this.orderStatus;
	}

	@Override
	public int getTicketNum() {
		return 0;
	}

	@Override
	public String getTitle() {
		return this.product;
	}

	@Override
	public int getTotalPrice() {
		return this.consumeAmount;
	}

	@Override
	public String getXHType() {
		return null;
	}

	@Override
	public boolean isOverdue() {
		return false;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setMachineAddress(String machineAddress) {
		this.machineAddress = machineAddress;
	}

	public void setMachineId(long machineId) {
		this.machineId = machineId;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public void setMachineNum(String machineNum) {
		this.machineNum = machineNum;
	}

	public void setOrders(ArrayList<UboxOrderModel> orders) {
		this.orders = orders;
	}

	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
