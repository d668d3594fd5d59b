/*
 * ICBC channel settings; getDescript falls back to fixed text when no description is set.
 */
package com.elnovia.ticket.model.pay;

import android.text.TextUtils;

/**
 * 
 * 工行 支付
 */
public class ICBCPay extends BasePay
{

  @Override
  public String getDescript()
  {
    return TextUtils.isEmpty(getDescription()) ? "支持工银e支付或工行手机银行支付" : getDescription();
  }

}
