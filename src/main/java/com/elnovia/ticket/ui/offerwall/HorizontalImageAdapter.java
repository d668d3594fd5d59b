/*
 * Feeds a horizontal list view with one image cell per URL. Each getView call builds a new
 * LinearLayout that holds a NetworkImageView. The image loads through the application's shared
 * image loader and is sized from the screen width.
 */
package com.elnovia.ticket.ui.offerwall;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.horizontallistview.AbsHListView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalImageAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> imageUrls = new ArrayList<String>();
	private final float imageRatio = 0.691f;
	
	public HorizontalImageAdapter(Context context,List<String> urls){
		
		this.context = context;
		// A null list keeps the empty default, so getCount returns 0. Otherwise the caller's list
		// is kept and read directly.
		if(urls!=null){
			this.imageUrls = urls;
		}
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call creates a fresh cell.
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new AbsHListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		NetworkImageView imageView = new NetworkImageView(context);
		imageView.setDefaultImageResId(R.drawable.default_pic);
		imageView.setImageUrl(imageUrls.get(position), QBaoApplication.getInstance().getImageLoader());
		// Setting the placeholder here makes it the drawable that getDrawable returns below for
		// the anti-alias call.
		imageView.setImageResource(R.drawable.default_pic);
		// Width is (screen width - 3 × 20dp) / 5 × 2, and height is width / 0.6933. For example, a
		// 1080px screen with 20dp = 60px gives (1080 - 180) / 5 × 2 = 360 wide by 519 high.
		imageView.setLayoutParams(new AbsHListView.LayoutParams((int)((ScreenUtils.getScreenWidth()-ScreenUtils.dpToPx(20)*3)/5.0*2.0), (int)((ScreenUtils.getScreenWidth()-ScreenUtils.dpToPx(20)*3)/5.0*2.0/0.6933)));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// 去除锯齿
		BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
		bd.setAntiAlias(true);

		// The 20dp right padding spaces neighbouring cells apart.
		layout.setPadding(0, 0, (int)ScreenUtils.dpToPx(20), 0);
		layout.addView(imageView);
		return layout;
	}

}
