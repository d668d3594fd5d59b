/*
 * One row of the flat list that PhotonListResult.getFormatData builds. The type field tells
 * whether the row heads a result (TITLE_PHOTON) or stands for one of its seats (SEAT_PHOTON). Both
 * kinds carry id, userId, orderStatus, ticketType and displayGive copied from the parent result.
 * Title rows also hold the show fields and isFormatVisable, while seat rows hold the seat fields.
 * The class is a plain mutable bean with no logic of its own.
 */
package com.elnovia.ticket.model;

public class PhotonInfo {

    /**
     * Values stored in type. getFormatData writes TITLE_PHOTON on the heading row of each result
     * and SEAT_PHOTON on every seat row after it, so a reader can branch on type to pick a layout.
     */
    public static final int TITLE_PHOTON =0;
    public static final int SEAT_PHOTON =1;

    private int orderStatus;
    private int ticketType;
    private int displayGive;
    private String userId;
    private String id;
    private String showImgUrl;
    private String addr;
    private String title;
    private String time;
    private int ticketNum;
    /**
     * Holds TITLE_PHOTON or SEAT_PHOTON when built by getFormatData. The int default of 0 equals
     * TITLE_PHOTON, so a row created without setType reads as a title row.
     */
    private int type;

    private String areaName;
    private String seat;
    /**
     * Copied from the seat. getFormatData also uses any non-zero value here to clear
     * isFormatVisable on the heading row.
     */
    private int giveType;

    private String friendName;

    private int seatStatus;

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    private String seatId;

    private String lightTicketNumber;

    public String getLightTicketNumber() {
        return lightTicketNumber;
    }

    public void setLightTicketNumber(String lightTicketNumber) {
        this.lightTicketNumber = lightTicketNumber;
    }

    public int getSeatStatus() {
        return seatStatus;
    }

    public void setSeatStatus(int seatStatus) {
        this.seatStatus = seatStatus;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    /**
     * Only set on title rows: getFormatData makes it true unless some seat of the same result has
     * a non-zero giveType. Seat rows keep the default false.
     */
    private boolean isFormatVisable;

    public boolean isFormatVisable() {
        return isFormatVisable;
    }

    public void setFormatVisable(boolean formatVisable) {
        isFormatVisable = formatVisable;
    }



    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getGiveType() {
        return giveType;
    }

    public void setGiveType(int giveType) {
        this.giveType = giveType;
    }



    public String getPhotonId() {
        return photonId;
    }

    public void setPhotonId(String photonId) {
        this.photonId = photonId;
    }

    /**
     * getFormatData fills this with the same value as lightTicketNumber, so the two fields match
     * on seat rows.
     */
    private String photonId;


    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }




    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowImgUrl() {
        return showImgUrl;
    }

    public void setShowImgUrl(String showImgUrl) {
        this.showImgUrl = showImgUrl;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public int getDisplayGive() {
        return displayGive;
    }

    public void setDisplayGive(int displayGive) {
        this.displayGive = displayGive;
    }
}
