/*
 * Shows a static about screen with a back arrow in the title bar and a help image.
 */
package com.elnovia.ticket.ui.me;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

public class AboutActivity extends BaseActivity {

	ImageView helpImage;

	@Override
	public int getLayoutId() {
		return R.layout.about;
	}

	@Override
	public void initView(View rootView) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.about);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		helpImage = (ImageView) findViewById(R.id.help);
	}

	@Override
	protected void onDestroy() {
		// Clearing the image drops the view's reference to its bitmap before the activity goes
		// away.
		helpImage.setImageBitmap(null);
		super.onDestroy();
	}

	@Override
	public void handleResponse(Message response) {
		// Any response or error only dismisses the waiting dialog; errors are then passed on to
		// the base class.
		hideWaitingDialog();
	}

	@Override
	public boolean handleResponseError(Message response) {
		hideWaitingDialog();
		return super.handleResponseError(response);
	}

}
