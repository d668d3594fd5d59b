/*
 * Shows the payment-success page: the amount paid, a QR code with a round app logo in its centre
 * that can be saved to the album, and the reward points the order earns. initView finds the views.
 * loadOrderAndQr then writes the ZXing encode extras into this activity's own intent, reads the
 * order, draws the QR code from that intent and requests the points. The points reply arrives in
 * handleResponse under code 256 and, when non-zero, rewrites the success text. The buttons lead to
 * the matching order list, the home tab, the album save or a share popup.
 */
package com.elnovia.ticket.ui.pay.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.goods.IntegralNumInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.me.ConcertTabActivity;
import com.elnovia.ticket.ui.me.MineCommonOrderActivity;
import com.elnovia.ticket.utils.BitmapEditor;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.WeiboShare;
import com.elnovia.ticket.widget.SquareImageView;
import com.elnovia.ticket.widget.TitleBarLayout;

public class PaySuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView homepageButton, checkOrderButton, saveImgButton,
			amountText, successText;
	private LinearLayout mainLayout;
	private SquareImageView qrCodeImage;
	private ImageView shareButton;
	/**
	 * The final QR image with the logo drawn on it; this is what the save button writes to the
	 * album.
	 */
	private Bitmap qrBitmap;
	/**
	 * Cleared to null when encoding throws or yields no bitmap.
	 */
	private QRCodeEncoder qrEncoder;
	private NormalOrderInfo orderInfo;

	/**
	 * Attaches the order under "str_orderinfo", the key loadOrderAndQr reads back. It must be
	 * non-null, since the amount is taken from it at once.
	 */
	public static void start(Context context, NormalOrderInfo orderInfo) {
		Intent intent = new Intent();
		intent.setClass(context, PaySuccessActivity.class);
		intent.putExtra("str_orderinfo", orderInfo);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.pay_success;
	}

	@Override
	public void initView(View contentView) {
		titleBarLayout = (TitleBarLayout) $(R.id.title_bar);
		titleBarLayout.setDefaultLeftResources(
				R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources("支付成功");
		amountText = (TextView) findViewById(R.id.tv_pay_result_amount);
		checkOrderButton = (TextView) findViewById(R.id.tv_check_order);
		homepageButton = (TextView) findViewById(R.id.tv_goto_homepage);
		saveImgButton = (TextView) findViewById(R.id.tv_save_img);
		successText = (TextView) findViewById(R.id.tv_pay_success);
		qrCodeImage = (SquareImageView) findViewById(R.id.siv_qr_code);
		shareButton = (ImageView) findViewById(R.id.iv_share);

		mainLayout = (LinearLayout) findViewById(R.id.ll_main);

		// Loads the order, draws the QR code and starts the points request before any button
		// listener is bound.
		loadOrderAndQr();
		bindClickListeners();
	}

	private void loadOrderAndQr() {
		// These extras must be on the intent before showQrWithLogo runs. generateQrCode hands this
		// same intent to QRCodeEncoder, which reads the format, type, action and data to encode
		// from it.
		getIntent().putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		getIntent().putExtra("ENCODE_TYPE", "TEXT_TYPE");
		getIntent().setAction("com.elnovia.ticket.android.ENCODE");
		getIntent().putExtra("ENCODE_DATA",
				"http://weixin.qq.com/r/hDj85F7EBQN6rRqH922W");
		orderInfo = (NormalOrderInfo) getIntent().getSerializableExtra(
				"str_orderinfo");
		// The amount is cast through int then long, dropping any fraction, before it is formatted
		// behind the yuan sign.
		amountText.setText("¥"
				+ CommonUtils.formatPrice((long) (int) orderInfo.getPayPrice()));

		showQrWithLogo();
		requestIntegral();
	}

	/**
	 * 生成带logo的二维码
	 * @param logo logo图标
	 */
	private void generateQrCode(Bitmap logo) {
		// The QR side length is seven eighths of the smaller screen dimension. On a 1080 by 1920
		// screen, integer division gives 1080 * 7 / 8 = 945 pixels.
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Point point = new Point();
		display.getSize(point);
		int smallerDimension = point.x < point.y ? point.x : point.y;
		smallerDimension = smallerDimension * 7 / 8;
		// The logo is 40 dp converted to pixels, so 120 px at density 3.
		int logoSize=(int)(40*metrics.density);

		BitmapEditor mBitmapEditor = new BitmapEditor();
		// The editor scales the logo, crops it to a circle and adds a border of 5, then draws it
		// centred on the QR bitmap below.
		mBitmapEditor.scaleTo(logo, logoSize).toCircle().addBorder(5);
		Intent intent = getIntent();
		if (intent != null) {
			try {
				// ErrorCorrectionLevel.H is ZXing's highest level, which keeps the code readable
				// with the logo covering its centre.
				qrEncoder = new QRCodeEncoder(this, intent, smallerDimension,
						false, ErrorCorrectionLevel.H);
				Bitmap bitmap = qrEncoder.encodeAsBitmap();
				qrBitmap = mBitmapEditor.drawCentered(bitmap).getResult();
				// On a null bitmap or a WriterException, the encoder is cleared and the image view
				// gets no QR code.
				if (bitmap == null) {
					qrEncoder = null;
				} else {
					qrCodeImage.setImageBitmap(qrBitmap);
				}
			} catch (WriterException e) {
				qrEncoder = null;
			}
		}
	}

	private void showQrWithLogo() {
		// Takes the app icon's bitmap as the logo for the centre of the QR code.
		Bitmap logo = ((BitmapDrawable) getResources().getDrawable(R.drawable.ticket_icon)).getBitmap();
		generateQrCode(logo);
	}

	private void saveQrToAlbum(Bitmap bitmap) {
		// Saving proceeds only when the ENCODE_DATA extra is present, which loadOrderAndQr sets.
		String path = getIntent().getStringExtra("ENCODE_DATA");
		if (path != null) {
			// insertImage returns the new image's URI as a string, or null. Only on success is the
			// media scanner asked to index it and the toast shown.
			String url = MediaStore.Images.Media.insertImage(getContentResolver()
					, bitmap
					, "weixin_qr_code"
					, "weixin_qr_code_description");
			if (url != null) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
				CommonUtils.showToast("保存到相册");
			}
		}
	}

	private void requestIntegral() {
		showWaiting();
		// Request code 256 ties the reply to its case in handleResponse and to the error listener.
		// The order id is the only parameter.
		ApiRequest request = new ApiRequest(0,
				ApiEndpoints.orderIntegralUrl, getSuccessListener(
						256, IntegralNumInfo.class),
				getErrorListener(256));
		request.addParam("orderId",
				orderInfo.getOrderId());
		executeRequest(request);
	}

	private void bindClickListeners() {
		shareButton.setOnClickListener(this);
		homepageButton.setOnClickListener(this);
		checkOrderButton.setOnClickListener(this);
		saveImgButton.setOnClickListener(this);
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
		case 256:
			IntegralNumInfo info = (IntegralNumInfo) result.getData();
			// The success text is rewritten only when the points are non-zero. It uses two size-15
			// spans: the message in grey and the points in orange, so 50 points ends in an orange
			// "50积分".
			if (info != null && info.getIntegralNum() != 0) {
				int gray = Color.parseColor("#525252");
				int yellow = Color.parseColor("#ff9600");
				ViewInitHelper.initTextViewWithSpannableString(successText,
						new String[] { "支付成功，可获得",
								info.getIntegralNum() + "积分" }, new String[] {
								"" + gray, "" + yellow }, new String[] { "15",
								"15" });
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// Closes the waiting dialog, then defers to the base class and returns its result.
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards activity results to the Weibo single sign-on handler, but only while one
		// exists.
		if (WeiboShare.ssoHandler != null) {
			WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode,
					data);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_check_order:
			// An order that was paid again just closes this page; otherwise the ticket type picks
			// the order screen.
			if (orderInfo.isPayAgain()) {
				finish();
			} else {
				intent = new Intent();
				// Ticket types 1 to 3 open MineCommonOrderActivity with orderType equal to the
				// type. Type 5 opens ConcertTabActivity with no extra, 6 with order_type 1, and 10
				// with order_type 4.
				switch (orderInfo.getTicketType()) {
				case 1:
					intent = new Intent(this, MineCommonOrderActivity.class);
					intent.putExtra("orderType", 1);
					break;
				case 2:
					intent = new Intent(this, MineCommonOrderActivity.class);
					intent.putExtra("orderType", 2);
					break;
				case 3:
					intent = new Intent(this, MineCommonOrderActivity.class);
					intent.putExtra("orderType", 3);
					break;
				case 5:
					intent = new Intent(this, ConcertTabActivity.class);
					break;
				case 6:
					intent = new Intent(this, ConcertTabActivity.class);
					intent.putExtra("order_type", 1);
					break;
				case 10:
					intent = new Intent(this, ConcertTabActivity.class);
					intent.putExtra("order_type", 4);
					break;
				default:
					break;
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// For any other type, the intent built above has no component, so nothing is
				// started and the page only finishes.
				if (intent.getComponent() != null) {
					startActivity(intent);
				}
				finish();
			}

			break;
		case R.id.tv_goto_homepage:
			intent = new Intent();
			intent.setClass(this, MainTabActivity.class);
			// CLEAR_TOP returns to an existing MainTabActivity instance and removes the screens
			// above it; tab_change 0 is passed along.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tab_change", 0);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_save_img:

			saveQrToAlbum(qrBitmap);
			break;
		case R.id.iv_share:
			// The share content has a fixed title, text and link, and an empty image. The popup is
			// anchored to mainLayout.
			ShareContentInfo shareContentInfo = new ShareContentInfo();
			shareContentInfo.setTitle("乐享票务");
			String content = "购票返利多，乐享票务客户端下载链接为：http://www.download.example";
			shareContentInfo.setContent(content);
			shareContentInfo.setImg("");
			String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.elnovia.ticket&g_f=991653";
			shareContentInfo.setUrl(url);
			new SharePopup(this, shareContentInfo).show(mainLayout);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoginSuccess(boolean isFirstSend) {
		hideWaitingDialog();
		// After a successful login, the points request is sent again.
		requestIntegral();
	}

	@Override
	public void onLoginFail(boolean isTokenInvalid) {
		// A failed login only closes the waiting dialog, and the success text stays as it was.
		hideWaitingDialog();
	}
}
