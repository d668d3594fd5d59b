/*
 * Shows travel filter conditions in a full-screen drop-down popup under an anchor view and reports
 * the choice to a FilterSelectionListener. The constructor inflates the content and wires the row
 * taps and the background tap. show() builds the CustomPopupWindow on first use and opens it. A
 * row tap dismisses the popup and then reports the constructor's selectedIndex, the row position
 * and that row's condition. Dismissal is reported through onPopupDismissed with the same
 * selectedIndex.
 */
package com.elnovia.ticket.ui.travel;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.travel.TravelFilterCondition;
import com.elnovia.ticket.ui.travel.adapter.TravelFilterAdapter;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.CustomPopupWindow;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游筛选弹出窗口.
 */
public class TravelFilterPopup {

    private LayoutInflater inflater = null;
    private LinearLayout rootLayout;
    private Context context;
    private View contentView;
    /**
     * Value from the constructor, never changed here and passed back unchanged in both listener
     * callbacks.
     */
    private int selectedIndex = 1;
    private TravelFilterAdapter filterAdapter;
    private PullToRefreshListView listView;
    private CustomPopupWindow popupWindow;
    private List<TravelFilterCondition> conditions = new ArrayList<TravelFilterCondition>();
    /**
     * Highlighted row; 0 until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private FilterSelectionListener listener;

    /**
     * 自定义弹出筛选窗口.
     * 
     * @param context Context
     * @param selected int
     * @param cons List<TravelFilterCondition>
     */
    public TravelFilterPopup(Context context, int selected, List<TravelFilterCondition> cons) {
        this.context = context;
        this.conditions = cons;
        this.selectedIndex = selected;
        this.inflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        contentView = inflater.inflate(R.layout.cinema_filter_pop, null);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.ll_pop_view);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.pl_cinema_filter);
        // The adapter gets the same conditions list whose positions the click handler indexes.
        filterAdapter = new TravelFilterAdapter(context, conditions);
        listView.setAdapter(filterAdapter);
        filterAdapter.setSelectedIndex(selectedPosition);
        filterAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(selectedPosition);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the selection is reported.
                dismiss();
                if (listener != null) {
                    listener.onFilterSelected(selectedIndex, position, conditions.get(position));
                }
            }
        });
        // A tap on the root layout around the list closes the popup without a selection.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * @param selectedPosition int
     */
    public void setSelectedPosition(int selectedPosition) {
        // Can be called any time after construction, since init has already created the adapter
        // and list; it highlights the row and scrolls it into view.
        this.selectedPosition = selectedPosition;
        filterAdapter.setSelectedIndex(selectedPosition);
        filterAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(selectedPosition);
    }

    /**
     * @param anchor View
     */
    public void show(View anchor) {
        // The window and the list height are fixed on the first show; later calls reuse them even
        // if conditions has changed since.
        if (popupWindow == null) {
            // List height in dp is 50 per condition, or 200 with no conditions, and becomes 240
            // once the total passes 200. For example, 3 conditions give 150, 4 give exactly 200,
            // and 5 would give 250 and so become 240.
            int height = 200;
            if (conditions != null && !conditions.isEmpty()) {
                if (conditions.size() * 50 > 200) {
                    height = 240;
                } else {
                    height = conditions.size() * 50;
                }
            }
            listView.getLayoutParams().height = (int) ScreenUtils.dpToPx((float) height);
            popupWindow = new CustomPopupWindow(getContentView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so the focusable, outside-touchable window can be
            // dismissed by touching outside it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindow.showAsDropDown(anchor);
        // The dismiss listener is set again on every show, after the window is already showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (null != listener) {
                    listener.onPopupDismissed(selectedIndex);
                }
            }
        });
    }

    /**
     * @param listener FilterSelectionListener.
     */
    public void setListener(FilterSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * 弹出窗口消失.
     */
    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * 筛选监听接口.
     */
    public interface FilterSelectionListener {

        /**
         * 选择筛选器.
         * 
         * @param selected int
         * @param position int
         * @param filter TravelFilterCondition
         */
        void onFilterSelected(int selected, int position, TravelFilterCondition filter);

        /**
         * 弹出窗口消失.
         * 
         * @param selected int
         */
        void onPopupDismissed(int selected);
    }
}
