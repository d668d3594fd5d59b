/*
 * Opens an app screen chosen by the extras of the broadcast, which GeTuiPushReceiver builds from a
 * push message. onReceive copies arg1 to arg4 into fields and calls jumpToPage. For type 1,
 * jumpToPage opens the web viewer; for type 2, it maps the string page code to an activity and its
 * extras; any other type does nothing. Activities are started from the application object, so each
 * intent carries FLAG_ACTIVITY_NEW_TASK, and openDidiRide handles one code by showing the
 * DIOpenSDK page instead of starting an activity.
 */
package com.elnovia.ticket.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.model.activities.ActivityItemInfo;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.activities.ActivityDetailActivity;
import com.elnovia.ticket.ui.activities.BigSaleTicketActivity;
import com.elnovia.ticket.ui.activities.SignFirstStepActivity;
import com.elnovia.ticket.ui.cinema.CinemaDetailActivity;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.cinema.ThirdProductWebViewActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.discovery.TopicDynamicActivity;
import com.elnovia.ticket.ui.goods.GoodsHomeActivity;
import com.elnovia.ticket.ui.lifeservices.LifeHomeActivity;
import com.elnovia.ticket.ui.me.MineCommonOrderActivity;
import com.elnovia.ticket.ui.me.MineSpreadActivity;
import com.elnovia.ticket.ui.messagecenter.CommentMessageListActivity;
import com.elnovia.ticket.ui.messagecenter.MessageCenterMainFragmentActivity;
import com.elnovia.ticket.ui.messagecenter.MessageListActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.ui.nearby.NearbyActivity;
import com.elnovia.ticket.ui.o2o.coupon.CouponCenterActivity;
import com.elnovia.ticket.ui.o2o.coupon.MineCouponActivity;
import com.elnovia.ticket.ui.o2o.store.StoreListActivity;
import com.elnovia.ticket.ui.offerwall.OfferWallActivity;
import com.elnovia.ticket.ui.offerwall.OfferWallHomeActivity;
import com.elnovia.ticket.ui.ticket.TicketMainFragmentActivity;
import com.elnovia.ticket.ui.travel.TravelRecommendActivity;
import com.elnovia.ticket.ui.ubox.UBoxListActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.sdu.didi.openapi.DIOpenSDK;

import java.util.HashMap;

