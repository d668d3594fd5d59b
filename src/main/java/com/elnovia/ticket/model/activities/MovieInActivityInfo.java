package com.elnovia.ticket.model.activities;

import java.io.Serializable;

/**
 * 参加活动的电影
 */
public class MovieInActivityInfo implements Serializable {

    private String id;
    private String name;
    private String posterImg;
    // 评分
    private String score;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosterImg() {
        return posterImg;
    }

    public String getScore() {
        return score;
    }
}
