/*
 * A single-list filter popup. It shows strings through FilterAdapter in a popup window dropped
 * below an anchor view and reports the tapped row along with the position given to the
 * constructor. Picking a row or tapping the backdrop closes the window, and each dismissal calls
 * onDismiss2 with that same constructor position. The window and the list height are set up on the
 * first show.
 */
package com.elnovia.ticket.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.CustomPopupWindow;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SingleFilterPopup {

    private LayoutInflater inflater = null;
    private List<String> items = new ArrayList<String>();
    private FilterAdapter adapter;
    private OnItemSelectListener listener;
    private PullToRefreshListView listView;
    private LinearLayout contentLayout;
    private CustomPopupWindow popupWindow;
    private View contentView;

    /**
     * Identifier passed back unchanged to both listener methods. It is separate from row indices.
     */
    private int position;
    private int selectedIndex = 0;

    private Context context;

    public SingleFilterPopup(Context context, int position, List<String> items) {
        this.context = context;
        this.position = position;
        this.items = items;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.cinema_filter_pop, null);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_pop_view);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.pl_cinema_filter);
        adapter = new FilterAdapter(context);
        adapter.setData(items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes first, then reports the row. The adapter's highlight is not moved here,
                // so setSelectedIndex is how callers move it. The click parameter shadows the
                // field, hence the qualified SingleFilterPopup.this.position.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(SingleFilterPopup.this.position, position);
                }
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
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
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Moves the adapter's highlight, redraws the rows and scrolls the list to that row.
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
        ((ListView) listView.getRefreshableView()).setSelection(index);
    }

    public void show(View parent) {
        if (popupWindow == null) {
            // Allows 50 dp per row, capped at 250 dp, with 250 dp for a null or empty list. For
            // example, 3 items give 150 dp and 7 items give 250 dp. The height is set only when
            // the window is first created, so later item changes do not resize it.
            int listHeight = 250;
            if (items != null && !items.isEmpty()) {
                listHeight = items.size() * 50;
                if (listHeight > 250) {
                    listHeight = 250;
                }
            }
            listView.getLayoutParams().height = (int) ScreenUtils.dpToPx(listHeight);
            popupWindow = new CustomPopupWindow(contentView,
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        popupWindow.showAsDropDown(parent);
        // The dismiss listener is set again on every show, after showAsDropDown, and reports the
        // constructor position.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss2(position);
                }
            }
        });
    }


    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }


    public interface OnItemSelectListener {
        void onItemSelected(int position, int itemPosition);

        void onDismiss2(int position);
    }
}