public class JumpToPageReceiver extends BroadcastReceiver {
    private Context context = null;
    private int pageType = -1;
    private String pageCode;
    private String pageParam;
    private String extraValue;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("JumpToPageReceiver", "ConnectionChangeReceiver onReceive:" + intent.getAction());
        this.context = context;
        // getIntExtra defaults to -1 when arg1 is missing, which matches neither branch of
        // jumpToPage, so nothing opens.
        pageType = intent.getIntExtra("arg1", -1);
        pageCode = intent.getStringExtra("arg2");
        pageParam = intent.getStringExtra("arg3");
        extraValue = intent.getStringExtra("arg4");
        // The fields are overwritten on each broadcast before jumpToPage reads them, so jumpToPage
        // depends on onReceive having run first.
        jumpToPage();
    }

    private void jumpToPage() {
        // 1：网页，2：原生页面
        if (pageType == 1) {
            Intent intent = new Intent(context, HTMLViewerActivity.class);
            // For web pages the page code itself, not arg3, is given to HtmlViewConfig, and the
            // sharing content is cleared.
            HtmlViewConfig config = new HtmlViewConfig(pageCode);
            config.setShareContentInfo(null);
            // Needed because the activity is started from the application rather than from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("html_view_config", config);
            QBaoApplication.getInstance()
                    .startActivity(intent);
        } else if (pageType == 2) {
            Intent intent;
            // 切换主页tab
            if (pageCode.equals("1")) {
                // Codes 1 and 3 both pick main tab 1 and differ only in the movie sub-action, 1 or
                // 0; CLEAR_TOP closes activities above an existing main screen in the task.
                intent = new Intent(context, MainTabActivity.class);
                intent.putExtra("tab_change", 1);
                intent.putExtra("tab_movie_parent_change_action", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            }
            // 影院详情
            else if (pageCode.equals("2")) {
                intent = new Intent(context, CinemaDetailActivity.class);
                // Codes 2, 10, 18 and 29 pass arg3 as the id of the cinema, activity, concert or
                // working group respectively.
                intent.putExtra("cinema_id", pageParam);
            }
            // 切换主页tab
            else if (pageCode.equals("3")) {
                intent = new Intent(context, MainTabActivity.class);
                intent.putExtra("tab_change", 1);
                intent.putExtra("tab_movie_parent_change_action", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // 电影详情
            else if (pageCode.equals("4")) {
                intent = new Intent(context, MovieDetailActivity.class);
                // The detail screen receives a MovieItem holding only the film id from arg3, with
                // empty name and image and status 0.
                MovieItem movieItem = new MovieItem();
                movieItem.setFilmId(pageParam);
                movieItem.setFilmName("");
                movieItem.setFilmImg("");
                movieItem.setFilmStatus(0);
                intent.putExtra("data", movieItem);
                intent.putExtra("from", "push");
            }
            // 切换主页tab
            else if (pageCode.equals("5")) {
                intent = new Intent(context, MainTabActivity.class);
                intent.putExtra("tab_change", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // 游乐票
            else if (pageCode.equals("6")) {
                // Codes 6 and 7 share BigSaleTicketActivity and differ only in the type constant.
                intent = new Intent(context, BigSaleTicketActivity.class);
                intent.putExtra("type", ActivityItemInfo.ACTIVITY_TYPE_TICKET);
            }
            // 注册
            else if (pageCode.equals("7")) {
                intent = new Intent(context, BigSaleTicketActivity.class);
                intent.putExtra("type", ActivityItemInfo.ACTIVITY_TYPE_REGISTER);
            }
            // 票务主页
            else if (pageCode.equals("8")) {
                intent = new Intent(context, TicketMainFragmentActivity.class);
            }
            // 签到
            else if (pageCode.equals("9")) {
                intent = new Intent(context, SignFirstStepActivity.class);
            }
            // 活动详情
            else if (pageCode.equals("10")) {
                intent = new Intent(context, ActivityDetailActivity.class);
                intent.putExtra("activity_id", pageParam);
            }
            // 我的订单
            else if (pageCode.equals("12")) {
                // Codes 12 to 15 share the order list and map to orderType 1, 3, 2 and 4 in that
                // order.
                intent = new Intent(context, MineCommonOrderActivity.class);
                intent.putExtra("orderType", 1);
            }
            // 我的订单
            else if (pageCode.equals("13")) {
                intent = new Intent(context, MineCommonOrderActivity.class);
                intent.putExtra("orderType", 3);
            }
            // 我的订单
            else if (pageCode.equals("14")) {
                intent = new Intent(context, MineCommonOrderActivity.class);
                intent.putExtra("orderType", 2);
            }
            // 我的订单
            else if (pageCode.equals("15")) {
                intent = new Intent(context, MineCommonOrderActivity.class);
                intent.putExtra("orderType", 4);
            }
            // 切换主页tab
            else if (pageCode.equals("16")) {
                // Tab indexes in use are 0 for codes 5 and 34 and the fallback, 1 for codes 1 and
                // 3, 2 for code 17, 3 for code 22 and 4 for code 16.
                intent = new Intent(context, MainTabActivity.class);
                intent.putExtra("tab_change", 4);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // 切换主页tab
            else if (pageCode.equals("22")) {
                intent = new Intent(context, MainTabActivity.class);
                intent.putExtra("tab_change", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // 消息中心首页
            else if (pageCode.equals("0")) {
                intent = new Intent(context, MessageCenterMainFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // 切换主页tab
            else if (pageCode.equals("17")) {
                intent = new Intent(context, MainTabActivity.class);
                intent.putExtra("tab_change", 2);
                // Unlike codes 1 and 3, the sub-action here is the raw arg3 string rather than an
                // int.
                intent.putExtra("tab_show_parent_change_action", pageParam);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // 演出详情
            else if (pageCode.equals("18")) {
                intent = new Intent(context, ConcertDetailActivity.class);
                intent.putExtra("concert_id", pageParam);
            }
            // 我的推荐
            else if (pageCode.equals("19")) {
                // 生成二维码
                intent = new Intent("com.elnovia.ticket.android.ENCODE");
                // setClass makes the intent explicit, so MineSpreadActivity is started regardless
                // of the action; the action stays on the intent together with the QR encode
                // extras.
                intent.setClass(context, MineSpreadActivity.class);
                intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
                intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                intent.putExtra("ENCODE_DATA", "");
                LoginSuccessInfo authInfo = new LoginSuccessInfo();
                intent.putExtra("logo_key", authInfo.getAvatar());
            }
            // Scan
            else if (pageCode.equals("20")) {
                intent = new Intent(context, CaptureActivity.class);
            }
            // 附近
            else if (pageCode.equals("21")) {
                intent = new Intent(context, NearbyActivity.class);
            }
            // 消息列表
            else if (pageCode.equals("23")) {
                // Codes 23, 24, 25 and 31 share the message list with messageType 2, 3, 1 and 4;
                // only 31 also sets CLEAR_TOP.
                intent = new Intent(context, MessageListActivity.class);
                intent.putExtra("messageType", 2);
            }
            // 消息列表
            else if (pageCode.equals("24")) {
                intent = new Intent(context, MessageListActivity.class);
                intent.putExtra("messageType", 3);
            }
            // 消息列表
            else if (pageCode.equals("25")) {
                intent = new Intent(context, MessageListActivity.class);
                intent.putExtra("messageType", 1);
            }
            // 评论列表
            else if (pageCode.equals("26")) {
                intent = new Intent(context, CommentMessageListActivity.class);
            }
            // 旅游推荐
            else if (pageCode.equals("27")) {
                intent = new Intent(context, TravelRecommendActivity.class);
            }
            // 免费赚钱首页
            else if (pageCode.equals("28")) {
                // Codes 28, 35 and 43 return before building an intent when isNeedLogin reports
                // true. In that case neither the shared startActivity nor, for code 35, the
                // tracking event runs.
                if (ViewInitHelper.isNeedLogin()) {
                    return;
                }
                intent = new Intent(context, OfferWallHomeActivity.class);
                // A ? is always inserted, so an arg3 value p becomes p? followed by the output of
                // getUrlParams.
                intent.putExtra("url", pageParam+"?"+CommonUtils.getUrlParams());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }//滴滴搭车
            else if (pageCode.equals("30")) {
            	// Returns right after, so the shared startActivity at the end is skipped, since no
            	// intent was built.
            	openDidiRide();
            	return;
            }//UBox 列表
            else if(pageCode.equals("33")){
            	intent = new Intent(context, UBoxListActivity.class);
            }
            else if (pageCode.equals("29")){//服务工作组门店列表
            	intent = new Intent(context, StoreListActivity.class);
            	intent.putExtra("workinggroup_id", pageParam);
            }
            else if (pageCode.equals("31")) {
                // 消息列表
                intent = new Intent(context, MessageListActivity.class);
                intent.putExtra("messageType", 4);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // 卡券中心
            else if (pageCode.equals("32")) {
                intent = new Intent(context, CouponCenterActivity.class);
                intent.putExtra("index", 0);
            }
            // 切换主页tab
            else if (pageCode.equals("34")) {
                intent = new Intent(context, MainTabActivity.class);
                intent.putExtra("tab_change", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // 第三方产品页面
            else if (pageCode.equals("35")) {
                if (ViewInitHelper.isNeedLogin()) {
                    return;
                }
                // The tracking event fires only after the login check passes.
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1392);
                intent = new Intent(context, ThirdProductWebViewActivity.class);
                // Unlike type 1, the third-party page takes its HtmlViewConfig from arg3 rather
                // than the page code and does not clear sharing content.
                HtmlViewConfig config = new HtmlViewConfig(pageParam);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("html_view_config", config);
            }
            // 进入"本地生活"首页
            else if (pageCode.equals("36")) {
                intent = new Intent(context, LifeHomeActivity.class);
            }
            // 电影动态
            else if (pageCode.equals("38")) {
                intent = new Intent(context, TopicDynamicActivity.class);
                // Codes 38, 39 and 40 share TopicDynamicActivity with type 7, 8 and 5; only 40
                // also passes an id and a TopicInfo.
                intent.putExtra("title", "电影动态");
                intent.putExtra("type", 7);
            }
            // 演出动态
            else if (pageCode.equals("39")) {
                intent = new Intent(context, TopicDynamicActivity.class);
                intent.putExtra("title", "演出动态");
                intent.putExtra("type", 8);
            }
            // 进入"主题动态"列表页
            else if (pageCode.equals("40")) {
                intent = new Intent(context, TopicDynamicActivity.class);
                intent.putExtra("title", "主题动态");
                intent.putExtra("type", 5);
                intent.putExtra("id", pageParam);
                TopicInfo info = new TopicInfo();
                // Integer.valueOf throws NumberFormatException for a null or non-numeric arg3. The
                // exception is logged, the TopicInfo is still sent with its topic id left unset,
                // and the raw string still goes out as id.
                try {
                    info.setTopicId(Integer.valueOf(pageParam));
                } catch (NumberFormatException e) {
                    Log.w("JumpToPageReceiver", "invalid topic id: " + pageParam);
                }
                intent.putExtra("topicInfo", info);
            }
            // 进入"我的卡券"列表
            else if (pageCode.equals("41")) {
                intent = new Intent(context, MineCouponActivity.class);
            }
            // 积分墙
            else if (pageCode.equals("43")) {
                if (ViewInitHelper.isNeedLogin()) {
                    return;
                }
                intent = new Intent(context, OfferWallActivity.class);
            }else if(pageCode.equals("45")){
            	intent = new Intent(context, GoodsHomeActivity.class);
            }
            else {
                // The fallback is the same target as codes 5 and 34: main tab 0 with CLEAR_TOP.
                intent = new Intent(context, MainTabActivity.class);
                intent.putExtra("tab_change", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // addFlags comes after every branch's setFlags, so NEW_TASK is added to CLEAR_TOP
            // rather than replaced by it; starting from the application context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QBaoApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * 开启滴滴搭车
     */
	private void openDidiRide() {
		// The SDK is registered on every call, before its page is shown.
		DIOpenSDK.registerApp(context, "YOUR_DIDI_APP_ID",
				"YOUR_DIDI_APP_SECRET");
		HashMap<String, String> map = new HashMap<String, String>();
		// The start coordinates come from the static LocationUtil.location, are turned into
		// strings by concatenation and are sent with maptype baidu.
		map.put("fromlat", LocationUtil.location.latitude + "");
		map.put("fromlng", LocationUtil.location.longitude + "");
		map.put("maptype", "baidu");
		DIOpenSDK.showDDPage(context, map);
	}

}
