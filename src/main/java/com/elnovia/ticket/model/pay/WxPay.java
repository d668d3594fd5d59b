/*
 * WeChat Pay channel settings; getDescript falls back to fixed text when unset.
 */
package com.elnovia.ticket.model.pay;

import android.text.TextUtils;

/**
 * 微信 支付
 */
public class WxPay extends BasePay
{
  
  @Override
  public String getDescript()
  {
    return TextUtils.isEmpty(getDescription()) ? "推荐安装微信客户端的用户使用" : getDescription();
  }
}
