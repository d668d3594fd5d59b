package com.elnovia.ticket.model;

import com.elnovia.ticket.model.o2o.O2oOrderListItem;

import java.util.ArrayList;

/**
 * Three lists of filter choices. Seller and shop choices share the item type O2oOrderListItem,
 * while date choices use FinanceFilterModel. Lists are stored and returned by reference and are
 * null until set.
 */
public class VerifyFilterModel
{
	/**
	 * shopConditions 门店
	 * sellerConditions 组织
	 * dateConditions 日期
	 */
	private ArrayList<FinanceFilterModel> dateConditions;
	private ArrayList<O2oOrderListItem> sellerConditions;
	private ArrayList<O2oOrderListItem> shopConditions;
	
	/**
	 * @return the dateConditions
	 */
	public ArrayList<FinanceFilterModel> getDateConditions()
	{
		return dateConditions;
	}
	/**
	 * @return the sellerConditions
	 */
	public ArrayList<O2oOrderListItem> getSellerConditions()
	{
		return sellerConditions;
	}
	/**
	 * @return the shopConditions
	 */
	public ArrayList<O2oOrderListItem> getShopConditions()
	{
		return shopConditions;
	}
	/**
	 * @param dateConditions the dateConditions to set
	 */
	public void setDateConditions(ArrayList<FinanceFilterModel> dateConditions)
	{
		this.dateConditions = dateConditions;
	}
	/**
	 * @param sellerConditions the sellerConditions to set
	 */
	public void setSellerConditions(ArrayList<O2oOrderListItem> sellerConditions)
	{
		this.sellerConditions = sellerConditions;
	}
	/**
	 * @param shopConditions the shopConditions to set
	 */
	public void setShopConditions(ArrayList<O2oOrderListItem> shopConditions)
	{
		this.shopConditions = shopConditions;
	}
	

}
