/*
 * Shows the store list in a full-screen drop-down PopupWindow and reports the user's choice. The
 * caller builds it with a filter type and a list, sets the highlighted position and a listener,
 * then calls show. An item tap closes the window and passes filterType, position and the StoreInfo
 * at that position to onStoreSelected. Each close, however caused, triggers onDismissed.
 */
package com.elnovia.ticket.ui.o2o.business;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.ui.o2o.business.storefilter.StoreListAdapter;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.CustomPopupWindow;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店筛选器
 */
public class StoreFilterPopup {
    /* 填充布局器 */
    private LayoutInflater inflater = null;
    /* 上下文环境 */
    private Context context;
    /* 内容父视图 */
    private View contentView;
    /* 筛选内容父布局容器 */
    private LinearLayout popContainer;
    /* 筛选内容列表 */
    private PullToRefreshListView listView;
    /* 回调监听器 */
    private StoreFilterListener listener;
    /* 显示内容的窗口 */
    private CustomPopupWindow popupWindow;
    /* 筛选内容List */
    private List<StoreInfo> stores = new ArrayList<StoreInfo>();
    //当前是哪种筛选类型
    private int filterType = 1;
    //当前选中项的position
    private int selectedPosition = 0;
    //内容列表Adapter
    private StoreListAdapter listAdapter;

    /**
     * Keeps a reference to the caller's list rather than a copy, so a position reported back
     * indexes the caller's list too.
     */
    public StoreFilterPopup(Context context, int filterType, List<StoreInfo> stores) {
        this.context = context;
        this.stores = stores;
        this.filterType = filterType;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        contentView = inflater.inflate(R.layout.cinema_filter_pop, null);
        popContainer = (LinearLayout) contentView.findViewById(R.id.ll_pop_view);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.pl_cinema_filter);
        listAdapter = new StoreListAdapter(context, stores);
        listView.setAdapter(listAdapter);
        // Starts the highlight and scroll at 0; callers set the real position through
        // setSelectedPosition after construction.
        listAdapter.setSelectedPosition(selectedPosition);
        listAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(selectedPosition);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the window before reporting, so the caller gets both onDismissed and
                // onStoreSelected for one pick.
                hide();
                if (listener != null) {
                    listener.onStoreSelected(filterType, position, stores.get(position));
                }
            }
        });

        // The full-screen container sits behind the list, so a tap outside the list closes the
        // popup.
        popContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Updates both the adapter highlight and the list scroll, so the chosen store is marked and in
     * view when the window opens.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        listAdapter.setSelectedPosition(selectedPosition);
        listAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(selectedPosition);
    }

    public void show(View parent) {
        if (popupWindow == null) {
            // The list is 50 dp per store, with 200 dp when the list is empty or null, and
            // anything above 200 becomes 240. For example, 3 stores give 150 dp, 4 give 200 and 5
            // give 240. The height is fixed only on the first show, when the window is created.
            int h = 200;
            if (stores != null && !stores.isEmpty()) {
                h = stores.size() * 50;
                h = h > 200 ? 240 : h;
            }
            listView.getLayoutParams().height = (int) ScreenUtils.dpToPx(h);
            popupWindow = new CustomPopupWindow(getContentView(),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Without a background drawable, a PopupWindow ignores outside touches on older
            // Android releases; this empty one lets outside taps dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindow.showAsDropDown(parent);
        // Set again on every show, so it always points at the current listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed(filterType);
                }
            }
        });
    }

    public void setListener(StoreFilterListener listener) {
        this.listener = listener;
    }

    public void hide() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public interface StoreFilterListener {
        void onDismissed(int filterType);
        void onStoreSelected(int filterType, int position, StoreInfo info);
    }
}
