/*
 * Shows the password-recovery hint screen, whose contact-service link opens a confirmation dialog;
 * confirming hands the support number to the system dialer. initView finds the views and sets the
 * title bar before wiring the click listener, and onClick routes the link's id to
 * showContactDialog.
 */
package com.elnovia.ticket.ui.me.retrievepassword;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 找回密码提示页
 */
public class HintActivity extends BaseActivity implements View.OnClickListener {
	private TextView contactServiceView;

	/**
	 * 联系客服对话框
	 */
	private void showContactDialog() {
		// Cancel only closes the dialog. Continue closes it first and then opens the dialer.
		final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
		// Title and message are given as resource ids. The cancel and confirm setters are chained,
		// and each listener holds the final dialog reference so it can dismiss it.
		dialog.setTitleRes(R.string.contact_customer_service);
		dialog.showMessageRes(R.string.contact_customer_service_description);
		dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismissDialog();
			}
		}).setConfirmButton(R.string.continue_tv, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				// ACTION_DIAL opens the dialer with the number filled in and needs no
				// permission, so the user confirms the call there.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-000-0000"));
				startActivity(intent);
			}
		});
	}

	public void setupData() {

	}

	public void setListeners() {
		contactServiceView.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_retrieve_password_hint;
	}

	@Override
	public void initView(View rootView) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources(CommonUtils.getString(R.string.str_retrieve_password));

		// Must be assigned before setListeners runs, since that registers this activity as its
		// click listener.
		contactServiceView = (TextView) findViewById(R.id.tv_contact_service);

		setupData();
		setListeners();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_contact_service:
				showContactDialog();
				break;

			default:
				break;
		}
	}


}
