/*
 * Shows a chat image full screen: start passes the image path as the "data" extra, and initView
 * reads it back in loadImage and displays it in a PhotoView through the application's image
 * loader.
 */
package com.elnovia.ticket.ui.im;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.photo.PhotoView;

public class ThumbnailChatActivity extends BaseActivity {

	private static final String TAG = ThumbnailChatActivity.class
			.getSimpleName();
	private PhotoView photoView;
	private String imagePath;
	private RelativeLayout rootLayout;

	public static void start(Context context, String imagePath) {
		Intent intent = new Intent();
		intent.setClass(context, ThumbnailChatActivity.class);
		intent.putExtra("data", imagePath);
		context.startActivity(intent);
	}

	@Override
	public void handleResponse(Message msg) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.im_thumbnail_img;
	}

	@Override
	public void initView(View view) {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_main);
		photoView = (PhotoView) findViewById(R.id.pv_chat_img);
		loadImage();
		afterLoad();
	}

	public void loadImage() {
		imagePath = getIntent().getStringExtra("data");
		// The current bitmap is cleared first so no earlier image stays visible while the loader
		// fetches imagePath.
		photoView.setImageBitmap(null);
		photoView.displayImage(imagePath, QBaoApplication.getInstance()
				.getImageLoader());
		photoView.setActivity(this);
	}

	/**
	 * Empty hook, called right after loadImage in initView.
	 */
	public void afterLoad() {
	}

}
