/*
 * Serializable holder for a single integer integral count, read and written through its getter and
 * setter.
 */
package com.elnovia.ticket.model.goods;

import java.io.Serializable;

public class IntegralNumInfo implements Serializable {
    private int integralNum;

    public int getIntegralNum() {
        return integralNum;
    }

    public void setIntegralNum(int integralNum) {
        this.integralNum = integralNum;
    }

}
