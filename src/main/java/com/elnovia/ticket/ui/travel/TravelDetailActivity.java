/*
 * Shows one travel spot with its ticket list and a list of nearby spots, opened either with a
 * whole TravelInfo or only with an id. initView reads the extras, binds the views and calls
 * setupContent, which starts up to three requests and builds the adapters. Each request is tagged
 * with one of the type constants, and handleResponse uses that tag as message.what to route the
 * result. travelInfo is shared state: it is set either from the intent or from the detail
 * response, and the share, address and ticket-id code all read it.
 */
package com.elnovia.ticket.ui.travel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.travel.TicketInfo;
import com.elnovia.ticket.model.travel.TicketListInfo;
import com.elnovia.ticket.model.travel.TravelInfo;
import com.elnovia.ticket.model.travel.TravelListInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.order.TravelConfirmActivity;
import com.elnovia.ticket.ui.travel.adapter.TicketListAdapter;
import com.elnovia.ticket.ui.travel.adapter.TravelAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.MarqueeTextView;
import com.elnovia.ticket.widget.NoScrollExpandableListView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class TravelDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TicketListAdapter.TicketBuyListener {
    /**
     * Pull-to-refresh scroll container; the title bar watches its scrolling, and the coupon banner
     * pinning listener is attached to it.
     */
    private PullToRefreshScrollView scrollView;
    private NetworkImageView topImage;
    private TextView travelNameView;
    private TextView travelLevelView;
    private TextView addressView;
    private TextView openTimeView;
    /**
     * Scrolling banner text inside returnCouponLayout; it is given focus only when there is a tip
     * to show.
     */
    private MarqueeTextView returnCouponTipView;
    /**
     * The banner itself, which moves between middleCouponLayout (in the content) and
     * topCouponLayout (under the title bar) as the page scrolls.
     */
    private RelativeLayout returnCouponLayout;
    private RelativeLayout topCouponLayout;
    private RelativeLayout middleCouponLayout;
    private ImageView openTimeMoreIcon;
    private ImageView closeBroadcastIcon;
    private LinearLayout openTimeLayout;
    private LinearLayout addressLayout;
    private LinearLayout customerServiceLayout;
    private LinearLayout localTravelLayout;
    private ListView recommendListView;
    private NoScrollExpandableListView ticketListView;
    private TravelAdapter localTravelAdapter;
    /**
     * An empty string means the spot came in as a TravelInfo; a non-empty value means the details
     * still have to be fetched by id.
     */
    private String travelId = "";
    private TicketListAdapter ticketAdapter = null;
    private TravelInfo travelInfo = null;
    /**
     * Holds the nearby spots as Objects; the same list instance is handed to localTravelAdapter,
     * so appending to it and notifying is enough to refresh the list.
     */
    private List<Object> localTravelData = new ArrayList<>();
    /**
     * Line count of the opening-time text measured at its first layout, later used as the expanded
     * height; it stays 1 until that measurement runs.
     */
    private int openTimeMaxLines = 1;
    /**
     * These three constants tag each request's listeners and come back as message.what in
     * handleResponse and handleResponseError.
     */
    private final int typeTicket = 1;
    private final int typeLocalTravel = 2;
    private final int typeTravelInfo = 3;

    private void setupContent() {
        topImage.setDefaultImageResId(R.drawable.travel_order_defaulf_bg);

        // A non-empty id takes priority: the details are fetched and shown when the typeTravelInfo
        // response arrives, while a passed-in TravelInfo is shown at once.
        if(!TextUtils.isEmpty(travelId)) {
            requestTravelInfo();
        } else if(travelInfo != null) {
            showTravelInfo();
        }

        // The ticket and nearby-spot requests start right away, no matter which path supplied the
        // details, so up to three requests can be pending at the same time.
        requestTicketList();
        requestLocalTravels();

        // handleResponse writes into ticketAdapter and localTravelAdapter, so both must exist by
        // the time any response is handled.
        ticketAdapter = new TicketListAdapter(this, this);
        // Removing the default group indicator leaves the expand state to the group views and to
        // the manual toggle below.
        ticketListView.setGroupIndicator(null);
        ticketListView.setAdapter(ticketAdapter);

        localTravelAdapter = new TravelAdapter(this);
        localTravelAdapter.setData(localTravelData);
        recommendListView.setAdapter(localTravelAdapter);

        ticketListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view,
                                        int groupPosition, int childPosition, long l) {
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1278);
                TicketInfo ticket = ticketAdapter.getTicket(groupPosition, childPosition);
                TravelTicketTypeDetailAvtivity.start(TravelDetailActivity.this, TravelDetailActivity.class.getSimpleName(), ticket);

                // Returning false does not mark the click as handled, so the list's default
                // child-click handling still runs after the detail screen is started.
                return false;
            }
        });

        ticketListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (ticketListView.isGroupExpanded(groupPosition)) {
                    ticketListView.collapseGroup(groupPosition);
                } else {
                    ticketListView.expandGroup(groupPosition);
                }
                // Returning true consumes the click, so the list's own expand logic does not run
                // again and undo the toggle made just above.
                return true;
            }
        });

        // Starts the page at the top even if the content changes its height during setup.
        scrollView.getRefreshableView().smoothScrollTo(0, 0);
    }

    public static void startWithInfo(Context context, TravelInfo travelInfo) {
        Intent intent = new Intent();
        intent.setClass(context, TravelDetailActivity.class);
        // Passed as a Serializable extra; initView reads it back with getSerializableExtra under
        // the same key.
        intent.putExtra("travelinfo", travelInfo);
        context.startActivity(intent);
    }

    public static void startWithId(Context context, String travelId) {
        Intent intent = new Intent();
        intent.setClass(context, TravelDetailActivity.class);
        // Only used when no TravelInfo extra is present; initView finishes the screen if this
        // value is empty too.
        intent.putExtra("travel_id", travelId);
        context.startActivity(intent);
    }

    private void showTravelInfo() {
        // A null here covers a detail response with no data, so the screen cannot stay open with
        // empty fields.
        if(travelInfo == null) {
            CommonUtils.showToast(R.string.none_data_in_server);
            finish();
        } else {
            titleBarLayout.setCustomMiddleText(travelInfo.getName(), getResources().getColor(R.color.color_525252));
            topImage.setImageUrl(travelInfo.getImg(), QBaoApplication.getInstance().getImageLoader());
            travelNameView.setText(travelInfo.getName());
            travelLevelView.setText(travelInfo.getCityName() + QBaoApplication.getInstance().getString(R.string.str_travel_level, travelInfo.getLevel()));
            addressView.setText(travelInfo.getAddress());
            openTimeView.setText(travelInfo.getTimeOpen());
            // An empty tip hides both the banner and its middle slot; the scroll listener checks
            // that visibility, so pinning is switched off as well.
            if(!travelInfo.getReturnCouponTip().toString().equals("")) {
                returnCouponTipView.setText(travelInfo.getReturnCouponTip());
                returnCouponTipView.setFocusable(true);
            } else {
                returnCouponLayout.setVisibility(View.GONE);
                middleCouponLayout.setVisibility(View.GONE);
            }
            // getLineCount is only reliable after layout, so the measurement waits for the next
            // global layout pass.
            openTimeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call so the measurement runs once; a later relayout
                    // would otherwise measure the already collapsed single line and overwrite
                    // openTimeMaxLines.
                    openTimeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    openTimeMaxLines = openTimeView.getLineCount();
                    // Only text that wraps gets collapsed and made clickable; a single line stays
                    // as it is, with no arrow and no click listener.
                    if(openTimeMaxLines > 1) {
                        openTimeView.setSingleLine();
                        openTimeView.setEllipsize(TextUtils.TruncateAt.END);
                        openTimeMoreIcon.setVisibility(View.VISIBLE);
                        openTimeLayout.setOnClickListener(TravelDetailActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public void initView(View rootView) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1274);
        // The whole object is tried first; the id is read only when it is missing, which leaves
        // travelId as "" on the object path.
        travelInfo = (TravelInfo)getIntent().getSerializableExtra("travelinfo");
        if(travelInfo == null) {
            travelId = getIntent().getStringExtra("travel_id");
            if(TextUtils.isEmpty(travelId)) {
                CommonUtils.showToast(R.string.none_data_in_server);
                finish();
                // Returns before any view is bound, so setupContent and bindListeners never run
                // with neither a TravelInfo nor an id.
                return;
            }
        }

        scrollView = (PullToRefreshScrollView) findViewById(R.id.pts_travel_detail);
        LoadingLayoutProxy proxy = scrollView.getLoadingLayoutProxy();
        proxy.setPullLabel(getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        proxy.setReleaseLabel(getString(R.string.release_to_notifyDateChanged), PullToRefreshBase.Mode.PULL_FROM_START);
        proxy.setLoadingLabel(getString(R.string.loading_refresh), PullToRefreshBase.Mode.PULL_FROM_START);

        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        // The bar starts transparent with white icons over the top image; the custom white
        // background with black icons is the second look, set with scroll height 60.
        titleBarLayout.setDefaultBackground(getResources().getColor(R.color.transparent), false);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_white,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainContent(R.drawable.share_white,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setScrollHeight(60);
        titleBarLayout.setCustomLeftMainContent(R.drawable.arrow_back_black,
                -100,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setCustomRightMainContent(R.drawable.share,
                -100,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setCustomBackground(getResources().getColor(R.color.white), true);

        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        localTravelLayout = (LinearLayout) findViewById(R.id.ll_local_travel);
        openTimeLayout = (LinearLayout) findViewById(R.id.ll_open_time);
        customerServiceLayout = (LinearLayout) findViewById(R.id.ll_contact_customerservice);
        travelNameView = (TextView) findViewById(R.id.tv_travel_name);
        travelLevelView = (TextView) findViewById(R.id.tv_travel_level);
        addressView = (TextView) findViewById(R.id.tv_address);
        openTimeView = (TextView) findViewById(R.id.tv_open_time);
        returnCouponTipView = (MarqueeTextView) findViewById(R.id.tv_return_coupon_tip);
        openTimeMoreIcon = (ImageView) findViewById(R.id.iv_open_time_more);
        closeBroadcastIcon = (ImageView) findViewById(R.id.iv_close_broadcast);
        returnCouponLayout = (RelativeLayout) findViewById(R.id.rl_return_coupon_tip);
        middleCouponLayout = (RelativeLayout) findViewById(R.id.rl_middle_return_coupon_tip);
        topCouponLayout = (RelativeLayout) findViewById(R.id.rl_top_return_coupon_tip);
        topImage = (NetworkImageView) findViewById(R.id.iv_top);
        ticketListView = (NoScrollExpandableListView) findViewById(R.id.pelv_ticket);
        recommendListView = (ListView) findViewById(R.id.lv_recommend_local_travel_list);

        // Linking the scroll view lets the title bar switch between its default and custom looks
        // as the page scrolls.
        titleBarLayout.setScrollView(scrollView);

        setupContent();
        bindListeners();
    }

    private void bindListeners() {
        addressLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        recommendListView.setOnItemClickListener(this);
        // Pins the return-coupon banner below the title bar once it scrolls up to it.
        scrollView.setOnScrollChangeListener(new PullToRefreshScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if(returnCouponLayout.getVisibility() == View.VISIBLE) {
                    int y = Math.abs(t);
                    int[] middleLocation = new int[2];
                    int[] topLocation = new int[2];
                    titleBarLayout.getLocationOnScreen(topLocation);
                    middleCouponLayout.getLocationOnScreen(middleLocation);
                    // middleY is how far the middle slot sits below the title bar's top on screen;
                    // for example, with a 150 px bar and the slot 140 px below its top, 140 <= 150
                    // pins the banner.
                    int middleY = middleLocation[1] - topLocation[1];
                    if(middleY <= titleBarLayout.getHeight()) {
                        // The parent checks make the move happen once per crossing rather than on
                        // every scroll event.
                        if(returnCouponLayout.getParent() != topCouponLayout) {
                            // Clearing the middle slot detaches the banner first; Android throws
                            // if a view that still has a parent is added to another group.
                            middleCouponLayout.removeAllViews();
                            // An empty placeholder the size of the banner keeps the slot's height,
                            // so the content below does not jump up when the banner leaves.
                            View preView = new View(TravelDetailActivity.this);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.width = returnCouponLayout.getWidth();
                            params.height = returnCouponLayout.getHeight();
                            preView.setLayoutParams(params);
                            middleCouponLayout.addView(preView);
                            topCouponLayout.addView(returnCouponLayout);
                            // Brought to the front so the pinned banner draws above the scrolling
                            // content.
                            topCouponLayout.bringToFront();
                        }
                    } else if(returnCouponLayout.getParent() != middleCouponLayout) {
                        // Clearing the top slot detaches the banner, and clearing the middle slot
                        // drops the placeholder, before the banner goes back to its place in the
                        // content.
                        topCouponLayout.removeAllViews();
                        middleCouponLayout.removeAllViews();
                        middleCouponLayout.addView(returnCouponLayout);
                    }
                }
            }
        });
        closeBroadcastIcon.setOnClickListener(this);
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1275);
                // Sharing does nothing until the details are known, which matters on the id path
                // while the detail request is still pending.
                if (travelInfo != null) {
                    String shareTitle = QBaoApplication.getInstance().getString(R.string.app_name);
                    ShareContentInfo shareContentInfo = new ShareContentInfo();
                    shareContentInfo.setTitle(shareTitle);
                    shareContentInfo.setContent(travelInfo.getName() +
                            "-我在【趣游天地】发现个好玩的景点。趣游天地客户端下载链接为：http://www.quyou.example");
                    shareContentInfo.setImg(travelInfo.getImg());
                    shareContentInfo
                            .setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnovia.ticket&g_f=991653");
                    new SharePopup(TravelDetailActivity.this, shareContentInfo).show(scrollView);
                }
            }
        });
    }

    private void requestTicketList() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.travelTicketListUrl,
                getSuccessListener(typeTicket, TicketListInfo.class), getErrorListener(typeTicket));
        // The id comes from the spot id when one was passed in and otherwise from the TravelInfo
        // extra; initView guarantees that one of the two is present.
        if(TextUtils.isEmpty(travelId))
            request.addParam("id", travelInfo.getId());
        else
            request.addParam("id", travelId);

        executeRequest(request);
    }

    private void requestLocalTravels() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.recommendTravelListUrl,
                getSuccessListener(typeLocalTravel, TravelListInfo.class), getErrorListener(typeLocalTravel));
        // Coordinates are sent as strings by appending an empty string; they come from the shared
        // location in LocationUtil.
        request.addParam("lat", LocationUtil.location.latitude + "");
        request.addParam("lng", LocationUtil.location.longitude + "");
        executeRequest(request);
    }

    private void requestTravelInfo() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.ticketViewInfoUrl,
                getSuccessListener(typeTravelInfo, TravelInfo.class), getErrorListener(typeTravelInfo));
        // Uses travelId directly, because setupContent calls this only when travelId is non-empty.
        request.addParam("id", travelId);
        request.addParam("lat", LocationUtil.location.latitude + "");
        request.addParam("lng", LocationUtil.location.longitude + "");
        executeRequest(request);
    }

    /**
     * The confirm button opens the dialer with ACTION_DIAL, which needs no permission.
     */
    private void showContactDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitleRes(R.string.contact_customer_service);
        dialog.showMessageRes(R.string.contact_customer_service_description);
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        }).setConfirmButton(R.string.continue_tv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the dialer starts, so it is not left open when
                // the user comes back.
                dialog.dismissDialog();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-000-0000"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_address:
                // The address row is clickable before the details arrive on the id path, so the
                // click is ignored until travelInfo is set.
                if (travelInfo == null)
                    break;
                QianbaoMapActivity.startCinemaLocation(this,
                        Double.valueOf(travelInfo.getLat()), Double.valueOf(travelInfo.getLng()),
                                travelInfo.getName(), travelInfo.getAddress(), travelInfo.getCustomerServicePhone());
                break;
            case R.id.ll_open_time:
                // More than one line means the text is currently expanded, so this click collapses
                // it; otherwise it expands back to the measured count. For example, text measured
                // at 3 lines goes 3, then 1, then 3 on successive clicks.
                if(openTimeView.getLineCount() > 1) {
                    openTimeView.setSingleLine();
                    openTimeView.setEllipsize(TextUtils.TruncateAt.END);
                    openTimeMoreIcon.setImageResource(R.drawable.arrow_down_black);
                } else {
                    openTimeView.setSingleLine(false);
                    openTimeView.setMaxLines(openTimeMaxLines);
                    openTimeMoreIcon.setImageResource(R.drawable.arrow_up_black);
                }
                break;
            case R.id.iv_close_broadcast:
                // Hiding both layouts also stops the scroll listener from moving the banner, since
                // it only acts while the banner is visible.
                returnCouponLayout.setVisibility(View.GONE);
                middleCouponLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_contact_customerservice:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1276);
                showContactDialog();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1277);
        // The position indexes localTravelData directly; the screen closes itself after starting
        // the new detail, so picking spot after spot does not stack screens.
        startWithInfo(this, (TravelInfo)localTravelData.get(i));
        finish();
    }

    @Override
    public void onBuyClick(View view, TicketInfo ticketInfo) {
        // Goes on to order confirmation only when isNeedLogin returns false.
        if(!isNeedLogin()) {
            TravelConfirmActivity.start(this, ticketInfo);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_travel_detail;
    }

    @Override
    public void handleResponse(Message message) {
        ResultObject result = (ResultObject) message.obj;
        // A failed result ends here for every request type: the waiting dialog is hidden and the
        // server message is shown, with no type-specific handling.
        if (!result.isSuccess()) {
            hideWaitingDialog();
            CommonUtils.showToast(result.getMessage());
            return;
        }

        switch (message.what) {
            case typeTicket:
                hideWaitingDialog();
                TicketListInfo ticketListInfo = (TicketListInfo)result.getData();

                // A null ticket list is reported as missing data; the adapter keeps whatever
                // groups it already had.
                if(ticketListInfo.getTicketsList() == null) {
                    CommonUtils.showToast(R.string.none_data_in_server);
                    return;
                }

                ArrayList<String> groupList = new ArrayList<String>();
                ArrayList<List<TicketInfo>> lists = new ArrayList<List<TicketInfo>>();
                // formatTicketList splits the tickets into groups, one per ticket type. Each group
                // must hold at least one ticket, because its name is taken from the first element.
                lists = ticketListInfo.formatTicketList(ticketListInfo.getTicketsList());
                for(List<TicketInfo> list : lists) {
                    groupList.add(list.get(0).getTicketTypeName());
                }

                ticketAdapter.setGroupNames(groupList);
                ticketAdapter.setChildLists(lists);
                ticketAdapter.notifyDataSetChanged();
                // The first group opens by default, so at least one set of tickets is visible as
                // soon as the list loads.
                if(groupList.size() > 0)
                    ticketListView.expandGroup(0);
                break;
            case typeLocalTravel:
                hideWaitingDialog();
                TravelListInfo travelListInfo = (TravelListInfo)result.getData();
                // An empty or null list leaves the whole nearby section hidden; results are
                // appended to the list that the adapter already holds.
                if(travelListInfo.getTravelList() != null && !travelListInfo.getTravelList().isEmpty()) {
                    localTravelLayout.setVisibility(View.VISIBLE);
                    localTravelData.addAll(travelListInfo.getTravelList());
                    localTravelAdapter.setData(localTravelData);
                    localTravelAdapter.notifyDataSetChanged();
                }
                break;
            case typeTravelInfo:
                hideWaitingDialog();
                // The data may be null; showTravelInfo handles that by showing a toast and closing
                // the screen.
                travelInfo = (TravelInfo)result.getData();
                showTravelInfo();
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message message) {
        // Each request hides its waiting dialog here. Every error still goes to the base handler.
        switch (message.what) {
            case typeTicket:
                hideWaitingDialog();
                break;
            case typeLocalTravel:
                hideWaitingDialog();
                break;
            case typeTravelInfo:
                hideWaitingDialog();
                break;
        }
        return super.handleResponseError(message);
    }
}
