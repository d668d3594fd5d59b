/*
 * Receives Xiaomi push SDK callbacks and turns them into log output, analytics events and in-app
 * navigation. Each callback logs its payload, builds a text line from a string resource and posts
 * it as a Message to PushMessageHandler, which logs any non-empty text. Only a clicked
 * notification goes further: handlePushMessage parses its content as JSON through parsePacket into
 * a PushMessageInfo, and jumpToPushPage picks a target screen and starts it from the application
 * context. Command and registration callbacks only report whether SDK operations succeeded or
 * failed.
 */
package com.elnovia.ticket.service.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.activities.ActivityItemInfo;
import com.elnovia.ticket.model.push.PushMessageInfo;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.activities.ActivityDetailActivity;
import com.elnovia.ticket.ui.activities.BigSaleTicketActivity;
import com.elnovia.ticket.ui.activities.SignFirstStepActivity;
import com.elnovia.ticket.ui.cinema.CinemaDetailActivity;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.me.MineCommonOrderActivity;
import com.elnovia.ticket.ui.me.MineSpreadActivity;
import com.elnovia.ticket.ui.messagecenter.CommentMessageListActivity;
import com.elnovia.ticket.ui.messagecenter.MessageCenterMainFragmentActivity;
import com.elnovia.ticket.ui.messagecenter.MessageListActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.ui.nearby.NearbyActivity;
import com.elnovia.ticket.ui.ticket.TicketMainFragmentActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 小米推送处理
 */
public class XiaoMiPushMessageReceiver extends PushMessageReceiver {
	
	/**
	 * Created once per receiver instance with the application context. Its no-argument Handler
	 * constructor binds it to the Looper of the thread that constructs the receiver, so
	 * handleMessage runs on that thread.
	 */
	private PushMessageHandler demoHandler = new PushMessageHandler(QBaoApplication.getInstance());

	@SuppressLint("SimpleDateFormat")
	public static String getSimpleDate() {
		// The pattern uses hh, a 12-hour clock with no AM/PM marker, so 14:05:09 on 3 March
		// formats as "03-03 02:05:09".
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
		return format.format(new Date());
	}

