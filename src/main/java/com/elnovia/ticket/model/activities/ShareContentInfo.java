package com.elnovia.ticket.model.activities;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享内容：标题、正文、图片地址、链接，以及分享时用的缩略图
 */
public class ShareContentInfo implements Serializable {

    private String title;
    private String content;
    private String img;
    private String url;
    // 缩略图不随配置序列化，SharePopup 显示前按 img 重新加载
    private transient Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
