/*
 * Lists contacts for the userId passed to newInstance, loaded 20 per page from fansListUrl into a
 * pull-to-refresh list, and reports the total to the host ContactActivity through setFansCount.
 * initView reads the argument, wires the list, the empty view and the PullRefreshFooter helper,
 * then starts the first refresh. Pulls call loadContacts, and handleResponse uses the message code
 * (1 refresh, 2 load more) to replace or extend contacts, the list the adapter shows. pageIndex is
 * shared by the refresh listener, loadContacts and handleResponse, and it advances only when a
 * page has rows. Tapping a row opens a chat with that contact.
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

import java.util.ArrayList;
import java.util.List;

public class ContactListBasicFragment extends BaseFragment {
    PullToRefreshListView refreshListView;
    ListView listView;
    ContactAdapter adapter;
    EmptyViewLayout emptyView;
    /**
     * Also used as message codes: loadContacts registers the page type with the listeners, so
     * msg.what tells handleResponse which kind of page arrived.
     */
    final int refreshPageType = 1, loadMorePageType = 2;
    /**
     * Page to send next; the refresh paths reset it to 1 before requesting, and any non-empty page
     * raises it by one.
     */
    int pageIndex = 1;
    /**
     * Sent as the pageNum parameter on each request.
     */
    private int pageSize = 20;
    private String userId;
    ArrayList<ContactInfo> contacts = new ArrayList<>();
    MineAttentionMovieItem movieItem = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ContactListBasicFragment.
     */
    public static ContactListBasicFragment newInstance(String userId) {
        // userId goes into the fragment arguments, which survive recreation; initView reads it
        // back from there.
        ContactListBasicFragment fragment = new ContactListBasicFragment();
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
                // Refresh starts again from page 1 and resets the helper's load-more state.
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
                // the empty state that handleResponse titles with the nearby-contacts string.
                if (buttonCode == 1) {
                    pullToRefreshHelper.retryRefresh();
                } else {
                    NearbyActivity.start(getActivity());
                }
            }
        });
    }

    /**
     * Does nothing when detached; the cast needs the host to be ContactActivity, otherwise it
     * throws ClassCastException.
     */
    private void setCount(int count) {
        if (getActivity() != null)
            ((ContactActivity) getActivity()).setFansCount(count);
    }

    /**
     * The success and error listeners use pageType as the message code, and the current pageIndex
     * is sent, so callers set pageIndex before calling.
     */
    private void loadContacts(int pageType) {
        ApiRequest request = new ApiRequest(1, ApiEndpoints.fansListUrl, getSuccessListener(pageType, ContactListResult.class), getErrorListener(pageType));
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
        // The helper's refresh ends first, whatever the payload holds.
        pullToRefreshHelper.completeRefresh();
        ResultObject resultObject = (ResultObject) msg.obj;
        if (resultObject != null) {
            ContactListResult result = (ContactListResult) resultObject.getData();
            if (result != null) {
                List<ContactInfo> list = result.getList();
                // An empty refresh page clears the list, shows the empty state with the nearby
                // button and reports 0. An empty load-more page changes nothing, so pageIndex
                // stays put and the next pull asks for the same page.
                if (list == null || list.size() == 0) {
                    if (msg.what == refreshPageType) {
                        contacts.clear();
                        emptyView.setBtnTitle(CommonUtils.getString(R.string.nearby_contact));
                        emptyView.setStateWithTip(6, CommonUtils.getString(R.string.no_contact));
                        adapter.notifyDataSetChanged();
                        setCount(0);
                    }
                } else {
                    // Example: a refresh returning 20 rows sent page 1; pageIndex becomes 2,
                    // contacts is replaced and result.getCount() is reported. The next pull up
                    // sends page 2, and its rows are appended.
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
        // Arguments come from newInstance, which is the only shown place they are set.
        userId = getArguments().getString("userId");
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        listView = refreshListView.getRefreshableView();
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ViewInitHelper.initPullToRefreshListView(refreshListView);
        emptyView = (EmptyViewLayout) rootView.findViewById(R.id.emptyViewLayout);
        emptyView.setState(0);
        refreshListView.setEmptyView(emptyView);
        // The first refresh starts only after setupViews has set the adapter and the listeners.
        pullToRefreshHelper = new PullRefreshFooter(refreshListView, emptyView);
        setupViews();
        pullToRefreshHelper.startRefresh();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row position indexes contacts directly; the chat opens with that contact's user id.
            ContactInfo contactInfo = contacts.get(position);
            ChatActivity.start(mContext, contactInfo.getUserId());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK reloads the list; other results are ignored.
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
        // After login, page 1 is requested through loadContacts rather than through the helper.
        emptyView.setState(0);
        pageIndex = 1;
        loadContacts(refreshPageType);
    }
}
