package com.elnovia.ticket.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 微信注册与分享
 */
public class WeChatUtils {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private static IWXAPI api = null;

	public static IWXAPI registerWxApi(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
		return api;
	}

	/** 分享给微信好友 */
	public static boolean shareToWeixinFriend(Context context, String title, String content, Bitmap thumb, String url) {
		return share(context, title, content, thumb, url, SendMessageToWX.Req.WXSceneSession);
	}

	/** 分享到朋友圈 */
	public static boolean shareToWeixin(Context context, String title, String content, Bitmap thumb, String url) {
		return share(context, title, content, thumb, url, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static boolean share(Context context, String title, String content, Bitmap thumb, String url, int scene) {
		if (api == null) {
			registerWxApi(context.getApplicationContext());
		}
		if (!api.isWXAppInstalled()) {
			CommonUtils.showToast("未安装微信");
			return false;
		}
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = title;
		message.description = content;
		if (thumb != null) {
			Bitmap small = Bitmap.createScaledBitmap(thumb, 100, 100, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			small.compress(Bitmap.CompressFormat.JPEG, 85, out);
			message.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		req.scene = scene;
		return api.sendReq(req);
	}
}
