/*
 * Holds three withdrawal fee settings as received. The charges are strings while the rate is an
 * int, and nothing here uses them to work out a fee.
 */
package com.elnovia.ticket.model;

public class WithdrawDesModel
{
	private String maxCharge;//最高计费
	private String minCharge;//最低计费
	private int rate;//费率
	
	public String getMaxCharge()
	{
		return maxCharge;
	}
	public String getMinCharge()
	{
		return minCharge;
	}
	public int getRate()
	{
		return rate;
	}
	public void setMaxCharge(String maxCharge)
	{
		this.maxCharge = maxCharge;
	}
	public void setMinCharge(String minCharge)
	{
		this.minCharge = minCharge;
	}
	public void setRate(int rate)
	{
		this.rate = rate;
	}
	
}
