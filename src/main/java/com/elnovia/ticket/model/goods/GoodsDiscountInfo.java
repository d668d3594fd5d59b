/*
 * Public long amounts and an int flag describing usable BaoQ; nothing enforces min not exceeding
 * max.
 */
package com.elnovia.ticket.model.goods;

import java.io.Serializable;

public class GoodsDiscountInfo implements Serializable {

    public long baoQAmount; // 宝Q的数量
    public int canUseBaoQ; // 是否可以使用宝Q
    public long maxDeductionsBaoQ; // 最大可抵扣宝Q
    public long minDeductionsBaoQ; // 最少可抵扣宝Q
}
