/*
 * Shows the first sign-in screen: a looping gallery of advertising images over a background image,
 * a rules button in the title bar, and a sign button that opens the sign-in web page. initView
 * sets up the widgets, puts one placeholder image in the gallery, disables the sign button and
 * then requests the image list. BaseActivity delivers the reply to handleResponse with what equal
 * to 1. On success the reply replaces signInfo, the first image becomes the background, the
 * gallery is rebuilt from the list and the sign button is enabled. A successful login sends the
 * request again.
 */
package com.elnovia.ticket.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.SignImgInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.SignUpWebViewActivity;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.loopviews.LoopView;
import com.elnovia.ticket.widget.loopviews.listener.OnLoopItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到功能第一步界面(显示签到图片)
 */
public class SignFirstStepActivity extends BaseActivity {

	private LoopView galleryView;
	private NetworkImageView bgImageView;
	private TextView signButton;
	/**
	 * Starts out as an empty object so the listeners can read it before any reply arrives. Each
	 * successful reply replaces it as a whole.
	 */
	private SignImgInfo signInfo = new SignImgInfo();

	private final int signStep = 1;

	/**
	 * Fraction of the screen width used for each gallery image's width.
	 */
	private final float imageScale = 0.6f;
	

	/**
	 * 创建图片视图
	 */
	private View createImageView(SignImgInfo.Img img) {

		NetworkImageView imageView = new NetworkImageView(mContext);
		imageView.setDefaultImageResId(R.drawable.sign_default);
		imageView
				.setImageUrl(img.getImgUrl(),
						QBaoApplication.getInstance()
								.getImageLoader());
		imageView.setImageResource(R.drawable.sign_default);
		// The width is screen width × 0.6 and the height is that width / 0.563. For example, a
		// 1080 px screen gives (int)648.0 = 648 wide and (int)(648 / 0.563) = (int)1150.98 = 1150
		// high.
		imageView
				.setLayoutParams(new Gallery.LayoutParams(
						(int) (ScreenUtils.getScreenWidth() * imageScale),
						(int) (ScreenUtils.getScreenWidth() * imageScale / 0.563)));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		((BitmapDrawable) imageView.getDrawable()).setAntiAlias(true);

		return imageView;
	}

