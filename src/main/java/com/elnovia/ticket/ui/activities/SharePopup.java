/*
 * Builds a share sheet that slides up from the bottom of an Activity, with four share targets and
 * a cancel entry that all go to one click handler. The constructor inflates the layout and makes
 * sure the shared ShareContentInfo holds a bitmap, so later share clicks can pass it on. show
 * creates the PopupWindow on its first call and reuses it after that. While the popup is up the
 * host window is dimmed to half alpha, and full alpha comes back on dismissal. Each share tap
 * records an analytics event, calls the matching share helper and then closes the popup.
 */
package com.elnovia.ticket.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.BitmapLoader;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.utils.SmsShareUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.WeChatUtils;
import com.elnovia.ticket.utils.WeiboShare;

public class SharePopup implements View.OnClickListener{

	PopupWindow		popupWindow;
	View			contentView;
	private Context	context		= null;
	private LayoutInflater inflater = null;
	private BitmapLoader	bitmapLoader = new BitmapLoader();
	private ShareContentInfo shareInfo;
	
	public SharePopup(Context context, ShareContentInfo shareInfo) {
		this.context = context;
		this.shareInfo = shareInfo;
		inflater = LayoutInflater.from(context);
		inflateView();
		ensureBitmap();
	}
    
	/**
	 * Runs only from the constructor and writes the result back into the caller's ShareContentInfo
	 * object. If loading from getImg() returns null, the bundled ticket_icon drawable is used
	 * instead, so the WeChat and Weibo paths get that image rather than a null from a failed load.
	 */
	private void ensureBitmap() {
		if (shareInfo.getBitmap() == null) {
			Bitmap bitmap = bitmapLoader.loadBitmap(shareInfo.getImg(), 30f);

			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ticket_icon);
			}
			
			shareInfo.setBitmap(bitmap);
		}
	}
	
	private void inflateView() {
		contentView = inflater.inflate(R.layout.movie_share_layout, null);
		// All five entries use this object as their listener, and onClick tells them apart by view
		// id.
		contentView.findViewById(R.id.sns_message_layout).setOnClickListener(this);
		contentView.findViewById(R.id.sns_sina_layout).setOnClickListener(this);
		contentView.findViewById(R.id.sns_weixin_friend_layout).setOnClickListener(this);
		contentView.findViewById(R.id.sns_weixin_layout).setOnClickListener(this);
		contentView.findViewById(R.id.cancel_tv).setOnClickListener(this);
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * context must be an Activity or this cast throws ClassCastException. The alpha applies to the
	 * whole host window: show passes 0.5f to dim it and the dismiss listener passes 1.0f to
	 * restore it.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();  
            
        // 设置窗口背景透明度
        params.alpha = alpha;  
        ((Activity)context).getWindow().setAttributes(params);
	}
	
	public void show(View parent) {
		// The window is built once and reused on later calls. Being focusable and
		// outside-touchable lets a touch outside it or the back key close it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getContentView(),  
	                ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT);  
	        popupWindow.setFocusable(true);   
	        popupWindow.setOutsideTouchable(true);  
	        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popupWindow设置一个背景才有效   
	        popupWindow.setAnimationStyle(R.style.movie_share_style);
		}
		setWindowAlpha(0.5f);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Dismissal by any route (an outside touch, the back key or dismiss()) goes through this
		// listener, so the dimming never outlives the popup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1015);
	}
	
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sns_weixin_friend_layout:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1016);
			WeChatUtils.shareToWeixinFriend(context, shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getBitmap(), 
					shareInfo.getUrl());
			break;
		case R.id.sns_weixin_layout:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1017);
			WeChatUtils.shareToWeixin(context, shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getBitmap(), 
					shareInfo.getUrl());
			break;
		case R.id.sns_message_layout:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1018);
			// The text is title + " " + content + " " + url. When the url contains "a.app.qq.com"
			// the url is left out and the text ends with a space. getUrl() must be non-null
			// because contains is called on it.
			SmsShareUtils.shareBySms((Activity) context, shareInfo.getTitle() + " " + shareInfo.getContent() + " " +
					(shareInfo.getUrl().contains("a.app.qq.com") ? "" : shareInfo.getUrl()));
			break;
		case R.id.sns_sina_layout:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1019);
			// Weibo gets the title and content as text, with the bitmap and the url (or "" under
			// the same rule as SMS) as separate arguments.
			WeiboShare.shareToWeibo((Activity)context, shareInfo.getTitle() + " " +
					shareInfo.getContent() + " ", shareInfo.getBitmap(), 
					shareInfo.getUrl().contains("a.app.qq.com") ? "" : shareInfo.getUrl());
			break;
		}	
		// Reached for every id, including cancel_tv, which has no case of its own, so any tap
		// closes the popup.
		dismiss();
	}
}
