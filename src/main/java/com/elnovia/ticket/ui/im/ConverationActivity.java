/*
 * Hosts the message conversation list: the activity sets up a title bar whose right-side text
 * opens the contact screen, and puts a ConversationFragment into the fl_converation container,
 * which then loads and shows the sessions.
 */
package com.elnovia.ticket.ui.im;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.ui.communal.BaseFragmentActivity;
import com.elnovia.ticket.ui.me.ContactActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

public class ConverationActivity extends BaseFragmentActivity {

	private ConversationFragment conversationFragment;
	/**
	 * Starts this screen with a plain intent that carries no extras, so neither the activity nor
	 * its fragment needs anything from the caller.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, ConverationActivity.class));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_conversation;
	}

	@Override
	public void initView(View view) {
		titleBarLayout=(TitleBarLayout) findViewById(R.id.title_bar);
		
		titleBarLayout.setDefaultMiddResources(R.string.im_message);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.string.contact, TitleBarLayout.ContentType.TEXT);
		// The right button gets the grey text color after its text content is set.
		titleBarLayout.getRightButton().setTextColor(getResources().getColor(R.color.color_999999));
		
		titleBarLayout.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh LoginSuccessInfo is built only to read the current user id, which is
				// handed to the contact screen as the user to show.
				LoginSuccessInfo loginSuccessInfo=new LoginSuccessInfo();
				ContactActivity.startForUser(ConverationActivity.this, loginSuccessInfo.getUserId());
			}
		});
		
		// Added only when no fragment was restored into fl_converation, so exactly one fragment
		// is shown.
		conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.fl_converation);
		if (conversationFragment == null) {
			conversationFragment = new ConversationFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fl_converation, conversationFragment).commit();
		}
	}

}
