/*
 * Lists cinemas as rows with a name, an address, a location button and a phone button, rebuilt
 * from the list passed to setData each time refresh is called. A single click listener serves
 * every button: it finds the cinema by the row index kept as the view tag and picks the action by
 * the button's view id. Location opens the map screen through the Activity passed to setData, and
 * phone opens the dialer; either shows a toast instead when the field it needs is empty.
 * setNeedAddEmptyView makes refresh append a blank white strip after the last row.
 */
package com.elnovia.ticket.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.CinemaBasicInfo;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;

import java.util.ArrayList;

public class CinemaInfoLayout extends LinearLayout {

    ArrayList<CinemaBasicInfo> cinemas;
    private Activity activity;
    private boolean needEmptyView = false;

    public CinemaInfoLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CinemaInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * itemClickListener 点击事件处理
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the boxed position set in addCinemaView, so a direct cast to Integer
            // recovers it.
            int i = (Integer) v.getTag();
            CinemaBasicInfo item = cinemas.get(i);
            switch (v.getId()) {
                case R.id.cinema_position_layout:
                    // Both coordinates must be non-empty before they are parsed with
                    // Double.valueOf below.
                    if (TextUtils.isEmpty(item.getLat()) || TextUtils.isEmpty(item.getLng())) {
                        CommonUtils.showToast(R.string.str_invalidate_gps);
                        return;
                    } else {
                        // Passes the parsed coordinates, together with the cinema's name, address
                        // and phone number, to the map screen, using the Activity from setData.
                        QianbaoMapActivity.startCinemaLocation(
                                activity,
                                Double.valueOf(item.getLat()),
                                Double.valueOf(item.getLng()),
                                item.getCinemaName(),
                                item.getAddress(),
                                item.getNumber());
                    }
                    break;
                case R.id.cinema_phone_layout:
                    if (TextUtils.isEmpty(item.getNumber())) {
                        CommonUtils.showToast(R.string.str_invalidate_phone);
                        return;
                    } else {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + item.getNumber()));
                        getContext().startActivity(intent);
                    }

                default:
                    break;
            }

        }
    };
    /**
     * Assigned in both constructors; refresh uses it to build the spacer view and read its color.
     */
    private Context context;

    private void addCinemaView(int position) {
        CinemaBasicInfo itemView = cinemas.get(position);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cinema_basic_info_view,
                null);
        View locationView = view.findViewById(R.id.cinema_position_layout);
        locationView.setOnClickListener(itemClickListener);
        // Both buttons of a row carry the same position tag, and the listener tells them apart by
        // view id.
        locationView.setTag(position);
        TextView name = (TextView) view.findViewById(R.id.cinema_name);
        name.setText(itemView.getCinemaName());
        TextView address = (TextView) view.findViewById(R.id.cinema_address);
        address.setText(itemView.getAddress());
        View phoneView = view.findViewById(R.id.cinema_phone_layout);
        phoneView.setOnClickListener(itemClickListener);
        phoneView.setTag(position);
        // Inserting at the position keeps rows in list order, because refresh adds them from index
        // 0 upward.
        addView(view, position, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void refresh() {
        if (cinemas == null) {
            return;
        }
        // Clearing first makes refresh replace all rows, the spacer included.
        removeAllViews();
        int size = cinemas.size();
        for (int i = 0; i < size; ++i) {
            addCinemaView(i);
        }
        // The spacer goes at index size, after every cinema row. Its height is 60 scaled by
        // ScreenUtils.getDensity(), so 120 px when that value is 2.
        if (needEmptyView) {
            TextView text = new TextView(context);
            text.setBackgroundColor(context.getResources().getColor(R.color.white));
            int height = (int) (60 * ScreenUtils.getDensity());
            text.setHeight(height);
            addView(text, size, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    public interface OnPhoneClickListener {

    }

    public interface OnPositionClickListener {

    }

    /**
     * Stores the list by reference; changes to it show only after the next refresh.
     */
    public void setData(ArrayList<CinemaBasicInfo> mCinemas, Activity activity) {
        cinemas = mCinemas;
        this.activity = activity;
    }

    public void setNeedAddEmptyView(boolean need) {
        needEmptyView = need;
    }

    OnPhoneClickListener phoneListener;

    public void setOnPhoneClickListener(OnPhoneClickListener listener) {
        phoneListener = listener;
    }

    OnPositionClickListener positionListener;

    public void setOnPositonClickListener(OnPositionClickListener listener) {
        positionListener = listener;
    }
}
