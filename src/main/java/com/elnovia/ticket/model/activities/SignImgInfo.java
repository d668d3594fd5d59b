/*
 * Carries a list of image entries and two sign-in strings. The strings default to "" and the list
 * to an empty ArrayList, so a freshly built instance holds no nulls.
 */
package com.elnovia.ticket.model.activities;

import java.util.ArrayList;
import java.util.List;

public class SignImgInfo {
  private   List<Img> advImgList = new ArrayList<Img>();
  private   String signinUrl = "";
  private   String signinRule ="";
  
 
/**
 * Img is non-static, so each instance keeps a hidden reference to its enclosing SignImgInfo;
 * imgUrl has no default and stays null until set.
 */
public class Img{
	  private String imgUrl ;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	  
  }

public List<Img> getAdvImgList() {
	return advImgList;
}

public String getSigninRule() {
	return signinRule;
}

public String getSigninUrl() {
	return signinUrl;
}

public void setAdvImgList(List<Img> advImgList) {
	this.advImgList = advImgList;
}

public void setSigninRule(String signinRule) {
	this.signinRule = signinRule;
}

public void setSigninUrl(String signinUrl) {
	this.signinUrl = signinUrl;
}
  
  
}
