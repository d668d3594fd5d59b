/*
 * Holds the details of a transfer ticket order as plain fields with getters and setters: prices
 * and ticket count as ints, descriptive texts as strings, and a list of supporting cinemas, each
 * described by a nested SupportCinema. No method computes or validates anything, so every value is
 * exactly what a caller or deserializer last stored. Fields that are never set keep Java defaults:
 * 0 for ints and null for strings and the list.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class CommonTransferOrderDetails {
    
    /**
     * Kept as an int with no unit or conversion in this class; transPrice is stored separately and
     * is not derived from it.
     */
    private int price;
    
    private String ruleDes;
    
    private String ticketName;
    
    private String cinemaPhone;
    
    private String cinemaScore;
    
    private String effectDate;
    
    private String infoDes;
    
    private int transPrice;
    
    private int ticketNum;
    
    /**
     * Stays null until setTicketSupport is called; the getter returns the same list object, so
     * changes made through it affect this order.
     */
    private ArrayList<SupportCinema> ticketSupport;
    
    public String getCinemaPhone() {
        return cinemaPhone;
    }

    public String getCinemaScore() {
        return cinemaScore;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public String getInfoDes() {
        return infoDes;
    }

    public int getPrice() {
        return price;
    }

    public String getRuleDes() {
        return ruleDes;
    }

    public String getTicketName() {
        return ticketName;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public ArrayList<SupportCinema> getTicketSupport() {
        return ticketSupport;
    }

    public int getTransPrice() {
        return transPrice;
    }

    public void setCinemaPhone(String cinemaPhone) {
        this.cinemaPhone = cinemaPhone;
    }

    public void setCinemaScore(String cinemaScore) {
        this.cinemaScore = cinemaScore;
    }

    public void setEffectDate(String effectDate) {
        this.effectDate = effectDate;
    }

    public void setInfoDes(String infoDes) {
        this.infoDes = infoDes;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRuleDes(String ruleDes) {
        this.ruleDes = ruleDes;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public void setTicketSupport(ArrayList<SupportCinema> ticketSupport) {
        this.ticketSupport = ticketSupport;
    }

    public void setTransPrice(int transPrice) {
        this.transPrice = transPrice;
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * CommonTransferOrderDetails and must be created through one, as order.new SupportCinema().
     */
    public class SupportCinema {
        
        String cinemaName;
        
        String address;
        
        /**
         * Coordinates are kept as strings; nothing here parses them or checks their range.
         */
        String lng;
        
        String lat;
        
        String phoneNumber;

        public String getAddress() {
            return address;
        }

        public String getCinemaName() {
            return cinemaName;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCinemaName(String cinemaName) {
            this.cinemaName = cinemaName;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

}
