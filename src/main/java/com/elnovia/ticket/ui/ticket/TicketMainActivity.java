/*
 * Shows three transfer-ticket counts (seat, common, group) and routes taps to the matching list
 * screens. The counts come from one request whose parsed TicketFragmentCount is kept in a static
 * field, so the list screens can read it through getTicketCount and compare it with what they
 * load. When they disagree they set the static needRefresh flag, and onResume reloads the counts
 * once. A one-shot timer armed in initView is cancelled by any reply or error, and onDestroy stops
 * the timer itself.
 */
package com.elnovia.ticket.ui.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.storage.SpUtils;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TicketFragmentCount;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 *二手票
 */
public class TicketMainActivity extends BaseActivity implements View.OnClickListener {

    private final int defaultMode = 1;

    private TextView seatTicketText;
    private TextView commonTicketText;
    private TextView groupTicketText;
    private View buttonLayout;
    PullToRefreshScrollView scrollView;
    /**
     * Shared with the list screens. Each successful reply replaces it, possibly with null, in
     * which case getTicketCount creates an empty one on its next call.
     */
    private static TicketFragmentCount ticketCount;
    /**
     * Set by the list screens through markNeedRefresh; read and cleared in onResume.
     */
    private static boolean needRefresh=false;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TicketMainActivity.class);
        context.startActivity(intent);

    }

    public static void markNeedRefresh(){
        needRefresh=true;
    }

    /**
     * Never returns null: an empty count object is created on first need.
     */
    public static TicketFragmentCount getTicketCount(){
        if(ticketCount==null)
        {
            ticketCount=new TicketFragmentCount();
        }
        return ticketCount;
    }

    Handler handler = new TicketMainHandler(this);

    /**
     * Prevents a second timeout from being armed while one is pending.
     */
    boolean timeoutScheduled = false;
    private Timer timer;
    private TimerTask timeoutTask;

    /**
     * Arms one TicketMainTimeoutTask, run once after 32 seconds on a Timer created on first use;
     * does nothing while a task is already pending.
     */
    private void scheduleTimeout(){
        if(!timeoutScheduled)
        {

            if(timer==null)
            {
                timer=new Timer();
            }
            timeoutTask=new TicketMainTimeoutTask(this);
            // fires once after 32 seconds
            timer.schedule(timeoutTask,32*1000);
            timeoutScheduled=true;
            Logger.getInstance().debug("show", "timeOutTask has setted");
        }
    }

    /**
     * Cancels the pending task and purges cancelled tasks from the queue, but keeps the Timer and
     * its thread; onDestroy is what stops them.
     */
    private void cancelTimeout(){
        if(timeoutTask!=null){
            timeoutTask.cancel();
            timeoutTask=null;

        }
        if(timer!=null){
            timer.purge();
        }

        timeoutScheduled=false;
        Logger.getInstance().debug("show", "timeOutTask cancel");
    }

    /**
     * Requests the counts; the reply goes to handleResponse or handleResponseError. Exceptions
     * while building or sending are printed and not rethrown.
     */
    public void loadTicketCount() {
        try {
            ApiRequest request = new ApiRequest(0, ApiUrls.TICKET_COUNT_URL,
                    getSuccessListener(1, TicketFragmentCount.class), getErrorListener(1));
            executeRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.ticket_fragment;
    }

    @Override
    public void handleResponse(Message msg) {
        cancelTimeout();
        ResultObject result = (ResultObject) msg.obj;
        if (result.isSuccess()) {
            ticketCount = (TicketFragmentCount) result.getData();

            if (ticketCount != null) {
                seatTicketText.setText(ticketCount.getSeatTicketNum()+"");
                commonTicketText.setText(ticketCount.getCommonTicketNum()+"");
                groupTicketText.setText(ticketCount.getGroupTicketNum()+"");
            }

        } else {
            CommonUtils.showMessage(result.getMessage());

        }
        scrollView.onRefreshComplete();
    }

    @Override
    public boolean handleResponseError(Message msg) {
        cancelTimeout();
        scrollView.onRefreshComplete();
        return true;
    }

    @Override
    public void initView(View view) {

        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setMiddResources(R.string.str_second_hand_ticket);
        titleBarLayout.setLeftResources(R.drawable.arrow_left_yellow, TitleBarLayout.TitleBarImageMode.IMAGE);
        findViewById(R.id.rl_xuanzuopiao).setOnClickListener(this);
        findViewById(R.id.rl_tongduipiao).setOnClickListener(this);
        findViewById(R.id.rl_tuangoupiao).setOnClickListener(this);
        // The button row stays visible until dismissed; the "isShow" preference defaults to true,
        // and buttonLayout and the iv_button listener are only set up when the row is shown.
        if(SpUtils.getInstance("client").getBoolean("isShow",true)){
            findViewById(R.id.iv_button).setOnClickListener(this);
            buttonLayout=findViewById(R.id.rl_button);
            buttonLayout.setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.rl_button).setVisibility(View.GONE);
        }

        seatTicketText = (TextView) findViewById(R.id.tv_ticket_fragment_xuanzuo);
        commonTicketText = (TextView) findViewById(R.id.tv_ticket_fragment_dongdui);
        groupTicketText = (TextView) findViewById(R.id.tv_ticket_fragment_tuangou);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.pts_ticket_fragment);

        LoadingLayoutProxy loadingLayoutProxy = scrollView.getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel(getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setReleaseLabel(getString(R.string.release_to_notifyDateChanged), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.loading_refresh), PullToRefreshBase.Mode.PULL_FROM_START);
        TicketMainRefreshListener refreshListener = new TicketMainRefreshListener(
                TicketMainActivity.this);
        scrollView.setOnRefreshListener(refreshListener);
        //在这里进行请求
        scrollView.setRefreshingOnCreate(null);
        // Armed after the first refresh is requested.
        scheduleTimeout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_xuanzuopiao:
                XuanZuoActivity.start(this,1);
                break;
            case R.id.rl_tongduipiao:
                TicketCommonActivity.start(this, 3);
                break;
            case R.id.rl_tuangoupiao:
                TicketCommonActivity.start(this, 2);
                break;
            case R.id.iv_button:
                // Saves the dismissal so the row stays hidden on later visits.
                SpUtils.getInstance("client").putBoolean("isShow",false);
                buttonLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when a list screen flagged a mismatch. The flag is cleared before the
        // request so a later mismatch can set it again.
        if(needRefresh)
        {
            needRefresh=false;
            loadTicketCount();
        }
    }

    @Override
    public void onDestroy() {
        // Timer.cancel ends the timer thread and discards any pending timeout task, so it cannot
        // run after the screen is destroyed.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        super.onDestroy();
    }


}
