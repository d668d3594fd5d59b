/*
 * Describes one shop's payment settings through public fields, plus a list of PlatformInfoBean
 * tiers. getPlatformInfo sorts that list in place according to platformType and returns the same
 * list object, so every caller sees the sorted order. Other types leave the list as stored.
 */
package com.elnovia.ticket.model.o2o.scanpay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ShopPayItem implements Serializable {
	public String discountRate = "";
	//店铺名称
	public String shopName = "";
	public int baoqAmount = 0;
	public int discountType;
	public int platformType;
	public int baoqRate = 0;
	public int baoqAmountRate = 0;
	public boolean isSupportBaoq;
	public int maxActivityDiscountAmount;
	public int shopBaoqAmount = 0;
	public String activityId = "";
	public String address = "";
	private ArrayList<PlatformInfoBean> platformInfo;

	/**
	 * When platformType is 2 or 3 and platformInfo is null, Collections.sort throws
	 * NullPointerException.
	 */
	public ArrayList<PlatformInfoBean> getPlatformInfo() {
		// platformType 为 2 时按 priceFrom 升序排列，为 3 时按 priceLevel 升序排列
		if (platformType == 2) {
			Collections.sort(platformInfo, new Comparator<PlatformInfoBean>() {

				@Override
				public int compare(PlatformInfoBean platformInfoBean, PlatformInfoBean platformInfoBean1) {
					// Comparing with > and < rather than subtracting avoids int overflow. For
					// example, priceFrom values 300, 100, 200 come back as 100, 200, 300, and ties
					// keep their order because the sort is stable.
					if (platformInfoBean.priceFrom > platformInfoBean1.priceFrom) {
						return 1;
					} else if (platformInfoBean.priceFrom < platformInfoBean1.priceFrom) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}
		if (platformType == 3) {
			Collections.sort(platformInfo, new Comparator<PlatformInfoBean>() {

				@Override
				public int compare(PlatformInfoBean platformInfoBean, PlatformInfoBean platformInfoBean1) {
					if (platformInfoBean.priceLevel > platformInfoBean1.priceLevel) {
						return 1;
					} else if (platformInfoBean.priceLevel < platformInfoBean1.priceLevel) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}

		return platformInfo;
	}

	public static class PlatformInfoBean implements Serializable {
		public int priceFrom;
		public int priceTo;
		public int benefit;
		public int priceLevel;
	}
}
