/*
 * Builds a life-services home screen: a two-column RecyclerView whose header holds an
 * auto-scrolling banner pager and a paged icon grid, followed by rows made from grouped images.
 * initView sets up the title bar, the grid and the header, binds the header views (which creates
 * both pager adapters), and then sends one network request. handleResponse stores the returned
 * LifeServiceModel, and updateViews fills the pagers and builds the rows. The adapters must exist
 * before the response arrives, because updateViews dereferences them. The title bar's right button
 * passes whatever serviceModel is current at that moment to LifeMoreIconActivity.
 */
package com.elnovia.ticket.ui.lifeservices;

import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.lifeservice.AdItemImage;
import com.elnovia.ticket.model.lifeservice.LifeRecyclerModel;
import com.elnovia.ticket.model.lifeservice.LifeServiceModel;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.recommend2.BannerPagerAdapter;
import com.elnovia.ticket.ui.recommend2.IconPagerAdapter;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.viewpageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LifeHomeActivity extends BaseActivity {
	private ArrayList<AdItem> adItems = new ArrayList<AdItem>();
	private BannerPagerAdapter bannerAdapter;
	private IconPagerAdapter iconAdapter;
	private ArrayList<IconEntranceInfo> iconEntries = new ArrayList<IconEntranceInfo>();
	private View headerView;
	private LifeServiceAdapter adapter;
	private FrameLayout bannerContainer;
	private AutoScrollViewPager bannerPager;
	private AutoScrollViewPager iconPager;
	private FrameLayout iconContainer;
	private CirclePageIndicator bannerIndicator;
	private CirclePageIndicator iconIndicator;
	/**
	 * Shared with LifeServiceAdapter, which was built over this same list; buildRecyclerModels
	 * appends rows here and then notifies the adapter.
	 */
	private ArrayList<LifeRecyclerModel> recyclerModels = new ArrayList<LifeRecyclerModel>();
	private RecyclerView recyclerView;
	/**
	 * Starts as an empty model rather than null, so tapping the right button before the response
	 * arrives passes an empty model; handleResponse replaces it.
	 */
	private LifeServiceModel serviceModel = new LifeServiceModel();
	private GridLayoutManager layoutManager;

	/**
	 * Looks up the pager views inside the inflated header, sizes the banner, then creates both
	 * pager adapters; this must run before any response, since updateViews uses these fields.
	 */
	private void bindViews(View headerView) {

		bannerPager = (AutoScrollViewPager) $(headerView, R.id.vp_banner);
		iconPager = (AutoScrollViewPager) $(headerView, R.id.icon_vp_viewpager);
		bannerIndicator = (CirclePageIndicator) $(headerView, R.id.indicator_banner);
		iconIndicator = (CirclePageIndicator) $(headerView, R.id.icon_indicator);
		bannerContainer = (FrameLayout) $(headerView, R.id.fl_banner);
		iconContainer = (FrameLayout) $(headerView, R.id.fl_icon_layout);

		LayoutParams bannerParams = bannerContainer.getLayoutParams();
		// The banner is half as tall as the screen is wide, e.g. 1080 px wide gives 540 px tall.
		bannerParams.height = (int) (ScreenUtils.getScreenWidth() * 0.5);

		initIconPager();
		initBannerPager();
	}

	private void initTitleBarListener() {
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LifeMoreIconActivity.start(LifeHomeActivity.this, serviceModel);
			}
		});
	}

	private void loadData() {
		requestLifeService();
	}

	private void requestLifeService() {
		showWaiting();
		// Both listeners get 16, which is the msg.what value that handleResponse switches on to
		// route this result.
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.lifeServiceListUrl,
				getSuccessListener(16,
						LifeServiceModel.class),
				getErrorListener(16));

		executeRequest(request);

	}

	/**
	 * Each header section is hidden when its list is null or empty and shown otherwise, so a
	 * reload can both reveal and hide sections.
	 */
	private void updateViews() {
		if (serviceModel != null) {
			List<AdItem> advList = serviceModel.getAdvList();
			if (advList != null && advList.size() > 0) {
				bannerContainer.setVisibility(View.VISIBLE);
				bannerAdapter.setAds(advList);
				bannerIndicator.setCurrentItem(0);
			} else {
				bannerContainer.setVisibility(View.GONE);
			}

			ArrayList<IconEntranceInfo> functionList = serviceModel
					.getFunctionList();
			if (functionList != null && functionList.size() > 0) {
				iconContainer.setVisibility(View.VISIBLE);
				// The icon list is split with ViewInitHelper.subLists using 8, and the result
				// becomes the pager's pages.
				iconAdapter.setPages(ViewInitHelper.subLists(functionList, 8));
				iconIndicator.setCurrentItem(0);
				// Five or more icons get a 170dp container, fewer get 80dp; e.g. 4 icons give 80dp
				// and 5 give 170dp.
				if(functionList.size() >= 5) {
					iconContainer.getLayoutParams().height = (int)ScreenUtils.dpToPx(170);
				} else {
					iconContainer.getLayoutParams().height = (int)ScreenUtils.dpToPx(80);
				}
			} else {
				iconContainer.setVisibility(View.GONE);
			}

			adapter.notifyDataSetChanged();

			buildRecyclerModels();
		}
	}

	/**
	 * Sorts images into buckets by imgType 1, 2, 3, 4 and 6, and drops any other type. It then
	 * builds at most two rows: first types 4, 1 and 2 in that order, then types 6 and 3. Only
	 * buckets 2 and 3 are sorted, ascending by imgSort. Row one needs at least 4 images and row
	 * two at least 3; otherwise the adapter's copy method is called instead. For example, two
	 * type-4 images and one type-1 image make 3, so row one is skipped and copyTwoToOne runs. If
	 * imgList is null, nothing changes and no notify is sent.
	 */
	private void buildRecyclerModels() {
		List<AdItemImage> imgList = serviceModel.getImgList();

		if (imgList != null) {

			ArrayList<AdItemImage> imgType1List = new ArrayList<AdItemImage>();
			ArrayList<AdItemImage> imgType2List = new ArrayList<AdItemImage>();
			ArrayList<AdItemImage> imgType3List = new ArrayList<AdItemImage>();
			ArrayList<AdItemImage> imgType4List = new ArrayList<AdItemImage>();
			ArrayList<AdItemImage> imgType6List = new ArrayList<AdItemImage>();

			for (AdItemImage adItemImage : imgList) {
				if (adItemImage.getImgType() == 1) {
					imgType1List.add(adItemImage);
				}
				if (adItemImage.getImgType() == 2) {
					imgType2List.add(adItemImage);
				}
				if (adItemImage.getImgType() == 3) {
					imgType3List.add(adItemImage);
				}
				if (adItemImage.getImgType() == 4) {
					imgType4List.add(adItemImage);
				}
				if (adItemImage.getImgType() == 6) {
					imgType6List.add(adItemImage);
				}
			}
			Collections.sort(imgType2List, new Comparator<AdItemImage>() {
				@Override
				public int compare(AdItemImage lhs, AdItemImage rhs) {
					return lhs.getImgSort() - rhs.getImgSort();
				}
			});
			Collections.sort(imgType3List, new Comparator<AdItemImage>() {
				@Override
				public int compare(AdItemImage lhs, AdItemImage rhs) {
					return lhs.getImgSort() - rhs.getImgSort();
				}
			});

			// (4+1) + 2
			ArrayList<AdItemImage> list1 = new ArrayList<AdItemImage>();

			list1.addAll(imgType4List);
			list1.addAll(imgType1List);
			list1.addAll(imgType2List);

			if (list1.size() >= 4) {

				LifeRecyclerModel model1 = new LifeRecyclerModel();
				model1.setList(list1);
				recyclerModels.add(model1);
			} else {
				// Used in place of adding row one when fewer than four images qualify.
				adapter.copyTwoToOne();
			}

			// (6) + 3

			ArrayList<AdItemImage> list2 = new ArrayList<AdItemImage>();
			list2.addAll(imgType6List);
			list2.addAll(imgType3List);

			if (list2.size() >= 3) {

				LifeRecyclerModel model2 = new LifeRecyclerModel();
				model2.setList(list2);
				recyclerModels.add(model2);
			} else {
				// Used in place of adding row two when fewer than three images qualify.
				adapter.copyOneToTwo();
			}

			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * The adapter is given the pager and its indicator and cycles endlessly; the indicator is
	 * attached only after the pager has its adapter.
	 */
	public void initIconPager() {
		
		iconAdapter = new IconPagerAdapter(mContext, iconPager, iconIndicator,2);
		iconPager.setCycle(true);
		iconAdapter.setInfinite(true);
		iconPager.setAdapter(iconAdapter);
		iconIndicator.setViewPager(iconPager);
	}



	/**
	 * Auto-scroll starts straight away, before any ads are loaded; updateViews later supplies them
	 * through setAds.
	 */
	public void initBannerPager() {
		bannerAdapter = new BannerPagerAdapter(mContext, bannerPager,
				bannerIndicator);
		bannerAdapter
				.setContainerType(ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_LIFE_SERVICES);
		bannerAdapter.setInfinite(true);
		bannerAdapter.setType(1);

		bannerPager.setInterval(2000);
		bannerPager.setCycle(true);
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator.setViewPager(bannerPager);
		bannerPager.startAutoScroll();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_life_home;
	}

	/**
	 * Hides the waiting dialog shown by requestLifeService. msg.obj is cast to ResultObject before
	 * the switch, so every message reaching here must carry one (or null). Only code 16 is
	 * handled.
	 */
	@Override
	public void handleResponse(Message msg) {
		super.handleResponse(msg);
		hideWaitingDialog();
		ResultObject resultObject = (ResultObject) msg.obj;
		switch (msg.what) {
		case 16:
			serviceModel = (LifeServiceModel) resultObject.getData();
			updateViews();
			break;
		}

	}

	/**
	 * Hides the dialog on failure too, so the waiting indicator does not stay up after a failed
	 * request.
	 */
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return super.handleResponseError(msg);

	}

	/**
	 * The order matters here: the adapter and header are created first, bindViews then creates the
	 * pager adapters, and only after that does loadData start the request whose response needs all
	 * of them.
	 */
	@Override
	public void initView(View rootView) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1489);

		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultLeftResources(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources("生活服务");
        titleBarLayout.setDefaultMainRightResources("更多");

		recyclerView = (RecyclerView) $(R.id.recyclerview);
		// 2列
		layoutManager = new GridLayoutManager(this,2);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.life_header_layout, null);

		adapter = new LifeServiceAdapter(this, recyclerModels);
		adapter.addHeaderView(headerView);
		recyclerView.setAdapter(adapter);

		bindViews(headerView);

		loadData();
		
		initTitleBarListener();

	}

}
