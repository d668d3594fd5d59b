package com.elnovia.ticket.api;

import android.os.Environment;

import com.elnovia.ticket.utils.CommonUtils;

import java.io.File;

/**
 * App 配置常量
 */
public class AppConfig {

    /**
     * Evaluated once when the class loads, so CommonUtils must already report the version name;
     * the version-based keys below follow the same rule.
     */
    public static final String userAgent = "ticketapp-android/" + CommonUtils.getVersionName();
    /**
     * The key carries the version code, so each new version code starts with a fresh key and finds
     * no earlier value.
     */
    public static final String evaluateShowTimeKey = "evaluate_show_time_" + CommonUtils.getVersionCode();
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String dataDir = Environment.getDataDirectory().getAbsolutePath();
    /**
     * Every log, cache and save path below hangs off this root on external storage; changing it
     * moves all of them.
     */
    public static final String rootDir = externalStorageDir  + File.separator + CommonUtils.getAppDirName();
    public static final String logDir = rootDir + "/log";
    public static final String cacheDir = rootDir + "/cache";
    public static final String fileCacheDir = cacheDir + "/file";
    public static final String imageCacheDir = cacheDir + "/image";
    public static final String startupCacheDir = cacheDir + "/startup";
    public static final String audioCacheDir = cacheDir + "/audio";
    /**
     * The folder name is "vedio" as written; renaming it would leave files already stored there
     * unreachable.
     */
    public static final String videoCacheDir = cacheDir + "/vedio";
    public static final String imagesCacheDir = cacheDir + "/images";
    public static final String filesCacheDir = cacheDir + "/files";
    public static final String picCacheDir = imageCacheDir + "/pic";
    public static final String thumbnailCacheDir = imageCacheDir + "/thumbnail";
    public static final String saveDir = rootDir + "/save";

    public static String platformCodeA = "3";
    public static String platformCodeB = "2";
    public static String platformCodeC = "1";
    public static String platformCodeD = "2";
    public static String codeTwenty = "20";
    public static String codeTwentyOne = "21";
    public static String appKey = "YOUR_APP_KEY";
    public static String appSecret = "YOUR_APP_SECRET";
    public static String enablementKey = CommonUtils.getVersionName() + "isEnablement";
	/** 额外参数 */
	public static String extraParam = "";
	/** 客户端类型 */
	public static String clientType = "mobile";
	
    /**
     * Wraps the user agent in braces and quotes, e.g. ticketapp-android/1.0 becomes
     * {"ticketapp-android/1.0"}.
     */
    public static String userAgentJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"" + userAgent + "\"");
        sb.append("}");
        return sb.toString();
    }
}
