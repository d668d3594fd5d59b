/*
 * JDPay channel settings; getDescript falls back to fixed text when no description is set.
 */
package com.elnovia.ticket.model.pay;

import android.text.TextUtils;

/**
 * 京东 支付
 */
public class JDPay extends BasePay
{

  @Override
  public String getDescript()
  {
    return TextUtils.isEmpty(getDescription()) ? "支持储蓄卡信用卡，无需开通网银" : getDescription();
  }

}
