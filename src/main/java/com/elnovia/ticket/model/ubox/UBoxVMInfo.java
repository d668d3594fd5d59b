/*
 * Serializable holder for one machine's record: its id, number, name, address, coordinates, a
 * distance in two forms, and three yes/no flags.
 */
package com.elnovia.ticket.model.ubox;

import java.io.Serializable;

public class UBoxVMInfo implements Serializable {
	/**
	 * The distance is kept both as this String and as the int distanceCalculation; the two are set
	 * separately and never derived from each other.
	 */
	private String distance;
	private int distanceCalculation;
	private boolean hasBox;
	private boolean isConnected;
	private boolean isShop;
	/**
	 * Latitude and longitude are stored as Strings, so a caller that needs numbers must parse
	 * them.
	 */
	private String lat;
	private String lng;
	private String machineAddress;
	private long machineId;
	private String machineName;
	private String machineNum;

	public String getDistance() {
		return this.distance;
	}

	public int getDistanceCalculation() {
		return this.distanceCalculation;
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

	/**
	 * The boolean accessors drop the "is" prefix of their fields, so isConnected is read by
	 * isConnected() and written by setConnected(), and isShop is handled the same way.
	 */
	public boolean isConnected() {
		return this.isConnected;
	}

	public boolean isHasBox() {
		return this.hasBox;
	}

	public boolean isShop() {
		return this.isShop;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setDistanceCalculation(int distanceCalculation) {
		this.distanceCalculation = distanceCalculation;
	}

	public void setHasBox(boolean hasBox) {
		this.hasBox = hasBox;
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

	public void setShop(boolean isShop) {
		this.isShop = isShop;
	}
}
