/*
 * Shows city groups (CityInfoGroup) as list rows, each holding a section title and a four-column
 * non-scrolling grid of that group's cities. As the list's scroll listener, the adapter forwards
 * the first visible position to PinnedHeaderListView.updatePinnedHeader. That method asks
 * getPinnedState how to show the floating header, and configurePinnedHeader copies the matching
 * row's title into it. Tapping a city in a grid reports it through onCitySelected on the context
 * given to the constructor, so that context must implement CitySelectListener.
 */
package com.elnovia.ticket.ui.city;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.CityInfo;
import com.elnovia.ticket.model.CityInfoGroup;
import com.elnovia.ticket.widget.NoScrollGridView;

import java.util.List;

public class CityListAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {
    private static final String TAG = CityListAdapter.class.getSimpleName();

    private Context context;

    private LayoutInflater inflater;

    /**
     * Held by reference, not copied: the owner fills or clears this list and then calls
     * notifyDataSetChanged. A null list counts as empty.
     */
    private List<CityInfoGroup> groups;

    public CityListAdapter(Context context, List<CityInfoGroup> groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * A row shows its title when its group title differs from the row above. Position 0 always
     * starts a group. A negative position, or a null item or title, counts as not starting one;
     * the negative guard matters because getItem would throw on -1.
     */
    private boolean isGroupStart(int position) {
        if (position == 0) {
            return true;
        }

        if (position < 0) {
            return false;
        }

        CityInfoGroup group = (CityInfoGroup) getItem(position);
        CityInfoGroup preGroup = (CityInfoGroup) getItem(position - 1);
        if (group == null || preGroup == null) {
            return false;
        }

        String itemTitle = group.getTitle();
        String preItemTitle = preGroup.getTitle();
        if (preItemTitle == null || itemTitle == null) {
            return false;
        }

        return !itemTitle.equals(preItemTitle);

    }

    /**
     * True when the next row has a different title. For the last row, getItem returns null for the
     * following position, so the result is false.
     */
    private boolean isGroupEnd(int position) {

        CityInfoGroup group = (CityInfoGroup) getItem(position);
        CityInfoGroup nextGroup = (CityInfoGroup) getItem(position + 1);
        if (group == null || nextGroup == null) {
            return false;
        }

        String itemTitle = group.getTitle();
        String nextItemTitle = nextGroup.getTitle();
        if (itemTitle == null || nextItemTitle == null) {
            return false;
        }

        return !itemTitle.equals(nextItemTitle);

    }

    // 0: gone, 1: visible, 2: pushed up
    @Override
    public int getPinnedState(int listPosition) {
        // With titles [A, B, B], position 0 returns 2 because B follows it, position 1 returns 1,
        // and position 2 is the last row and also returns 1. An empty list or a negative position
        // returns 0, which hides the header.
        if (this.getCount() == 0 || listPosition < 0) {
            return 0;
        }

        if (this.isGroupEnd(listPosition)) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // Reads the row at the given first visible position. The text changes only for a non-empty
        // title, so an empty title leaves the previous header text in place; alpha is not used.
        CityInfoGroup cityGroup = (CityInfoGroup) getItem(position);
        String title = cityGroup.getTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView headerTextView = (TextView) header.findViewById(R.id.header);
            headerTextView.setText(title);
        }
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of throwing, which isGroupEnd relies
        // on for the last row.
        return groups != null && position < getCount() ? groups.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_select, null);
            holder = new GroupHolder();
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gv_city_item);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // A new grid adapter is built on every bind, because a recycled row may have shown another
        // group's cities.
        CityInfoGroup cityInfoGroup = (CityInfoGroup) getItem(position);

        CityGridAdapter cityGridAdapter = new CityGridAdapter(cityInfoGroup.getCityInfoList());

        holder.gridView.setAdapter(cityGridAdapter);

        // Only the first row of a run of equal titles shows the title; the following rows hide
        // theirs, so the run reads as one section.
        if (isGroupStart(position)) {
            holder.titleTv.setText(cityInfoGroup.getTitle());
            holder.titleTv.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Updates are pushed only when the list is a PinnedHeaderListView; any other list gets no
        // pinned-header handling.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private class GroupHolder {
        private TextView titleTv;

        private NoScrollGridView gridView;
    }

    /**
     * Adapter for one group's grid; it uses the outer adapter's inflater and context.
     */
    private class CityGridAdapter extends BaseAdapter {

        private List<CityInfo> cities;

        public CityGridAdapter(List<CityInfo> cities) {
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder itemHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gv_city_item, null);
                itemHolder = new GridItemHolder();
                itemHolder.itemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rl_gv_city_item);
                itemHolder.cityNameTv = (TextView) convertView.findViewById(R.id.tv_city_item);
                itemHolder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (GridItemHolder) convertView.getTag();
            }

            itemHolder.cityNameTv.setText(cities.get(position).getCityName());

            final CityInfo cityInfo = cities.get(position);

            // Entries whose first letter is the 当前城市 marker get the accent color #eb593b.
            if (cityInfo.getFirstLetter().equals("当前城市")) {
                itemHolder.cityNameTv.setTextColor(Color.parseColor("#eb593b"));
            }

            // Taps on the placeholder name that the activity sets when no local city was returned
            // are ignored. Any other city is reported through the context cast to
            // CitySelectListener, and that cast throws ClassCastException if the context does not
            // implement it.
            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!cityInfo.getCityName().equals("城市定位失败")) {
                        ((CitySelectListener) context).onCitySelected(
                                cityInfo.getCityName(), cityInfo.getCityId(),cityInfo.getDefaultCityId());
                    }
                }
            });

            // hide the divider on the last row of the 4-column grid
            if (position / 4 >= getCount() / 4 || (getCount() % 4 == 0 && position >= (getCount() - 4))) {
                // Hides the divider on the last grid row. With 10 cities, 10/4 is 2, so positions
                // 8 and 9 pass the first test. With 8 cities the first test never holds, and the
                // second test hides positions 4 to 7.
                itemHolder.divider.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Cache of one grid cell's views, stored as the cell's tag.
         */
        final class GridItemHolder {
            View divider;

            RelativeLayout itemLayout;

            TextView cityNameTv;
        }
    }

    /**
     * Receives the tapped city's name, id and default city id, in that order.
     */
    public interface CitySelectListener {
        public void onCitySelected(String cityName, String cityId,String defaultCityId);
    }

}
