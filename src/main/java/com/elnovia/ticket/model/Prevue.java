/*
 * Plain holder for an image URL, the value in prevue_url, and uid and vid, with one getter and
 * setter per field. The underscore in prevue_url carries into the accessor names getPrevue_url and
 * setPrevue_url.
 */
package com.elnovia.ticket.model;

public class Prevue {

    private String imgUrl;
    private String prevue_url;
    private String uid;
    private String vid;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrevue_url() {
        return prevue_url;
    }

    public void setPrevue_url(String prevue_url) {
        this.prevue_url = prevue_url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
