/*
 * Lets the user pick a concert session, a price area and a ticket count, then places an order and
 * opens payment confirmation. initView binds the views and calls setupViews, which reads the
 * concert from the launching intent, wires the grid and button listeners, and requests the price
 * areas. handleResponse routes the area result to fillDateTabs, which fills both grids and
 * preselects the first session, and routes the order result to handleOrderResult. The fields
 * selectedArea, ticketCount, sessionId, playTime and areaInfo are shared by the listeners, and
 * each change ends in refreshPriceState, which recomputes the purchase limit, the total price and
 * which controls are enabled.
 */
package com.elnovia.ticket.ui.concert;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ConcertAreaInfo;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.model.activities.ConcertOrderFromServer;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.model.concert.ConcertSeatInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.receiver.FinishSelfReceiver;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.concert.adapter.DateAdapter;
import com.elnovia.ticket.ui.concert.adapter.PriceAreaAdapter;
import com.elnovia.ticket.ui.order.ConcertPayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.GridLinearLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ConcertPriceSelectActivity extends BaseActivity implements android.view.View.OnClickListener
{

    private TextView concertNameView;

    private TextView addressView;

    private TextView seatViewButton;

    private GridLinearLayout dateGrid;

    private GridLinearLayout priceGrid;

    private TextView realNameTipView;

    private TextView minusButton;

    private TextView addButton;

    private TextView ticketNumView;

    private LinearLayout operationArea;

    private LinearLayout priceArea;

    private TextView priceView;

    /**
     * Placeholder until setupViews replaces it with the concert passed in the intent.
     */
    private ConcertDetailInfo detailInfo;

    /**
     * Starts as an empty object, so refreshPriceState can read it if the count buttons are pressed
     * before the area list arrives; handleAreaResult replaces it with the server response.
     */
    private ConcertAreaInfo areaInfo;

    private DateAdapter dateAdapter;

    private PriceAreaAdapter priceAdapter;

    /**
     * The price area the order is placed for; null whenever nothing is picked or the picked area
     * is not on sale (isSell other than 1), which keeps the buy area disabled.
     */
    private ConcertAreaInfo.Area selectedArea;

    private final int minCount = 1;
    
    /**
     * Upper bound for ticketCount; starts at 6 and is recomputed by refreshPriceState from the
     * area's purchase rules.
     */
    public int maxCount = 6;

    private int ticketCount;

    /**
     * Ticket time and id of the chosen session, set from the first session in fillDateTabs and
     * updated on each date click; sessionId is sent with the order.
     */
    private String playTime;
    
    private long sessionId ;

    public ConcertPriceSelectActivity()
    {
        playTime = "";
        sessionId =0;
        ticketCount = minCount;
        areaInfo = new ConcertAreaInfo();
        detailInfo = new ConcertDetailInfo();
    }

    /**
     * Merges the server's order reply with the locally chosen session, area and count into the
     * object passed to the payment screen.
     */
    private ConcertOrderInfo buildOrderInfo(ConcertOrderFromServer concertOrderFromServer)
    {
        // Must run before setPerformanceTime below, which reads this value back so the order
        // carries the chosen session's time.
        detailInfo.setPlayTime(playTime);
        ConcertOrderInfo concertOrderInfo = new ConcertOrderInfo();
        concertOrderInfo.setSupportPickUp(detailInfo.getSupportPickUp());
        concertOrderInfo.setSupportMail(detailInfo.getSupportMail());
        concertOrderInfo.setCanUseCoupon(concertOrderFromServer.getCanUseCoupon());
        concertOrderInfo.setBusinessType(concertOrderFromServer.getBusinessType());
        concertOrderInfo.setBalance(concertOrderFromServer.getBalance());
        List<ConcertSeatInfo> concertSeatInfos = new ArrayList<ConcertSeatInfo>();
        // A null ticket list yields an empty seat list rather than null.
        if(concertOrderFromServer.getTicketsList()!= null)
        {
            for(ConcertOrderFromServer.ConcertSeatInOrder curTicket : concertOrderFromServer.getTicketsList())
            {
                ConcertSeatInfo concertSeatInfo = new ConcertSeatInfo();
                concertSeatInfo.setPrice(curTicket.getPrice());
                concertSeatInfo.setSeat(curTicket.getSeat());
                concertSeatInfo.setScale(curTicket.getAreaName());
                concertSeatInfos.add(concertSeatInfo);
            }
        }
        concertOrderInfo.setConcertSeatInfos(concertSeatInfos);
        concertOrderInfo.setCount(ticketCount);
        concertOrderInfo.setIsTradeSet(concertOrderFromServer.getIsTradeSet());
        concertOrderInfo.setLastTime(concertOrderFromServer.getLastTime());
        concertOrderInfo.setOrderId(concertOrderFromServer.getOrderId());
        concertOrderInfo.setPerformanceId(detailInfo.getId());
        concertOrderInfo.setPostFee(concertOrderFromServer.getFare());
        concertOrderInfo.setPostFeeType(concertOrderFromServer.getFareType());
        concertOrderInfo.setPostDescription(concertOrderFromServer.getExpressMsg());
        // Total is count times the area price parsed as an int, with 0 if parsing fails; for
        // example price "380" and 2 tickets give 760.
        concertOrderInfo.setTotalPrice(ticketCount * ViewInitHelper.getIntFromString(selectedArea.getPrice(), 0));
        concertOrderInfo.setVenueLatitude(detailInfo.getVenueLatitude());
        concertOrderInfo.setVenueLongitude(detailInfo.getVenueLongitude());
        concertOrderInfo.setPerformanceTime(detailInfo.getPlayTime());
        concertOrderInfo.setSupportLightActive(selectedArea.getLightActive());
        concertOrderInfo.setIsShowOrderThird(concertOrderFromServer.getIsThird());
        concertOrderInfo.setThirdOrderCreateId(0L);
        concertOrderInfo.setCanChangeCoupon(1);
        concertOrderInfo.setBuyTip(areaInfo.getBuyTip());
        concertOrderInfo.setIsRealName(areaInfo.getIsRealName());
        concertOrderInfo.setRealNameLimitNum(areaInfo.getRealNameLimitNum());
        concertOrderInfo.setSheetsLimit(areaInfo.getSheetsLimit());
        concertOrderInfo.setSheetsLImitNum(areaInfo.getSheetsLImitNum());
        return concertOrderInfo;
    }

    private void setupViews()
    {
        // Depends on the views bound in initView, so it must run after them.
        detailInfo = (ConcertDetailInfo)getIntent().getSerializableExtra("concert_info");
        concertNameView.setText(detailInfo.getTitle());
        addressView.setText(CommonUtils.getString(R.string.str_venue, new Object[] { detailInfo.getVenue() }));
        seatViewButton.setVisibility(View.VISIBLE);
        seatViewButton.setOnClickListener(this);
        dateAdapter = new DateAdapter(this);
        dateGrid.setAdapter(dateAdapter);
        dateGrid.setOnCellClickListener(new GridLinearLayout.OnCellClickListener()
        {
            @Override
            public void onCellClick(final int position)
            {
                // Switching the date replaces the price grid with that session's areas and
                // preselects the first one.
                dateAdapter.setSelectedPosition(position);
                dateAdapter.notifyDataSetChanged();
                priceAdapter.setAreas(areaInfo.getListData().get(position).getShowAreaList());
                priceAdapter.setSelectedPosition(0, true);
                priceAdapter.notifyDataSetChanged();
                List<ConcertAreaInfo.Area> showAreas = areaInfo.getListData().get(position).getShowAreaList();
                if(!showAreas.isEmpty() && showAreas.size()>0)
                {
                   selectedArea = priceAdapter.getSelectedArea();
                } 
                else
                {
                    selectedArea = null;
                }
                playTime = areaInfo.getListData().get(position).getTicketTime();
                sessionId = areaInfo.getListData().get(position).getId();
                // A preselected area that is not on sale is dropped, so the buy area stays
                // disabled until the user picks a sellable one.
                if(selectedArea!= null && selectedArea.getIsSell() !=1)
                {
                    selectedArea = null;
                }
                refreshPriceState();
            }
        });
        priceAdapter = new PriceAreaAdapter(this);
        priceGrid.setAdapter(priceAdapter);
        priceGrid.setOnCellClickListener(new GridLinearLayout.OnCellClickListener()
        {
            @Override
            public void onCellClick(int position)
            {
                // Cells the adapter reports as unavailable ignore taps; otherwise the selection
                // toggles and selectedArea is read back from the adapter.
                if(priceAdapter.isAvailable(position))
                {
                    priceAdapter.toggleSelection(position);
                    selectedArea = priceAdapter.getSelectedArea();
                    priceAdapter.notifyDataSetChanged();
                    refreshPriceState();
                }
            }
        });
        ticketNumView.setText("" + ticketCount);
        minusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The count cannot go below minCount (1); refreshPriceState then updates the price
                // and the button states.
                if(ConcertPriceSelectActivity.this.ticketCount > minCount)
                {
                    ConcertPriceSelectActivity.this.ticketCount--;
                    ticketNumView.setText("" + ticketCount);
                    refreshPriceState();
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The count cannot exceed maxCount, which reflects the latest purchase limits.
                if(ConcertPriceSelectActivity.this.ticketCount < maxCount)
                {
                    ConcertPriceSelectActivity.this.ticketCount++;
                    ticketNumView.setText("" + ticketCount);
                    refreshPriceState();
                }
            }
        });
        // Taps on the buy area go to onClick, which places the order.
        operationArea.setOnClickListener(this);
        requestAreaList();
    }
    
    /**
     * Launches this screen with the concert stored under the extra key that setupViews reads.
     */
    public static void start(Context context, ConcertDetailInfo detailInfo)
    {
        Intent it = new Intent();
        it.setClass(context, ConcertPriceSelectActivity.class);
        it.putExtra("concert_info", detailInfo);
        context.startActivity(it);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.concert_price_select_activity;
    }

    @Override
    public void initView(View view)
    {
        titleBarLayout = (TitleBarLayout)findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.str_select_time);
        titleBarLayout.setLeftResource(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        concertNameView = (TextView)findViewById(R.id.tv_concert_name);
        addressView = (TextView)findViewById(R.id.tv_concert_address);
        seatViewButton = (TextView)findViewById(R.id.tv_seat_view);
        dateGrid = (GridLinearLayout)findViewById(R.id.gv_date);
        priceGrid = (GridLinearLayout)findViewById(R.id.gv_price);
        realNameTipView = (TextView) findViewById(R.id.is_real_tip);
        minusButton = (TextView)findViewById(R.id.iv_minus);
        addButton = (TextView)findViewById(R.id.iv_add);
        ticketNumView = (TextView)findViewById(R.id.tv_ticket_num);
        operationArea = (LinearLayout)findViewById(R.id.ll_operation_area);
        // Stays disabled until refreshPriceState finds a selected, sellable area.
        operationArea.setEnabled(false);
        priceArea = (LinearLayout)findViewById(R.id.ll_price_area);
        priceView = (TextView)findViewById(R.id.tv_price);
        setupViews();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.tv_seat_view:
                if(detailInfo != null)
                {
                    // The seat map opens only when the concert has a non-empty seat image.
                    if(!TextUtils.isEmpty(detailInfo.getSeatImg()))
                    {
                        ThumbnailConcertSeatViewActivity.start(this, detailInfo.getSeatImg());
                    }
                }
                return;
            case R.id.ll_operation_area:
                // The order uses the selected area's id and the current count; without an area a
                // toast is shown and nothing is requested.
                if(selectedArea != null)
                {
                    requestOrder(selectedArea.getId(), ticketCount);
                } else
                {
                    CommonUtils.showToast(R.string.str_area_none);
                }
                return;
        }
    }

    @Override
    public void handleResponse(Message msg)
    {
        hideWaitingDialog();
        // The codes match those passed to getSuccessListener: 2 for requestOrder, 1 for
        // requestAreaList.
        if(msg.what == 2)
        {
            handleOrderResult(msg);
        } else if(msg.what == 1)
        {
            handleAreaResult(msg);
        }
    }
    
    @Override
    public boolean handleResponseError(Message msg)
    {
        hideWaitingDialog();
        ResultObject result = (ResultObject)msg.obj;
        // When msg.arg1 is 1, the buy area is disabled.
        if(msg.arg1 == 1)
        {
            disableOperation();
        }
        switch(result.getResponseCode())
        {
            // Response code 5001 shows the concert order conflict alert and returns false without
            // the base class's handling; every other code falls through to super.
            case 5001:
                ViewInitHelper.showConcertOrderConflictAlert(this, result.getMessage());
                return false;
        }
        return super.handleResponseError(msg);
    }

    private void requestOrder(String areaId, int count)
    {
        showWaiting();
        // The success and error listeners are tagged 2, so handleResponse routes the reply to
        // handleOrderResult.
        ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.addShowPriceOrderUrl, getSuccessListener(2, ConcertOrderFromServer.class), getErrorListener(2));
        apiRequest.addParam("areaId", areaId);
        apiRequest.addParam("sessionId", "" + sessionId);
        apiRequest.addParam("num", "" + count);
        executeRequest(apiRequest);
    }

    private void handleOrderResult(Message msg)
    {
        ResultObject result = (ResultObject)msg.obj;
        ConcertOrderFromServer concertOrderFromServer = (ConcertOrderFromServer)result.getData();
        // A null payload leaves the user on this screen with no message.
        if(concertOrderFromServer != null)
        {
            ConcertOrderInfo orderInfo = buildOrderInfo(concertOrderFromServer);
            // Broadcasts the finish signal before starting the payment screen, then closes this
            // one as well.
            FinishSelfReceiver.sendFinishSelfBroadcast(this);
            Intent it = new Intent();
            it.setClass(this, ConcertPayConfirmActivity.class);
            it.putExtra("concert_order_info", orderInfo);
            startActivity(it);
            finish();
        }
    }

    private void requestAreaList()
    {
        showWaiting();
        // Tagged 1 so the reply reaches handleAreaResult; the request is keyed by the concert's
        // id.
        ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.showPriceAreasUrl, getSuccessListener(1, ConcertAreaInfo.class), getErrorListener(1));
        apiRequest.addParam("showId", detailInfo.getId());
        executeRequest(apiRequest);
    }

    private void handleAreaResult(Message msg)
    {
        ResultObject result = (ResultObject)msg.obj;
        // The response replaces areaInfo even when it is null or has no sessions, in which case a
        // toast is shown and the grids stay empty.
        areaInfo = (ConcertAreaInfo)result.getData();
        if(areaInfo != null && areaInfo.getListData()!= null && !areaInfo.getListData().isEmpty())
        {
            fillDateTabs();
        } else
        {
            CommonUtils.showToast(R.string.str_concert_no_area);
        }
    }

    /**
     * Builds one date label per session, in server order, so grid position i maps to
     * getListData().get(i) in the date click handler.
     */
    private void fillDateTabs()
    {
        List<String> dates = new ArrayList<String>();
        
        for(ConcertAreaInfo.AreaData areaData : areaInfo.getListData())
        {
            // Type 3 shows the session's ticket time as it is; any other type shows its formatted
            // start time.
            if(areaData.getTicketType() == 3)
            {
                //固定日期
                dates.add(areaData.getTicketTime());
                
            }else
            {
                //不固定日期
                dates.add(ViewInitHelper.getformatConcertTimeForPriceArea(areaData.getTicketStartTime()));
            }
        }
        dateAdapter.setDates(dates);
        // Mirrors a click on the first date: it selects the first session, loads its areas,
        // preselects the first area and drops it if it is not on sale.
        dateAdapter.setSelectedPosition(0);
        playTime = areaInfo.getListData().get(0).getTicketTime();
        sessionId = areaInfo.getListData().get(0).getId();
        dateAdapter.notifyDataSetChanged();
        priceAdapter.setAreas(areaInfo.getListData().get(0).getShowAreaList());
        priceAdapter.setSelectedPosition(0, true);
        priceAdapter.notifyDataSetChanged();
        selectedArea = priceAdapter.getSelectedArea();
        if(selectedArea!= null && selectedArea.getIsSell()!=1)
        {
            selectedArea = null;
        }
        refreshPriceState();
    }

    /**
     * Recomputes the purchase limit, then the price display, the real-name tip and the enabled
     * state of the count buttons.
     */
    private void refreshPriceState()
    {
        // Every limit is capped at 6, and a limit of 0 counts as 6.
        if(areaInfo.getIsRealName() == 1)
        {
            // 是否实名制 实名制
            if(areaInfo.getRealNameLimitNum() == 1)
            {
                // Here the per-account limit is applied only when sheetsLimit is 1; for example a
                // limit of 4 gives 4 and a limit of 10 gives 6.
                if(areaInfo.getSheetsLimit() == 1)
                {
                    // 限购数量
                    maxCount = areaInfo.getSheetsLImitNum() != 0 ? Math.min(areaInfo.getSheetsLImitNum(), 6) : 6;
                } else
                {
                    maxCount = 6;
                }
                
            } else
            {
                // The smaller of the two capped limits applies; for example sheetsLImitNum 4 and
                // realNameLimitNum 2 give 2, and 0 with 3 gives 3.
                maxCount = Math.min(areaInfo.getSheetsLImitNum() != 0 ? Math.min(areaInfo.getSheetsLImitNum(), 6) : 6, areaInfo.getRealNameLimitNum() != 0 ? Math.min(areaInfo.getRealNameLimitNum(), 6) : 6);
            }
        } else
        {
            // 非实名制 是否限购
            if(areaInfo.getSheetsLimit() == 1)
            {
                // 限购数量
                maxCount = areaInfo.getSheetsLImitNum() != 0 ? Math.min(areaInfo.getSheetsLImitNum(), 6) : 6;
            }
        }

        // The buy area is enabled and the total shown only when an area is selected; the label
        // ends up as "¥" plus the formatted total, parsed price times ticketCount.
        if(selectedArea != null)
        {
            operationArea.setEnabled(true);
            priceArea.setVisibility(View.VISIBLE);
            priceView.setText(ViewInitHelper.getPrice(CommonUtils.formatPrice(ViewInitHelper.getIntFromString(selectedArea.getPrice(), 0) * ticketCount), 15, 24));
            priceView.setText("¥"+ CommonUtils.formatPrice(ViewInitHelper.getIntFromString(selectedArea.getPrice(), 0) * ticketCount));
        } else
        {
            operationArea.setEnabled(false);
            priceArea.setVisibility(View.GONE);
        }
        if(areaInfo.getIsRealName() == 1)
        {
            realNameTipView.setVisibility(View.VISIBLE);
            // The tip becomes visible for every real-name concert, but its text is replaced only
            // when a buy tip is present.
            if(!TextUtils.isEmpty(areaInfo.getBuyTip()))
            {
                realNameTipView.setText("(" +areaInfo.getBuyTip() +")");
            }
        } else
        {
            realNameTipView.setVisibility(View.GONE);
        }
        
        
        // Minus is disabled at the minimum of 1.
        if(ticketCount == minCount)
        {
            minusButton.setEnabled(false);
        } else
        {
            minusButton.setEnabled(true);
        }
        // Plus is disabled only when the count equals maxCount exactly.
        if(ticketCount == maxCount)
        {
            addButton.setEnabled(false);
        } else
        {
            addButton.setEnabled(true);
        }
        
    }

    private void disableOperation()
    {
        operationArea.setEnabled(false);
    }

    /**
     * After login the buy-area tap is replayed, so the order request goes through onClick again.
     */
    @Override
    public void onLoginSuccess(boolean isfirstLogin)
    {
        operationArea.performClick();
    }

    /**
     * Only the waiting dialog is dismissed; selection state stays as it was.
     */
    @Override
    public void onLoginFail(boolean isForceLogin)
    {
        hideWaitingDialog();
    }
}
