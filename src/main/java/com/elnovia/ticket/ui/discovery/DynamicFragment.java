package com.elnovia.ticket.ui.discovery;

import android.content.Intent;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.movie.SendCommentActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 首页“动态”标签：热门动态列表，标题栏右边发布动态、搜索话题
 */
public class DynamicFragment extends BaseFragment {
	private DynamicListFragment listFragment;

	@Override
	public int getLayoutId() {
		return R.layout.activity_topic_dynamic;
	}

	@Override
	public void initView(View view) {
		titleBarLayout = (TitleBarLayout) view.findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources("动态");
		titleBarLayout.setDefaultRightMainContent(R.string.str_send_comment,
				TitleBarLayout.ContentType.TEXT);
		titleBarLayout.setDefaultRightViceContent(R.drawable.icon_search_near,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendCommentActivity.startNewDynamic(getActivity(), 0);
			}
		});
		titleBarLayout.setOnViceRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TopicSearchListActivity.class));
			}
		});

		// 热门动态（列表类型 1）
		Object existing = getChildFragmentManager().findFragmentById(R.id.fragment_container);
		if (existing instanceof DynamicListFragment) {
			listFragment = (DynamicListFragment) existing;
		} else {
			listFragment = new DynamicListFragment();
			getChildFragmentManager().beginTransaction()
					.add(R.id.fragment_container, listFragment).commit();
		}
	}

	/**
	 * 城市变化时由 MainTabActivity 调用，列表从第一页重新加载
	 */
	@Override
	public void onReload() {
		if (listFragment != null) {
			listFragment.onReload();
		}
	}
}
