/*
 * A two-level filter chooser in a popup window. The left list shows FilterGroup titles, and the
 * right list shows the options of the group at primaryIndex, with the current entries drawn in an
 * accent colour. primaryIndex and secondaryIndex follow the user's browsing, while the saved pair
 * holds the last committed choice; select() sets both, and the dismiss listener resets the live
 * pair to the saved one. Picking a right-hand option commits it and reports it through
 * OnSelectListener.onSelect, and each dismissal also calls onDismiss. The window is built in the
 * constructor, and show() only drops it below an anchor view.
 */
package com.elnovia.ticket.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.ui.show.FilterGroup;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.CustomPopupWindow;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class FilterPopup {

    private int dismissIndex;

    private LayoutInflater inflater = null;
    private ArrayList<FilterGroup> items = new ArrayList<FilterGroup>();
    private OnSelectListener listener;
    private LinearLayout contentLayout;
    private CustomPopupWindow popupWindow;
    private PullToRefreshListView primaryList;
    private PullToRefreshListView secondaryList;
    private View contentView;

    /**
     * Live indices: the group being browsed and the option highlighted in it. The row colouring
     * reads them at bind time.
     */
    private int primaryIndex = 0;
    private int secondaryIndex = 0;
    /**
     * Committed choice that the live indices are rolled back to whenever the window is dismissed.
     */
    private int savedPrimaryIndex = 0;
    private int savedSecondaryIndex = 0;

    private BaseViewHolderAdapter primaryAdapter;

    private Context context;

    public FilterPopup(Context context, ArrayList<FilterGroup> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.common_filter_pop, null);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_pop_view);
        primaryList = (PullToRefreshListView) contentView.findViewById(R.id.pl_common_filter1);
        secondaryList = (PullToRefreshListView) contentView.findViewById(R.id.pl_common_filter2);

        primaryAdapter = new BaseViewHolderAdapter<FilterGroup>(context, items, R.layout.cinema_filter_pop_item) {

            @Override
            public void convert(AdapterViewHolder holder, FilterGroup item, final int position) {

                TextView label = (TextView) holder.getView(R.id.tv_filter_condition);

                // Colour is chosen on each bind, so notifyDataSetChanged must follow any change to
                // primaryIndex.
                if (position == primaryIndex) {
                    label.setTextColor(Color.parseColor("#e64526"));
                } else {
                    label.setTextColor(Color.parseColor("#000000"));
                }
                holder.setText(R.id.tv_filter_condition, item.title);
            }
        };
        primaryList.setAdapter(primaryAdapter);
        // Precondition: items must hold at least one group, because index 0 is read here.
        loadSecondaryList(this.primaryIndex, items.get(this.primaryIndex).options);

        ((ListView) primaryList.getRefreshableView()).setSelection(primaryIndex);
        ((ListView) secondaryList.getRefreshableView()).setSelection(secondaryIndex);

        primaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Browsing a group rebuilds the right list and moves its highlight to the first
                // option without committing anything. The saved pair is unchanged.
                loadSecondaryList(position, items.get(position).options);
                primaryIndex = position;
                secondaryIndex = 0;
                primaryAdapter.notifyDataSetChanged();
            }
        });

        // A tap on the backdrop restores the saved choice, rebuilds both lists for it and closes
        // the window, and the dismiss listener then restores it once more.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(savedPrimaryIndex, savedSecondaryIndex);
                loadSecondaryList(primaryIndex, items.get(primaryIndex).options);
                ((ListView) primaryList.getRefreshableView()).setSelection(primaryIndex);
                ((ListView) secondaryList.getRefreshableView()).setSelection(secondaryIndex);
                dismiss();
            }
        });

        primaryList.getLayoutParams().height = (int) ScreenUtils.dpToPx(250);
        secondaryList.getLayoutParams().height = (int) ScreenUtils.dpToPx(250);

        popupWindow = new CustomPopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background drawable is set so outside touches and the back key can dismiss
        // the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal and rolls the live indices back to the saved pair, so a
                // group that was browsed but not picked from is discarded.
                select(savedPrimaryIndex, savedSecondaryIndex);
                primaryAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onDismiss(dismissIndex);
                }
            }
        });
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 从外部设定默认选中
     */
    public void select(int primaryPosition, int secondaryPosition) {
        // Sets the committed and live indices together, then rebuilds the right list.
        // primaryPosition must be a valid group index.
        this.savedPrimaryIndex = primaryPosition;
        this.savedSecondaryIndex = secondaryPosition;
        this.primaryIndex = primaryPosition;
        this.secondaryIndex = secondaryPosition;
        loadSecondaryList(primaryPosition, items.get(primaryPosition).options);
        ((ListView) primaryList.getRefreshableView()).setSelection(primaryPosition);
        ((ListView) secondaryList.getRefreshableView()).setSelection(secondaryPosition);
    }

    private void loadSecondaryList(final int primaryPosition, ArrayList<String> options) {

        // A fresh adapter on every call, bound to the given options, whose highlight reads
        // secondaryIndex at bind time.
        secondaryList.setAdapter(new BaseViewHolderAdapter<String>(context, options, R.layout.cinema_filter_pop_item) {

            @Override
            public void convert(AdapterViewHolder holder, String item, final int position) {
                TextView label = (TextView) holder.getView(R.id.tv_filter_condition);

                if (position == secondaryIndex) {
                    label.setTextColor(Color.parseColor("#e64526"));
                } else {
                    label.setTextColor(Color.parseColor("#000000"));
                }
                holder.setText(R.id.tv_filter_condition, item);

            }

        });

        // The click listener is replaced on each rebuild and captures primaryPosition, the group
        // whose options are showing.
        secondaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the choice, closes, then commits and reports. The choice is saved only
                // when a listener is set.
                if (listener != null) {
                    // The pick is saved before dismiss, whose listener resets the live indices to
                    // the saved pair, so the pick survives that reset. Without a listener the pick
                    // is neither saved nor reported.
                    savedPrimaryIndex = primaryPosition;
                    savedSecondaryIndex = position;
                }
                dismiss();
                if (listener != null) {
                    primaryIndex = primaryPosition;
                    secondaryIndex = position;
                    listener.onSelect(primaryPosition, position);
                }
            }

        });
    }

    /**
     * Drops the window below parent, reusing the window built in initViews.
     */
    public void show(View parent) {
        if (popupWindow == null) {
            primaryList.getLayoutParams().height = (int) ScreenUtils.dpToPx(250);
            secondaryList.getLayoutParams().height = (int) ScreenUtils.dpToPx(250);
            popupWindow = new CustomPopupWindow(contentView,
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        popupWindow.showAsDropDown(parent);
    }

    // 回调接口
    public interface OnSelectListener {
        void onDismiss(int i);

        void onSelect(int primaryPosition, int secondaryPosition);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
