/*
 * Three public long amounts; nothing checks that the parts add up to totalFee.
 */
package com.elnovia.ticket.model.goods;

import java.io.Serializable;

public class GoodsDiscountFeeInfo implements Serializable {

    public long baoQFee;// baoQFee: 宝Q兑换的总金额
    public long rmbFee;// 人民币支付的总金额
    public long totalFee;// 订单总价
}
