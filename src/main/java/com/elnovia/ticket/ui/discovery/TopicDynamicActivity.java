/*
 * Shows one topic's activity list in a DynamicListFragment, taking the title text and list type
 * from the launching intent's "title" and "type" extras. TopicSearchListActivity sends type 5.
 * After recreation the fragment is reused from the fragment manager. A repeated launch delivered
 * through onNewIntent scrolls the list back to the top and reloads it.
 */
package com.elnovia.ticket.ui.discovery;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 主题动态页面
 */
public class TopicDynamicActivity extends BaseActivity {
	DynamicListFragment fragment;

	@Override
	public int getLayoutId() {
		return R.layout.activity_topic_dynamic;
	}

	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1376);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(getIntent().getStringExtra(
				"title"));
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);

		FragmentManager fm = getSupportFragmentManager();
		fragment = (DynamicListFragment) fm.findFragmentById(R.id.fragment_container);
		boolean restored = fragment != null;
		if (!restored) {
			fragment = new DynamicListFragment();
		}
		fragment.setListType(getIntent().getIntExtra("type", 0));
		if (!restored) {
			fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {		
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new extras, but the title and list type
		// set in initView are not read again here.
		setIntent(intent);
		fragment.scrollToTopAndRefresh();
	}

}
