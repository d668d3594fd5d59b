/*
 * Shows every life-service icon entry, grouped by category. start puts a LifeServiceModel into the
 * intent, and initView reads it back. buildIconModels groups the model's functionList by
 * iconTypeName into LifeIconModel sections ordered by category sort. The RecyclerView shows one
 * section per row, with a non-scrolling grid of icons inside each row. Tapping an icon sends a
 * broadcast to JumpToPageReceiver, with extras taken from the icon's link fields.
 */
package com.elnovia.ticket.ui.lifeservices;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.lifeservice.LifeIconModel;
import com.elnovia.ticket.model.lifeservice.LifeServiceModel;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.service.receiver.JumpToPageReceiver;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.NoScrollGridView;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LifeMoreIconActivity extends BaseActivity {
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private List<LifeIconModel> iconModels = new ArrayList<LifeIconModel>();
	private BaseRecyclerAdapter<LifeIconModel> adapter;
	private LifeServiceModel serviceModel;

	/**
	 * Stores the model under the key "lifeServiceModel", the same key initView reads back with
	 * getSerializableExtra.
	 */
	public static void start(Context activity, LifeServiceModel serviceModel) {
		Intent intent = new Intent(activity, LifeMoreIconActivity.class);
		intent.putExtra("lifeServiceModel", serviceModel);
		activity.startActivity(intent);
	}

	/**
	 * Works in two passes over functionList. The first collects distinct type names in order of
	 * first appearance, and the second gathers each name's entries into one section. A section's
	 * sort value comes from its first entry's getIconTypeSort. Sections are ordered by descending
	 * sort, e.g. sorts 3, 1, 5 become 5, 3, 1. A null model or an empty list leaves iconModels
	 * empty, so the sort does nothing.
	 */
	private void buildIconModels() {
		if (serviceModel != null && serviceModel.getFunctionList() != null && serviceModel.getFunctionList().size() > 0) {
			ArrayList<String> typeNamesList = new ArrayList<String>();
			for (IconEntranceInfo iconInfo : serviceModel.getFunctionList()) {
				if (!typeNamesList.contains(iconInfo.getIconTypeName())) {
					typeNamesList.add(iconInfo.getIconTypeName());
				}
			}

			for (String typeName : typeNamesList) {
				ArrayList<IconEntranceInfo> iconInfos = new ArrayList<IconEntranceInfo>();
				for (IconEntranceInfo iconInfo : serviceModel.getFunctionList()) {
					if (typeName.equals(iconInfo.getIconTypeName())) {
						iconInfos.add(iconInfo);
					}
				}
				if (iconInfos.size() > 0) {
					LifeIconModel iconModel = new LifeIconModel();
					iconModel.setIconEntranceList(iconInfos);
					iconModel.setName(typeName);
					iconModel.setSort(iconInfos.get(0).getIconTypeSort());
					iconModels.add(iconModel);
				}
			}
		}

		Collections.sort(iconModels, new Comparator<LifeIconModel>() {
			@Override
			public int compare(LifeIconModel lhs, LifeIconModel rhs) {
				return rhs.getSort() - lhs.getSort();
			}
		});
	}

	private void hookEmpty() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_life_more_icon;
	}

	@Override
	public void initView(View rootView) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1490);

		// This is null when the intent has no such extra; buildIconModels checks for that before
		// grouping.
		serviceModel = (LifeServiceModel) getIntent().getSerializableExtra("lifeServiceModel");
		recyclerView = (RecyclerView) $(R.id.life_more_recycler);

		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultLeftResources(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources("生活服务");

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		buildIconModels();

		hookEmpty();

		// Each time a section row is bound, the row gets its title and a fresh grid adapter over
		// that section's entries.
		adapter = new BaseRecyclerAdapter<LifeIconModel>(this, iconModels, R.layout.item_life_more_icon) {
			public void bindIcon(int position, ViewHolder holder, LifeIconModel iconModel, int viewType) {
				holder.setText(R.id.item_lifemore_title, iconModel.getName());
				NoScrollGridView gridView = (NoScrollGridView) holder.getView(R.id.item_lifemore_gridview);

				gridView.setAdapter(new BaseViewHolderAdapter<IconEntranceInfo>(LifeMoreIconActivity.this, iconModel
						.getIconEntranceList(), R.layout.item_life_more_icon_layout) {
					public void bindEntrance(AdapterViewHolder holder,
											 final IconEntranceInfo info, int position) {
						NetworkImageView icon = (NetworkImageView) holder.findViewById(R.id.iv_icon);
						icon.setImageUrl(info.getFunctionImg(), QBaoApplication.getInstance().getImageLoader());
						holder.setText(R.id.tv_icon_title, info.getTitle());

						holder.getConvertView().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, JumpToPageReceiver.class);
								// linkId 为 "11" 时以 linkParam 作为 arg2
								if(info.getLinkId().equals("11")) {
									intent.putExtra("arg1", 1);
									intent.putExtra("arg2", info.getLinkParam());
								} else {
									intent.putExtra("arg1", 2);
									intent.putExtra("arg2", info.getLinkId());
								}
								// arg3 carries linkParam in both branches, so for linkId "11",
								// arg2 and arg3 hold the same value.
								intent.putExtra("arg3", info.getLinkParam());
								mContext.sendBroadcast(intent);
							}
						});
					}

					@Override
					public void convert(AdapterViewHolder viewHolder, IconEntranceInfo item,
										   int position) {
						bindEntrance(viewHolder, item, position);
					};
				});
			}

			@Override
			public void convert(int position, ViewHolder holder, LifeIconModel item, int viewType) {
				bindIcon(position, holder, item, viewType);
			}
		};

		recyclerView.setAdapter(adapter);
		// After a 100 ms delay, the list is reset to the top both by pixel offset and by adapter
		// position, so it opens at the first section once the adapter has been set.
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				recyclerView.scrollTo(0, 0);
				recyclerView.scrollToPosition(0);
			}
		}, 100);
	}

}
