/*
 * Lists contacts for the userId passed to newInstance, loaded 20 per page from followListSocialUrl
 * into a pull-to-refresh list, and reports the total through ContactActivity.setAttentionCount.
 * initView reads the argument, wires the list, the empty view and the PullRefreshFooter helper,
 * starts the first refresh and registers with EventBus. Pulls call loadContacts, and
 * handleResponse uses the message code (1 refresh, 2 load more) to replace or extend contacts, the
 * list the adapter shows. pageIndex is shared by the refresh listener, loadContacts and
 * handleResponse. A FollowEvent with a false result triggers a reload, and onDestroy unregisters
 * from EventBus.
 */
package com.elnovia.ticket.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.ContactInfo;
import com.elnovia.ticket.model.ContactListResult;
import com.elnovia.ticket.model.MineAttentionMovieItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.eventbus.FollowEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.im.ChatActivity;
import com.elnovia.ticket.ui.me.adapter.ContactAdapter;
import com.elnovia.ticket.ui.nearby.NearbyActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends BaseFragment {
    PullToRefreshListView refreshListView;
    ListView listView;
    ContactAdapter adapter;
    EmptyViewLayout emptyView;
    /**
     * These double as message codes, since loadContacts passes the page type to both listeners and
     * handleResponse reads it back from msg.what.
     */
    final int refreshPageType = 1, loadMorePageType = 2;
    /**
     * Next page to request; reset to 1 before each refresh and raised by one after every page that
     * has rows.
     */
    int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Empty until initView replaces it with the argument passed to newInstance.
     */
    private String userId = "";
    ArrayList<ContactInfo> contacts = new ArrayList<>();
    MineAttentionMovieItem movieItem = null;

    private String[] phoneNumbers = {"10000000001", "10000000002", "testuser", "10000000003", "10000000004", "10000000005", "10000000006", "10000000007"};
    private String[] userIds = {"900001", "900002", "900003", "900004", "900005", "900006", "900007", "900008"};

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ContactListFragment.
     */
    public static ContactListFragment newInstance(String userId) {
        // Keeping userId in the arguments lets it survive fragment recreation; initView reads it
        // from there.
        ContactListFragment fragment = new ContactListFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        adapter = new ContactAdapter(getActivity());
        adapter.setData(contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down restarts at page 1 and resets the helper's load-more state before
                // the next pull up.
                emptyView.setState(0);
                pageIndex = 1;
                loadContacts(refreshPageType);
                pullToRefreshHelper.resetLoadMore();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadContacts(loadMorePageType);
            }
        });
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int buttonCode) {
                // Code 1 retries through the helper; any other code opens NearbyActivity, matching
                // the empty state whose button handleResponse titles with the nearby-contacts
                // string.
                if (buttonCode == 1) {
                    pullToRefreshHelper.retryRefresh();
                } else {
                    NearbyActivity.start(getActivity());
                }
            }
        });
    }

    /**
     * Skipped when detached; the host must be a ContactActivity, or the cast throws
     * ClassCastException.
     */
    private void setCount(int count) {
        if (getActivity() != null)
            ((ContactActivity) getActivity()).setAttentionCount(count);
    }

    /**
     * The current pageIndex is sent as-is, so callers set it first; pageType becomes the message
     * code for both success and error.
     */
    private void loadContacts(int pageType) {
        ApiRequest request = new ApiRequest(1, ApiEndpoints.followListSocialUrl, getSuccessListener(pageType, ContactListResult.class), getErrorListener(pageType));
        request.addParam("userId", userId);
        request.addParam("pageIndex", "" + pageIndex);
        request.addParam("pageNum", "" + pageSize);
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    public void handleResponse(Message msg) {
        // Ends the helper's refresh before the payload is checked, so the indicator stops even
        // when the result is null.
        pullToRefreshHelper.completeRefresh();
        ResultObject resultObject = (ResultObject) msg.obj;
        if (resultObject != null) {
            ContactListResult result = (ContactListResult) resultObject.getData();
            if (result != null) {
                List<ContactInfo> list = result.getList();
                // On refresh, an empty page clears contacts, shows the empty state with the nearby
                // button and reports 0. On load-more it is ignored, so pageIndex does not move and
                // the same page is requested again next time.
                if (list == null || list.size() == 0) {
                    if (msg.what == refreshPageType) {
                        contacts.clear();
                        emptyView.setBtnTitle(CommonUtils.getString(R.string.nearby_contact));
                        emptyView.setStateWithTip(6, CommonUtils.getString(R.string.no_contact));
                        adapter.notifyDataSetChanged();
                        setCount(0);
                    }
                } else {
                    // Example: a refresh (page 1) with 20 rows moves pageIndex to 2, replaces
                    // contacts and reports result.getCount(); a following load-more sends page 2
                    // and appends its rows.
                    pageIndex++;
                    if (msg.what == refreshPageType) {
                        setCount(result.getCount());
                        contacts.clear();
                    }
                    contacts.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        pullToRefreshHelper.completeRefresh();
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View rootView) {
        // Arguments are set only by newInstance in the shown code.
        userId = getArguments().getString("userId");
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        listView = refreshListView.getRefreshableView();
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ViewInitHelper.initPullToRefreshListView(refreshListView);
        emptyView = (EmptyViewLayout) rootView.findViewById(R.id.emptyViewLayout);
        emptyView.setState(0);
        refreshListView.setEmptyView(emptyView);
        pullToRefreshHelper = new PullRefreshFooter(refreshListView, emptyView);
        setupViews();
        // The first refresh starts after setupViews has installed the adapter and the listeners.
        pullToRefreshHelper.startRefresh();
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row position is used directly as the index into contacts; the chat opens with that
            // contact's user id.
            ContactInfo contactInfo = contacts.get(position);
            ChatActivity.start(mContext, contactInfo.getUserId());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request code 0 reloads the list; other codes are ignored.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 0:
                    pullToRefreshHelper.startRefresh();
                    break;
            }
    }

    @Override
    public void onLoginFail(boolean isFromLogin) {
        super.onLoginFail(isFromLogin);
        emptyView.setState(1);
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean isFromLogin) {
        super.onLoginSuccess(isFromLogin);
        // Reloads page 1 through loadContacts directly, not through the helper.
        emptyView.setState(0);
        pageIndex = 1;
        loadContacts(refreshPageType);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * EventBus calls this on the main thread for each posted FollowEvent. A false result reloads
     * the list through the helper once the list view exists; a true result leaves the list
     * unchanged.
     */
    public void onEventMainThread(FollowEvent followEvent) {
        boolean result = followEvent.isResult();
        if (!result && refreshListView!=null) {
            pullToRefreshHelper.startRefresh();
        }
    }

}
