package com.elnovia.ticket.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.ticket.R;
import com.elnovia.ticket.service.receiver.FinishSelfReceiver;
import com.elnovia.ticket.utils.crypto.ByteCodec;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具：资源、提示、金额与日期格式、输入校验、签名、设备信息
 */
public class CommonUtils {

    /** 金额符号 */
    private static final String PRICE_SYMBOL = "¥";
    /** 签名与加密所用的盐 */
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final double EARTH_RADIUS = 6378137.0;

    private static Context context = null;
    private static Handler handler = new Handler(Looper.getMainLooper());

    // ------------------------------------------------------------------ 上下文

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static void initContext(Context ctx) {
        init(ctx);
    }

    public static void setContext(Context ctx) {
        init(ctx);
    }

    public static void setAppContext(Context ctx) {
        init(ctx);
    }

    /**
     * 当前进程的 Application；没有时取 init 给的
     */
    public static Context getContext() {
        Context application = android.app.ActivityThread.currentApplication();
        return application != null ? application : context;
    }

    public static Context getAppContext() {
        return getContext();
    }

    // ------------------------------------------------------------------ 资源

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static Resources getAppResources() {
        return getResources();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static String getStringById(int resId) {
        return getString(resId);
    }

    public static String getStringWithArgs(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return String.format(getString(resId), args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return formatString(resId, args);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    // ------------------------------------------------------------------ 提示

    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToastById(int resId) {
        showToast(resId);
    }

    public static void showTip(int resId) {
        showToast(resId);
    }

    public static void showToastText(String text) {
        showToast(text);
    }

    public static void showToastMessage(String text) {
        showToast(text);
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showMessage(int resId) {
        showToast(resId);
    }

    /** 带图标的提示 */
    public static void showIconToast(final int iconRes, final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
                TextView view = new TextView(getContext());
                view.setText(text);
                view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
                toast.setView(view);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    // ------------------------------------------------------------------ 字符串

    public static String defaultIfEmpty(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return defaultIfEmpty(value, defaultValue);
    }

    public static String getStringOrDefault(String value, String defaultValue) {
        return defaultIfEmpty(value, defaultValue);
    }

    /** 保留前 head 位与后 tail 位，中间以 * 代替 */
    public static String maskText(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }

    public static String maskAccount(String account, int head, int tail) {
        return maskText(account, head, tail);
    }

    // ------------------------------------------------------------------ 金额（分 -> 元）

    public static String getPriceSymbol() {
        return PRICE_SYMBOL;
    }

    public static String getCurrencySymbol() {
        return PRICE_SYMBOL;
    }

    /** 元，保留两位小数 */
    public static String formatMoney(double yuan) {
        return new DecimalFormat("0.00").format(BigDecimal.valueOf(yuan).setScale(2, RoundingMode.HALF_UP));
    }

    /** 分 -> 元，保留两位小数 */
    public static String formatMoney(long fen) {
        return formatMoney(BigDecimal.valueOf(fen));
    }

    public static String formatMoney(String fen) {
        return formatMoney(toBigDecimal(fen));
    }

    public static String formatMoney(BigDecimal fen) {
        return fen.divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 分 -> 元，去掉末尾的 0 */
    public static String formatPrice(long fen) {
        return formatPrice(BigDecimal.valueOf(fen));
    }

    public static String formatPrice(BigDecimal fen) {
        return stripZeros(fen.divide(new BigDecimal(100)));
    }

    /** 元，去掉末尾的 0 */
    public static String formatPrice(double yuan) {
        return stripZeros(BigDecimal.valueOf(yuan).setScale(2, RoundingMode.HALF_UP));
    }

    /**
     * @param isFen      value 以分为单位
     * @param withSymbol 前面加 ¥
     */
    public static String formatPrice(long value, boolean isFen, boolean withSymbol) {
        String price = isFen ? formatPrice(value) : String.valueOf(value);
        return withSymbol ? PRICE_SYMBOL + price : price;
    }

    public static String formatAmount(long fen) {
        return formatPrice(fen);
    }

    public static String formatAmount(BigDecimal fen) {
        return formatPrice(fen);
    }

    /**
     * @param isFen     value 以分为单位
     * @param twoDigits 固定两位小数
     */
    public static String formatAmount(long value, boolean isFen, boolean twoDigits) {
        BigDecimal amount = isFen ? BigDecimal.valueOf(value).divide(new BigDecimal(100))
                : BigDecimal.valueOf(value);
        return twoDigits ? amount.setScale(2, RoundingMode.HALF_UP).toPlainString() : stripZeros(amount);
    }

    public static String formatCoinAmount(long fen) {
        return formatMoney(fen);
    }

    public static String formatNumber(long fen) {
        return formatPrice(fen);
    }

    public static String formatYuan(int fen) {
        return formatPrice(fen);
    }

    public static String fenToYuan(long fen) {
        return formatPrice(fen);
    }

    public static String formatDecimal(BigDecimal value) {
        return stripZeros(value.setScale(2, RoundingMode.HALF_UP));
    }

    public static String formatDouble(double value, int digits) {
        return new BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /** 元的文本 -> 分；空为 0 */
    public static long parsePrice(String yuan) {
        if (TextUtils.isEmpty(yuan)) {
            return 0;
        }
        return new BigDecimal(yuan.trim()).multiply(new BigDecimal(100)).longValue();
    }

    private static BigDecimal toBigDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.trim());
    }

    private static String stripZeros(BigDecimal value) {
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }

    // ------------------------------------------------------------------ 日期与时间

    public static String formatDate(long time) {
        return DateUtils.formatDate(time);
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** 秒 -> mm:ss */
    public static String formatCountdown(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatRemainingTime(int seconds) {
        return formatCountdown(seconds);
    }

    /**
     * 开场时间 HH:mm 加上片长（分钟），得散场时间 HH:mm
     */
    public static String getEndTime(String startTime, String playMinutes) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(startTime));
            c.add(Calendar.MINUTE, (int) Float.parseFloat(playMinutes));
            return format.format(c.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /** 两个 yyyy-MM-dd 日期相差的天数 */
    public static int daysBetween(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return (int) getDayDiff(format.parse(start).getTime(), format.parse(end).getTime());
        } catch (Exception e) {
            return 0;
        }
    }

    /** yyyy-MM-dd 日期加上若干天 */
    public static String addDays(String date, int days) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(date));
            c.add(Calendar.DATE, days);
            return format.format(c.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    /** 自 from 所在日到 to 所在日的天数（to 在前为负） */
    public static long getDayDiff(long from, long to) {
        return (startOfDay(to) - startOfDay(from)) / (24L * 3600 * 1000);
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 周岁 */
    public static int getAge(long birthday) {
        if (birthday == 0) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    // ------------------------------------------------------------------ 距离

    /** 两点间的距离（米） */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        return (float) getDistance(lat1, lng1, lat2, lng2);
    }

    /** 不足 1000 米显示米，否则显示千米（一位小数） */
    public static String formatDistance(double meters) {
        if (meters < 1000) {
            return (int) meters + "m";
        }
        return new BigDecimal(meters / 1000).setScale(1, RoundingMode.HALF_UP).toPlainString() + "km";
    }

    // ------------------------------------------------------------------ 键盘

    public static void hideSoftInput(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            hideSoftInput(activity, activity.getCurrentFocus());
        }
    }

    public static void hideSoftInput(Context ctx, View view) {
        if (ctx == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        hideSoftInput(activity, view);
    }

    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    // ------------------------------------------------------------------ 视图

    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setViewBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setBackgroundRes(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setBackgroundResource(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    /** 日期文字，用给定颜色（Color 的 int 值的文本）显示 */
    public static void setDateText(TextView view, String date, String color) {
        String hex = String.format("#%06X", 0xFFFFFF & Integer.parseInt(color));
        view.setText(Html.fromHtml("<font color='" + hex + "'>" + date + "</font>"));
    }

    public static void setColoredText(TextView view, long date, String color) {
        setDateText(view, DateUtils.formatDate(date), color);
    }

    /** 0 ~ 1 的透明度 -> 两位十六进制 */
    public static String toAlphaHex(float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return String.format("%02X", a);
    }

    public static int getScaledSize(int dp, int offset) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f) + offset;
    }

    public static int dipToPx(int dp, int offset) {
        return getScaledSize(dp, offset);
    }

    /** 银行卡图标 */
    public static int getBankIconRes(String bankName) {
        return R.drawable.shell_bank_icon;
    }

    // ------------------------------------------------------------------ 校验

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+(\\.\\d+)?$");
    private static final Pattern TRADE_PASSWORD = Pattern.compile("^\\d{6}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isMobileNumber(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isIdCard(String id) {
        return id != null && ID_CARD.matcher(id.trim()).matches();
    }

    public static boolean isIdCardValid(String id) {
        return isIdCard(id);
    }

    public static boolean isValidIdCard(String id) {
        return isIdCard(id);
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /** 同时含字母与数字，且只有字母与数字 */
    public static boolean isLetterAndNumber(String text) {
        return text != null && text.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+$");
    }

    /** 交易密码：6 位数字；不合格时按 showTip 提示 */
    public static boolean isValidPassword(String password, boolean showTip) {
        if (TextUtils.isEmpty(password)) {
            if (showTip) {
                showToast("请输入交易密码");
            }
            return false;
        }
        if (!TRADE_PASSWORD.matcher(password).matches()) {
            if (showTip) {
                showToast("交易密码为6位数字");
            }
            return false;
        }
        return true;
    }

    public static boolean checkPassword(String password, boolean showTip) {
        return isValidPassword(password, showTip);
    }

    // ------------------------------------------------------------------ 签名与加密

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5Ubox(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String sign(String text) {
        return md5(text);
    }

    public static String makeSign(String text) {
        return md5(text + SIGN_SALT);
    }

    /** 各字段以 | 相连后签名 */
    public static String buildVerifyCode(String[] fields) {
        return md5(TextUtils.join("|", fields) + SIGN_SALT);
    }

    /** 以 key 为密钥的 DES 加密 */
    public static String encrypt(String text, String key) {
        try {
            return DesUtils.encryptToString(text, ByteCodec.encode((key + SIGN_SALT).getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** 交易密码以用户名为密钥加密 */
    public static String encryptPassword(String password, String userName) {
        return encrypt(password, userName);
    }

    // ------------------------------------------------------------------ 设备与应用

    private static PackageInfo packageInfo() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** a 比 b 旧（按 . 分段比较数字） */
    public static boolean isNewerVersion(String current, String other) {
        if (TextUtils.isEmpty(other)) {
            return false;
        }
        String[] a = (current == null ? "" : current).split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseIntOrZero(a[i]) : 0;
            int y = i < b.length ? parseIntOrZero(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    private static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 渠道号：清单 meta-data CHANNEL_ID，缺省为 official */
    public static String getChannelId() {
        try {
            ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(
                    getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL_ID") != null) {
                return String.valueOf(info.metaData.get("CHANNEL_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 缺省渠道
        }
        return "official";
    }

    public static String getChannel() {
        return getChannelId();
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDevId() {
        return getAndroidId();
    }

    public static String getSerialNumber() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    public static String getPhoneType() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getPhoneOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** 外部存储上的应用目录名 */
    public static String getAppDirName() {
        return "ticket";
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isWifiConnected(Context ctx) {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isLocationServiceEnabled() {
        return isLocationEnabled();
    }

    public static boolean hasCamera(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isCameraAvailable(Context ctx) {
        return hasCamera(ctx);
    }

    /** 网页请求带上的客户端信息头 */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("devId", getDevId());
        headers.put("version", getVersionName());
        headers.put("versionCode", String.valueOf(getVersionCode()));
        headers.put("devType", "ticket_android");
        headers.put("sourceType", "client");
        headers.put("channel", getChannelId());
        headers.put("phoneType", getPhoneType());
        headers.put("phoneOSVersion", getPhoneOsVersion());
        return headers;
    }

    public static Map<String, String> getExtraHeaders() {
        return getHeaders();
    }

    public static Map<String, String> getWebHeaders() {
        return getHeaders();
    }

    public static Map<String, String> getRequestHeaders() {
        return getHeaders();
    }

    /** 同样的客户端信息，作 url 参数；每对以 & 结尾，调用方可直接接上自己的参数 */
    public static String getUrlParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : getHeaders().entrySet()) {
            sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue())).append('&');
        }
        return sb.toString();
    }

    public static String getCommonParams() {
        return getUrlParams();
    }

    /** 关注状态：服务端返回 "1" 为已关注 */
    public static int parseFollowState(String result) {
        return "1".equals(result == null ? null : result.trim()) ? 1 : 0;
    }

    /** 订单状态码即其类别 */
    public static int getStatusType(int status) {
        return status;
    }

    // ------------------------------------------------------------------ 文件与退出

    /** content:// 或 file:// 的 Uri -> 文件路径 */
    public static String getPathFromUri(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // 取不到时用 Uri 的路径
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    public static String getFilePath(Context ctx, Uri uri) {
        return getPathFromUri(ctx, uri);
    }

    public static void installApk(String apkPath) {
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        getContext().startActivity(intent);
    }

    /** 关闭登记过的页面 */
    public static void exitApp() {
        FinishSelfReceiver.sendFinishSelfBroadcast(getContext());
    }
}
