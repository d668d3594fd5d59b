/*
 * Shows a list of store filter conditions in a full-screen popup and reports the chosen row to a
 * callback. The constructor inflates the layout and wires the row and background click handlers at
 * once, but the popup window itself is only built on the first call to show. The list height is
 * taken from the condition count at that moment. The integer type is passed back unchanged in both
 * callback methods, so one callback can tell several popups apart.
 */
package com.elnovia.ticket.ui.o2o.store;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.o2o.StoreFilterCondition;
import com.elnovia.ticket.ui.o2o.store.adapter.StoreFilterAdapter;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.CustomPopupWindow;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class StoreFilterPopup   {
    private Context context;
    private LayoutInflater inflater = null;

    private View contentView;
    private PullToRefreshListView listView;
    private StoreFilterAdapter adapter;
    private LinearLayout containerLayout;

    private CustomPopupWindow popupWindow;
    private FilterCallback callback;

    private List<StoreFilterCondition> filterConditions = new ArrayList<StoreFilterCondition>();
    /**
     * Never read here except to be passed back in both callback methods.
     */
    private int                type = 1;

    /**
     * Row highlighted in the adapter and scrolled to; it is 0 until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public StoreFilterPopup(Context context, int type, List<StoreFilterCondition> conditions) {
        this.context = context;
        // The list is kept by reference and handed to the adapter, so a click position indexes
        // this same list.
        this.filterConditions = conditions;
        this.type = type;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.cinema_filter_pop, null);
        containerLayout = (LinearLayout) contentView.findViewById(R.id.ll_pop_view);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.pl_cinema_filter);
        adapter = new StoreFilterAdapter(context, this.filterConditions);
        listView.setAdapter(adapter);
        adapter.setSelectedPosition(selectedPosition);
        adapter.notifyDataSetChanged();

        // The pull-to-refresh wrapper does not scroll itself; the inner list from
        // getRefreshableView does.
        listView.getRefreshableView().setSelection(selectedPosition);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on any row tap, even when no callback is set.
                dismissPopup();
                if (callback != null) {
                    // The adapter's highlight only moves when a callback exists.
                    adapter.setSelectedPosition(position);
                    callback.onFilterSelected(type, position, filterConditions.get(position));
                }
            }
        });

        // Taps on the outer layout close the popup, so the area around the list acts as a cancel.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }

    public View getView() {
        return contentView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        adapter.setSelectedPosition(selectedPosition);
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(this.selectedPosition);
    }


    /**
     * The window is created once and reused, so the list height fixed here does not follow later
     * changes to the condition count.
     */
    public void show(View anchor) {
        if (popupWindow == null) {
            // Height in dp is 50 per row, and 200 for a null or empty list. For example, 3 rows
            // give 150 and 4 give 200, but 5 give 250, which is above 200 and is cut to 240.
            int restHeight = 200;
            if (filterConditions != null && !filterConditions.isEmpty()) {
                restHeight = filterConditions.size() * 50;
                if (restHeight > 200)
                    restHeight = 240;
            }
            listView.getLayoutParams().height = (int) ScreenUtils.dpToPx(restHeight);
            popupWindow = new CustomPopupWindow(getView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // PopupWindow needs a non-null background for outside touches and the back key to
            // dismiss it on older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindow.showAsDropDown(anchor);
        // The dismiss listener is set again on every show, replacing the previous one.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onFilterDismissed(type);
                }
            }
        });
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing if show has never been called.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface FilterCallback {
        void onFilterSelected(int type, int selectedPosition, StoreFilterCondition condition);
        void onFilterDismissed(int type);
    }
}
