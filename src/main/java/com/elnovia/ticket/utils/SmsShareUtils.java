package com.elnovia.ticket.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 短信分享
 */
public class SmsShareUtils {

	public static void shareBySms(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		activity.startActivity(intent);
	}
}
