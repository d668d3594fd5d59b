/*
 * Shows a pull-to-refresh list of generated strings, each bound into an offer wall row layout.
 * initView wires the title bar, the refresh helper, the adapter and the listeners, in that order.
 * The activity itself is the item click listener and the refresh listener.
 */
package com.elnovia.ticket.ui.me;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.lifeservices.BaseRecyclerAdapter;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MineIntegrateActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<RecyclerView> {
	private PullToRefreshRecyclerView refreshList;
	private BaseRecyclerAdapter adapter;
	@Override
	public int getLayoutId() {
		return R.layout.activity_mine_integrate;
	}

	@Override
	public void initView(View view) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources("我的积分");

		refreshList = (PullToRefreshRecyclerView) $(R.id.pl_integrate_list);
		// The helper wraps refreshList, so it can only be created after the view lookup above.
		pullToRefreshHelper = new PullRefreshFooter(refreshList);
		ViewInitHelper.initPullToRefreshRecycler(refreshList);
		pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.BOTH);

		// fills the list with 100 sample rows
		List<String> list = new ArrayList<String>();
		for(int i = 0; i < 100; i++) {
			// Rows read as the index followed by a fixed suffix, from "0 sdfas" to "99 sdfas".
			list.add(i + " sdfas");
		}

		adapter = new BaseRecyclerAdapter<String>(this, list, R.layout.item_offer_wall) {
			@Override
			public void convert(int position, ViewHolder holder, String item, int itemViewType) {
				// Each row's text view shows the whole string for that position.
				holder.setText(R.id.item_offer_wall_des, item);
			}
		};

		// A span count of 1 gives one column, so rows stack like a vertical list.
		GridLayoutManager gridLayoutManager=new GridLayoutManager(this, 1);
		refreshList.getRefreshableView().setLayoutManager(gridLayoutManager);
		// Tells RecyclerView that adapter changes don't change its own size, so it can skip
		// relayout of the view itself.
		refreshList.getRefreshableView().setHasFixedSize(true);
		refreshList.getRefreshableView().setAdapter(adapter);
		// Must come after the adapter is created, since bindListeners calls into adapter and would
		// throw NullPointerException if it were still null.
		bindListeners();
	}

	private void bindListeners() {
		adapter.setOnItemClickLitener(this);
		refreshList.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(View view, int position) {

	}

	@Override
	public void onItemLongClick(View view, int position) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

	}
}
