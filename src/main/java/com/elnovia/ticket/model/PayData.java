package com.elnovia.ticket.model;

/**
 * 第三方支付下单返回的数据
 */
public class PayData {

	private String signString;//支付宝签名串
	private String info;//支付信息或支付页面
	private String payGateway;//网关地址
	private String paramsString;//提交给网关的参数

	public String getInfo() {
		return info;
	}
	public String getParamsString() {
		return paramsString;
	}
	public String getPayGateway() {
		return payGateway;
	}
	public String getSignString() {
		return signString;
	}
}
