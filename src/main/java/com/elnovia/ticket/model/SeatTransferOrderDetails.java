/*
 * Holds the display fields of a seat-selection transfer order: film name, address, time and seat
 * description. The fields are package-private, so classes in this package can read them directly
 * as well as through the accessors.
 */
package com.elnovia.ticket.model;

/**
 * 选座转让订单详情
 */
public class SeatTransferOrderDetails {
    String filmName;
    String filmAddress;
    String filmTime;
    String seatDes;

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getFilmAddress() {
        return filmAddress;
    }

    public void setFilmAddress(String filmAddress) {
        this.filmAddress = filmAddress;
    }

    public String getFilmTime() {
        return filmTime;
    }

    public void setFilmTime(String filmTime) {
        this.filmTime = filmTime;
    }

    public String getSeatDes() {
        return seatDes;
    }

    public void setSeatDes(String seatDes) {
        this.seatDes = seatDes;
    }

}
