/*
 * Shows a full-screen drop-down popup that lists the filter conditions for one filter category and
 * reports the user's choice. The constructor inflates the content view and binds a
 * FilterConditionAdapter to the given list. The window itself is built only on the first show call
 * and is reused after that. Picking a row or tapping the container dismisses the window. A
 * registered OnFilterSelectListener hears both the choice and each dismissal, and every callback
 * carries the filterType given at construction.
 */
package com.elnovia.ticket.ui.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.search.SearchFilterCondition;
import com.elnovia.ticket.ui.search.adapter.FilterConditionAdapter;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.CustomPopupWindow;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterPopup {
    
    private View contentView;
    
    private Context context;
    
    private LayoutInflater inflater = null;
    
    /**
     * Replaced by the constructor argument; this list is passed to the adapter and is also indexed
     * by the row click handler.
     */
    private List<SearchFilterCondition> conditions = new ArrayList<SearchFilterCondition>();
    
    /**
     * Row that is highlighted and scrolled to; it starts at 0 and changes only through
     * setSelectedIndex.
     */
    private int selectedIndex = 0;
    
    private PullToRefreshListView listView;
    
    private FilterConditionAdapter adapter;
    
    private LinearLayout layout;
    
    /**
     * Echoed back unchanged in both listener callbacks, so one listener can tell several popups
     * apart.
     */
    private int filterType = 1;
    
    private OnFilterSelectListener listener;
    
    /**
     * Null until the first show call; dismiss does nothing while it is null.
     */
    private CustomPopupWindow popupWindow;
    
    /**
     * All views are built here, so setSelectedIndex may be called before show.
     */
    public SearchFilterPopup(Context context, int filterType,
            List<SearchFilterCondition> conditions) {
        this.context = context;
        this.conditions = conditions;
        this.filterType = filterType;
        inflater = LayoutInflater.from(context);
        initViews();
    }
    
    public interface OnFilterSelectListener {
        public void onPopupDismissed(int filterType);
        
        public void onConditionSelected(int filterType, int position, SearchFilterCondition item);
    }
    
    private void initViews() {
        contentView = inflater.inflate(R.layout.cinema_filter_pop, null);
        layout = (LinearLayout)contentView.findViewById(R.id.ll_pop_view);
        listView = (PullToRefreshListView)contentView.findViewById(R.id.pl_cinema_filter);
        adapter = new FilterConditionAdapter(context, conditions);
        listView.setAdapter(adapter);
        // The initial highlight and scroll use index 0, because selectedIndex has not been set
        // yet.
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
        ListView list = listView.getRefreshableView();
        list.setSelection(selectedIndex);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is dismissed before the listener is told of the chosen condition.
                SearchFilterPopup.this.dismiss();
                if (listener != null) {
                    listener.onConditionSelected(filterType, position,
                            conditions.get(position));
                }
            }
        });
        
        // A tap on this container closes the popup without reporting any selection.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFilterPopup.this.dismiss();
            }
        });
    }
    
    public View getContentView() {
        return contentView;
    }
    
    /**
     * Highlights the given row and scrolls to it; no range check is made, so the caller must pass
     * an index inside the list.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
        ListView list = listView.getRefreshableView();
        list.setSelection(selectedIndex);
    }
    
    public void show(View v) {
        if (popupWindow == null) {
            // Height in dp is 300 when there are no conditions, otherwise 50 per row with a cap;
            // six rows give exactly 300 and stay, seven give 350, which becomes 340.
            int height = 300;
            if (conditions != null && !conditions.isEmpty()) {
                height = conditions.size() * 50;
                if (height > 300) {
                    height = 340;
                }
            }
            
            // Sizing runs only when the window is first created, so a later change in list length
            // does not resize it.
            listView.getLayoutParams().height = (int) ScreenUtils.dpToPx(height);
            popupWindow = new CustomPopupWindow(getContentView(),
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            // Outside-touchable together with a background drawable lets a touch outside the
            // window dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        
        popupWindow.showAsDropDown(v);
        // Set again on each show call, replacing the previous one; it reports filterType on any
        // dismissal, whether from a row, the container or an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPopupDismissed(filterType);
                }
            }
        });
    }
    
    public void setListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }
    
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
