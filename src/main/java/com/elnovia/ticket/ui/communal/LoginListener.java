package com.elnovia.ticket.ui.communal;

/**
 * 登录结果返回接口
 *
 */
public interface LoginListener {
	/**
	 * 登录、注册成功
	 * @param fromRegister 是否注册成功
	 */
	void onLoginSuccess(boolean fromRegister);
	/**
	 * 登录、注册失败
	 * @param fromRegister 是否注册失败
	 */
	void onLoginFail(boolean fromRegister);
}
