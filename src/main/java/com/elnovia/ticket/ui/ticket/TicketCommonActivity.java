/*
 * Shows a pull-to-refresh list of seat tickets or vouchers offered for transfer. The mode integer
 * from the launching Intent chooses the request, title, list and tap action (1 seat tickets, 2
 * group-buy, 3 common; 2 if the extra is absent). initView builds the views, requestPage sends a
 * paged request, and handleResponse appends the parsed items to seatTickets or groupTickets and
 * hands that list to the adapter. After each successful reply the summed ticket count is compared
 * with the static totals in TicketMainActivity, and markNeedRefresh is called on a mismatch so
 * that screen reloads its counts when resumed.
 */
package com.elnovia.ticket.ui.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TicketGouItem;
import com.elnovia.ticket.model.TicketGouList;
import com.elnovia.ticket.model.TicketZuoPiaoItem;
import com.elnovia.ticket.model.TicketZuoPiaoList;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.PickUpSeatActivity;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.ticket.adapter.TicketCommonAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 *购票 通兑券
 *
 */
public class TicketCommonActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        EmptyViewLayout.OnButtonClickListener {
    /**
     * Backing list for modes 2 and 3. Items from each successful page are appended, and
     * onItemClick indexes it by list position.
     */
    ArrayList<TicketGouItem> groupTickets = new ArrayList<TicketGouItem>();
    /**
     * Backing list for mode 1, filled and indexed the same way as groupTickets.
     */
    ArrayList<TicketZuoPiaoItem> seatTickets = new ArrayList<TicketZuoPiaoItem>();
    /**
     * Initial paging values; requestPage uses its own parameters, not these fields.
     */
    int pageIndex = 1;
    int pageSize = 10;
    private EmptyViewLayout emptyLayout;
    private TicketCommonAdapter adapter;
    /**
     * Total reported by the server, overwritten by each reply that has a non-null data object.
     */
    private int totalNum = 0;
    private PullToRefreshListView refreshLayout;
    // 1: seat tickets, 2: group-buy vouchers, 3: common vouchers
    private int mode;

