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
    public static final String tempDir = cacheDir + "/temp";
    public static final String downloadDir = rootDir + "/download";
    /** The same folders under the names other callers use. */
    public static final String ROOT_DIR = rootDir;
    public static final String CACHE_DIR = cacheDir;
    public static final String cachePath = cacheDir;
    /** Folder of the request queue's response cache. */
    public static final String cacheDirName = cacheDir + "/http";
    public static final String TEMP_DIR = tempDir;
    public static final String FILE_DIR = fileCacheDir;
    public static final String IMAGE_DIR = imageCacheDir;
    public static final String imageDir = imageCacheDir;
    public static final String AUDIO_DIR = audioCacheDir;
    public static final String VOICE_DIR = audioCacheDir;
    public static final String VIDEO_DIR = videoCacheDir;
    /** Key of the evaluate prompt's last show time. */
    public static final String KEY_EVALUATE_TIME = evaluateShowTimeKey;
    /** Preference key: the guide pages have been shown. */
    public static final String KEY_GUIDE_SHOWN = "guide_shown";
    public static final String KEY_GUIDED = KEY_GUIDE_SHOWN;
    public static final String GUIDE_SHOWN = KEY_GUIDE_SHOWN;
    public static final String GUIDE_SHOWN_KEY = KEY_GUIDE_SHOWN;
    /** Appended to the WebView user agent so pages know the app. */
    public static final String userAgentSuffix = userAgent;
    /** Prefix of the file URLs that IM uploads resolve to. */
    public static String SERVER_URL = ApiEndpoints.imUrl + "/file/";
    /** Upload file domain, given by the upload token reply. */
    public static String domain = "";
    /** Current network: "wifi" or "mobile". */
    public static String networkType = "mobile";
    public static String netType = "mobile";
    /** Salt appended before signing request values. */
    public static final String signKey = "YOUR_SIGN_KEY";
    public static final String SIGN_SALT = signKey;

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
    /** Verification code parameters: account kind and code purpose. */
    public static final String NAME_TYPE_PHONE = "1";
    public static final String NAME_TYPE_EMAIL = "2";
    public static final String NAME_TYPE = NAME_TYPE_PHONE;
    public static final String CODE_TYPE = codeTwenty;
	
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
