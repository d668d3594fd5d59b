/*
 * Hosts the update dialog: initView registers this activity as the UpdateManager dismiss callback
 * before showing the dialog, so a dismissal can close the activity.
 */
package com.elnovia.ticket.ui.me;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.UpdateManager;
import com.elnovia.ticket.ui.communal.BaseActivity;

public class UpdateActivity extends BaseActivity implements
		UpdateManager.DismissCallback {

	@Override
	public void onDismiss() {
		// finish() is posted to run 10 ms later rather than called at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		} , 10);
	}

	@Override
	public int getLayoutId() {
		return R.layout.update_activity;
	}

	@Override
	public void handleResponse(Message msg) {

	}

	@Override
	public void initView(View parent) {
		UpdateManager.getInstance().setDismissCallback(this);
		UpdateManager.getInstance().showUpdateDialog((Context) this);
	}

}
