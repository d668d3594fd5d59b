/*
 * Holds one identity document for a user: the record's id, the document number, the numeric type
 * plus its display text, the real name and the owning userId. It implements Serializable without
 * declaring serialVersionUID, so the JVM derives one from the class shape. Any field or signature
 * change therefore breaks reading previously serialized instances.
 */
package com.elnovia.ticket.model.concert;

import java.io.Serializable;

/***
 * 用户身份信息
 * 
 */
public class IDInfo implements Serializable {

	/**
	 * The record id is a String while userId is an int, so the two cannot be compared without
	 * conversion.
	 */
	private String id;

	// 证件号码
	private String idNumber;

	// 证件类型id
	private int idType;

	// 证件类型text
	private String idTypeText;

	private String realName;

	private int userId;

	public String getId() {
		return id;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public int getIdType() {
		return idType;
	}

	public String getIdTypeText() {
		return idTypeText;
	}

	public String getRealName() {
		return realName;
	}

	public int getUserId() {
		return userId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public void setIdTypeText(String idTypeText) {
		this.idTypeText = idTypeText;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