	/**
	 * 处理推送消息
	 * 
	 * @param context
	 *            Context
	 * @param packet
	 *            推送消息
	 */
	private void handlePushMessage(final Context context, final String packet) {
		// Null or empty content ends here, so no JSON parsing and no navigation happen.
		if (TextUtils.isEmpty(packet))
			return;

		// The try also wraps jumpToPushPage, so a malformed packet or any runtime failure while
		// building or starting the Intent is printed and swallowed instead of reaching the SDK
		// callback.
		try {
			JSONObject mJson = new JSONObject(packet);
			if (mJson != null && !JSONObject.NULL.equals(mJson)) {
				PushMessageInfo mPush = parsePacket(mJson);
				jumpToPushPage(context, mPush);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转推送页面
	 * 
	 * @param context
	 *            Context
	 * @param mPush
	 *            PushMessageInfo
	 */
	private void jumpToPushPage(final Context context, final PushMessageInfo mPush) {
		Intent mIntent = null;
		// Only pt values 1 and 2 start a screen; any other pt value falls through both branches
		// and the method does nothing. pt 1 treats pd as the HtmlViewConfig argument for the web
		// viewer.
		if (mPush.pt == 1) {
			mIntent = new Intent(context, HTMLViewerActivity.class);
			HtmlViewConfig mConfig = new HtmlViewConfig(mPush.pd);
			mConfig.setShareContentInfo(null);
			// Starting an activity from the application context rather than from an Activity
			// requires FLAG_ACTIVITY_NEW_TASK.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("html_view_config", mConfig);
			QBaoApplication.getInstance().startActivity(mIntent);
		} else if (mPush.pt == 2) {
			// For pt 2, pd is a route code compared as a string. arg1 carries the id for routes
			// that need one: cinema, film, activity, concert, or the show tab's sub-action.
			if (mPush.pd.equals("1")) {
				mIntent = new Intent(context, MainTabActivity.class);
				mIntent.putExtra("tab_change", 1);
				mIntent.putExtra("tab_movie_parent_change_action", 1);
				// setFlags replaces any earlier flags; NEW_TASK is added after the chain, so every
				// pt 2 route ends with CLEAR_TOP, where set, plus NEW_TASK.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if (mPush.pd.equals("2")) {
				mIntent = new Intent(context, CinemaDetailActivity.class);
				mIntent.putExtra("cinema_id", mPush.arg1);
			} else if (mPush.pd.equals("3")) {
				mIntent = new Intent(context, MainTabActivity.class);
				mIntent.putExtra("tab_change", 1);
				mIntent.putExtra("tab_movie_parent_change_action", 0);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if (mPush.pd.equals("4")) {
				mIntent = new Intent(context, MovieDetailActivity.class);
				// Only the film id is known from the push. The name, image and status are filled
				// with empty or zero values, and the "from" extra marks the screen as opened from
				// a push.
				MovieItem mInfo = new MovieItem();
				mInfo.setFilmId(mPush.arg1);
				mInfo.setFilmName("");
				mInfo.setFilmImg("");
				mInfo.setFilmStatus(0);
				mIntent.putExtra("data", mInfo);
				mIntent.putExtra("from", "push");
			} else if (mPush.pd.equals("5")) {
				mIntent = new Intent(context, MainTabActivity.class);
				mIntent.putExtra("tab_change", 0);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if(mPush.pd.equals("6")){
				mIntent = new Intent(context,BigSaleTicketActivity.class);
				mIntent.putExtra("type", ActivityItemInfo.ACTIVITY_TYPE_TICKET);
			} else if(mPush.pd.equals("7")){
				mIntent = new Intent(context,BigSaleTicketActivity.class);
				mIntent.putExtra("type", ActivityItemInfo.ACTIVITY_TYPE_REGISTER);
			} else if(mPush.pd.equals("8")){
				mIntent = new Intent(context,TicketMainFragmentActivity.class);
			} else if(mPush.pd.equals("9")){
				mIntent = new Intent(context,SignFirstStepActivity.class);
			} else if(mPush.pd.equals("10")){
				mIntent = new Intent(context,ActivityDetailActivity.class);
				mIntent.putExtra("activity_id", mPush.arg1);
			} else if(mPush.pd.equals("12")){
				// Codes 12 to 15 open the same order screen, with orderType 1, 3, 2 and 4
				// respectively.
				mIntent = new Intent(context, MineCommonOrderActivity.class);
				mIntent.putExtra("orderType", 1);
			} else if(mPush.pd.equals("13")){
				mIntent = new Intent(context, MineCommonOrderActivity.class);
				mIntent.putExtra("orderType", 3);
			} else if(mPush.pd.equals("14")){
				mIntent = new Intent(context, MineCommonOrderActivity.class);
				mIntent.putExtra("orderType", 2);
			} else if(mPush.pd.equals("15")){
				mIntent = new Intent(context, MineCommonOrderActivity.class);
				mIntent.putExtra("orderType", 4);
			} else if(mPush.pd.equals("16")){
				mIntent = new Intent(context,MainTabActivity.class);
				mIntent.putExtra("tab_change", 4);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if(mPush.pd.equals("22")){
				mIntent = new Intent(context,MainTabActivity.class);
				mIntent.putExtra("tab_change", 3);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if (mPush.pd.equals("0")) {	//消息中心主页     
				mIntent = new Intent(context, MessageCenterMainFragmentActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if (mPush.pd.equals("17")) {
				mIntent = new Intent(context, MainTabActivity.class);
				mIntent.putExtra("tab_change", 2);
				mIntent.putExtra("tab_show_parent_change_action", mPush.arg1);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if (mPush.pd.equals("18")) {	//跳转演唱会详情
				mIntent = new Intent(context, ConcertDetailActivity.class);
				mIntent.putExtra("concert_id", mPush.arg1);
			} else if (mPush.pd.equals("19")) {	//二维码推广
				// The action string is kept on the Intent, but setClass makes MineSpreadActivity
				// the explicit target. The extras request a QR code of text type with empty data,
				// and an avatar from a new LoginSuccessInfo is passed as logo_key.
				mIntent = new Intent("com.elnovia.ticket.android.ENCODE");
				mIntent.setClass(context, MineSpreadActivity.class);
				mIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
				mIntent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				mIntent.putExtra("ENCODE_DATA", "");
				mIntent.putExtra("logo_key",new LoginSuccessInfo().getAvatar());
			} else if (mPush.pd.equals("20")) {	//二维码扫描
				mIntent = new Intent(context, CaptureActivity.class);
			} else if (mPush.pd.equals("21")) {	//跳转周边
				mIntent = new Intent(context, NearbyActivity.class);
			} else if (mPush.pd.equals("23")){// 我的消息
				mIntent = new Intent(context, MessageListActivity.class);
				mIntent.putExtra("messageType", 2);
			} else if (mPush.pd.equals("24")){// 我的消息
                mIntent = new Intent(context, MessageListActivity.class);
                mIntent.putExtra("messageType", 3);
			} else if (mPush.pd.equals("25")){// 我的消息
				mIntent = new Intent(context, MessageListActivity.class);
				mIntent.putExtra("messageType", 1);
			} else if (mPush.pd.equals("31")){// 我的消息
				mIntent = new Intent(context, MessageListActivity.class);
				mIntent.putExtra("messageType", 4);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if (mPush.pd.equals("26")){// 评论消息
                mIntent = new Intent(context, CommentMessageListActivity.class);
            } else if (mPush.pd.equals("34")){
				// Code 34 builds the same Intent as the fallback below: MainTabActivity on tab 0.
				mIntent = new Intent(context, MainTabActivity.class);
				mIntent.putExtra("tab_change", 0);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				// Any pd not matched above, including an empty one, lands on tab 0 of the main
				// screen instead of doing nothing.
				mIntent = new Intent(context, MainTabActivity.class);
				mIntent.putExtra("tab_change", 0);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			
			// Added after the chain so it keeps whatever flags the chosen branch set.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			QBaoApplication.getInstance().startActivity(mIntent);
		}
	}

	/**
	 * 解析推送消息
	 * 
	 * @param mJson
	 *            推送消息 JSON
	 * @return PushMessageInfo
	 */
	private PushMessageInfo parsePacket(JSONObject mJson) {
		// Expected shape is {"A":{"pt":2,"pd":"4","pp":{"arg1":"123"}}}. That example yields pt 2,
		// pd "4" and arg1 "123", which jumpToPushPage routes to the film detail screen for film
		// "123".
		Log.d("push", mJson.toString());
		PushMessageInfo mData = new PushMessageInfo();
		JSONObject mA = mJson.optJSONObject("A");
		if (mA != null && !JSONObject.NULL.equals(mA)) {
			// A missing pt defaults to 1, so a packet with only pd opens the web viewer with pd as
			// its argument. If "A" itself is absent, the returned object keeps its own defaults.
			mData.pt = mA.optInt("pt", 1);
			mData.pd = mA.optString("pd", "");

			JSONObject mPp = mA.optJSONObject("pp");
			if (mPp != null && !JSONObject.NULL.equals(mPp)) {
				// arg1 is read only when a "pp" object exists; a missing key inside it gives "".
				mData.arg1 = mPp.optString("arg1", "");
			}
		}
		return mData;
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
		Log.v("com.elnovia.ticket", "onCommandResult is called. " + commandMessage.toString());
		String command = commandMessage.getCommand();
		List<String> arguments = commandMessage.getCommandArguments();
		// The first two command arguments are taken when present, else null. The success strings
		// format the first, and accept-time also formats the second.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		String log = null;
		if ("register".equals(command)) {
			// Result code 0 means success. Failures of every command except register format the
			// SDK's reason into the message instead of the argument.
			if (commandMessage.getResultCode() == 0) {
				log = context.getString(R.string.register_success);
			} else {
				log = context.getString(R.string.register_fail);
			}
		} else if ("set-alias".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				log = context.getString(R.string.set_alias_success, cmdArg1);
			} else {
				log = context.getString(R.string.set_alias_fail, commandMessage.getReason());
			}
		} else if ("unset-alias".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				log = context.getString(R.string.unset_alias_success, cmdArg1);
			} else {
				log = context.getString(R.string.unset_alias_fail, commandMessage.getReason());
			}
		} else if ("set-account".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				log = context.getString(R.string.set_account_success, cmdArg1);
			} else {
				log = context.getString(R.string.set_account_fail, commandMessage.getReason());
			}
		} else if ("unset-account".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				log = context.getString(R.string.unset_account_success, cmdArg1);
			} else {
				log = context.getString(R.string.unset_account_fail, commandMessage.getReason());
			}
		} else if ("subscribe-topic".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				log = context.getString(R.string.subscribe_topic_success, cmdArg1);
			} else {
				log = context.getString(R.string.subscribe_topic_fail, commandMessage.getReason());
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				log = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
			} else {
				log = context.getString(R.string.unsubscribe_topic_fail, commandMessage.getReason());
			}
		} else if ("accept-time".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				log = context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
			} else {
				log = context.getString(R.string.set_accept_time_fail, commandMessage.getReason());
			}
		} else {
			// Commands not listed above report only the SDK's reason, which may be null; the
			// handler then logs nothing.
			log = commandMessage.getReason();
		}
		Message msg = Message.obtain();
		msg.obj = log;
		demoHandler.sendMessage(msg);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
		Log.v("com.elnovia.ticket", "onNotificationMessageArrived is called. " + miPushMessage.toString());
		String message = context.getString(R.string.arrive_notification_message, miPushMessage.getContent());
		Message msg = Message.obtain();
		// The text is attached only when isNotified() is true. Otherwise an empty Message is still
		// sent and the handler skips it because obj is null.
		if (miPushMessage.isNotified()) {
			msg.obj = message;
		}
		demoHandler.sendMessage(msg);
		ViewInitHelper.getRedDotStatus();
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
		Log.v("com.elnovia.ticket", "onNotificationMessageClicked is called. " + miPushMessage.toString());
		String message = context.getString(R.string.click_notification_message, miPushMessage.getContent());
		// The analytics event records the whole message's string form before navigation, so it is
		// tracked even if the content later fails to parse.
		StatisticsUtil.trackEventWithContent(CommonUtils.getString(R.string.string_talkingdata_0x1232), miPushMessage.toString());
		Message msg = Message.obtain();
		if (miPushMessage.isNotified()) {
			msg.obj = message;
		}
		demoHandler.sendMessage(msg);
		// This is the only callback that navigates; the content string must be the JSON packet
		// that parsePacket expects.
		handlePushMessage(context, miPushMessage.getContent());

	}

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
		Log.v("com.elnovia.ticket", "onReceivePassThroughMessage is called. " + miPushMessage.toString());
		String message = context.getString(R.string.recv_passthrough_message, miPushMessage.getContent());
		// Pass-through messages are tracked and logged but never parsed or used to open a screen.
		StatisticsUtil.trackEventWithContent(CommonUtils.getString(R.string.string_talkingdata_0x1231), miPushMessage.toString());
		Message msg = Message.obtain();
		if (miPushMessage.isNotified()) {
			msg.obj = message;
		}
		demoHandler.sendMessage(msg);
		ViewInitHelper.getRedDotStatus();
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
		Log.v("com.elnovia.ticket", "onReceiveRegisterResult is called. " + commandMessage.toString());
		
		String command = commandMessage.getCommand();
		String message = null;
		// This callback handles only the register command; any other command falls back to the
		// SDK's reason text.
		if ("register".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				message = context.getString(R.string.register_success);
			} else {
				message = context.getString(R.string.register_fail);
			}
		} else {
			message = commandMessage.getReason();
		}
		Message msg = Message.obtain();
		msg.obj = message;
		demoHandler.sendMessage(msg);
	}
	
	/**
	 * Static, so it holds no reference to the receiver. Every sender in this class puts either a
	 * String or null in obj, which makes the cast in handleMessage hold.
	 */
	public static class PushMessageHandler extends Handler {
		private Context context;

		public PushMessageHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// A null or empty text is dropped silently; only non-empty text reaches the verbose
			// log.
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				Log.v("com.elnovia.ticket", "DemoHandler:" + message);
			}
		}
	}

}
