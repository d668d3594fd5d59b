/*
 * ZSPay channel settings; getDescript falls back to fixed text when unset.
 */
package com.elnovia.ticket.model.pay;

import android.text.TextUtils;

/**
 * 
 * 招商 支付
 */
public class ZSPay extends BasePay
{

  @Override
  public String getDescript()
  {
    return TextUtils.isEmpty(getDescription()) ? "支付服务由招商银行提供" : getDescription();
  }

}
