/*
 * Shows a list of filter conditions in a dropdown popup and reports the user's choice through
 * CinemaFilterListener. Each popup is tagged with one of the area, hall or sort types. The
 * constructor inflates the layout, binds the adapter to the given list, and highlights and scrolls
 * to selectIndex. The popup is created on the first showPopWindow call, with the list height set
 * from the item count. Tapping an item dismisses the popup and then calls conditionSelect. Tapping
 * the container only dismisses. Any dismissal fires conditionCancel through the dismiss listener,
 * so a selection also produces a conditionCancel.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.CinemaFilterCondition;
import com.elnovia.ticket.ui.cinema.adapter.CinemaFilterAdapter;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.CustomPopupWindow;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CinemaFilterPopwindow {
    private LayoutInflater layoutInflater = null;
    private Context mContext;
    private View view;
    private CustomPopupWindow popupWindow;
    private PullToRefreshListView pl_cinema_filter;
    private LinearLayout ll_pop_view;
    private CinemaFilterAdapter cinemaFilterAdapter;
    /**
     * Replaced by the list passed to the constructor. The adapter is built from that same
     * reference.
     */
    private List<CinemaFilterCondition> conditions = new ArrayList<CinemaFilterCondition>();
    /**
     * These type codes are never interpreted here. They are handed back unchanged in both listener
     * callbacks so the caller knows which filter produced the event.
     */
    public static final int CONDITION_TYPE_AREA = 1;
    public static final int CONDITION_TYPE_HALL = 2;
    public static final int CONDITION_TYPE_SORT = 3;
    private int conditionType = CONDITION_TYPE_AREA;
    private CinemaFilterListener cinemaFilterListener;
    /**
     * Index of the highlighted row, which is also scrolled into view. Defaults to the first row.
     */
    private int selectIndex = 0;

    public CinemaFilterPopwindow(Context context, List<CinemaFilterCondition> list) {
        mContext = context;
        conditions = list;
        layoutInflater = LayoutInflater.from(context);
        initView();
    }

    public CinemaFilterPopwindow(Context context, int type,
            List<CinemaFilterCondition> list) {
        mContext = context;
        conditions = list;
        conditionType = type;
        layoutInflater = LayoutInflater.from(context);
        initView();
    }

    public CinemaFilterPopwindow(Context context, int type,
            List<CinemaFilterCondition> list, int selectIndex) {
        mContext = context;
        conditions = list;
        conditionType = type;
        this.selectIndex = selectIndex;
        layoutInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        view = layoutInflater.inflate(R.layout.cinema_filter_pop, null);
        ll_pop_view = (LinearLayout) view.findViewById(R.id.ll_pop_view);
        pl_cinema_filter = (PullToRefreshListView) view
                .findViewById(R.id.pl_cinema_filter);
        cinemaFilterAdapter = new CinemaFilterAdapter(mContext, conditions);
        pl_cinema_filter.setAdapter(cinemaFilterAdapter);
        cinemaFilterAdapter.setSelectIndex(selectIndex);
        cinemaFilterAdapter.notifyDataSetChanged();
        // Scrolls the inner ListView so the selected row is visible when the popup opens.
        pl_cinema_filter.getRefreshableView()
                .setSelection(selectIndex);

        pl_cinema_filter
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // Dismisses first, then reports the type, the position and the condition at
                    // that position. selectIndex is not changed here, so getSelectIndex keeps its
                    // old value until setSelectIndex is called.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        dismiss();
                        if (cinemaFilterListener != null) {
                            cinemaFilterListener.conditionSelect(conditionType,
                                    position, conditions.get(position));
                        }
                    }
                });
        // Clicks on the container view outside the list rows close the popup without a selection.
        ll_pop_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public View getView() {
        return view;
    }

    public boolean isPopwindowShow() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    public void setCinemaFilterListener(CinemaFilterListener cinemaFilterListener) {
        this.cinemaFilterListener = cinemaFilterListener;
    }

    /**
     * Updates the stored index, the adapter highlight and the scroll position together. The views
     * already exist after the constructor, so this can be called before the first show.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        cinemaFilterAdapter.setSelectIndex(selectIndex);
        cinemaFilterAdapter.notifyDataSetChanged();
        pl_cinema_filter.getRefreshableView()
                .setSelection(selectIndex);
    }

    public void showPopWindow(View parent) {
        if (popupWindow == null) { // 创建popwindow
            // The list height is 50 dp per item, capped once it exceeds 200. For example, 3 items
            // give 150 dp and 4 items give 200 dp, but 5 items give 250, which is over 200, so 240
            // dp is used. A null or empty list gets 200 dp. The height is computed only on the
            // first show.
            int height = 200;
            if (conditions != null && !conditions.isEmpty()) {
                height = conditions.size() * 50;
                height = height > 200 ? 240 : height;
            }
            pl_cinema_filter.getLayoutParams().height = (int) ScreenUtils
                    .dpToPx(height);
            // The popup fills the area below the anchor, so taps outside the list land on the
            // container and dismiss it.
            popupWindow = new CustomPopupWindow(getView(),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        popupWindow.showAsDropDown(parent);
        // The listener is replaced on each show. It calls conditionCancel on every dismissal,
        // whether the cause was a selection or an outside tap.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (cinemaFilterListener != null) {
                    cinemaFilterListener.conditionCancel(conditionType);
                }
            }
        });
    }

    public interface CinemaFilterListener {
        public void conditionCancel(int conditionType);

        public void conditionSelect(int conditionType, int position,
                CinemaFilterCondition cinemaFilterCondition);
    }

}
