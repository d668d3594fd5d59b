/*
 * Shows a payment QR code for one shop. initView reads the shopId and shopname extras. A usable id
 * starts requestStoreCode; an empty id or "-1" shows a hint instead. When the 3003 reply arrives,
 * handleResponse sets the title from the StoreCode and passes its URL to encodeText. encodeText
 * writes encoding extras into this activity's own intent. showQrCode then builds a QRCodeEncoder
 * from that intent and overlays a circular logo in the centre. A request error hides the image and
 * shows the same hint, and a successful login repeats the request.
 */
package com.elnovia.ticket.ui.o2o.scanpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.StoreCode;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.BitmapEditor;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

public class CodetoPictureActivity extends BaseActivity {

	private ImageView qrImage;// 二维码
	private TextView hintText;// 提示性文字
	private TitleBarLayout titleBar;// 标题栏
	private String shopId = "";// 门店商家的id
	private String shopName = "";// 门店商家的名称
	private QRCodeEncoder qrEncoder;// 二维码编码器
	private Bitmap qrBitmap;// 二维码图片
	private final int storeCodeRequest = 3003;

	private static final String TAG = CodetoPictureActivity.class.getSimpleName();

	/**
	 * 请求门店的二维码信息
	 */
	private void requestStoreCode() {
		// Every path that ends the wait calls hideWaitingDialog: handleResponse,
		// handleResponseError and both login callbacks.
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.twoDimensionCodeUrl, getSuccessListener(
				3003,
				StoreCode.class), getErrorListener(3003));
		request.addParam("shopId", shopId);
		executeRequest(request);
	}

	/**
	 * 界面跳转静态方法
	 */
	public static void launch(Context context, String shopId, String shopName) {
		// The lowercase "shopname" key must match the lookup in initView.
		Intent intent = new Intent(context, CodetoPictureActivity.class);
		intent.putExtra("shopId", shopId);
		intent.putExtra("shopname", shopName);
		context.startActivity(intent);
	}

	/**
	 * 显示二维码
	 * 
	 * @param logo
	 *            logo
	 */
	private void showQrCode(Bitmap logo) {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point displaySize = new Point();
		display.getSize(displaySize);
		int width = displaySize.x;
		int height = displaySize.y;
		// The code edge is 7/8 of the shorter screen side. Multiplying before dividing keeps
		// integer precision: 1080x1920 gives 1080*7/8 = 945 px.
		int smallerDimension = width < height ? width : height;
		smallerDimension = smallerDimension * 7 / 8;
		float scale = getResources().getDisplayMetrics().density;

		// This is 40dp in pixels. At density 3.0 it is 120 px, so the logo is scaled to 60 px
		// before being made round and given a 5 px border.
		final int borderWith = (int) (40 * scale);
		BitmapEditor bitmapEditor = new BitmapEditor();
		bitmapEditor.scaleTo(logo, borderWith / 2)
				.toCircle()
				.addBorder(5);

		Intent intent = getIntent();

		if (intent != null) {
			try {
				// The encoder reads the ENCODE_* extras and the action from the intent, so
				// encodeText must put them there first. Error correction level M lets ZXing
				// recover about 15% damaged modules, which leaves room for the centre logo.
				qrEncoder = new QRCodeEncoder(this, intent,
						smallerDimension, true, ErrorCorrectionLevel.M);
				Bitmap bitmap = qrEncoder.encodeAsBitmap();
				qrBitmap = bitmapEditor.drawCentered(bitmap).getResult();
				// A null bitmap means nothing was encoded. The encoder is cleared and the
				// ImageView keeps its previous content.
				if (bitmap == null) {
					Log.w(TAG, "Could not encode barcode");
					qrEncoder = null;
				} else {
					qrImage.setImageBitmap(qrBitmap);
				}
			} catch (WriterException e) {
				// A WriterException, for example when the data is too long for the chosen size, is
				// handled the same way as a null result.
				Log.w(TAG, "Could not encode barcode", e);
				qrEncoder = null;
			}
		}

	}

	/**
	 * 使用默认 logo 显示二维码
	 */
	private void showWithDefaultLogo() {
		// The cast assumes ticket_icon resolves to a BitmapDrawable.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ticket_icon);
		Bitmap logo = bitmapDrawable.getBitmap();
		showQrCode(logo);
	}

	/**
	 * 二维码编码
	 * 
	 * @param message
	 *            二维码包含的信息
	 */
	public void encodeText(String message) {
		// This writes into the activity's own launch intent, so each call replaces the earlier
		// ENCODE_DATA before the code is redrawn.
		getIntent().putExtra("ENCODE_FORMAT",
				BarcodeFormat.QR_CODE.toString());
		getIntent().putExtra("ENCODE_TYPE", "TEXT_TYPE");
		getIntent().setAction("com.elnovia.ticket.android.ENCODE");
		getIntent().putExtra("ENCODE_DATA", message);
		showWithDefaultLogo();

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_codeto_picture;
	}

	@Override
	public void handleResponse(Message msg) {
		super.handleResponse(msg);
		// The waiting dialog is hidden before the reply is dispatched, whatever the tag.
		hideWaitingDialog();
		ResultObject data = (ResultObject) msg.obj;
		switch (msg.what) {
			case 3003:
				StoreCode storeCode = (StoreCode)data.getData();
				// A missing payload is reported and the screen closes. break leaves the switch so
				// nothing below runs.
				if (storeCode == null){
					CommonUtils.showToast("参数为空");
					finish();
					break;
				}
				if(TextUtils.isEmpty(storeCode.getTitle())) {
					// initView has already replaced a null shopName with "", so this fallback
					// never shows "null".
					hintText.setText(shopName);
				} else {
					hintText.setText(storeCode.getTitle());
				}
				String url = storeCode.getUrl();
				// Without a URL there is nothing to encode, so the screen closes instead of
				// showing an empty code.
				if (TextUtils.isEmpty(url)){
					CommonUtils.showToast("参数错误");
					finish();
					break;
				}
				encodeText(url);
				break;
		}
	}

	@Override
	public boolean handleResponseError(Message errorObj) {
		hideWaitingDialog();
		// Any request error shows the same unsupported-store hint, centred, as the empty or "-1"
		// branch in initView.
		qrImage.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		hintText.setLayoutParams(params);
		hintText.setText("暂不支持统一门店收款码\n请选择单个门店后进行操作");
		return super.handleResponseError(errorObj);
	}

	@Override
	public void initView(View savedInstanceState) {
		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopname");
		if (TextUtils.isEmpty(shopName)){
			shopName = "";
		}
		titleBar = (TitleBarLayout) $(R.id.title_bar);
		titleBar.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBar.setOnMainLeftClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleBar.setDefaultMiddResources("收款码");
		hintText = (TextView) $(R.id.codeto_pictrue_text);
		qrImage = (ImageView) $(R.id.codeto_pictrue_iv);
		// The image is a square whose side is the screen width minus 60dp. At 1080 px and density
		// 3.0 that is 1080 - 180 = 900 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(ScreenUtils.getScreenWidth()-ScreenUtils.dpToPx(60)),
				(int)(ScreenUtils.getScreenWidth()-ScreenUtils.dpToPx(60)));	
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		qrImage.setLayoutParams(params);
		// An id of "-1" is treated like a missing id: no request is made and only the hint is
		// shown.
		if(!(TextUtils.isEmpty(shopId) || shopId.equals("-1"))) {
			requestStoreCode();
		} else {
			qrImage.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			hintText.setLayoutParams(params2);
			hintText.setText("暂不支持统一门店收款码\n请选择单个门店后进行操作");
		}
	}


	@Override
	public void onLoginSuccess(boolean firstTime) {
		super.onLoginSuccess(firstTime);
		hideWaitingDialog();
		// After login the store code is requested again. The earlier waiting dialog is hidden
		// first, and requestStoreCode shows a new one.
		requestStoreCode();
		
	}
	
	@Override
	public void onLoginFail(boolean isCancel) {
		super.onLoginFail(isCancel);
		hideWaitingDialog();
	}

}
