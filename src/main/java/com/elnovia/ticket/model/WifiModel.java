/*
 * Pairs a list of WifiInfo entries with an md5 string. The class does not compute the hash or
 * check it against the list.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class WifiModel
{
	private ArrayList<WifiInfo> list;
	private String md5;
	
	public ArrayList<WifiInfo> getList()
	{
		return list;
	}
	public String getMd5()
	{
		return md5;
	}
	public void setList(ArrayList<WifiInfo> list)
	{
		this.list = list;
	}
	public void setMd5(String md5)
	{
		this.md5 = md5;
	}
}
