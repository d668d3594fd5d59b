/*
 * Groups today's seller orders with today's sales amount and order count. The fields start as an
 * empty list and empty strings, not null.
 */
package com.elnovia.ticket.model.o2o;

import com.elnovia.ticket.model.o2o.scanpay.O2oSellerOrderModel;

import java.io.Serializable;
import java.util.ArrayList;

public class O2oOrderInfo implements Serializable {

	public ArrayList<O2oSellerOrderModel> todayOrderList = new ArrayList<O2oSellerOrderModel>();
	public String todaySalesAmount = "";
	public String todayOrderCount = "";
	
}
