/*
 * Serializable holder for a list of LoginThrid entries; convert builds one around a given list.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginThridInfo implements Serializable {

	private List<LoginThrid> loginThridList=new ArrayList<LoginThrid>();

	
	public LoginThridInfo() {
	
	}
	
	public List<LoginThrid> getLoginThridList() {
		return loginThridList;
	}

	public void setLoginThridList(List<LoginThrid> loginThridList) {
		this.loginThridList = loginThridList;
	}
	
	/**
	 * Keeps the caller's list reference itself, so passing null replaces the default empty list
	 * with null.
	 */
	public static LoginThridInfo convert(List<LoginThrid> loginThridList) {
		LoginThridInfo loginThridInfo=new LoginThridInfo();
		loginThridInfo.setLoginThridList(loginThridList);
		return loginThridInfo;
	}
}
