/*
 * Alipay channel settings; getDescript uses the stored description, else a fixed default text.
 */
package com.elnovia.ticket.model.pay;

import android.text.TextUtils;

/**
 * 
 * 支付宝支付
 */
public class AliPay extends BasePay
{

  @Override
  public String getDescript()
  {
    return TextUtils.isEmpty(getDescription()) ? "推荐安装支付宝客户端的用户使用" : getDescription();
  }
}
