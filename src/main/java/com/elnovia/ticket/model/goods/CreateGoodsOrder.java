/*
 * Plain serializable holder of an order's id, fee, balance, timeout in seconds and
 * password-setting flag.
 */
package com.elnovia.ticket.model.goods;

import java.io.Serializable;

public class CreateGoodsOrder implements Serializable{
    public long baoBBlance;//宝币余额
    public String bizTypeText;
    public String orderId;
    public int  timeoutSec;
    public boolean settingTradePassword;
    public long payFee;

}
