/*
 * Lets the user re-submit a store's position and shows whether the submission went through.
 * initView reads the StoreInfo extra placed by launch, fills in the store name and address, and
 * warns when location services are off. Tapping the image opens a confirm dialog. Confirming runs
 * startCalibration, which sends the shop id and starts the wave animation. Three seconds later it
 * reads responseReceived, which handleResponse and handleResponseError have set meanwhile, and
 * shows either the success state or the idle state.
 */
package com.elnovia.ticket.ui.o2o.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CircleWaveView;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 位置校正页
 */
public class LocationAdjustActivity extends BaseActivity implements
		OnClickListener {

	private CircleWaveView waveView;
	private LinearLayout locationLinear;
	private TextView titleText;
	private TextView storeNameText;
	private TextView addressText;
	private ImageView adjustImage;
	private StoreInfo storeInfo;

	/**
	 * Only the delayed check in startCalibration reads this flag, so a reply that arrives after
	 * the three-second delay does not change what is shown.
	 */
	private boolean responseReceived = false;

	/** 跳转到系统设置定位授权 */
	public static void openLocationSettings(Context context) {
		// ACTION_SETTINGS opens the main system settings screen, not a page specific to location.
		// NEW_TASK allows a non-Activity context to start it.
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void launch(Context context, StoreInfo storeInfo) {
		// The "storeInfo" key must match the getSerializableExtra call in initView, so StoreInfo
		// has to be Serializable.
		Intent intent = new Intent(context, LocationAdjustActivity.class);
		intent.putExtra("storeInfo", storeInfo);
		context.startActivity(intent);
	}

	private void submitShopLocation(String shopId) {
		// The same tag 273 is given to both listeners, and a successful body is parsed as
		// StoreInfo. Replies reach handleResponse or handleResponseError.
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.checkPositionUrl, getSuccessListener(
						273,
						StoreInfo.class), getErrorListener(273));

		request.addParam("shopId", shopId);
		executeRequest(request);
	}

	private void bindClickListener() {
		adjustImage.setOnClickListener(this);
	}

	private void checkLocationEnabled() {
		// A dialog appears only when location is disabled. Both buttons dismiss it, and the
		// confirm button first opens settings.
		if (!CommonUtils.isLocationServiceEnabled()) {
			final CustomAlertDialog dialog = new CustomAlertDialog(this);
			dialog.setTitle("开启定位服务");
			dialog.addContentText("请在手机设置中打开定位服务以便访问当前位置",Gravity.CENTER);
			dialog.setConfirmButtonText("开启定位",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							openLocationSettings(LocationAdjustActivity.this);
							dialog.dismissDialog();
						}
					});
			dialog.setCancelButtonText("确定",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismissDialog();
						}
					});

		}
	}
	
	public void startCalibration() {
		// Appending "" turns the id into a String whatever its type; a null id would be sent as
		// "null".
		submitShopLocation(storeInfo.getShopId() + "");
		waveView.setVisibility(View.VISIBLE);
		adjustImage.setImageResource(R.drawable.location_adjust_press);
		waveView.startWave();
		
		// 3秒后根据提交结果更新界面
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// On failure the image goes back to its normal state and stays clickable, so the
				// user can retry.
				if(!responseReceived){
					waveView.stopWave();
					waveView.setVisibility(View.GONE);
					adjustImage.setImageResource(R.drawable.location_adjust_normal);
				}else{
					StatisticsUtil.trackEventById(R.string.string_talkingdata_location_submit_success);
					waveView.stopWave();
					waveView.setVisibility(View.GONE);
					// On success the image is centred horizontally 140dp from the top and made
					// unclickable, so calibration cannot run again on this screen.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					int topMargin = (int)ScreenUtils.dpToPx(140);
					params.topMargin = topMargin;
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					adjustImage.setLayoutParams(params);
					adjustImage.setImageResource(R.drawable.location_adjust_success);
					adjustImage.setClickable(false);
					locationLinear.setVisibility(View.GONE);
					titleText.setText("新位置提交成功");
					titleText.setTextColor(Color.parseColor("#ffffff"));
					// getDimension returns pixels. The value converted to dp goes to setTextSize,
					// whose default unit is sp.
					titleText.setTextSize(ScreenUtils.pxToDp(getResources().getDimension(R.dimen.text_size_28px)));
				}
			}
		}, 3 * 1000);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_locationadjust;
	}

	@Override
	public void handleResponse(Message msg) {
		super.handleResponse(msg);
		responseReceived = true;
	}
	
	@Override
	public boolean handleResponseError(Message errorObj) {
		responseReceived = false;
		return super.handleResponseError(errorObj);
	}

	@Override
	public void initView(View savedInstanceState) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_location_calibration);
		// initView dereferences storeInfo a few lines below, so the activity must be started with
		// this extra, as launch does.
		storeInfo = (StoreInfo)getIntent().getSerializableExtra("storeInfo");
		titleBarLayout = (TitleBarLayout) $(R.id.title_bar);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources("位置校正");
		waveView = (CircleWaveView)$(R.id.location_adjust_view);
		locationLinear = (LinearLayout)$(R.id.location_adjust_linear);
		titleText = (TextView)$(R.id.location_adjust_text3);
		storeNameText = (TextView)$(R.id.location_adjust_text4);
		addressText = (TextView)$(R.id.location_adjust_text5);
		adjustImage = (ImageView)$(R.id.location_adjust_iv);
		storeNameText.setText("当前门店:"+storeInfo.getShopName());
		addressText.setText(""+storeInfo.getAddress());
		// Location is only checked and warned about; the tap listener is still bound when location
		// is off.
		checkLocationEnabled();
		bindClickListener();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// adjustImage is the only view registered with this listener.
		case R.id.location_adjust_iv:
			final CustomAlertDialog dialog = new CustomAlertDialog(this);
			// The three arrays are parallel by index: the label and the store name, their colour
			// ints written as strings, and sizes 14 and 22.
			dialog.addContentSpans(ViewInitHelper.getSpannableString(
					new String[] { "当前校正门店\n",storeInfo.getShopName()},
					new String[] { getResources().getColor(R.color.black)+"",
							getResources().getColor(R.color.color_ffa229)+"" },
					new String[] { "14", "22" }), Gravity.CENTER);
			dialog.setConfirmButtonText("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request and animation start before the dialog is dismissed.
					startCalibration();
					dialog.dismissDialog();
				}
			});
			dialog.setCancelButtonText("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
			break;
		default:
			break;
		}
	}

}
