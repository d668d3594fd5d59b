package com.elnovia.ticket.model.travel;

/**
 * 
 * 重发出票接口返回对象
 * 
 */

public class ResendCodeModel
{

    /**
     * Stays 0 until a value is set; no range is checked.
     */
    private int sentTicketCode;

    /**
     * @return the sentTicketCode
     */
    public int getSentTicketCode()
    {
        return sentTicketCode;
    }

    /**
     * @param sentTicketCode
     *            the sentTicketCode to set
     */
    public void setSentTicketCode(int sentTicketCode)
    {
        this.sentTicketCode = sentTicketCode;
    }

}