    /**
     * Stores the mode under the "mode" extra, which initView reads back.
     */
    public static void start(Activity activity, int mode) {
        Intent intent = new Intent(activity, TicketCommonActivity.class);
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    /**
     * Builds the list request for the current mode. Mode 1 uses the seat-ticket endpoint, while
     * modes 2 and 3 share one endpoint and differ only in the "type" parameter, which is the mode
     * number as text. The class given to getSuccessListener must match the cast in handleResponse.
     * Any exception while building or sending is printed and not rethrown.
     */
    protected void requestPage(int pageIndex, int pageSize) {
        try {
            ApiRequest request = null;
            switch (mode) {
                case 1:
                    request = new ApiRequest(1, ApiUrls.SEAT_TICKET_LIST_URL,
                            getSuccessListener(1, TicketZuoPiaoList.class), getErrorListener(1));
                    break;
                case 2:
                    request = new ApiRequest(1, ApiUrls.GOU_TICKET_LIST_URL,
                            getSuccessListener(1, TicketGouList.class), getErrorListener(1));
                    request.addParam("type", mode + "");
                    break;

                case 3:
                    request = new ApiRequest(1, ApiUrls.GOU_TICKET_LIST_URL,
                            getSuccessListener(1, TicketGouList.class), getErrorListener(1));
                    request.addParam("type", mode + "");
                    break;
            }
            // The page size travels under the name "pageNum"; for example, requestPage(2, 10)
            // sends pageIndex=2 and pageNum=10.
            request.addParam("pageIndex", pageIndex + "");
            request.addParam("pageNum", pageSize + "");
            executeRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buttonClickListener(View v) {
        // Retry from the empty view: starts the pull-to-refresh spinner and puts the empty view
        // back to state 0.
        refreshLayout.setRefreshing();
        emptyLayout.setState(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ticket_common_activity;
    }

    @Override
    public void handleResponse(Message msg) {
        ResultObject result = (ResultObject) msg.obj;
        if (result.isSuccess()) {
            int count=0;
            switch (mode) {
                case 1:
                    TicketZuoPiaoList seat=(TicketZuoPiaoList)result.getData();
                    if(seat!=null){
                        totalNum=seat.getTotalNum();
                    }
                    if(seat!=null&&seat.getListData()!=null){
                        seatTickets.addAll(seat.getListData());
                        adapter.setSeatTickets(seatTickets);
                        adapter.notifyDataSetChanged();
                    }

                    // Nothing listed: the empty view gets its text, and if the main screen still
                    // holds a non-zero seat count it is flagged to reload.
                    if(seatTickets.size()==0){
                        emptyLayout.setStateText(2, "暂无选座票转让,请稍后再来");

                        if(TicketMainActivity.getTicketCount().getSeatTicketNum()!=0)
                        {
                            TicketMainActivity.markNeedRefresh();
                        }
                    }else{


                        // Sums tickets across all listings. For example, listings of 2 and 3
                        // tickets give 5, and if the main screen's cached seat count is not 5 it
                        // is flagged to reload.
                        for(TicketZuoPiaoItem temp:seatTickets){
                            count+=temp.getTicketNum();
                        }

                        if(TicketMainActivity.getTicketCount().getSeatTicketNum()!=count)
                        {
                            TicketMainActivity.markNeedRefresh();
                        }
                    }
                    break;

                // Modes 2 and 3 share the parsing and the group list; only the empty text and
                // which cached count is compared differ.
                case 2:
                case 3:
                    TicketGouList group=(TicketGouList)result.getData();
                    if(group!=null){
                        totalNum=group.getTotalNum();
                    }
                    if(group!=null&&group.getListData()!=null){
                        groupTickets.addAll(group.getListData());
                        adapter.setGroupTickets(groupTickets);
                        adapter.notifyDataSetChanged();
                    }
                    if(groupTickets.size()==0){
                        if(mode==2){
                            emptyLayout.setStateText(2, "暂无团购券转让,请稍后再来");
                            if(TicketMainActivity.getTicketCount().getGroupTicketNum()!=0)
                            {
                                TicketMainActivity.markNeedRefresh();
                            }
                        }else if(mode==3){
                            emptyLayout.setStateText(2, "暂无通兑券转让,请稍后再来");
                            if(TicketMainActivity.getTicketCount().getCommonTicketNum()!=0)
                            {
                                TicketMainActivity.markNeedRefresh();
                            }
                        }
                    }else{
                        // Sums tickets over every group listing and compares the sum with the
                        // cached group count for mode 2 or the common count for mode 3.
                        for(TicketGouItem temp:groupTickets){
                            count+=temp.getTicketNum();
                        }

                        if(mode==2){
                            if(TicketMainActivity.getTicketCount().getGroupTicketNum()!=count)
                            {
                                TicketMainActivity.markNeedRefresh();
                            }
                        }else if(mode==3){

                            if(TicketMainActivity.getTicketCount().getCommonTicketNum()!=count)
                            {
                                TicketMainActivity.markNeedRefresh();
                            }
                        }
                    }

                    break;
            }
        } else {
            CommonUtils.showMessage(result.getMessage());

        }
        // Reached on both the success and the server-failure paths, so the pull gesture ends
        // either way.
        refreshLayout.onRefreshComplete();
    }

    @Override
    public boolean handleResponseError(Message msg) {
        emptyLayout.setState(1);
        refreshLayout.onRefreshComplete();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        // The mode is read first because the title, adapter and requests all depend on it.
        mode = getIntent().getIntExtra("mode", 2);
        emptyLayout = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.ticket_common_title);
        titleBarLayout.setLeftResources(R.drawable.arrow_left_yellow, TitleBarLayout.TitleBarImageMode.IMAGE);
        switch (mode) {
            case 1:
                titleBarLayout.setMiddResources("选座票");
                break;

            case 2:
                titleBarLayout.setMiddResources("团购券");
                break;
            case 3:
                titleBarLayout.setMiddResources("通兑券");
                break;
        }
        refreshLayout = (PullToRefreshListView) findViewById(R.id.ptr_ticket);
        LoadingLayoutProxy loadingLayoutProxy = refreshLayout.getLoadingLayoutProxy();
        // Labels for PULL_FROM_START cover the pull-down refresh, and those for PULL_FROM_END
        // cover the pull-up load-more.
        loadingLayoutProxy.setPullLabel(getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setReleaseLabel(getString(R.string.release_to_notifyDateChanged), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.loading_refresh), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setPullLabel(getString(R.string.pull_up_load_more), PullToRefreshBase.Mode.PULL_FROM_END);
        loadingLayoutProxy.setReleaseLabel(getString(R.string.release_to_getmore), PullToRefreshBase.Mode.PULL_FROM_END);
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.loading_getmore), PullToRefreshBase.Mode.PULL_FROM_END);
        TicketCommonRefreshListener refreshListener = new TicketCommonRefreshListener(
                TicketCommonActivity.this);
        refreshLayout.setOnRefreshListener(refreshListener);
        ListView listView = refreshLayout.getRefreshableView();
        listView.setOnItemClickListener(this);
        // The ListView shows emptyLayout whenever the adapter has no rows.
        listView.setEmptyView(emptyLayout);
        emptyLayout.setButtonClickListener(this);
        // The adapter also receives the mode; its rows come from the lists handleResponse passes
        // in.
        adapter = new TicketCommonAdapter(this, mode);
        listView.setAdapter(adapter);
        // Called last, after the listener, adapter and empty view are attached.
        refreshLayout.setRefreshingOnCreate(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 1:
                Intent intent_detail=new Intent(this,PickUpSeatActivity.class);
                OrderInfo orderInfo=new OrderInfo();
                orderInfo.setFilmName(seatTickets.get(position).getFilmName());
                orderInfo.setFilmTime(seatTickets.get(position).getFilmTime());
                orderInfo.setFilmType(seatTickets.get(position).getShowType()+"");
                orderInfo.setOrderId(seatTickets.get(position).getOrderId());
                // Unit price is the listing total divided by its ticket count, for example 90 for
                // 3 tickets gives 30; the undivided total goes to setTotalPrice.
                orderInfo.setPrice((seatTickets.get(position).getTicketsPrice()/seatTickets.get(position).getTicketNum())+"");
                orderInfo.setBuyNum(seatTickets.get(position).getTicketNum()+"");
                orderInfo.setCinemaName(seatTickets.get(position).getCinemaName());
                orderInfo.setTotalPrice(seatTickets.get(position).getTicketsPrice());
                orderInfo.setTicketType(1);
                PickUpSeatActivity.startActivity(this,orderInfo);
                break;

            case 2:
                // Modes 2 and 3 open the same detail screen with an empty first string, the item's
                // order id and the mode.
                TicketDetailActivity.start(TicketCommonActivity.this,"",groupTickets.get(position).getOrderId(),mode);
                break;
            case 3:
                TicketDetailActivity.start(TicketCommonActivity.this,"",groupTickets.get(position).getOrderId(),mode);
                break;
        }
    }

}
