/*
 * Lists the deployment targets, each holding an enabled flag and five base addresses (main site,
 * mobile site, cas, user service and IM API) that are read back through plain getters.
 */
package com.elnovia.ticket.api;

public enum Environment2 {

	DEV(true, "http://t.wallet-dev.example:9080", "http://m.wallet-dev.example",
			"http://cas.example:8140", "http://user.example:7400", "http://im.wallet.example/api"),
	TEST(true, "http://192.168.7.153:9080", "http://192.168.7.153:9080",
			"http://192.168.7.153:8140", "http://192.168.7.153:7523", "http://im.wallet.example/api"),
	PROD(true,"https://www.tickets.example","https://m.wallet.example",
			"https://passport.tickets.example","https://user.tickets.example","https://im.wallet.example/api");

	/**
	 * Every constant passes true here, so this flag alone does not single out one target.
	 */
	private boolean enabled;
	private String baseUrl;
	private String mobileUrl;
	private String casUrl;
	private String userUrl;
	private String imUrl;

	/**
	 * The constants give their addresses in this parameter order, so changing the order would
	 * silently swap one endpoint for another.
	 */
	private Environment2(boolean enabled, String baseUrl, String mobileUrl,
			String casUrl, String userUrl,String imUrl) {
		this.enabled = enabled;
		this.baseUrl = baseUrl;
		this.mobileUrl = mobileUrl;
		this.casUrl = casUrl;
		this.userUrl = userUrl;
		this.imUrl = imUrl;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getCasUrl() {
		return casUrl;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public String getImUrl() {
		return imUrl;
	}
}
