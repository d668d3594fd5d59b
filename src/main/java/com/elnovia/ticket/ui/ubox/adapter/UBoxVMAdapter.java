/*
 * Backs the vending-machine list and can switch the whole list into one of three special modes: a
 * location footer, an empty state or an error state. Each mode replaces the data with a single
 * placeholder item and sets a flag. getItemViewType reads these flags, not the position, so every
 * row is drawn with the same type. Normal rows reuse a tagged view holder. Special rows are built
 * fresh on each getView call. setData clears all three flags and returns the list to normal rows.
 */
package com.elnovia.ticket.ui.ubox.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.ubox.UBoxVMInfo;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.LocationUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;

import java.util.List;

public class UBoxVMAdapter extends BaseListAdapter<Object> {

    private UBoxVMInfo vm = null;

    /**
     * Holder of the normal row currently being bound, set by getView before bindView reads it.
     */
    private VmViewHolder holder = null;

    // 是否显示位置设置Footer
    private boolean showLocationFooter = false;
    // 空内容状态
    private boolean showEmpty = false;
    // 错误状态
    private boolean showError = false;

    /**
     * Only set by the two-argument constructor; the error row's reload button calls it.
     */
    private OnReloadClickListener reloadListener;

    public UBoxVMAdapter(Context context) {
        super(context);
    }

    public UBoxVMAdapter(Context context, OnReloadClickListener listener) {
        super(context);
        this.reloadListener = listener;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View convertViewHolder;
        // The footer, empty and error rows are created anew each time and never reuse convertView.
        if (getItemViewType(position) == 1) {
            convertViewHolder = inflater.inflate(R.layout.footer_location, null);
        } else if (getItemViewType(position) == 2) {
            // 空状态
            EmptyViewLayout emptyLayout = new EmptyViewLayout(context);
            emptyLayout.setLayoutParams(
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            context.getResources().getDimensionPixelSize(R.dimen.dimen_250)));
            emptyLayout.setGravity(Gravity.CENTER);
            // Same empty-state code that UBoxSearchActivity sets on its own empty view.
            emptyLayout.setState(3);
            convertViewHolder = emptyLayout;

        } else if (getItemViewType(position) == 3) {
            // 错误状态
            EmptyViewLayout emptyLayout = new EmptyViewLayout(context);
            emptyLayout.setLayoutParams(
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            context.getResources().getDimensionPixelSize(R.dimen.dimen_250)));
            emptyLayout.setGravity(Gravity.CENTER);
            emptyLayout.setState(1);
            // The button forwards to reloadListener, so the error state depends on the adapter
            // having been built with a listener.
            emptyLayout.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
                @Override public void buttonClickListener(View emptry, int state) {
                    UBoxVMAdapter.this.reloadListener.onReloadClick(emptry);
                }
            });
            convertViewHolder = emptyLayout;
        } else {
            if (convertView == null) {
                convertView = createViewHolder(convertView);
            } else {
                // A recycled view may be a footer or EmptyViewLayout with no holder tag, in which
                // case a proper row is inflated instead.
                holder = (VmViewHolder) convertView.getTag();
                if (holder == null) {
                    convertView = createViewHolder(convertView);
                }
            }
            bindView(position);
            convertViewHolder = convertView;
        }

        return convertViewHolder;
    }

    private View createViewHolder(View convertView) {
        holder = new VmViewHolder();

        convertView = inflater.inflate(R.layout.ubox_list_item, null);
        holder.name = (TextView) convertView.findViewById(R.id.tv_ubox_vm_name);
        holder.address = (TextView) convertView.findViewById(R.id.tv_ubox_vm_address);
        holder.machineNo = (TextView) convertView.findViewById(R.id.tv_ubox_vm_no);
        holder.distance = (TextView) convertView.findViewById(R.id.tv_ubox_vm_distance);
        holder.lookMap = (TextView) convertView.findViewById(R.id.tv_ubox_look_map);
        convertView.setTag(holder);
        return convertView;
    }

    private void bindView(int position) {
        // Normal rows assume every item is a UBoxVMInfo; the Object element type exists only so
        // the placeholder modes can share the list.
        vm = (UBoxVMInfo) getItem(position);
        final String addr = vm.getMachineAddress();
        // Like the distance call below, these use 0.0 for values they cannot parse.
        final double lat = ViewInitHelper.getDoubleFromString(vm.getLat(), 0.0);
        final double lng = ViewInitHelper.getDoubleFromString(vm.getLng(), 0.0);
        final String cinemaName = vm.getMachineName();
        holder.name.setText(cinemaName);
        holder.address.setText(addr);
        holder.machineNo.setText("售货机号:" + vm.getMachineNum());
        // The computed distance from the stored current location is cut to a whole number before
        // formatting, so 1234.7 becomes 1234.0.
        holder.distance.setText(CommonUtils.formatDistance(
                (double) (int) CommonUtils.getDistance(LocationUtils.location.latitude,
                        LocationUtils.location.longitude,
                        ViewInitHelper.getDoubleFromString(vm.getLat(), 0.0D),
                        ViewInitHelper.getDoubleFromString(vm.getLng(), 0.0D))));
        holder.lookMap.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The machine name is passed for both name arguments of the map screen, with an
                // empty string for the last one.
                QianbaoMapActivity.startCinemaLocation(context, lat, lng, cinemaName, cinemaName,
                        "");
            }
        });
    }

    @Override public void setData(List<Object> list) {
        super.setData(list);
        // New data always means normal rows, so any footer, empty or error mode is dropped.
        showLocationFooter = false;
        showEmpty = false;
        showError = false;
    }

    public void showLocationFooterState() {
        // A single placeholder makes the count 1 so exactly one special row is drawn.
        data.clear();
        data.add(new UBoxVMInfo());
        // showEmpty and showError are left as they are here, but the footer still wins because
        // getItemViewType checks it first.
        showLocationFooter = true;
        notifyDataSetChanged();
    }

    public void showErrorState() {
        data.clear();
        data.add(new UBoxVMInfo());
        showLocationFooter = false;
        showEmpty = false;
        showError = true;
        notifyDataSetChanged();
    }

    public void showEmptyState() {
        data.clear();
        data.add(new UBoxVMInfo());
        showLocationFooter = false;
        showEmpty = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (showLocationFooter) {
            return 1;
        } else if (showEmpty) {
            return 2;
        } else if (showError) {
            return 3;
        }
        return 0;
    }

    class VmViewHolder {
        TextView name;
        TextView address;
        TextView distance;
        TextView machineNo;
        TextView lookMap;
    }

    public interface OnReloadClickListener {
        void onReloadClick(View v);
    }
}
