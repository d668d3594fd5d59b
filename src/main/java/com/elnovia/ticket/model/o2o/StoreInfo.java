/*
 * Holds the data of one store as a plain bean: identity, location, opening hours, rating and price
 * text, discount descriptions, registration documents and several display flags. There is no
 * logic, and each field keeps its Java default (0, false or null) until a setter runs. StoreList
 * gathers these objects into a list. Most values, including coordinates, distance and score, are
 * kept as String, so any parsing or arithmetic is left to the caller. Pairs of fields that look
 * related are stored independently, and nothing here keeps them in step.
 */
package com.elnovia.ticket.model.o2o;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreInfo implements Serializable {

	/**
	 * The int id is separate from the String shopId further down, and setting one never changes
	 * the other.
	 */
	private int id;
	private String shopName;
	private String address;
	/**
	 * Distance, latitude and longitude are text, so sorting by distance or computing with
	 * coordinates needs a parse first, and the caller must handle a null or non-numeric value.
	 */
	private String distance;
	private String latitude;
	private String longitude;
	private String discount;
	private String workingGroupName;
	/**
	 * This boolean flag is read through isOpen() and has no tie to the String isInOpenHours, so
	 * the two may be set to values that disagree.
	 */
	private boolean isOpen;
	/**
	 * openTime and closeTime are stored apart from openTimeSec and closeTimeSec, and no setter
	 * copies or converts between the two pairs.
	 */
	private String openTime;
	private String closeTime;
	private String area;
	private String specialLicence;
	private String ticketType;
	private String internalPictures;
	private String shopService;
	private String facePicture;
	private String score;
	/**
	 * storeName and shopName are two independent fields; a caller showing a name must pick one,
	 * because neither falls back to the other.
	 */
	private String storeName;
	private String perCapita;
	private String isInOpenHours;
	/**
	 * reduceDesc holds a single String while shopReduceDesc holds a list of ReduceDescModel, and
	 * the class never builds one from the other.
	 */
	private String reduceDesc;
	private boolean isSupportBaoq;
	private String baoqAmountRate;
	private String openTimeSec;
	private String closeTimeSec;
	private String shopId;
	private String telephone;
	private String detailAddress;
	private String remarks;
	private String merchantId;
	private String busineLssicense;
	private String organizationCode;
	private String taxRegistrationCertificate;
	/**
	 * This public field has no accessors and is read and written directly; it starts false for
	 * every new instance.
	 */
	public boolean isMoreState = false;

	private boolean reduceIcon;

	private boolean diZhiIcon;

	private boolean isScanPay;

	/**
	 * Null until setShopReduceDesc runs. The getter returns this same list object, so changes made
	 * through it are seen by every holder of this StoreInfo.
	 */
	private ArrayList<ReduceDescModel> shopReduceDesc;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getBusineLssicense() {
		return busineLssicense;
	}

	public void setBusineLssicense(String busineLssicense) {
		this.busineLssicense = busineLssicense;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getTaxRegistrationCertificate() {
		return taxRegistrationCertificate;
	}

	public void setTaxRegistrationCertificate(String taxRegistrationCertificate) {
		this.taxRegistrationCertificate = taxRegistrationCertificate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getWorkingGroupName() {
		return workingGroupName;
	}

	public void setWorkingGroupName(String workingGroupName) {
		this.workingGroupName = workingGroupName;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSpecialLicence() {
		return specialLicence;
	}

	public void setSpecialLicence(String specialLicence) {
		this.specialLicence = specialLicence;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getInternalPictures() {
		return internalPictures;
	}

	public void setInternalPictures(String internalPictures) {
		this.internalPictures = internalPictures;
	}

	public String getShopService() {
		return shopService;
	}

	public void setShopService(String shopService) {
		this.shopService = shopService;
	}

	public String getFacePicture() {
		return facePicture;
	}

	public void setFacePicture(String facePicture) {
		this.facePicture = facePicture;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getPerCapita() {
		return perCapita;
	}

	public void setPerCapita(String perCapita) {
		this.perCapita = perCapita;
	}

	public String getIsInOpenHours() {
		return isInOpenHours;
	}

	public void setIsInOpenHours(String isInOpenHours) {
		this.isInOpenHours = isInOpenHours;
	}

	public String getReduceDesc() {
		return reduceDesc;
	}

	public void setReduceDesc(String reduceDesc) {
		this.reduceDesc = reduceDesc;
	}

	public String getBaoqAmountRate() {
		return baoqAmountRate;
	}

	public void setBaoqAmountRate(String baoqAmountRate) {
		this.baoqAmountRate = baoqAmountRate;
	}

	public String getOpenTimeSec() {
		return openTimeSec;
	}

	public void setOpenTimeSec(String openTimeSec) {
		this.openTimeSec = openTimeSec;
	}

	public String getCloseTimeSec() {
		return closeTimeSec;
	}

	public void setCloseTimeSec(String closeTimeSec) {
		this.closeTimeSec = closeTimeSec;
	}

	public boolean isSupportBaoq() {
		return isSupportBaoq;
	}

	/**
	 * Both setSupportBaoq and setIsSupportBaoq write the same field, so a mapper following either
	 * naming convention fills it, and the last call wins.
	 */
	public void setSupportBaoq(boolean supportBaoq) {
		isSupportBaoq = supportBaoq;
	}

	public void setIsSupportBaoq(boolean isSupportBaoq) {
		this.isSupportBaoq = isSupportBaoq;
	}

	public ArrayList<ReduceDescModel> getShopReduceDesc() {
		return shopReduceDesc;
	}

	public void setShopReduceDesc(ArrayList<ReduceDescModel> shopReduceDesc) {
		this.shopReduceDesc = shopReduceDesc;
	}

	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * As with the Baoq flag, isOpen has two setters, setOpen and setIsOpen, that write the one
	 * field.
	 */
	public void setOpen(boolean open) {
		isOpen = open;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isReduceIcon() {
		return reduceIcon;
	}

	public void setReduceIcon(boolean reduceIcon) {
		this.reduceIcon = reduceIcon;
	}

	public boolean isDiZhiIcon() {
		return diZhiIcon;
	}

	public void setDiZhiIcon(boolean diZhiIcon) {
		this.diZhiIcon = diZhiIcon;
	}

	public boolean isScanPay() {
		return isScanPay;
	}

	/**
	 * Unlike isOpen and the Baoq flag, this flag has only one setter, named setIsScanPay, while
	 * its getter is isScanPay().
	 */
	public void setIsScanPay(boolean isScanPay) {
		this.isScanPay = isScanPay;
	}
}