	/**
	 * 启动签到第一个页面Activity
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SignFirstStepActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 添加监听
	 */
	private void bindListeners() {

		// 设置签到点击监听
		signButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the signinUrl from the last successful reply, since the button is only
				// enabled after one, and closes this screen so that back does not return to it.
				SignUpWebViewActivity.startActivity(
						SignFirstStepActivity.this, signInfo.getSigninUrl(),
						getString(R.string.str_sign_second), false);

				finish();
			}
		});

		// 设置右侧点击监听
		titleBarLayout
				.setOnMainRightClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The rules dialog opens only when the server supplied non-empty rule
						// text. Otherwise the tap does nothing.
						if (signInfo != null
								&& !TextUtils.isEmpty(signInfo.getSigninRule())) {

							showRuleDialog();
						}
					}
				});

		// 设置画廊点击监听
		galleryView.setOnLoopItemClickListener(new OnLoopItemClickListener() {

			@Override
			public void onItemClick(int position, View view) {

				// position indexes the advertising list, which lines up with the gallery children
				// because handleResponse builds the gallery from that same list. Before any reply
				// the list is null, so taps on the initial placeholder are ignored.
				if (signInfo.getAdvImgList() != null &&
						!signInfo.getAdvImgList().isEmpty()) {

					bgImageView.setDefaultImageResId(R.drawable.sign_default);
					bgImageView
							.setImageUrl(signInfo.getAdvImgList().get(position).getImgUrl(),
							 QBaoApplication.getInstance().getImageLoader());
				}
			}
		});
	}

	/**
	 * 显示签到规则对话框
	 */
	private void showRuleDialog() {

		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setTitleRes(R.string.str_sign_rule);
		dialog.showMessage(signInfo.getSigninRule());
		dialog.setButtonStyle(2);
		dialog.setConfirmButton(R.string.str_i_know,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismissDialog();
					}
				});
	}

	/**
	 * 载入签到信息
	 */
	public void loadSignInfo() {

		showWaiting();
		// Request id 1 ties both listeners to the what == 1 branch of handleResponse, and the
		// reply body is parsed as SignImgInfo.
		executeRequest(new ApiRequest(0,
				ApiEndpoints.signAdvListUrl, getSuccessListener(1,
						SignImgInfo.class), getErrorListener(1)));
	}

	@Override
	public int getLayoutId() {
		return R.layout.sign_first_step;
	}

	@Override
	public void handleResponse(Message msg) {
		// Hidden before the success check, so the waiting indicator closes on both outcomes.
		hideWaitingDialog();
		ResultObject rst = (ResultObject) msg.obj;
		if (!rst.isSuccess()) {

			CommonUtils.showMessage(rst.getMessage());

		} else {

			switch (msg.what) {
			case 1:

				// 获取签到广告图片
				signInfo = (SignImgInfo) rst.getData();
				if (signInfo.getAdvImgList() != null &&
						!signInfo.getAdvImgList().isEmpty()) {
					
					bgImageView.setDefaultImageResId(R.drawable.sign_default);
					bgImageView
							.setImageUrl(signInfo.getAdvImgList().get(0).getImgUrl(),
							 QBaoApplication.getInstance().getImageLoader());
				} else {
					
					// An empty or missing list is replaced by a single entry with an empty url, so
					// the gallery still gets one placeholder view and a tap at position 0 stays in
					// range. Img is an inner class, so the throwaway SignImgInfo only supplies the
					// enclosing instance it needs.
					List<SignImgInfo.Img> list = new ArrayList<SignImgInfo.Img>();
					SignImgInfo s = new SignImgInfo();
					SignImgInfo.Img imgInfo = s.new Img();
					imgInfo.setImgUrl("");
					list.add(imgInfo);
					signInfo.setAdvImgList(list);
				}

				// Clearing first keeps repeat loads, such as the one after a login, from stacking
				// old views in front of the new ones.
				galleryView.removeAllViews();
				for (SignImgInfo.Img img : signInfo.getAdvImgList()) {

					View imageView = createImageView(img);
					galleryView.addView(imageView);
				}

				signButton.setEnabled(true);

				break;

			}
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {

		// Only the indicator is hidden, so the sign button stays disabled after a failed request.
		hideWaitingDialog();
		return true;
	}

	@Override
	public void initView(View view) {

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddleTextAndColor(R.string.str_sign_first,
				getResources().getColor(R.color.white));
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_white,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.drawable.detail_info_white,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultBackground(
				getResources().getColor(R.color.transparent), false);

		galleryView = (LoopView) findViewById(R.id.lv_gallery);
		bgImageView = (NetworkImageView) findViewById(R.id.niv_bg);
		bgImageView.setDefaultImageResId(R.drawable.sign_default);
		List<SignImgInfo.Img> list = new ArrayList<SignImgInfo.Img>();
		SignImgInfo s = new SignImgInfo();
		SignImgInfo.Img imgInfo = s.new Img();
		imgInfo.setImgUrl("");
		// A placeholder view with an empty url fills the gallery until the reply rebuilds it.
		galleryView.addView(createImageView(imgInfo));
		galleryView.setStartIndex(0).setScrollInterval(0);

		signButton = (TextView) findViewById(R.id.tv_sign);
		// Kept disabled until handleResponse has a signinUrl to open.
		signButton.setEnabled(false);

		// Listeners are bound before the request is sent, so they are in place when the reply
		// fills signInfo.
		bindListeners();
		loadSignInfo(); // 载入签到信息
	}

	@Override
	public void onLoginFail(boolean isManual) {

		hideWaitingDialog();
		Logger.getInstance().log("show", "____________onLoginFail");
	}

	@Override
	public void onLoginSuccess(boolean isManual) {

		hideWaitingDialog();
		// Sends the request again after login; handleResponse clears the gallery before rebuilding
		// it, so a repeat load replaces the old views instead of adding to them.
		loadSignInfo();
		Logger.getInstance().log("show", "____________onLoginSuccess");
	}
}
