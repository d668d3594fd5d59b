/*
 * QianBaoPay channel settings; getDescript returns "" instead of null when unset.
 */
package com.elnovia.ticket.model.pay;

import android.text.TextUtils;

/**
 * 
 * 钱包 支付
 */
public class QianBaoPay extends BasePay
{
  @Override
  public String getDescript()
  {
    return TextUtils.isEmpty(getDescription()) ? "" : getDescription();
  }

}
