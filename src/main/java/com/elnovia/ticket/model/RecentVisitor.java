/*
 * Holds a visitor's avatar and identifier. The identifier is stored in visitorId but read and
 * written through getUserId and setUserId.
 */
package com.elnovia.ticket.model;

public class RecentVisitor {

    private String avatar;
    private String visitorId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return visitorId;
    }

    public void setUserId(String userId) {
        this.visitorId = userId;
    }
}
