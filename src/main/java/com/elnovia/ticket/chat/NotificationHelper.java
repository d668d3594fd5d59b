/*
 * Shows a system notification for an incoming chat message and cancels it later. Every
 * notification uses the id 513, so each new one replaces the previous one. lastMessage remembers
 * the latest message so cancelForSession can clear the notification for that session only. Sound
 * and vibration follow the user settings, but only when more than three seconds have passed since
 * the last alerting notification.
 */
package com.elnovia.ticket.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.db.im.IMVcard;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.im.ChatActivity;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class NotificationHelper {

	private static NotificationHelper instance;
	private Context context = QBaoApplication.getInstance();
	private NotificationManager notificationManager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Flipped on each notification to choose between the plain ticker text and the ticker text
	 * with a trailing space.
	 */
	private static AtomicBoolean toggle = new AtomicBoolean();
	/**
	 * Time of the last notification that was allowed sound and vibration. Only such notifications
	 * update it.
	 */
	private long lastNotifyTime;

	private NotificationHelper() {

	}

	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	private IMMessage lastMessage;

	public class NotificationInfo {
		public NotificationInfo(CharSequence tickerText, CharSequence title,
				CharSequence contentText, int iconId, int notificationId) {
			this.notificationId = notificationId;
			this.icon = iconId;
			this.tickerText = tickerText;
			this.title = title;
			this.content = contentText;
		}

		public CharSequence tickerText;
		public CharSequence title;
		public CharSequence content;
		public int icon;
		public int notificationId;
	}

	/**
	 * Synchronized, so the toggle flip and the lastNotifyTime check and update run as one step per
	 * call.
	 */
	private synchronized void showNotification(IMMessage message,
			NotificationInfo info) {

		Notification notification = new Notification();
		long when = System.currentTimeMillis();
		CharSequence tip = info.tickerText;
		notification.when = when;
		notification.icon = info.icon;
		// alternate the ticker text so that repeated identical tickers are still shown
		notification.tickerText = toggle.get() ? info.tickerText : info.tickerText + " ";
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		toggle.set(!toggle.get());

		// True when more than 3000 ms have passed since the last alerting notification. For
		// messages at 0 s, 2 s and 4 s: the first alerts, the second gets lights only, and the
		// third alerts again because 4000 > 3000.
		boolean isFrequent = (when - lastNotifyTime) > 3 * 1000;

		if (isFrequent) {
			lastNotifyTime = when;
			notification.defaults = Notification.DEFAULT_LIGHTS;

			if (ViewInitHelper.getMsgConfigSoundStatus()) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (ViewInitHelper.getMsgConfigVibrateStatus()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
		} else {
			notification.defaults = Notification.DEFAULT_LIGHTS;
		}

		// The LED color and on-time are set on every notification, whether or not it alerts.
		notification.ledARGB = 0xff0000ff;
		notification.ledOnMS = 5000;

		Intent intent = new Intent();
		intent.setClass(context, ChatActivity.class);
		intent.putExtra("chatType", 0);
		// The session id is built from the sender's user id.
		intent.putExtra("sessionId", ImUtils.buildKeyWithUserId(message.getUserId()));
		intent.putExtra("userId", message.getUserId());

		// If a ChatActivity is already in the task, the activities above it are cleared and the
		// existing one receives the intent instead of a new one being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT means one shared pending intent whose extras are
		// replaced by the latest message's.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, info.title, info.content,
				contentIntent);

		notificationManager.notify(info.notificationId, notification);

	}

	/**
	 * The title is the sender's vcard display name, falling back to the stranger string when the
	 * vcard or the name is missing. The message's show content is used as both the ticker and the
	 * body.
	 */
	private NotificationInfo buildNotificationInfo(IMMessage message) {

		IMVcard vcard = VcardHandler.getInstance().getVcard(message.getUserId());
		CharSequence title = (vcard != null && !TextUtils.isEmpty(ImUtils
				.getDisplayName(vcard))) ? ImUtils.getDisplayName(vcard)
				: CommonUtils.getString(R.string.str_stranger);
		CharSequence tickerText = message.getShowContent();
		CharSequence content = tickerText;

		return new NotificationInfo(tickerText, title, content,
				R.drawable.ticket_icon, 513);
	}

	public void notifyMessage(IMMessage message) {
		lastMessage = message;
		showNotification(message, buildNotificationInfo(message));
	}

	/**
	 * Cancels only when the given session matches the latest notified message.
	 */
	public void cancelForSession(String sessionId) {
		if (lastMessage != null && !TextUtils.isEmpty(sessionId)
				&& lastMessage.getSessionId().equals(sessionId)) {

			cancel();
		}
	}

	/**
	 * Looks up NotificationManager again and cancels id 513, the same id set in
	 * buildNotificationInfo.
	 */
	public void cancel() {
		NotificationManager notificationManager = (NotificationManager) QBaoApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(513);
	}

}
