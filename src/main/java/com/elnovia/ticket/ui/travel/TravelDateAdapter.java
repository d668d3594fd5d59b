/*
 * Lists selectable travel dates with one calendar month per row, each row showing a year-month
 * title above a grid of day cells that the inner DateItemAdapter builds. Each element of dates
 * holds one month's cells in grid order. Cells of type 2 are blank, type 0 cells can be picked,
 * and type 1 cells are drawn in a pale colour and ignore taps. Picking a cell returns it in the
 * result intent under "list" and finishes the host Activity. The adapter also acts as the list's
 * scroll listener and supplies the PinnedHeaderAdapter callbacks that keep the current month's
 * title pinned.
 */
package com.elnovia.ticket.ui.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.travel.TravelDateItem;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.city.PinnedHeaderListView;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.DateUtils;
import com.elnovia.ticket.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 旅游选择期日期适配器.
 */
public class TravelDateAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    private static final String className = TravelDateAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * The outer list holds the rows (months) and each inner list holds that month's day cells;
     * constructor and setDates keep the given reference rather than copying it.
     */
    private List<List<TravelDateItem>> dates = new ArrayList<List<TravelDateItem>>();

    /**
     * @param context Context
     * @param list List<List<TravelDateItem>>
     */
    public TravelDateAdapter(Context context, List<List<TravelDateItem>> list) {
        this.context = context;
        this.dates = list;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Compares the date of the item that ViewInitHelper.getTargetValidateItem picks (index 0
     * passed) from this row and from the next row. On the last row, getItem(position + 1) returns
     * null, so the result is false; a zero date on either side also gives false.
     */
    @SuppressWarnings("unchecked")
    private boolean isMonthBoundary(int position) {
        List<TravelDateItem> currentMonth = (List<TravelDateItem>) getItem(position);
        List<TravelDateItem> nextMonth = (List<TravelDateItem>) getItem(position + 1);
        boolean isMonthChange = false;
        if (null != currentMonth && null != nextMonth) {
            long currentTime = ViewInitHelper.getTargetValidateItem(currentMonth, 0).getDate();
            long nextTime = ViewInitHelper.getTargetValidateItem(nextMonth, 0).getDate();
            if (0L != currentTime && 0L != nextTime && currentTime != nextTime) {
                isMonthChange = true;
            }
        }
        return isMonthChange;
    }

    /**
     * Returns the code that PinnedHeaderListView reads: 0 for an empty list or a negative
     * position, 2 when the next row starts a different month, otherwise 1. The boundary test runs
     * only after those checks, so isMonthBoundary never receives a negative index from here.
     */
    @Override
    public int getPinnedState(int position) {
        int state;
        if (getCount() == 0 || position < 0) {
            // header gone
            state = 0;
        } else if (isMonthBoundary(position)) {
            // header pushed up by the next month
            state = 2;
        } else {
            // header visible
            state = 1;
        }
        return state;
    }

    /**
     * Writes the title of the row at position into the pinned header view v. Calendar.MONTH is
     * zero-based, hence the + 1: a March date gives 2, which is shown as 3.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void configurePinnedHeader(View v, int position, int alpha) {
        List<TravelDateItem> dateItems = (List<TravelDateItem>) getItem(position);
        String dateContent = "";
        long targetDateLong = ViewInitHelper.getTargetValidateItem(dateItems, 0).getDate();
        Calendar targetcalendar = Calendar.getInstance();
        targetcalendar.setTimeInMillis(targetDateLong);
        dateContent = CommonUtils.getString(
                R.string.str_spots_date_year_month,
                new Object[] {targetcalendar.get(Calendar.YEAR),
                        targetcalendar.get(Calendar.MONTH) + 1});
        if (!TextUtils.isEmpty(dateContent)) {
            TextView timeView = (TextView) v.findViewById(R.id.tv_month);
            timeView.setText(dateContent);
        }
    }

    /**
     * @param dateitems List<List<TravelDateItem>>
     */
    public void setDates(List<List<TravelDateItem>> dateitems) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.dates = dateitems;
    }

    @Override
    public int getCount() {
        return dates != null ? dates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of throwing, which isMonthBoundary
        // relies on when it looks one row ahead; a negative position still reaches List.get.
        return dates != null && position < getCount() ? dates.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateGroupHolder holder = null;
        // A row is inflated and its views cached in a DateGroupHolder tag only when there is no
        // recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spots_date_select_item, null);
            holder = new DateGroupHolder();
            holder.daysGrid = (NoScrollGridView) convertView.findViewById(R.id.nsg_date_group);
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_month);
            convertView.setTag(holder);
        } else {
            holder = (DateGroupHolder) convertView.getTag();
        }
        List<TravelDateItem> months = (List<TravelDateItem>) getItem(position);
        // The title takes its month from the first cell that is not blank (type 2): a grid that
        // starts with three blank cells takes the fourth cell's date. If every cell is blank, the
        // calendar keeps the current time.
        Calendar valicadeTimeCalendar = Calendar.getInstance();
        for (TravelDateItem item : months) {
            if (item.getDateType() != 2) {
                valicadeTimeCalendar.setTimeInMillis(item.getDate());
                break;
            }
        }
        String timeContent = CommonUtils.getString(R.string.str_spots_date_year_month, new Object[] {
                valicadeTimeCalendar.get(Calendar.YEAR), valicadeTimeCalendar.get(Calendar.MONTH) + 1});
        if (!TextUtils.isEmpty(timeContent)) {
            holder.monthText.setText(timeContent);
        }
        // A fresh grid adapter is built on every bind, so a recycled row always shows the cells of
        // the month it now holds.
        DateItemAdapter dateItemAdapter = new DateItemAdapter(months);
        holder.daysGrid.setAdapter(dateItemAdapter);
        dateItemAdapter.notifyDataSetChanged();
        return convertView;
    }

    /**
     * Adapter for one month's grid; it uses the outer adapter's inflater and context.
     */
    private class DateItemAdapter extends BaseAdapter {

        private List<TravelDateItem> dateItems;

        /**
         * @param list List<TravelDateItem>
         */
        public DateItemAdapter(List<TravelDateItem> list) {
            dateItems = list;
        }

        @Override
        public int getCount() {
            return dateItems.size();
        }

        @Override
        public Object getItem(int position) {
            return dateItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DateItemHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spots_date_item, null);
                holder = new DateItemHolder();
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_gv_date_item);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_date_item);
                convertView.setTag(holder);
            } else {
                holder = (DateItemHolder) convertView.getTag();
            }

            Calendar calendar = Calendar.getInstance();
            // Type 2 clears the text. Type 0 shows today with the highlight background and white
            // text, and tomorrow or any other day on white with dark text, using the today and
            // tomorrow strings instead of a number. Type 1 shows the day number in the pale
            // colour.
            if (dateItems.get(position).getDateType() == 2) {
                holder.dateText.setText("");
            } else if (dateItems.get(position).getDateType() == 0) {
                if (DateUtils.isToday(dateItems.get(position).getDate())) {
                    holder.dateText.setBackgroundResource(R.drawable.travel_date_today);
                    holder.dateText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.dateText.setText(R.string.str_today);
                } else if (DateUtils.isTomorrow(dateItems.get(position).getDate())) {
                    holder.dateText.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.dateText.setTextColor(context.getResources().getColor(R.color.color_525252));
                    holder.dateText.setText(R.string.str_tomorrow);
                } else {
                    holder.dateText.setBackgroundColor(context.getResources().getColor(R.color.white));
                    calendar.setTimeInMillis(dateItems.get(position).getDate());
                    holder.dateText.setTextColor(context.getResources().getColor(R.color.color_525252));
                    holder.dateText.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
                }
            } else {
                if (dateItems.get(position).getDateType() == 1) {
                    holder.dateText.setBackgroundColor(context.getResources().getColor(R.color.white));
                    calendar.setTimeInMillis(dateItems.get(position).getDate());
                    holder.dateText.setTextColor(context.getResources().getColor(R.color.common_color_d5d5d5));
                    holder.dateText.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
                }
            }
            // The position is stored on the container and read back in onClick, so a listener on a
            // recycled cell acts on the cell it currently shows.
            holder.container.setTag(position);
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    TravelDateItem travelDateItem = dateItems.get(pos);
                    // Only type 0 cells respond to a tap; the item goes back to the caller as
                    // RESULT_OK, and context must be an Activity for the casts to succeed.
                    if (travelDateItem.getDateType() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("list", travelDateItem);
                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                    }
                }
            });
            return convertView;
        }

        final class DateItemHolder {

            RelativeLayout container;
            TextView dateText;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Each scroll hands the first visible row to the pinned header list so it can refresh the
        // pinned month title.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    /**
     * Cached views of one month row, stored in the row's tag.
     */
    private class DateGroupHolder {

        NoScrollGridView daysGrid;
        TextView monthText;
    }
}
