package com.elnovia.ticket.model.travel;

import android.text.TextUtils;

/**
 * 出票方式，详细描述
 */
public class TravelTicketTypeDetail {

	private String ticketDate; // 出票时间
	private String interMethod; // 取票方式
	private String timeOpen; // 使用时间
	/**
	 * lat and lng are kept as strings. Nothing here parses them, and they default to empty rather
	 * than null.
	 */
	private String lat; // 纬度
	private String lng; // 经度
	private String address; // 地址
	private String number; // 序号
	private String priceinfo; // 价格描述
	private String otherIntro; // 其他说明
	/**
	 * ticketTimeLimit and ticketValid are separate fields with separate accessors; setting one
	 * leaves the other unchanged.
	 */
	private String ticketTimeLimit; // 有效期
	private String ticketValid; // 有效期
	private String sendCodeTimeType;
	private String ticketGet; // 出票方式

	/**
	 * Only lat, lng and address get empty defaults; every other field stays null until set.
	 */
	public TravelTicketTypeDetail()
	{
		lat = "";
		lng = "";
		address = "";
	}

	public String getAddress()
	{
		// A null or empty address returns the placeholder text, so this getter never returns null
		// or empty, though the field can still hold either.
		return TextUtils.isEmpty(address) ? "暂无地址" : address;
	}

	public String getInterMethod()
	{
		return interMethod;
	}

	public String getLat()
	{
		return lat;
	}

	public String getLng()
	{
		return lng;
	}

	public String getNumber()
	{
		return number;
	}

	/**
	 * @return the otherIntro
	 */
	public String getOtherIntro()
	{
		return otherIntro;
	}

	public String getPriceinfo()
	{
		return priceinfo;
	}

	/**
	 * @return the sendCodeTimeType
	 */
	public String getSendCodeTimeType()
	{
		return sendCodeTimeType;
	}

	public String getTicketDate()
	{
		return ticketDate;
	}

	public String getTicketGet()
	{
		return ticketGet;
	}

	/**
	 * @return the ticketTimeLimit
	 */
	public String getTicketTimeLimit()
	{
		return ticketTimeLimit;
	}

	/**
	 * @return the ticketValid
	 */
	public String getTicketValid()
	{
		return ticketValid;
	}

	public String getTimeOpen()
	{
		return timeOpen;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * @param interMethod
	 *            the interMethod to set
	 */
	public void setInterMethod(String interMethod)
	{
		this.interMethod = interMethod;
	}

	/**
	 * @param lat
	 *            the lat to set
	 */
	public void setLat(String lat)
	{
		this.lat = lat;
	}

	/**
	 * @param lng
	 *            the lng to set
	 */
	public void setLng(String lng)
	{
		this.lng = lng;
	}

	/**
	 * @param number
	 *            the number to set
	 */
	public void setNumber(String number)
	{
		this.number = number;
	}

	/**
	 * @param otherIntro
	 *            the otherIntro to set
	 */
	public void setOtherIntro(String otherIntro)
	{
		this.otherIntro = otherIntro;
	}

	/**
	 * @param priceinfo
	 *            the priceinfo to set
	 */
	public void setPriceinfo(String priceinfo)
	{
		this.priceinfo = priceinfo;
	}

	public void setSendCodeTimeType(String sendCodeTimeType)
	{
		this.sendCodeTimeType = sendCodeTimeType;
	}

	public void setTicketDate(String ticketDate)
	{
		this.ticketDate = ticketDate;
	}

	/**
	 * @param ticketGet
	 *            the ticketGet to set
	 */
	public void setTicketGet(String ticketGet)
	{
		this.ticketGet = ticketGet;
	}

	/**
	 * @param ticketLimit
	 *            the ticketTimeLimit to set
	 */
	public void setTicketTimeLimit(String ticketLimit)
	{
		this.ticketTimeLimit = ticketLimit;
	}

	/**
	 * @param ticketValid
	 *            the ticketValid to set
	 */
	public void setTicketValid(String ticketValid)
	{
		this.ticketValid = ticketValid;
	}

	/**
	 * @param timeOpen
	 *            the timeOpen to set
	 */
	public void setTimeOpen(String timeOpen)
	{
		this.timeOpen = timeOpen;
	}

}
