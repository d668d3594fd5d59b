/*
 * Bundles the settings for opening a web page in the app: URL, optional title, whether cookies are
 * synced, whether the title bar shows, a page mode from the WEB_TYPE_* constants, a target Class,
 * extra string parameters and share content. INTENT_STR_HTML_VIEW_CONFIG gives a string key for
 * it. The constructors that take arguments chain to the no-arg one, which turns cookie sync and
 * title on, sets the normal mode and creates an empty parameter map.
 */
package com.elnovia.ticket.model;

import com.elnovia.ticket.model.activities.ShareContentInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HtmlViewConfig implements Serializable {

    /**
     * 0 普通
     */
    public static final int WEB_TYPE_NORMAL = 0;
    /**
     * 1 分享
     */
    public static final int WEB_TYPE_SHARE = 1;
    /**
     * 2 不显示标题（全屏）
     */
    public static final int WEB_TYPE_WITHOUT_TITLE = 2;
    public static final String INTENT_STR_HTML_VIEW_CONFIG = "html_view_config";

    private String url;
    private boolean isSyncCookie;
    private boolean isShowTitle;
    private int webType;
    private Class clazz;
    private Map<String, String> param;
    private ShareContentInfo shareContentInfo;

    public ShareContentInfo getShareContentInfo() {
        return shareContentInfo;
    }

    /**
     * Setting share content also forces webType to WEB_TYPE_SHARE, even when null is passed, so
     * call setWebType afterwards if another mode is wanted.
     */
    public void setShareContentInfo(ShareContentInfo shareContentInfo) {
        this.shareContentInfo = shareContentInfo;
        this.webType = WEB_TYPE_SHARE;
    }

    private String title;

    public HtmlViewConfig() {

        this.isSyncCookie = true;
        this.isShowTitle = true;
        this.webType = WEB_TYPE_NORMAL;
        this.clazz = null;
        this.param = new HashMap<String, String>();
    }

    /**
     * Delegates to the no-arg constructor first, so the defaults, including the non-null param
     * map, are in place before url is set.
     */
    public HtmlViewConfig(String url) {

        this();
        this.url = url;
    }

    public HtmlViewConfig(String url, String title) {

        this();
        this.url = url;
        this.title = title;
    }

    public Class getClazz() {

        return clazz;
    }

    public Map<String, String> getParam() {

        return param;
    }

    public String getTitle() {

        return title;
    }

    public String getUrl() {

        return url;
    }

    public int getWebType() {

        return webType;
    }

    public boolean isShowTitle() {

        return isShowTitle;
    }

    public boolean isSyncCookie() {

        return isSyncCookie;
    }

    public void setClazz(Class clazz) {

        this.clazz = clazz;
    }

    public void setIsShowTitle(boolean isShowTitle) {

        this.isShowTitle = isShowTitle;
    }

    public void setIsSyncCookie(boolean isSyncCookie) {

        this.isSyncCookie = isSyncCookie;
    }

    /**
     * Replaces the default map outright; passing null makes getParam return null.
     */
    public void setParam(Map<String, String> param) {

        this.param = param;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    /**
     * Accepts any int; a later setShareContentInfo call overrides it to WEB_TYPE_SHARE.
     */
    public void setWebType(int webType) {

        this.webType = webType;
    }
}
