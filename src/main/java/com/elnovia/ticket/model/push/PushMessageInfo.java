/*
 * Holds one push message, with a title, text content, an id passed to the page it opens, and two
 * further values named pt and pd. Its fields are public and also have getters and setters, so a
 * value set by either route is read back by both. The string constants are the codes that name
 * which screen a message leads to. They run from "0", declared last as MESSAGE_CENTER, through
 * "45", with no constant for "37". Codes are strings, not ints, so "5" and "05" are different
 * values.
 */
package com.elnovia.ticket.model.push;

/**
 * Push消息
 * 
 */

public class PushMessageInfo {
	/**
	 * Codes "1" to "15" cover the cinema, movie, activity, sale, ticket, sign-in, web and personal
	 * list pages. Every code in the class is distinct, so a code maps to at most one constant.
	 */
	public static final String CINEMA_LIST = "1";
	public static final String CINEMA_DETAIL = "2";
	public static final String MOVIE_LIST = "3";
	public static final String MOVIE_DETAIL = "4";
	public static final String ACTIVITY_CHANNEL = "5";
	public static final String BIG_SALE_LIST = "6";
	public static final String ENROLL_ACTIVITY_LIST = "7";
	public static final String SECOND_HAND_TICKET_LIST = "8";
	public static final String SIGN = "9";
	public static final String ACTIVITY_DETAIL = "10";
	public static final String WEBVIEW = "11";
	public static final String MY_SEAT_LIST = "12";
	public static final String MY_COMMON_LIST = "13";
	public static final String MY_COUPON_LIST = "14";
	public static final String MY_TRANSFER_TICKET_LIST = "15";

	/**
	 * UC详情
	 */
	public static final String UC = "16";
	/**
	 * 演出列表
	 */
	public static final String SHOW_LIST = "17";
	/**
	 * 演出详情
	 */
	public static final String SHOW_DETAIL = "18";
	/**
	 * 推广详情
	 */
	public static final String SPREAD = "19";
	/**
	 * 晒图页面
	 */
	public static final String CAPTURE = "20";
	/**
	 * 查看附近
	 */
	public static final String NEARBY = "21";
	/**
	 * 发现页
	 */
	public static final String DISCOVERY = "22";
	/**
	 * 公告列表
	 */
	public static final String NOTICE = "23";
	/**
	 * 活动中心
	 */
	public static final String ACTIVITY = "24";
	/**
	 * 系统消息
	 */
	public static final String SYSTEM = "25";
	/**
	 * 评论详情页
	 */
	public static final String COMMENT = "26";
	/**
	 * 出行
	 */
	public static final String TRAVEL = "27";
	/**
	 * 任务墙
	 */
	public static final String OFFER_WALL = "28";
	/**
	 * O2O商店
	 */
	public static final String O2O_STORE = "29";
	/**
	 * 滴滴打车
	 */
	public static final String DIDI = "30";
	/**
	 * O2O订单详情
	 */
	public static final String O2O_ORDER_DETAIL = "31";
	/**
	 * 优惠券中心
	 */
	public static final String COUPON_CENTER = "32";
	/**
	 * UBOX
	 */
	public static final String UBOX = "33";
	/**
	 * 推荐
	 */
	public static final String RECOMMEND = "34";
	/**
	 * 第三方产品首页
	 */
	public static final String THIRD_PRODUCT = "35";
	/**
	 * 生活服务
	 */
	public static final String LIFE_SERVICE = "36";
	/**
	 * 影讯动态
	 */
	public static final String MOVIE_DYNAMIC = "38";
	/**
	 * 演出动态
	 */
	public static final String SHOW_DYNAMIC = "39";
	/**
	 * 话题动态
	 */
	public static final String TOPIC_DYNAMIC = "40";
	/**
	 * 我的优惠券
	 */
	public static final String MY_COUPON = "41";
	/**
	 * 原生任务墙
	 */
	public static final String OFFER_WALL_NATIVE = "42";

	/**
	 * 本地任务墙
	 */
	public static final String OFFER_WALL_LOACAL = "43";

	/**
	 * 优活首页
	 */
	public static final String YOU_HUO = "44";

	/**
	 * 商品首页
	 */
	public static final String GOODS_HOME = "45";

	/**
	 * 消息中心
	 */
	public static final String MESSAGE_CENTER = "0";

	/**
	 * Public and mutable, like the other instance fields; there is no validation or null default,
	 * so unset String fields read as null and pt reads as 0.
	 */
	public String title;

	/**
	 * 文本内容
	 */
	public String content;

	public int pt;

	/**
	 * 跳转id
	 */
	public String arg1;

	public String pd;

	/**
	 * Returns the raw id string as stored, with no parsing; callers that need a number must
	 * convert it themselves.
	 */
	public String getArg1() {
		return arg1;
	}

	public String getContent() {
		return content;
	}

	public String getPd() {
		return pd;
	}

	public int getPt() {
		return pt;
	}

	public String getTitle() {
		return title;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPd(String pd) {
		this.pd = pd;
	}

	public void setPt(int pt) {
		this.pt = pt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
