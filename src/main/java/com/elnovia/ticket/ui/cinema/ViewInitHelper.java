/*
 * Static helpers for the ticketing screens. They turn raw strings and timestamps into display text
 * and styled SpannableStrings, parse numbers with fallbacks, split lists into pages, set up small
 * dialogs, and send a tapped banner ad to the matching screen. The class keeps no state of its
 * own. It reads the application singleton for resources, login state, services and broadcasts, and
 * builds a fresh LoginSuccessInfo whenever it needs stored user settings. For a banner,
 * clickBanner first records a statistics event through markTDInBannerClick, chosen by container
 * and ad type, then switches on the same ad type to choose a destination. The formatting helpers
 * that parse text return an empty string when parsing fails.
 */
package com.elnovia.ticket.ui.cinema;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.AdLoader;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.cinema.FirstOrderItem;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.model.travel.TravelDateItem;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.service.receiver.FinishSelfReceiver;
import com.elnovia.ticket.ui.activities.ActivityDetailActivity;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.goods.GoodsDetailActivity;
import com.elnovia.ticket.ui.goods.GoodsHomeActivity;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.me.ConcertTabActivity;
import com.elnovia.ticket.ui.me.MineCommonOrderActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.ui.movie.MovieMainFragment;
import com.elnovia.ticket.ui.o2o.coupon.CouponCenterActivity;
import com.elnovia.ticket.ui.o2o.store.StoreDetailActivity;
import com.elnovia.ticket.ui.o2o.store.StoreListActivity;
import com.elnovia.ticket.ui.offerwall.OfferWallActivity;
import com.elnovia.ticket.ui.offerwall.OfferWallHomeActivity;
import com.elnovia.ticket.ui.register.RegisterActivity;
import com.elnovia.ticket.ui.travel.TravelDetailActivity;
import com.elnovia.ticket.ui.ubox.UBoxListActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.DateUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.CenteredImageSpan;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;
import com.sdu.didi.openapi.DIOpenSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ViewInitHelper {

    /**
     * Asks the user whether a web page may read the location, and hands the answer to the page's
     * callback.
     */
    public static void askGeolocation(Context context, final String origin,
            final GeolocationPermissions.Callback callback) {
        // The dialog cannot be cancelled, so back presses and outside taps do not close it. The
        // user has to pick one of the two buttons, and each button answers the page's callback
        // exactly once.
        new AlertDialog.Builder(context)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The last argument false means the grant is not retained beyond the page
                        // currently shown, so the WebView asks again on a later page.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A denial is likewise not retained, so a later request from this origin
                        // reaches the WebView's prompt path again instead of being refused
                        // silently.
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Closes a window.open popup stacked in root over the main page, and shows the view below it
     * again. The main page itself is never closed here.
     */
    public static void closePopupWindow(ViewGroup root, WebView main, WebView window) {
        // This is a reference comparison. Passing the main WebView as window does nothing, so the
        // main page can never be removed or destroyed by this method.
        if (window != main) {
            // The popup is detached from its parent before destroy(), so the parent never keeps a
            // destroyed WebView among its children.
            root.removeView(window);
            window.destroy();
            if (root.getChildCount() > 0) {
                // Only the child at index 0 is made visible again. The main page is expected to
                // sit there and to have been hidden while the popup covered it.
                root.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These markers are written to result[0] by getCheapestDiscount. Both are negative, so they
     * can never be mistaken for a discount group index, which is always zero or more.
     */
    public final static int PRICE_TYPE_DISCOUNT=-1;
    public final static int PRICE_TYPE_ORIGINAL=-2;

    /**
     * 拨打电话
     * 
     * @param phone
     */
    public static void callPhone(Context context, String phone) {
        // A null or empty number shows a toast and opens nothing.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(R.string.str_invalidate_phone);
        }
        else {
            // ACTION_DIAL only opens the dialer with the number filled in. The user still places
            // the call, so no call permission is involved.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("" + phone)));
        }
    }

    /**
     * 获取double类型
     * 
     * @param text
     * @param defaultValue
     * @return
     */
    public static double getDoubleFromString(String text, double defaultValue) {
        // The default comes back for null, empty and whitespace-only text, and also whenever
        // parsing throws.
        double num = defaultValue;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return num;
        }
        try {
            // Double.valueOf ignores leading and trailing whitespace, so " 2.5 " gives 2.5 here.
            // The int and long variants return the default for the same padding.
            num = Double.valueOf(text);
        } catch (Exception e) {
            // The failure is only logged, and the caller receives defaultValue unchanged.
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 获取int类型
     * 
     * @param text
     * @param defaultValue
     * @return
     */
    public static int getIntFromString(String text, int defaultValue) {
        // The default is returned for null or blank text and for any text Integer.valueOf rejects.
        int num = defaultValue;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return num;
        }
        try {
            // Integer.valueOf rejects surrounding spaces and values outside the int range. Both "
            // 12" and "3000000000" return defaultValue.
            num = Integer.valueOf(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 获取long类型
     * 
     * @param text
     * @param defaultValue
     * @return
     */
    public static long getLongFromString(String text, long defaultValue) {
        // The rules are the same as the int variant, but the long range applies.
        long num = defaultValue;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return num;
        }
        try {
            // With the wider range, "3000000000" parses here, while the int variant would fall
            // back to the default for it.
            num = Long.valueOf(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /** 格式化动态时间 */
    public static String getFormatTimeForDynamic(long mas) {
        // mas is an epoch timestamp in milliseconds. The wording depends only on how far it lies
        // before the current clock.
        String timeStr = "";
        Date date = new Date(mas);
        Date now = new Date();

        // A difference of up to one minute, inclusive, reads as now. So does any timestamp later
        // than now, because its difference is negative.
        if (now.getTime() - mas <= 60000L) {
            timeStr = CommonUtils.getString(R.string.str_now);
        }
        else if (now.getTime() - mas > 60000L && now.getTime() - mas < 3600000L) {
            // Minutes are truncated. 150000 ms gives 150000 / 60000 = 2 minutes ago, and 3599999
            // ms still gives 59.
            timeStr = CommonUtils.formatString(R.string.str_x_minute_ago, new Object[]{(now.getTime() - mas) / 60000L});
        }
        else if (now.getTime() - mas >= 3600000L && now.getTime() - mas < 86400000L) {
            // From one hour up to just under a day, whole hours are shown, truncated. Anything
            // from 7200000 to 10799999 ms gives 2 hours ago.
            timeStr = CommonUtils.formatString(R.string.str_x_hour_ago, new Object[]{(now.getTime() - mas) / 3600000L});
        }
        else if (now.getTime() - mas >= 86400000L && now.getTime() - mas < 172800000L) {
            // The whole window from 24 hours up to just under 48 hours reports one day. Older
            // items fall through to an absolute date.
            timeStr = CommonUtils.formatString(R.string.str_x_day_ago, new Object[]{1});
        }
        else {
            String format = "";
            // Whether the timestamp falls in the current year decides which pattern formats older
            // items.
            if (DateUtils.isSameYear(mas)) {
                format = "";
            }
            else {
                format = "";
            }
            // The absolute date uses the device time zone and Locale.CHINA.
            timeStr = new SimpleDateFormat(format, Locale.CHINA).format(date);
        }

        return timeStr;
    }

    /**
     * banner统计对应关系
     * 
     * @param advType
     */
    private static void markTDInBannerClick(int advType, BannerContainerType containerType) {
        // This is a two-level lookup. The container picks a table, and the ad type picks one event
        // resource in it. A type with no case in that table records nothing: for example type 10
        // in the activity container, or types 7 to 9 and 11 to 14 in the movie container.
        // containerType must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (containerType) {
            case BANNER_CONTAINER_TYPE_MOVIE:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1092);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1093);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1094);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1095);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1096);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1249);
                        break;
                    case 10:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1361);
                        break;
                     default:
                         break;
                }
                break;
            // The activity table covers types 1 to 6 only.
            case BANNER_CONTAINER_TYPE_ACTIVITY:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1097);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1098);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1099);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1100);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1101);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1248);
                        break;
                    default:
                        break;
                }
                break;
            case BANNER_CONTAINER_TYPE_SHOW:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1128);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1140);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1141);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1142);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1143);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1151);
                        break;
                    case 10:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1162);
                        break;
                    default:
                        break;
                }
                break;
            case BANNER_CONTAINER_TYPE_RECOMMEND:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1112);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1136);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1137);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1138);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1139);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1150);
                        break;
                    case 10:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1160);
                        break;
                    default:
                        break;
                }
                break;
            // The left-and-right and travel-activity tables also stop at type 6. The show,
            // recommend, travel and O2O tables add type 10.
            case BANNER_CONTAINER_TYPE_RECOMMEND_ACTIVITY_LEFT_AND_RIGHT:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1233);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1234);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1235);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1236);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1237);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1238);
                        break;
                    default:
                        break;
                }
                break;
            case BANNER_CONTAINER_TYPE_TRAVEL_ACTIVITY:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1252);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1253);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1254);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1255);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1256);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1257);
                        break;
                    default:
                        break;
                }
                break;    
            case BANNER_CONTAINER_TYPE_TRAVEL:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1242);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1243);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1244);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1245);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1246);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1247);
                        break;
                    case 10:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1363);
                        break;
                    default:
                        break;
                }
                break;    
            case BANNER_CONTAINER_TYPE_O2O:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1322);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1323);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1324);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1235);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1236);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1237);
                        break;
                    case 10:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1328);
                        break;
                    default:
                        break;
                }
                break;   
            // This table is one of five that cover every type from 1 to 14. Cases 9 and 10 are
            // listed out of order, which a switch does not care about. No table covers types 17 to
            // 19, so clicks on those types record no event here even though clickBanner handles
            // them.
            case BANNER_CONTAINER_TYPE_RECOMMEND_ADV_DIALOG:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1404);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1405);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1406);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1407);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1408);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1409);
                        break;
                    case 7:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1410);
                        break;
                    case 8:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1411);
                        break;
                    case 10:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1412);
                        break;
                    case 9:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1413);
                        break;
                    case 11:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1414);
                        break;
                    case 12:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1415);
                        break;
                    case 13:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1416);
                        break;
                    case 14:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1417);
                        break;
                    default:
                        break;
                }
                break;
                
            // The headline, dynamic, ubox and life-services tables follow the same 1 to 14 layout
            // as the ad-dialog table, each with its own event resources.
            case BANNER_CONTAINER_TYPE_RECOMMEND_HEADLINE:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1437);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1438);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1439);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1440);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1441);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1442);
                        break;
                    case 7:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1443);
                        break;
                    case 8:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1444);
                        break;
                    case 10:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1445);
                        break;
                    case 9:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1446);
                        break;
                    case 11:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1447);
                        break;
                    case 12:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1448);
                        break;
                    case 13:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1449);
                        break;
                    case 14:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1450);
                        break;
                    default:
                        break;
                }
                break;
            case BANNER_CONTAINER_TYPE_DYNAMIC:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1451);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1452);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1453);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1454);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1455);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1456);
                        break;
                    case 7:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1457);
                        break;
                    case 8:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1458);
                        break;
                    case 10:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1459);
                        break;
                    case 9:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1460);
                        break;
                    case 11:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1461);
                        break;
                    case 12:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1462);
                        break;
                    case 13:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1463);
                        break;
                    case 14:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1464);
                        break;
                    default:
                        break;
                }
                break;
            case BANNER_CONTAINER_TYPE_UBOX:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1465);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1466);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1467);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1468);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1469);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1470);
                        break;
                    case 7:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1471);
                        break;
                    case 8:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1472);
                        break;
                    case 10:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1473);
                        break;
                    case 9:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1474);
                        break;
                    case 11:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1475);
                        break;
                    case 12:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1476);
                        break;
                    case 13:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1477);
                        break;
                    case 14:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1478);
                        break;
                    default:
                        break;
                }
                break;
            case BANNER_CONTAINER_TYPE_LIFE_SERVICES:
                switch (advType) {
                    case 1:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1491);
                        break;
                    case 2:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1492);
                        break;
                    case 3:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1493);
                        break;
                    case 4:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1494);
                        break;
                    case 5:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1495);
                        break;
                    case 6:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1496);
                        break;
                    case 7:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1497);
                        break;
                    case 8:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1498);
                        break;
                    case 10:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1499);
                        break;
                    case 9:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1500);
                        break;
                    case 11:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1501);
                        break;
                    case 12:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1502);
                        break;
                    case 13:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1503);
                        break;
                    case 14:
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1504);
                        break;
                    default:
                        break;
                }
                break;    
        }
    }

    /**
     * 广告上报
     * 
     * @param url
     * @param isImpression 是否曝光
     */
    public static void reportThirdAdvStatus(String url, boolean isImpression) {
        // The report target comes from a query parameter of the ad URL. Nothing is reported when
        // that parameter is missing or empty.
        String dst = Uri.parse(url).getQueryParameter("");
        if (!TextUtils.isEmpty(dst)) {
            // A new AdLoader is created for each report, so no loader state carries over between
            // calls.
            AdLoader adLoader = new AdLoader();

            // isImpression selects the AdLoader request: true reports that the ad was shown, false
            // that it was clicked.
            if (isImpression) {
                adLoader.requestAdImpression(dst);
            }
            else {
                adLoader.requestAdClick(dst);
            }
        }
    }

    /**
     * 首页各模块点击跳转
     * 
     * @param activity
     * @param psData
     * @param containerType
     */
    public static void clickBanner(Context activity, AdItem psData, BannerContainerType containerType) {
        // A null item is ignored, and nothing is tracked.
        if (psData == null) {
            return;
        }

        // Tracking runs before any of the checks below. A click is therefore counted even when the
        // item lacks the URL or id its type needs and nothing opens.
        markTDInBannerClick(psData.getAdvType(), containerType);

        // Each ad type opens one destination. Types 15, 16 and anything outside 1 to 19 do nothing
        // beyond the tracking above.
        switch (psData.getAdvType()) {
            case 1:
                if (TextUtils.isEmpty(psData.getAdvUrl())) {
                    return;
                }
                // A third-party item also logs a statistics event named by a resource prefix, a
                // colon and the target taken from the URL. It then reports the click through
                // reportThirdAdvStatus with isImpression false.
                if (psData.isThird()) {
                    String dst = Uri.parse(psData.getAdvUrl()).getQueryParameter("");
                    if (!TextUtils.isEmpty(dst)) {
                        StatisticsUtil.trackEvent(CommonUtils.getString(R.string.string_talkingdata_0x1515) + ":" + dst);
                    }
                    reportThirdAdvStatus(psData.getAdvUrl(), false);
                }

                // The share info uses the ad URL for both the image and the link, together with
                // the ad title and empty content.
                ShareContentInfo shareContentInfo = new ShareContentInfo();
                shareContentInfo.setTitle(psData.getAdvTitle());
                shareContentInfo.setContent("");
                shareContentInfo.setImg(psData.getAdvUrl());
                shareContentInfo.setUrl(psData.getAdvUrl());

                // The HTML viewer receives the ad URL, the ad title as page title, and the share
                // info built above.
                HtmlViewConfig config = new HtmlViewConfig(psData.getAdvUrl());
                config.setTitle(psData.getAdvTitle());
                config.setShareContentInfo(shareContentInfo);
                HTMLViewerActivity.startActivity(activity, config);
                break;
            case 2:
                // Unlike the other id-based types, this one launches without checking that advId
                // is present.
                ActivityDetailActivity.launch(activity, psData.getAdvId());
                break;
            case 3:
                if (TextUtils.isEmpty(psData.getAdvId())) {
                    return;
                }
                // The detail screen receives a MovieItem that carries only the film id, with empty
                // name and image and status 0. The simple name of MovieMainFragment is passed as
                // the last argument.
                MovieItem item = new MovieItem();
                item.setFilmId(psData.getAdvId());
                item.setFilmName("");
                item.setFilmImg("");
                item.setFilmStatus(0);
                MovieDetailActivity.start(activity, item, MovieMainFragment.class.getSimpleName());
                break;
            case 4:
                if (TextUtils.isEmpty(psData.getAdvId())) {
                    return;
                }
                CinemaDetailActivity.startActivity(activity, psData.getAdvId());
                break;
            case 5:
                if (TextUtils.isEmpty(psData.getAdvId())) {
                    return;
                }
                ConcertDetailActivity.start(activity, psData.getAdvId());
                break;
            case 6:
                if (TextUtils.isEmpty(psData.getAdvId())) {
                    return;
                }
                TravelDetailActivity.startWithId(activity, psData.getAdvId());
                break;
            case 7:
                // isNeedLogin itself opens the login screen when nobody is logged in, so returning
                // here only stops the jump.
                if (isNeedLogin()) {
                    return;
                }
                if (TextUtils.isEmpty(psData.getAdvUrl())) {
                    return;
                }
                // The common request parameters follow a question mark and become the query string
                // of the offer wall URL.
                String url = psData.getAdvUrl() + "?" + CommonUtils.getCommonParams();
                OfferWallHomeActivity.start(activity, url, "");
                break;
            case 8:
                if (TextUtils.isEmpty(psData.getAdvId())) {
                    return;
                }
                StoreListActivity.start(activity, "");
                break;
            case 9:
                DIOpenSDK.registerApp(activity, "", "");
                HashMap<String, String> map = new HashMap<String, String>();
                // The start coordinates come from the static location held by LocationUtil. They
                // are sent as decimal strings in a map, together with a map type key.
                map.put("fromlat", "" + LocationUtil.location.latitude);
                map.put("fromlng", "" + LocationUtil.location.longitude);
                map.put("maptype", "baidu");
                DIOpenSDK.showDDPage(activity, map);
                break;
            case 10:
                if (TextUtils.isEmpty(psData.getAdvId())) {
                    return;
                }
                StoreDetailActivity.launch(activity, psData.getAdvId());
                break;
            case 11:
                // Both branches open the coupon center at index 0. Only clicks from the ad-dialog
                // container also pass the AdvDialog origin label.
                if (containerType == BannerContainerType.BANNER_CONTAINER_TYPE_RECOMMEND_ADV_DIALOG) {
                    CouponCenterActivity.startFrom(activity, 0, "AdvDialog");
                }
                else {
                    CouponCenterActivity.startWithIndex(activity, 0);
                }
                break;
            case 12:
                UBoxListActivity.start(activity);
                break;
            case 13:
                if (TextUtils.isEmpty(psData.getAdvUrl())) {
                    return;
                }
                // Product pages record an extra event on top of the container event above. They
                // open in the third-party product WebView with the ad title but no share info.
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1392);
                HtmlViewConfig productConfig = new HtmlViewConfig(psData.getAdvUrl());
                productConfig.setTitle(psData.getAdvTitle());
                ThirdProductWebViewActivity.startActivity(activity, productConfig);
                break;
            case 14:
                RegisterActivity.start(activity, "", true);
                break;
            case 17:
                // This is the same login gate as type 7, but without a URL check, because the
                // offer wall is opened without one.
                if (isNeedLogin()) {
                    return;
                }
                OfferWallActivity.start(activity);
                break;
            case 18:
                GoodsHomeActivity.start(activity);
                break;
            case 19:
                GoodsDetailActivity.start(activity, psData.getAdvId());
                break;
            default:
                break;
        }
    }

    /** 满减：达到门槛时减去优惠金额 */
    private static int calculatePrice(int originalPrice,FirstOrderItem.PriceRange priceItem){
        // This is a threshold reduction. With discountAll 5000 and discountDecrease 1000, a total
        // of 6000 becomes 5000, 5000 becomes 4000, and 4999 is returned unchanged.
        if(originalPrice>=priceItem.getDiscountAll()){
            originalPrice-=priceItem.getDiscountDecrease();
        }
        return originalPrice;
    }

    /**
     * 获取扣除记录中最优惠的价格
     * @param amount
     * @param orderInfo
     * @return
     */
    public static int[] getCheapestDiscount(int amount,OrderInfo orderInfo){
        // The result is {price type or chosen discount group index, total to pay, chosen range
        // index within that group}. result[2] stays 0 unless some range is picked.
        int[] result=new int[3];
        // Both totals are the unit price times the ticket count in int arithmetic, so that product
        // must fit in an int.
        int originalPriceSum=orderInfo.getOriginalPrice()*amount;//原价总汇
        int nowPriceSum=orderInfo.getPrice()*amount;//当前价格总汇
        // The starting candidate is the current total when the price differs from the original
        // price, otherwise the original total. It is tagged with PRICE_TYPE_DISCOUNT or
        // PRICE_TYPE_ORIGINAL.
        if(orderInfo.getPrice()!=orderInfo.getOriginalPrice()){
            result[0]=PRICE_TYPE_DISCOUNT;
            result[1]=nowPriceSum;
        }else{
            result[0]=PRICE_TYPE_ORIGINAL;
            result[1]=originalPriceSum;
        }
        // First-order discounts are considered only when the order carries a non-empty list and
        // the stored login info marks this as the user's first order. Otherwise the starting
        // candidate is returned.
        if(orderInfo.getFirstSingleDisListData()==null
                ||orderInfo.getFirstSingleDisListData().isEmpty()||!new LoginSuccessInfo().isFirstOrder()){
            return result;
        }
        int discountType=orderInfo.getFirstSingleDisListData().size();
        if(discountType>0){
            for(int j=0;j<discountType;j++){
                FirstOrderItem firstOrderItem=orderInfo.getFirstSingleDisListData().get(j);
                int discountRecordType=firstOrderItem.getPriceRangList().size();
                if(discountRecordType>0){
                    for(int i=0;i<discountRecordType;i++){
                        // Every range is applied to the original total, not the current one, and
                        // competes with the best total found so far.
                        int discountPriceSum=calculatePrice(originalPriceSum,firstOrderItem.getPriceRangList().get(i));
                        // A range whose threshold is not reached leaves the total unchanged and is
                        // skipped. With <=, a later option that ties replaces an earlier one.
                        // Example: original 4000, price 3500, amount 2 gives totals 8000 and 7000,
                        // so the start is {-1, 7000, 0}. A range of 1500 off at 6000 gives 6500,
                        // and the result becomes {0, 6500, 0}.
                        if(discountPriceSum!=originalPriceSum
                                &&discountPriceSum<=result[1]){
                            result[0]=j;
                            result[1]=discountPriceSum;
                            result[2]=i;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 给价格区间添加人民币符号
     * @param priceArea
     * @return
     */
    public static String getConcertPriceArea(String priceArea) {
        // Null or empty input gives the str_yuan resource formatted with "0".
        String price = "0";
        String lastPrice = "";
        if (!TextUtils.isEmpty(priceArea)) {
            if ((priceArea.contains("~"))) {
                StringBuffer buffer = new StringBuffer();
                // Each piece is formatted with CommonUtils.formatPrice and joined with ~. A piece
                // equal to the one just kept is dropped, so "8000~8000" yields one price, while
                // "100~200~100" keeps all three.
                String[] prices = priceArea.split("~");
                for (String s : prices) {
                    try {
                        if (!lastPrice.equals(s)) {
                            buffer.append(CommonUtils.formatPrice((long) Integer.valueOf(s).intValue())).append("~");
                            lastPrice = s;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (buffer.length() > 0) {
                    // This removes the ~ appended after the last kept piece.
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                price = buffer.toString();
            } else {
                // Input without ~ is parsed directly, outside any try. A non-numeric single value
                // therefore throws NumberFormatException to the caller.
                price = CommonUtils.formatPrice((long) Integer.valueOf(priceArea).intValue());
            }
        }
        return CommonUtils.formatString(R.string.str_yuan, new Object[]{price});
    }

    /** 名称与日期分别使用不同字号 */
    public static SpannableString getName(String name, String date, int size1, int size2) {
        SpannableString string = null;

        // A null or empty name becomes empty, so the first span covers nothing and the second span
        // still starts right after the joining space.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }

        // An empty date becomes a single space, so the second span still covers at least one
        // character.
        if (TextUtils.isEmpty(date)) {
            date = " ";
        }

        // Name and date are joined by one space that belongs to neither span. Name "Movie" and
        // date "10:30" give "Movie 10:30", with size1 on indexes 0 to 5 and size2 on 6 to 11.
        string = new SpannableString(name + " " + date);
        // The single-argument AbsoluteSizeSpan takes pixels, so each size is multiplied by the
        // screen density and truncated. For example, 14 at density 1.5 gives 21.
        string.setSpan(new AbsoluteSizeSpan((int) (size1 * ScreenUtils.getDensity())), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan((int) (size2 * ScreenUtils.getDensity())), name.length() + 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    /**
     * 获取价格
     * 
     * @param price
     * @param priceSize
     * @param unitSize
     * @return
     */
    public static SpannableString getPrice(String price, int priceSize, int unitSize) {
        // The price is inserted into the str_movie_price resource. The first character of the
        // result gets priceSize and everything after it gets unitSize, both scaled by density. The
        // formatted text must therefore be at least one character long.
        SpannableString string = new SpannableString(QBaoApplication.getInstance().getString(R.string.str_movie_price, price));
        string.setSpan(new AbsoluteSizeSpan((int) (priceSize * ScreenUtils.getDensity())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan((int) (unitSize * ScreenUtils.getDensity())), 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    /**
     * 获取折扣价格（绿色）
     *
     * @param price
     * @param priceSize
     * @param unitSize
     * @return
     */
    public static SpannableString getDiscountPrice(String price, int priceSize, int unitSize) {
        // The size layout is the same as getPrice, with one extra colour span over the whole text.
        SpannableString string = new SpannableString(QBaoApplication.getInstance().getString(R.string.str_movie_price, price));
        string.setSpan(new AbsoluteSizeSpan((int) (priceSize * ScreenUtils.getDensity())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan((int) (unitSize * ScreenUtils.getDensity())), 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(QBaoApplication.getInstance().getResources().getColor(R.color.color_3bc452)), 0,string.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * 获取折扣中的当前价格
     *
     * @param price
     * @param priceSize
     * @param unitSize
     * @return
     */
    public static SpannableString getCurrentPriceInDiscount(String price, int priceSize, int unitSize) {
        // The whole text gets a different colour, and the size split is the same as getPrice. The
        // colour span covers every character, so adding it first does not change which sizes apply
        // where.
        SpannableString string = new SpannableString(QBaoApplication.getInstance().getString(R.string.str_movie_price, price));
        string.setSpan(new ForegroundColorSpan(QBaoApplication.getInstance().getResources().getColor(R.color.color_e65426)), 0,string.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan((int) (priceSize * ScreenUtils.getDensity())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan((int) (unitSize * ScreenUtils.getDensity())), 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;

    }
    /**
     * 设置电影的原价
     * 
     * @param oldPrice
     * @return
     */
    public static SpannableString getOldPrice(String oldPrice) {
        // Strikethrough covers the whole formatted price, and the size is left unchanged.
        SpannableString string = new SpannableString(QBaoApplication.getInstance().getString(R.string.str_movie_price, oldPrice));
        string.setSpan(new StrikethroughSpan(), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    /**
     * 获取电影原价
     * 
     * @param oldPrice
     * @param priceSize
     * @param unitSize
     * @return
     */
    public static SpannableString getOldPrice(String oldPrice, int priceSize, int unitSize) {
        // This adds the first-character and remainder size split of getPrice to the strikethrough
        // version.
        SpannableString string = new SpannableString(QBaoApplication.getInstance().getString(R.string.str_movie_price, oldPrice));
        string.setSpan(new StrikethroughSpan(), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan((int) (priceSize * ScreenUtils.getDensity())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan((int) (unitSize * ScreenUtils.getDensity())), 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    /**
     * 设置新价格
     * 
     * @param newPrice
     * @return
     */
    public static SpannableString getNewPrice(String newPrice, int priceSize, int unitSize) {
        // The spans are the same as getPrice, without any colour.
        SpannableString string = new SpannableString(QBaoApplication.getInstance().getString(R.string.str_movie_price, newPrice));
        string.setSpan(new AbsoluteSizeSpan((int) (priceSize * ScreenUtils.getDensity())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan((int) (unitSize * ScreenUtils.getDensity())), 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    /**
     * 设置评分字号：前两位与其余部分
     * 
     * @param grade
     * @return
     */
    public static SpannableString getGrade(String grade, int at, int post) {
        // The first two characters get size at and the rest get size post. The grade needs at
        // least two characters, or setSpan throws IndexOutOfBoundsException. For "8.5", "8." uses
        // size at and "5" uses size post.
        SpannableString string = new SpannableString(grade);
        string.setSpan(new AbsoluteSizeSpan((int) (at * ScreenUtils.getDensity())), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan((int) (post * ScreenUtils.getDensity())), 2, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    /** 无小数点时补".0" */
    public static String getLegelGrade(String grade) {
        String grade2 = grade;

        // A grade that already contains a dot is returned as is. "8" becomes "8.0", which also
        // gives getGrade the two characters it needs. A null grade throws.
        if (grade.indexOf(".") == -1) {
            grade2 = grade + ".0";
        }

        return grade2;
    }

    /**
     * 显示红点提示
     */
    public static void getRedDotStatus() {
        // Nothing happens while logged out. Otherwise QBaoService is started from the application
        // context with the action string "6".
        if (QBaoApplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent(QBaoApplication.getInstance(), QBaoService.class);
            intent.setAction("6");
            QBaoApplication.getInstance().startService(intent);
        }
    }

    /** 从第5个字符起标红 */
    public static SpannableString getPriceInCinemaList(String priceStr) {
        SpannableString spannableString = new SpannableString(priceStr);
        // Everything from index 4 to the end turns red, so priceStr needs at least four
        // characters. The first four characters keep the view's colour.
        spannableString.setSpan(new ForegroundColorSpan(QBaoApplication.getInstance().getResources().getColor(R.color.color_ff0000)), 4, spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * 设置票数文字颜色
     * 
     * @param orgStr
     * @param point
     * @return
     */
    public static SpannableString getTicketNum(String orgStr, String point) {
        SpannableString string = new SpannableString(orgStr);
        // White covers indexes 1 up to point.length(). This fits when point follows right after
        // the first character of orgStr, and orgStr must be at least point.length() + 1 long.
        string.setSpan(new ForegroundColorSpan(QBaoApplication.getInstance().getResources().getColor(R.color.white)),1,point.length() + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      
        return string;
    }

    /**
     * 获取图片SpannableString
     * 
     * @param context
     * @param id
     * @return
     */
    public static SpannableString getImageSpannable(Context context, int id) {
        Drawable d = context.getResources().getDrawable(id);
        // Bounds at the intrinsic size are set here because an ImageSpan draws its drawable within
        // the bounds the drawable carries.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        SpannableString spannable = new SpannableString("[state]");
        // The image covers the whole placeholder text. With INCLUSIVE_EXCLUSIVE, text inserted at
        // the placeholder's start joins the span.
        spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, "[state]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * 获取以图片数字显示的新价格
     * 
     * @param price
     * @return
     */
    public static SpannableString getTicketNewPrice(String price) {
        SpannableString string = new SpannableString(QBaoApplication.getInstance().getString(R.string.str_movie_price, price));
        // Each character of price replaces the character one position further along in the
        // formatted text. This assumes the resource puts exactly one character before the price.
        // For "35.5", images go on indexes 1 to 4.
        int length = price.length();
        for (int a = 0; a < length; a++) {
            // Characters other than digits and a dot map to id -1, which getDrawable rejects with
            // Resources.NotFoundException.
            Drawable d = QBaoApplication.getInstance().getResources().getDrawable(getDrawableIdFromString(String.valueOf(price.charAt(a))));
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            string.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), a + 1, a + 1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return string;
    }

    /**
     * 根据String获取对应Id。适用于获取数字
     * 
     * @param ch
     * @return
     */
    private static int getDrawableIdFromString(String ch) {
        // -1 comes back for anything but a single digit or a dot.
        int id = -1;
        if (ch.equals("0")) {
            id = R.drawable.ticket_white_0;
        }
        else if (ch.equals("1")) {
            id = R.drawable.ticket_white_1;
        }
        else if (ch.equals("2")) {
            id = R.drawable.ticket_white_2;
        }
        else if (ch.equals("3")) {
            id = R.drawable.ticket_white_3;
        }
        else if (ch.equals("4")) {
            id = R.drawable.ticket_white_4;
        }
        else if (ch.equals("5")) {
            id = R.drawable.ticket_white_5;
        }
        else if (ch.equals("6")) {
            id = R.drawable.ticket_white_6;
        }
        else if (ch.equals("7")) {
            id = R.drawable.ticket_white_7;
        }
        else if (ch.equals("8")) {
            id = R.drawable.ticket_white_8;
        }
        else if (ch.equals("9")) {
            id = R.drawable.ticket_white_9;
        }
        else if (ch.equals(".")) {
            id = R.drawable.ticket_white_dot;
        }

        return id;
    }

    /**
     * 判断是否需要登录
     * 
     * @return
     */
    public static boolean isNeedLogin() {
        // When nobody is logged in, the login screen is started from the application context,
        // which requires FLAG_ACTIVITY_NEW_TASK. The method then returns true so the caller stops.
        // A false result means the caller may go on.
        if (!QBaoApplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(QBaoApplication.getInstance(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QBaoApplication.getInstance().startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 消息设置：是否接收新消息（第1位），未设置时默认开启
     */
    public static boolean getMsgConfigAcceptNewStatus() {
        // The message setting is a string of flags, one character per option, and position 0
        // controls new messages. A missing or too short string counts as enabled. When present,
        // only the character 1 means enabled. For "101" this gives true, sound false and vibrate
        // true. For "1", sound and vibrate both fall back to true.
        if (TextUtils.isEmpty(new LoginSuccessInfo().getMsgConfig()) || new LoginSuccessInfo().getMsgConfig().length() < 1) {
            return true;
        }
        return String.valueOf(new LoginSuccessInfo().getMsgConfig().charAt(0)).equals("1");
    }

    /**
     * 消息设置：声音（第2位），未设置时默认开启
     */
    public static boolean getMsgConfigSoundStatus() {
        // Position 1 decides sound, and the string must have at least two characters to be read.
        if (TextUtils.isEmpty(new LoginSuccessInfo().getMsgConfig()) || new LoginSuccessInfo().getMsgConfig().length() < 2) {
            return true;
        }
        return String.valueOf(new LoginSuccessInfo().getMsgConfig().charAt(1)).equals("1");
    }

    /**
     * 消息设置：震动（第3位），未设置时默认开启
     */
    public static boolean getMsgConfigVibrateStatus() {
        // Position 2 decides vibration under the same rules.
        if (TextUtils.isEmpty(new LoginSuccessInfo().getMsgConfig()) || new LoginSuccessInfo().getMsgConfig().length() < 3) {
            return true;
        }
        return String.valueOf(new LoginSuccessInfo().getMsgConfig().charAt(2)).equals("1");
    }

    /**
     * 跳转钱宝券说明页
     * 
     * @param context
     */
    public static void jumpToPageQBCouponDescription(Context context) {
        // The event is recorded before the fixed description URL from ApiEndpoints opens in the
        // HTML viewer.
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1488);
        HtmlViewConfig config = new HtmlViewConfig();
        config.setTitle(CommonUtils.getString(R.string.str_my_qb_coupon));
        config.setUrl(ApiEndpoints.QB_COUPON_DESCRIPTION_URL);
        HTMLViewerActivity.startActivity(context, config);
    }

    /**
     * 二手市场电影名
     * 
     * @param name
     * @param date
     * @return
     */
    public static SpannableString getSecondHandMovieName(String name, String date) {
        SpannableString string = null;
        // No separator is added. The date part, from name.length() to the end, is drawn at 13
        // scaled by density and in grey, while the name keeps the view's style.
        string = new SpannableString(name + date);
        string.setSpan(new AbsoluteSizeSpan((int) (13 * ScreenUtils.getDensity())), name.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(QBaoApplication.getInstance().getResources().getColor(R.color.color_999999)), name.length(), string.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    /**
     * 获取周x和当前时间
     * 
     * @param time
     * @return
     */
    public static String getFormatMovieStartTime(String time) {
        StringBuffer buffer = new StringBuffer();
        // The input must match yyyy.MM.dd. Parsing happens first inside the try, so a bad string
        // returns an empty result with nothing appended.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat format2 = new SimpleDateFormat("");
        try {
            Date date = format1.parse(time);
            String week = "";
            // Date.getDay counts 0 for Sunday through 6 for Saturday, which is the numbering
            // getStringDayOfWeek expects.
            int intweek = date.getDay();
            week = getStringDayOfWeek(intweek);
            buffer.append(format2.format(date));
            buffer.append("").append(week).append("");
        } catch (Exception e) {

        }

        return buffer.toString();
    }

    /**
     * 获取周几
     * 
     * @param dayOfWeek
     * @return
     */
    private static String getStringDayOfWeek(int dayOfWeek) {
        String week = "";
        // Any value outside 0 to 6 gives an empty string.
        switch (dayOfWeek) {
            case 0:
                week = QBaoApplication.getInstance().getString(R.string.str_Sunday);
                break;
            case 1:
                week = QBaoApplication.getInstance().getString(R.string.str_Monday);
                break;
            case 2:
                week = QBaoApplication.getInstance().getString(R.string.str_Tuesday);
                break;
            case 3:
                week = QBaoApplication.getInstance().getString(R.string.str_Wednesday);
                break;
            case 4:
                week = QBaoApplication.getInstance().getString(R.string.str_Thursday);
                break;
            case 5:
                week = QBaoApplication.getInstance().getString(R.string.str_Friday);
                break;
            case 6:
                week = QBaoApplication.getInstance().getString(R.string.str_Saturday);
                break;
            default:
                break;
        }
        return week;
    }

    /**
     * 获取格式化时间
     * 
     * @param time
     * @return
     */
    public static String getFormatTimeForMessage(String time) {
        // The input is expected as yyyy-MM-dd HH:mm:ss in the device time zone. Unparsable text is
        // logged, and an empty string is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = "";
        try {
            Date date = sdf.parse(time);
            str = getTimestampStringForMessage(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    public static String getTimestampStringForMessage(long timestamp) {
        Date now = new Date(timestamp);
        // The relative wording comes from DateUtils.formatRelativeTime for the given instant.
        String strTime = DateUtils.formatRelativeTime(now);
        return strTime;
    }

    /**
     * 演出日期、星期和时间
     * 
     * @param time
     * @return
     */
    public static String getformatConcertTimeForSeatArea(String time) {
        StringBuffer buffer = new StringBuffer();
        String[] array = new String[2];

        // Null or empty time returns an empty string.
        if (!TextUtils.isEmpty(time)) {
            // The text before the first space is taken as the yyyy-MM-dd date and the next part as
            // the time. Any further parts are ignored.
            if (time.contains(" ")) {
                array = time.split(" ");
            }
            else {
                array[0] = time;
            }

            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // If the date does not parse, the buffer stays empty, because the exception comes
                // before any append.
                Date date = format1.parse(array[0]);
                String week = "";
                int intweek = date.getDay();
                week = getStringDayOfWeek(intweek);
                // The date text is kept exactly as given, not reformatted. Only the weekday name
                // is derived from it and placed between date and time.
                buffer.append(array[0]);
                buffer.append(" ").append(week).append(" ").append(array[1]);
            } catch (Exception e) {

            }
        }
        return buffer.toString();
    }

    /**
     * 格式化价格区域的演出时间
     * 
     * @param time
     * @return
     */
    public static String getformatConcertTimeForPriceArea(String time) {
        // The input is parsed as yyyy-MM-dd HH:mm. The output is two lines: the first pattern's
        // output, a line break, then the weekday and the second pattern's output. A parse failure
        // returns an empty string.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("");
        SimpleDateFormat format3 = new SimpleDateFormat("");
        StringBuffer buffer = new StringBuffer();
        try {
            Date date = format1.parse(time);
            String week = "";
            int intweek = date.getDay();
            week = getStringDayOfWeek(intweek);
            buffer.append(format2.format(date) + "\n" + week + " " + format3.format(date));
        } catch (Exception e) {
        }
        return buffer.toString();
    }
    
    /**
     * 演出订单时间
     *
     * @param time
     * @return
     */
    public static String getformatConcertTimeForSeatArea(long time) {
        StringBuffer buffer = new StringBuffer();
        String[] array = new String[2];
        // Formatting to this pattern and splitting on its one space always yields two parts, the
        // date and the time, in the device time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {         
            Date date = new Date(time);
            array = format.format(date).split(" ");
            String week = "";
            int intweek = date.getDay();
            week = getStringDayOfWeek(intweek);
            buffer.append(array[0]);
            buffer.append(" ").append(week).append(" ").append(array[1]);
        } catch (Exception e) {

        }
        return buffer.toString();
    }

    /**
     * 格式化价格区域的演出时间
     * 
     * @param time
     * @return
     */
    public static String getformatConcertTimeForPriceArea(long time) {
        // The layout is the same as the string version, but it starts from epoch milliseconds, so
        // no parse step can fail.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("");
        SimpleDateFormat format3 = new SimpleDateFormat("");
        StringBuffer buffer = new StringBuffer();
        try {
            Date date = new Date(time);
            String week = "";
            int intweek = date.getDay();
            week = getStringDayOfWeek(intweek);
            buffer.append(format2.format(date) + "\n" + week + " " + format3.format(date));
        } catch (Exception e) {
        }
        return buffer.toString();
    }
    /**
     * 格式化演出时间
     * 
     * @param time
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getFormatDateString(String time) {
        StringBuffer buffer = new StringBuffer();
        String weekString = null;
        String mTime = "";
        
        // The input pattern is yyyy.MM.dd. The label before the formatted date depends on the day
        // difference between now and the parsed date.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat format2 = new SimpleDateFormat("");
        try {
            Date date = format1.parse(time);
            int dateWeek = date.getDay();
            // getDayDiff's long result is narrowed to int. A value of 0 selects the today label,
            // -1 the tomorrow label, and any other value the weekday name.
            long day=CommonUtils.getDayDiff((Calendar.getInstance().getTime()).getTime(), date.getTime());
            int dayWeek = (int) day;
            if(dayWeek==0){
                weekString = QBaoApplication.getInstance().getString(R.string.str_today);
            }else if(dayWeek==-1){
                weekString = QBaoApplication.getInstance().getString(R.string.str_tomorrow);
            }else{
                weekString = getStringDayOfWeek(dateWeek);
            }
            mTime = format2.format(date);
            buffer.append(weekString).append(" ").append(mTime);
        } catch (Exception e) {
            
        }
        // A parse failure leaves the result empty.
        return buffer.toString();  
    }

    /**
     * 链表分割，每10个一组
     * 
     * @param list
     * @return
     */
    public static <T> ArrayList<ArrayList<T>> subLists(ArrayList<T> list) {
        // A null or empty list yields an empty outer list, never null.
        ArrayList<ArrayList<T>> subLists = new ArrayList<ArrayList<T>>();

        if (list != null && list.size() > 0) {
            int pageSize = 10;
            // This is ceiling division. 23 items give (23 + 9) / 10 = 3 groups of 10, 10 and 3,
            // and exactly 20 items give 2 full groups.
            int item = (list.size() + pageSize - 1) / pageSize;
            for (int a = 0; a < item; a++) {
                ArrayList<T> subList = new ArrayList<T>();

                if (a == item - 1) {
                    // Only the last group can be shorter, because it runs to the end of the list.
                    subList.addAll(list.subList(a * pageSize, list.size()));
                }
                else {
                    // Each subList view is copied into a new ArrayList, so the groups stay valid
                    // if the source list later changes structurally.
                    subList.addAll(list.subList(a * pageSize, a * pageSize + pageSize));
                }

                subLists.add(subList);
            }
        }

        return subLists;
    }

    public static <T> ArrayList<ArrayList<T>> subLists(ArrayList<T> list, int pageSize) {
        ArrayList<ArrayList<T>> subLists = new ArrayList<ArrayList<T>>();

        if (list != null && list.size() > 0) {
            // The split is the same, with a size chosen by the caller. That size must be positive,
            // and 0 throws ArithmeticException here.
            int item = (list.size() + pageSize - 1) / pageSize;
            for (int a = 0; a < item; a++) {
                ArrayList<T> subList = new ArrayList<T>();

                if (a == item - 1) {
                    subList.addAll(list.subList(a * pageSize, list.size()));
                }
                else {
                    subList.addAll(list.subList(a * pageSize, a * pageSize + pageSize));
                }

                subLists.add(subList);
            }
        }

        return subLists;
    }

    /**
     * 初始化PullToRefreshListView
     * 
     * @param mPullToRefreshListView
     */
    public static void initPullToRefreshListView(PullToRefreshListView mPullToRefreshListView) {
        // Pulling from the top gets the refresh labels, and pulling from the bottom gets the
        // load-more labels. Each direction gets its pull, release and refreshing text.
        LoadingLayoutProxy loadingLayoutProxy = mPullToRefreshListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel(CommonUtils.getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setReleaseLabel(CommonUtils.getString(R.string.release_to_notifyDateChanged), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setRefreshingLabel(CommonUtils.getString(R.string.loading_refresh), PullToRefreshBase.Mode.PULL_FROM_START);

        loadingLayoutProxy.setPullLabel(CommonUtils.getString(R.string.pull_up_load_more), PullToRefreshBase.Mode.PULL_FROM_END);
        loadingLayoutProxy.setReleaseLabel(CommonUtils.getString(R.string.release_to_getmore), PullToRefreshBase.Mode.PULL_FROM_END);
        loadingLayoutProxy.setRefreshingLabel(CommonUtils.getString(R.string.loading_getmore), PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * 设置评分
     * 
     * @param view
     * @param grade
     */
    public static void setGrade(TextView view, String grade) {
        String grade2 = "";

        // Empty, non-numeric, "0.0" and "0" grades hide the view with INVISIBLE, which keeps its
        // layout space so neighbouring views do not shift.
        if (TextUtils.isEmpty(grade) || !CommonUtils.isNumeric(grade) || "0.0".equals(grade) || "0".equals(grade)) {
            view.setVisibility(View.INVISIBLE);
            return;
        }

        grade2 = getLegelGrade(grade);
        // The padded grade is shown with a 24 and 15 size split, so, for example, "9." appears
        // larger than the final digit.
        view.setText(getGrade(grade2, 24, 15));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 设置评分
     * 
     * @param view
     * @param grade
     */
    public static void setGrade(TextView view, String grade, int length) {
        String grade2 = "";

        if (TextUtils.isEmpty(grade) || !CommonUtils.isNumeric(grade) || "0.0".equals(grade) || "0".equals(grade)) {
            view.setVisibility(View.INVISIBLE);
            return;
        }

        grade2 = getLegelGrade(grade);
        // One size is used for both parts here, so getGrade's two-character split has no visible
        // effect.
        view.setText(getGrade(grade2, length, length));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化PullToRefreshScrollView
     * 
     * @param mPullToRefreshScrollView
     */
    public static void initPullToRefreshScrollView(PullToRefreshScrollView mPullToRefreshScrollView) {
        // Only the top labels are set for scroll views. The bottom labels keep whatever the widget
        // already has.
        LoadingLayoutProxy loadingLayoutProxy = mPullToRefreshScrollView.getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel(CommonUtils.getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setReleaseLabel(CommonUtils.getString(R.string.release_to_notifyDateChanged), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setRefreshingLabel(CommonUtils.getString(R.string.loading_refresh), PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * The six labels are the same as in the list view version, for both pull directions.
     */
    public static void initPullToRefreshRecycler(PullToRefreshRecyclerView mPullToRefreshRecyclerView) {
        LoadingLayoutProxy loadingLayoutProxy = mPullToRefreshRecyclerView.getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel(CommonUtils.getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setReleaseLabel(CommonUtils.getString(R.string.release_to_notifyDateChanged), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setRefreshingLabel(CommonUtils.getString(R.string.loading_refresh), PullToRefreshBase.Mode.PULL_FROM_START);

        loadingLayoutProxy.setPullLabel(CommonUtils.getString(R.string.pull_up_load_more), PullToRefreshBase.Mode.PULL_FROM_END);
        loadingLayoutProxy.setReleaseLabel(CommonUtils.getString(R.string.release_to_getmore), PullToRefreshBase.Mode.PULL_FROM_END);
        loadingLayoutProxy.setRefreshingLabel(CommonUtils.getString(R.string.loading_getmore), PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * 获取EditText输入内容
     * 
     * @param text
     */
    public static String getTextFromEditText(EditText text) {
        // This never returns null. An empty field gives an empty string.
        return !TextUtils.isEmpty(text.getText()) ? text.getText().toString() : "";
    }

    /**
     * 获取EditText输入内容并去两端空格
     * 
     * @param text
     */
    public static String getTextFromEditTextWithTrim(EditText text) {
        // Trimming happens after the emptiness check, so a field holding only spaces also returns
        // an empty string.
        return !TextUtils.isEmpty(text.getText()) ? text.getText().toString().trim() : "";
    }

    /**
     * 显示未绑定手机号的对话框
     * 
     * @param context
     * @return
     */
    public static boolean showQbaoDialog(Context context) {
        // The check reads the bound mobile number from a fresh LoginSuccessInfo. A true result
        // means no number is bound and the dialog has been set up, so the caller should stop.
        // False means a number is bound.
        if (TextUtils.isEmpty(new LoginSuccessInfo().getBindingMobile())) {
            final CustomAlertDialog gift = new CustomAlertDialog(context);
            gift.setTitle("手机号未绑定 ");
            gift.showMessage("请先前往“我的-设置”中绑定手机号");
            gift.setButtonStyle(2);
            // The confirm button only dismisses the dialog, and no navigation follows.
            gift.setConfirmButtonText("", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gift.dismissDialog();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 为TextView设置SpannableString
     * 
     * @param text
     * @param textArray
     * @param colorArray
     * @param sizeArray
     */
    public static void initTextViewWithSpannableString(TextView text, String[] textArray, String[] colorArray, String[] sizeArray) {
        // The view is cleared first, so a null result from getSpannableString leaves it blank
        // rather than showing old text.
        text.setText("");
        SpannableString[] string = getSpannableString(textArray, colorArray, sizeArray);
        if (string != null) {
            for (SpannableString s : string) {
                // The pieces are appended in array order, and each keeps its own colour and size.
                text.append(s);
            }
        }
    }

    /**
     * 获取SpannableString
     * 
     * @param textArray
     * @param colorArray
     * @param sizeArray
     * @return
     */
    public static SpannableString[] getSpannableString(String[] textArray, String[] colorArray, String[] sizeArray) {
        SpannableString[] string = null;
        // Null is returned for an empty text array or when the three arrays differ in length.
        if (textArray.length == 0 || sizeArray.length != textArray.length || colorArray.length != textArray.length) {

        }
        else {
            string = new SpannableString[textArray.length];
            for (int a = 0; a < textArray.length; a++) {
                string[a] = new SpannableString(textArray[a]);
                // Colours are decimal strings of the ARGB int, parsed with Integer.valueOf. Opaque
                // black is "-16777216", and a hex string such as "#000000" throws
                // NumberFormatException.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Integer.valueOf(colorArray[a]));
                // Sizes are decimal numbers scaled by density into pixels. For example, "14" at
                // density 2 gives 28.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) (Integer.valueOf(sizeArray[a]) * ScreenUtils.getDensity()));
                string[a].setSpan(colorSpan, 0, string[a].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                string[a].setSpan(sizeSpan, 0, string[a].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return string;
    }

    /**
     * 发送广播通知界面指示图标切换
     * 
     * @param flag
     */
    public static void sendBroadcast(int flag, boolean showIndicator, boolean isRefresh) {
        // Receivers must listen for the indicator_change action and read the three extras under
        // these keys: the index, whether to show the indicator, and whether to refresh.
        Intent intent = new Intent();
        intent.setAction("indicator_change");
        intent.putExtra("indicator_index", flag);
        intent.putExtra("indicator_status", showIndicator);
        intent.putExtra("refresh_content", isRefresh);
        // The broadcast is sent through the application context, so it works without an activity
        // at hand.
        QBaoApplication.getInstance().sendBroadcast(intent);
    }

    /** 获取电影票数量 */
    public static int getSeatAmount(String allSeats) {
        int a = 0;
        String allSeats2 = allSeats;

        while (allSeats2.indexOf("") != -1) {
            allSeats2 = allSeats2.substring(allSeats2.indexOf("") + 1);
            a++;
        }

        return a;
    }

    /** 订单冲突确认对话框 */
    public static void showOrderConflictAlert(final Activity context, String um) {
        // The message inserts um into the str_order_alert resource. Confirming dismisses the
        // dialog, opens the common order list with orderType 1, and finishes the calling activity,
        // so back does not return to it.
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setTitleRes(R.string.str_alert);
        dialog.showMessage(context.getString(R.string.str_order_alert, um));
        dialog.setButtonStyle(2);
        dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                Intent intent = new Intent(context, MineCommonOrderActivity.class);
                intent.putExtra("orderType", 1);
                context.startActivity(intent);
                context.finish();
            }
        });
    }

    /** 订单冲突确认对话框 */
    public static void showTravelOrderConflictAlert(final Activity context, String um) {
        // This is the same dialog, but confirming opens the travel orders through
        // ConcertTabActivity before the calling activity finishes.
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setTitleRes(R.string.str_alert);
        dialog.showMessage(context.getString(R.string.str_order_alert, um));
        dialog.setButtonStyle(2);
        dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                ConcertTabActivity.startTravelOrders(context);
                context.finish();
            }
        });
    }

    /** 订单冲突确认对话框 */
    public static void showConcertOrderConflictAlert(final Activity context, String um) {
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setTitleRes(R.string.str_alert);
        // Unlike the other two alerts, um is shown as the whole message rather than being inserted
        // into a resource.
        dialog.showMessage(um);
        dialog.setButtonStyle(2);
        dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                Intent intent = new Intent(context, ConcertTabActivity.class);
                context.startActivity(intent);
                // FinishSelfReceiver's broadcast goes out before this activity finishes itself,
                // once the concert tab screen has been started.
                FinishSelfReceiver.sendFinishSelfBroadcast(context);
                context.finish();
            }
        });
    }

    /** 文字后追加图片 */
    public static SpannableString getStringWithImage(String text, int resId) {
        // Two spaces are appended. The image replaces the last one, and the first stays as a gap
        // after the text.
        SpannableString r = new SpannableString(text + "  ");
        Drawable d = QBaoApplication.getInstance().getResources().getDrawable(resId);
        // Intrinsic bounds give the drawable its natural size inside the centred span.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        r.setSpan(new CenteredImageSpan(d), r.length() - 1, r.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return r;
    }

    /** 获取第s个可用日期（dateType为0） */
    public static TravelDateItem getTargetValidateItem(List<TravelDateItem> list, int s) {
        TravelDateItem target = new TravelDateItem();
        // s counts only items with dateType 0, starting from zero. For types [1, 0, 0, 2, 0] and s
        // = 1, the item at index 2 is returned.
        int start = 0;

        Iterator<TravelDateItem> it = list.iterator();

        while (it.hasNext()) {
            TravelDateItem item = it.next();

            if (item.getDateType() == 0) {
                if (start == s) {
                    return item;
                }
                else {
                    start++;
                }
            }
        }

        // With too few such items, a new empty TravelDateItem comes back, never null, so a null
        // check cannot detect the miss.
        return target;
    }

    /** 在多组日期中获取第s个可用日期（dateType为0） */
    public static TravelDateItem getTargetValidateItems(List<List<TravelDateItem>> total, int s) {
        TravelDateItem target = new TravelDateItem();
        // The count carries on across groups. With groups [0, 1] and [0, 0], s = 2 returns the
        // second item of the second group.
        int start = 0;

        for (List<TravelDateItem> ls : total) {
            Iterator<TravelDateItem> it = ls.iterator();
            while (it.hasNext()) {
                TravelDateItem item = it.next();

                if (item.getDateType() == 0) {
                    if (start == s) {
                        return item;
                    }
                    else {
                        start++;
                    }
                }
            }
        }

        return target;
    }

    /**
     * The enum identifies where a banner sits. clickBanner passes it to markTDInBannerClick to
     * pick the event table, and compares it directly only to choose the coupon center origin
     * label.
     */
    public enum BannerContainerType {
        BANNER_CONTAINER_TYPE_MOVIE,
        BANNER_CONTAINER_TYPE_ACTIVITY,
        BANNER_CONTAINER_TYPE_RECOMMEND,
        BANNER_CONTAINER_TYPE_RECOMMEND_ACTIVITY_LEFT_AND_RIGHT,
        BANNER_CONTAINER_TYPE_SHOW,
        BANNER_CONTAINER_TYPE_TRAVEL,
        BANNER_CONTAINER_TYPE_TRAVEL_ACTIVITY,
        BANNER_CONTAINER_TYPE_O2O,
        BANNER_CONTAINER_TYPE_RECOMMEND_ADV_DIALOG,
        BANNER_CONTAINER_TYPE_RECOMMEND_HEADLINE,
        BANNER_CONTAINER_TYPE_DYNAMIC,
        BANNER_CONTAINER_TYPE_UBOX,
        BANNER_CONTAINER_TYPE_LIFE_SERVICES
    }
}
