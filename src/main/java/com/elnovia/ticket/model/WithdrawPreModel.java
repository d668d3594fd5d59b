/*
 * Holds three withdrawal values: the charges, the largest amount that may be withdrawn and a
 * balance flag. No code here relates them; until the setters run they are 0, 0 and false.
 */
package com.elnovia.ticket.model;

public class WithdrawPreModel
{
	private long charges;
	private long maxWithdrawAmount;
	private boolean balanceCondition;
	
	public long getCharges()
	{
		return charges;
	}
	public long getMaxWithdrawAmount()
	{
		return maxWithdrawAmount;
	}
	public boolean isBalanceCondition()
	{
		return balanceCondition;
	}
	public void setBalanceCondition(boolean balanceCondition)
	{
		this.balanceCondition = balanceCondition;
	}
	public void setCharges(long charges)
	{
		this.charges = charges;
	}
	public void setMaxWithdrawAmount(long maxWithdrawAmount)
	{
		this.maxWithdrawAmount = maxWithdrawAmount;
	}
	
}
