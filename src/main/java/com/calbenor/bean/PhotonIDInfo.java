/*
 * Serializable pair of strings, ticket_num and photon_id, set by the constructor or setters and
 * read by getters with no validation.
 */
package com.calbenor.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances, with both String fields, be written through Java
 * object serialization.
 */
public class PhotonIDInfo implements Serializable {
    private String ticket_num;
    private String photon_id;

    public PhotonIDInfo(String ticket_num, String photon_id) {
        this.ticket_num = ticket_num;
        this.photon_id = photon_id;
    }

    public String getPhoton_id() {
        return photon_id;
    }

    public String getTicket_num() {
        return ticket_num;
    }

    public void setPhoton_id(String photon_id) {
        this.photon_id = photon_id;
    }

    public void setTicket_num(String ticket_num) {
        this.ticket_num = ticket_num;
    }
}
