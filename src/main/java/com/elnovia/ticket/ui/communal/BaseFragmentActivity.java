/*
 * Lighter base class for fragment screens. onCreate adds the activity to the application, inflates
 * getLayoutId(), runs initView and, if initView set titleBarLayout, makes its left button close
 * the screen. onDestroy removes the activity and releases the pull-to-refresh helper. Pause and
 * resume are passed on to the two analytics agents. It has no request handler, login receiver or
 * touch handling for the keyboard.
 */
package com.elnovia.ticket.ui.communal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.eguan.monitor.EguanMonitorAgent;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.tendcloud.tenddata.TCAgent;

/**
 * activity父类型模板
 * 
 * @FileName:BaseFragmentActivity.java
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		PageView {

	public Context context = null;
	public TitleBarLayout titleBarLayout;
	protected PullRefreshFooter pullToRefreshHelper;

	@Override
	public void finish() {
		CommonUtils.hideSoftInput(this);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;

		QBaoApplication.getInstance().addActivity(this);
		setContentView(getLayoutId());
		initView(null);

		// init titleBar event
		if (titleBarLayout != null) {
			titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Calls finish directly rather than onBackPressed, so any back handling a
					// subclass overrides is skipped for this button.
					finish();
					CommonUtils.hideSoftInput(BaseFragmentActivity.this);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		QBaoApplication.getInstance().removeActivity(this);
		if (pullToRefreshHelper != null) {
			pullToRefreshHelper.release();
			pullToRefreshHelper = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		EguanMonitorAgent.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		EguanMonitorAgent.getInstance().onResume(this);
	}
}
