package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * Carries one update record with a description, a download address, a version string and an int
 * upgrade flag; it only stores what the setters give it.
 */
public class UpdateInfo implements Serializable {

	/**
	 * A fixed serialization id: instances stay readable while it is unchanged, and changing it
	 * makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6066738062075041743L;

	private String desc;

	private String downloadUrl;

	private int forceUpgrade;

	private String version;

	public String getDesc() {
		return this.desc;
	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	public int getForceUpgrade() {
		return this.forceUpgrade;
	}

	public String getVersion() {
		return this.version;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setForceUpgrade(int forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
