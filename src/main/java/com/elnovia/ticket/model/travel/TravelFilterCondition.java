package com.elnovia.ticket.model.travel;

import java.io.Serializable;

/**
 * One choice of a travel list filter, shown by its text.
 */
public class TravelFilterCondition implements Serializable
{
    private String content = "";

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
}
