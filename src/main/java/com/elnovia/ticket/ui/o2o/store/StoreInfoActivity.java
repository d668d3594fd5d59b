/*
 * Shows the details of one store that is passed in whole as an Intent extra: service tags, opening
 * hours, optional remarks and two certificate images. start stores the StoreInfo under
 * "stroeinfo", and initView reads it back under the same key, binds each view and then calls
 * showStoreInfo, so the extra and the views must be in place before any field is drawn. No network
 * request is made; handleResponse ignores every message and errors are passed to the base class.
 */
package com.elnovia.ticket.ui.o2o.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.SquareImageView;
import com.elnovia.ticket.widget.TitleBarLayout;

public class StoreInfoActivity extends BaseActivity {

	private FlowLayout serviceFlowLayout;
	private TextView openTimeView;
	private LinearLayout remarkLayout;
	private TextView remarksView;
	private SquareImageView businessLicenseImage;
	private SquareImageView taxCertificateImage;

	private StoreInfo storeInfo = null;

	/**
	 * The extra key must match the one read in initView, and StoreInfo must be Serializable
	 * because it is read back with getSerializableExtra.
	 */
	public static void start(Activity context, StoreInfo storeInfo) {
		Intent intent = new Intent();
		intent.setClass(context, StoreInfoActivity.class);
		intent.putExtra("stroeinfo", storeInfo);
		context.startActivity(intent);
	}

	private void initExtras() {
	}

	/**
	 * Depends on initView having set storeInfo and every view field first; getShopService must not
	 * be null because it is split without a check.
	 */
	public void showStoreInfo() {

		// Each comma-separated part becomes one tag, e.g. "Wash,Repair" gives two tags; an empty
		// string still yields one empty tag, since split returns a one-element array.
		String[] categoryArray = storeInfo.getShopService().split(",");
		for (String categoryName : categoryArray) {
			TextView categoryText = new TextView(this);
			categoryText.setText(categoryName);
			categoryText
					.setBackgroundResource(R.drawable.shape_b4c8d8_bg);
			categoryText.setTextColor(getResources().getColor(R.color.white));
			categoryText.setTextSize(13);
			categoryText.setGravity(Gravity.CENTER);
			// Padding values are raw pixels, not density-scaled units.
			categoryText.setPadding(30, 5, 30, 5);
			serviceFlowLayout.addView(categoryText);
		}

		openTimeView.setText(storeInfo.getOpenTime() + " - "
				+ storeInfo.getCloseTime());
		// TextUtils.isEmpty treats null and "" alike, so the whole remark block is hidden in both
		// cases.
		if (!TextUtils.isEmpty(storeInfo.getRemarks())) {
			remarkLayout.setVisibility(View.VISIBLE);
			remarksView.setText(storeInfo.getRemarks());
		} else {
			remarkLayout.setVisibility(View.GONE);
		}

		// The default drawable is set before the URL so it shows while the shared image loader
		// fetches the picture.
		businessLicenseImage
				.setDefaultImageResId(R.drawable.travel_item_default);
		businessLicenseImage.setImageUrl(
				storeInfo.getBusineLssicense(),
						QBaoApplication.getInstance().getImageLoader());
		taxCertificateImage
				.setDefaultImageResId(R.drawable.travel_item_default);
		taxCertificateImage.setImageUrl(
				storeInfo.getTaxRegistrationCertificate(),
						QBaoApplication.getInstance().getImageLoader());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_store_info;
	}

	@Override
	public void handleResponse(Message msg) {

		switch (msg.what) {
		default:
			return;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		switch (msg.what) {

		default:
			return super.handleResponseError(msg);
		}
	}

	@Override
	public void initView(View view) {

		// Must be read before showStoreInfo runs below; the key matches the one written by start.
		storeInfo = (StoreInfo) this.getIntent().getSerializableExtra(
				"stroeinfo");
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources("门店信息");
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);

		remarkLayout = (LinearLayout) findViewById(R.id.ll_store_remark);
		serviceFlowLayout = (FlowLayout) findViewById(R.id.fl_store_service);
		openTimeView = (TextView) findViewById(R.id.tv_store_open_time);
		remarksView = (TextView) findViewById(R.id.tv_store_remarks);
		businessLicenseImage = (SquareImageView) findViewById(R.id.siv_store_busineLssicense);
		taxCertificateImage = (SquareImageView) findViewById(R.id.siv_store_taxRegistrationCertificate);

		showStoreInfo();

		initExtras();
	}
}
