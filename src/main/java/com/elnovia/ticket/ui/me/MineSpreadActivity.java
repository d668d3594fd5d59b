package com.elnovia.ticket.ui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.MineSpread;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 我的推荐：取推荐信息（MineSpread），把推荐链接生成二维码，显示推荐码和已推荐的好友数，
 * 点好友数进入推荐收益。推送打开时带着生成二维码的action和ENCODE_*，其中ENCODE_DATA为空，
 * 取到推荐链接后填入。
 */
public class MineSpreadActivity extends BaseActivity {

	private static final String TAG = MineSpreadActivity.class.getSimpleName();

	private final int spreadRequest = 1;

	private TextView titleText;

	private ImageView qrImage;

	private TextView codeText;

	private TextView detailText;

	private TextView friendsText;

	private int reFriendsNum;

	@Override
	public int getLayoutId() {
		return R.layout.account_mine_spread;
	}

	@Override
	public void initView(View view) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.account_mine_spread);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

		titleText = (TextView) findViewById(R.id.account_spread_title);
		qrImage = (ImageView) findViewById(R.id.account_spread_qr);
		codeText = (TextView) findViewById(R.id.account_spread_code);
		detailText = (TextView) findViewById(R.id.account_spread_detail);
		friendsText = (TextView) findViewById(R.id.account_spread_friends_num);
		friendsText.setText(getString(R.string.re_friends_num, reFriendsNum));
		findViewById(R.id.account_spread_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineSpreadActivity.this, SpreadGainActivity.class);
				intent.putExtra("reFriendsNum", reFriendsNum);
				startActivity(intent);
			}
		});
		requestSpread();
	}

	private void requestSpread() {
		showWaiting();
		executeRequest(new ApiRequest(1, ApiEndpoints.mineSpreadUrl,
				getSuccessListener(spreadRequest, MineSpread.class), getErrorListener(spreadRequest)));
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		if (msg.what != spreadRequest || result == null) {
			return;
		}
		MineSpread spread = (MineSpread) result.getData();
		if (spread == null) {
			CommonUtils.showToast(R.string.get_info_fail);
			return;
		}
		reFriendsNum = spread.getReFriendsNum();
		titleText.setText(spread.getReTitle());
		detailText.setText(spread.getReDetail());
		codeText.setText(spread.getRecommendCode());
		friendsText.setText(getString(R.string.re_friends_num, reFriendsNum));
		if (!TextUtils.isEmpty(spread.getReUrl())) {
			encodeText(spread.getReUrl());
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	/**
	 * 推荐链接写进本页的intent，编码器从intent取内容和格式
	 */
	private void encodeText(String message) {
		Intent intent = getIntent();
		intent.setAction("com.elnovia.ticket.android.ENCODE");
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", message);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// 边长为屏幕短边的7/8
		int dimension = Math.min(size.x, size.y) * 7 / 8;
		try {
			Bitmap bitmap = new QRCodeEncoder(this, intent, dimension, true, ErrorCorrectionLevel.M).encodeAsBitmap();
			if (bitmap != null) {
				qrImage.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			Log.w(TAG, "Could not encode barcode", e);
		}
	}
}
