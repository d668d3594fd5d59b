/*
 * Describes one withdrawal record: its amount, charges, rate, state, bank details and terminal.
 * Through result it can also carry a list of further WithdrawRecordModel rows, so one instance can
 * serve as a container for many records. Setters store values unchanged and getters return them
 * unchanged. Being Serializable, an instance is written out together with every record nested in
 * result.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WithdrawRecordModel implements Serializable
{
	private long amount;
	private String bankCard;
	private String bankName;
	/**
	 * A string flag kept apart from the numeric charges; nothing here ties the flag to that value.
	 */
	private String chargeFlag;
	private long charges;
	/**
	 * A long here, where TravelOrderInfo keeps its createTime as a String; code that copies one
	 * into the other must convert between them.
	 */
	private long createTime;
	private String id;
	private int rate;
	/**
	 * Self-typed list of records, null until set; each element may hold its own result list as
	 * well.
	 */
	private ArrayList<WithdrawRecordModel> result;
	private int state;
	private String terminal;
	
	public long getAmount()
	{
		return amount;
	}
	public String getBankCard()
	{
		return bankCard;
	}
	public String getBankName()
	{
		return bankName;
	}
	public String getChargeFlag()
	{
		return chargeFlag;
	}
	public long getCharges()
	{
		return charges;
	}
	public long getCreateTime()
	{
		return createTime;
	}
	public String getId()
	{
		return id;
	}
	public int getRate()
	{
		return rate;
	}
	public ArrayList<WithdrawRecordModel> getResult()
	{
		return result;
	}
	public int getState()
	{
		return state;
	}
	public String getTerminal()
	{
		return terminal;
	}
	public void setAmount(long amount)
	{
		this.amount = amount;
	}
	public void setBankCard(String bankCard)
	{
		this.bankCard = bankCard;
	}
	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}
	public void setChargeFlag(String chargeFlag)
	{
		this.chargeFlag = chargeFlag;
	}
	public void setCharges(long charges)
	{
		this.charges = charges;
	}
	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setRate(int rate)
	{
		this.rate = rate;
	}
	/**
	 * Stores the caller's list object without copying, so later edits to that list are visible
	 * through getResult.
	 */
	public void setResult(ArrayList<WithdrawRecordModel> result)
	{
		this.result = result;
	}
	public void setState(int state)
	{
		this.state = state;
	}
	public void setTerminal(String terminal)
	{
		this.terminal = terminal;
	}
	
	

}
