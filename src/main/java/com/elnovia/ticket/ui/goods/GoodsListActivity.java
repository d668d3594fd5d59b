/*
 * Lists goods in a two-column grid, paged from the server and narrowed by a type filter and a sort
 * filter picked from popups. initView reads an optional "id" extra as the type id (default "0"),
 * builds the grid adapter, then sends the type-list request (what code 4) and the first page
 * request (what code 3). Page results pass through handleResponse into handleListResult, which
 * replaces goodsList when reflushType is 1 (first load, pull down, filter change, retry, login) or
 * appends to it when it is 2 (pull up), and keeps pageIndex pointing at the next page to fetch.
 * The type-list response sets typeIndex and the type label for the incoming type id, and typeList
 * later fills the type popup.
 */
package com.elnovia.ticket.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.goods.EquityCardListInfo;
import com.elnovia.ticket.model.o2o.StoreFilterCondition;
import com.elnovia.ticket.model.offerwall.TaskFilterType;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.lifeservices.BaseRecyclerAdapter;
import com.elnovia.ticket.ui.o2o.store.StoreFilterPopup;
import com.elnovia.ticket.ui.offerwall.MyTaskActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, StoreFilterPopup.FilterCallback,
        PullToRefreshBase.OnRefreshListener2<RecyclerView> {


    private EmptyViewLayout emptyView;
    private PullToRefreshRecyclerView refreshRecycler;
    private List<EquityCardListInfo.GoodsListBean> goodsList = new ArrayList<>();
    private BaseRecyclerAdapter listAdapter;
    private LinearLayout typeFilterLayout;
    private LinearLayout areaFilterLayout;
    private LinearLayout filterLayout;
    private TextView areaText;
    private TextView typeText;
    /**
     * Position of the chosen type in the type popup, passed to setSelectedPosition so the popup
     * marks it; set by onFilterSelected and by the type-list response.
     */
    private int typeIndex = 0;

    /**
     * Position of the chosen entry in the sort popup, kept the same way as typeIndex.
     */
    private int areaIndex = 0;

    /**
     * One-based page number sent as "pageIndex": reset to 1 for a reload, set to 2 once page 1
     * arrives, and raised by one after each appended page.
     */
    private int pageIndex = 1;


    /**
     * Sent to the server under the parameter name "pageNum".
     */
    private int pageSize = 10;

    /**
     * Popup ids passed to StoreFilterPopup and returned in onFilterSelected, which compares them
     * to tell which filter changed.
     */
    private final int typeFilterId = 1;
    private final int areaFilterId = 2;
    private final int sortFilterId = 3;
    private final int priceFilterId = 4;
    /**
     * Used only to turn typeList and the sort options into the condition lists the popups display.
     */
    private TaskFilterType filterType = new TaskFilterType();

    /**
     * Sent as "typeId" on every goods request; initView replaces it with the "id" extra, or "0"
     * when the extra is missing or empty.
     */
    String typeId="0";

    /**
     * Sent as "range" on every goods request and replaced by the id of the condition picked in the
     * sort popup.
     */
    String rangeId="1";


    /**
     * Holds the server's type list once code 4 returns; until then it is empty, so a type popup
     * opened earlier has no server types.
     */
    private List<TaskFilterType.TypeListBean> typeList=new ArrayList<>();


    private void bindListeners() {
        typeFilterLayout.setOnClickListener(this);
        areaFilterLayout.setOnClickListener(this);


        refreshRecycler.setOnRefreshListener(this);
        listAdapter.setOnItemClickLitener(this);

        //emptyview监听
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View v, int buttonCode) {
                // Retry from the empty view reloads from page 1 with the current filters.
                loadGoods(1);
            }
        });
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTaskActivity.start(GoodsListActivity.this);
            }
        });
        //点击返回时设置未登录标志
        titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.open("client").putString2("isregister", "false");
                finish();
            }
        });
    }

    /**
     * 加载请求到的数据
     *
     * @param reflushType
     * @param result
     */
    private void handleListResult(int reflushType, List<EquityCardListInfo.GoodsListBean> result) {
        if (result == null || result.size() == 0) {
            if (reflushType == 1) {
                goodsList.clear();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(3);
            }
            if (reflushType == 2) {
                CommonUtils.showToast(R.string.no_more_items);
                pullToRefreshHelper.showFooter(true);
            }
            listAdapter.notifyDataSetChanged();
        } else {
            if (reflushType == 1) {
                // Page 1 has just arrived, so the next load-more must ask for page 2; e.g. reload
                // gives pageIndex 2, a pull up fetches page 2 and moves it to 3.
                pageIndex = 2;
                goodsList.clear();
                refreshRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshRecycler.getRefreshableView().scrollBy(0, 0);
                    }
                }, 50);
            } else {
                pageIndex++;
            }

            goodsList.addAll(result);
            listAdapter.notifyDataSetChanged();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GoodsListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The type id travels under the extra "id", which initView reads back as typeId.
     */
    public static void startWithId(Context context, String typeId) {
        Intent intent = new Intent();
        intent.setClass(context, GoodsListActivity.class);
        intent.putExtra("id", typeId);
        context.startActivity(intent);
    }

    /**
     *  请求商品分类列表
     */
    private void requestTypeList() {
        showWaiting();

        // The TypeToken makes the response parse as an ArrayList of TypeListBean, which
        // handleResponse casts back under code 4.
        executeRequest(new ApiRequest(1, ApiEndpoints.youHuoGoodsTypeListUrl,
                getSuccessListener(4, new TypeToken<ArrayList<TaskFilterType.TypeListBean>>() {
                }.getType()), getErrorListener(4)));
    }

    /**
     * 加载商品数据
     */
    private void loadGoods(final int reflushType) {
        showWaiting();

        // Resetting before the params are built makes a reload always request page 1; for
        // reflushType 2 the pageIndex left by the last success is sent.
        if (reflushType == 1) {
            pageIndex = 1;
        }
        //这里传的值是tag，给listener使用。
        HashMap<String, Object> tag = new HashMap<>();
        // reflushType rides along in this tag and comes back through resultObj.getStaticData() in
        // handleResponse, which is how the result knows whether to replace or append.
        tag.put("reflushType",reflushType);

        ApiRequest request = new ApiRequest(1, ApiEndpoints.youHuoGoodsListUrl,
                getSuccessListener(3, EquityCardListInfo.class,tag), getErrorListener(3));
        // typeId and rangeId are read when the request is built, so a filter change must update
        // them before calling loadGoods.
        request.addParam("typeId", typeId);
        request.addParam("range", rangeId);
        request.addParam("pageNum", pageSize + "");
        request.addParam("pageIndex", pageIndex + "");


        executeRequest(request);
    }

    /**
     * 显示左边的筛选列表
     */
    private void showTypeFilter() {
        areaFilterLayout.setSelected(false);
        typeFilterLayout.setSelected(true);

        // The list comes from the server's type list converted by filterType; the popup opens at
        // filterLayout and reports back through onFilterSelected and onFilterDismissed.
        StoreFilterPopup filterPopup = new StoreFilterPopup(GoodsListActivity.this, typeFilterId, filterType.getGoodConditionTypeList(typeList));
        filterPopup.setSelectedPosition(typeIndex);
        filterPopup.setCallback(this);


        filterPopup.show(filterLayout);

    }

    /**
     * 显示排序列表
     */
    private void showAreaFilter() {
        areaFilterLayout.setSelected(true);
        typeFilterLayout.setSelected(false);

        // Unlike the type popup, these options come from filterType.getGoodConditionSortList()
        // with no server data.
        StoreFilterPopup filterPopup = new StoreFilterPopup(GoodsListActivity.this, areaFilterId, filterType.getGoodConditionSortList());
        filterPopup.setSelectedPosition(areaIndex);
        filterPopup.setCallback(this);
        filterPopup.show(filterLayout);

    }

    @Override
    public void onFilterDismissed(int popupId) {
        // Both tabs are cleared whichever popup closed, since only one popup is opened at a time
        // here.
        typeFilterLayout.setSelected(false);
        areaFilterLayout.setSelected(false);

    }

    @Override
    public void onFilterSelected(int returnId, int selectId, StoreFilterCondition filterCondition) {
        // The condition id becomes the request parameter, the position is kept for the next popup,
        // and the label shows the condition text; any selection then reloads from page 1.
        if (returnId == areaFilterId) {
            rangeId = filterCondition.getId();

            areaIndex = selectId;

            areaText.setText(filterCondition.getContent());
        } else if (returnId == typeFilterId) {
           typeId=filterCondition.getId();
            typeIndex = selectId;

            typeText.setText(filterCondition.getContent());
        }

        loadGoods(1);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_list;
    }

    @Override
    public void handleResponse(Message msg) {
        pullToRefreshHelper.finishRefresh();
        refreshRecycler.onRefreshComplete();
        hideWaitingDialog();

        int what = msg.what;

        ResultObject resultObj = (ResultObject) msg.obj;
        // The empty view is hidden on every goods list success. handleListResult shows it again if a reload
        // comes back empty.
        if (what == 3) {
            // A goods page response always hides the empty view first; handleListResult shows it
            // again if a reload comes back empty.
            emptyView.setVisibility(View.GONE);
        }


        switch (what) {
            case 3://获取商品信息
                // The tag value comes back as an Integer and is unboxed; the local goodsList below
                // is the page from the response, not the field of the same name.
                int type = (Integer) resultObj.getStaticData().get("reflushType");
                EquityCardListInfo listBean = (EquityCardListInfo)resultObj.getData();

                List<EquityCardListInfo.GoodsListBean> goodsList = listBean.getGoodsList();
                handleListResult(type, goodsList);
                listAdapter.notifyDataSetChanged();
                break;

            case 4://请求商品类型列表
                typeList = (ArrayList<TaskFilterType.TypeListBean>) resultObj.getData();
                if (typeList != null && typeList.size() > 0) {
                    // Ids are compared as strings because typeId came from the intent; e.g. typeId
                    // "0" only matches a server type whose id is 0, otherwise typeIndex and the
                    // label stay as they were.
                    for (int i = 0; i <typeList.size(); i++) {
                        String sid = typeList.get(i).getId() + "";
                        if (sid.equals(typeId)) {
                            typeIndex = i;
                            typeText.setText(typeList.get(i).getTinyTypeName());
                            break;
                        }
                    }
                }

                break;
        }
    }

    @Override

    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();

        // The empty view in state 1 appears only when no goods are loaded, so a failed load-more
        // keeps the pages already shown.
        emptyView.setVisibility(View.GONE);
        if (goodsList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(1);
        }
        if (refreshRecycler != null)
            refreshRecycler.onRefreshComplete();
        if (pullToRefreshHelper != null)
            pullToRefreshHelper.finishRefresh();

        switch (msg.what) {

            default:
                return super.handleResponseError(msg);
        }
    }

    @Override

    public void initView(View root) {
        typeId=getIntent().getStringExtra("id");//这个接受到的跳转到此页面带过来的参数

        if (TextUtils.isEmpty(typeId)){
            typeId="0";
        }

        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources("有票商城");

        typeFilterLayout = (LinearLayout) $(R.id.ll_good_type);
        areaFilterLayout = (LinearLayout) $(R.id.ll_good_area);
        filterLayout = (LinearLayout) $(R.id.ll_good_filter);
        typeText = (TextView) $(R.id.tv_good_type);
        areaText = (TextView) $(R.id.tv_good_area);


        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        refreshRecycler = (PullToRefreshRecyclerView) findViewById(R.id.pl_good_list);
        refreshRecycler.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshHelper = new PullRefreshFooter(refreshRecycler);
        ViewInitHelper.initPullToRefreshRecycler(refreshRecycler);
        pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.BOTH);
        // The adapter reads goodsList, the field that handleListResult clears and fills, and binds
        // each item through bindItem.
        listAdapter = new BaseRecyclerAdapter<EquityCardListInfo.GoodsListBean>(this, goodsList, R.layout.item_good_home_item) {
            @Override
            public void convert(int position, ViewHolder holder, EquityCardListInfo.GoodsListBean item, int type) {

                bindItem(position, holder, item, type);
            }

            public void bindItem(int position, ViewHolder holder, EquityCardListInfo.GoodsListBean bean, int index) {

                TextView sales= (TextView) holder.getView(R.id.item_good_home_sales);//已售

                //每个View根据自己的index判断这个View是左侧的View还是右侧的View
                View view = holder.itemView;
                // The fourth argument decides the column: even gets a 2 dp right margin, odd a 2
                // dp left margin, so neighbouring tiles are 4 dp apart, and both get 5 dp below.
                if (index % 2 == 0) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, (int) ScreenUtils.dpToPx(2), (int) ScreenUtils.dpToPx(5));
                    view.setLayoutParams(lp);
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins((int) ScreenUtils.dpToPx(2), 0, 0, (int) ScreenUtils.dpToPx(5));
                    view.setLayoutParams(lp);
                }


                final NetworkImageView imageView = (NetworkImageView) holder.getView(R.id.item_good_home_gv_image);

                //图片的高度是屏幕的一半
                imageView.getLayoutParams().height = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(4)) * 0.5);

                imageView.setImageUrl(bean.getPicUrl(), QBaoApplication.getInstance().getImageLoader());
                //商品名称
                holder.setText(R.id.item_good_home_gv_title, bean.getGoodsName());

                //金额
                TextView oldMoney = (TextView) holder.getView(R.id.item_good_home_money1);
                TextView money = (TextView) holder.getView(R.id.item_good_home_money);
                // The original price is formatted for the struck-out label and the promotion price
                // goes through str_movie_price; the original price is hidden when the two are
                // equal.
                String price = CommonUtils.formatPrice(bean.getOriginalPrice(), true, false);
                money.setText(CommonUtils.formatString(R.string.str_movie_price, new Object[]{CommonUtils.formatPrice(bean.getPromotionPrice(), true, false)}));
                oldMoney.setText(ViewInitHelper.getOldPrice(price));

                if (bean.getOriginalPrice()==bean.getPromotionPrice()) {
                    oldMoney.setVisibility(View.GONE);
                }else{
                    oldMoney.setVisibility(View.VISIBLE);
                }

                ImageView imgIcon = (ImageView) holder.getView(R.id.item_good_home_gv_icon);
                // The icon is shown only when getIsSupportBaoq() returns exactly 1.
                if (bean.getIsSupportBaoq()==1) {
                    imgIcon.setVisibility(View.VISIBLE);
                }else{
                    imgIcon.setVisibility(View.GONE);
                }

                sales.setText("已售："+bean.getSaleCount());

            }
        };
        // Two columns per row, matching the left and right margins set in bindItem.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        refreshRecycler.getRefreshableView().setLayoutManager(gridLayoutManager);

        refreshRecycler.getRefreshableView().setAdapter(listAdapter);

        // Both requests start together; the type label is corrected whenever code 4 returns,
        // independent of the goods page.
        requestTypeList();
        loadGoods(1);
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_good_type:
                //类型
                showTypeFilter();
                break;
            case R.id.ll_good_area:
                //区域
                showAreaFilter();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        //进入详情页面
       GoodsDetailActivity.start(GoodsListActivity.this,goodsList.get(position).getId()+"");


    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onLoginFail(boolean isvip) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean isvip) {
        hideWaitingDialog();
        // A successful login reloads from page 1 with the current filters.
        loadGoods(1);//  刷新列表
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.BOTH);
        loadGoods(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Pull up asks for the page in pageIndex, which handleListResult advances only when that
        // page has items.
        loadGoods(2);
    }
}
