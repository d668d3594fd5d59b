/*
 * Lists cinema services as rows with a description and an icon chosen from the service id.
 * setModelList hands over the list by reference, setIsQbWifi sets a flag, and refresh removes all
 * rows and inflates one per service. Only the service with id 6 reacts to the flag: when the flag
 * is 1, that row shows an arrow and opens the Wi-Fi screen when tapped. The arrow is decided
 * during refresh, while a tap checks the flag again, so setIsQbWifi should come before refresh for
 * the two to match.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.CinemaService;
import com.elnovia.ticket.ui.me.WifiActivity;

import java.util.ArrayList;
import java.util.List;

public class CinemaServiceLayout extends LinearLayout {
    private List<CinemaService> services = new ArrayList<CinemaService>();
    private Context context;
    /**
     * 0 by default, which hides every arrow and makes every tap do nothing.
     */
    private int qbWifi = 0;

    public CinemaServiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CinemaServiceLayout(Context context) {
        super(context);
        this.context = context;
    }

    private void addServiceView(int position) {
        CinemaService itemView = services.get(position);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cinema_service_list_item, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        ImageView iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        tv_content.setText(itemView.getDescription());
        // -1 marks an id with no icon of its own; such rows keep whatever image the row layout
        // supplies.
        int res = -1;
        // Ids 1 to 9 each map to one drawable; any other id leaves res at -1.
        switch (Integer.valueOf(itemView.getId())) {
            case 1:
                res = R.drawable.terminal;
                break;
            case 2:
                res = R.drawable.park;
                break;
            case 3:
                res = R.drawable.credit_card;
                break;
            case 4:
                res = R.drawable.three_d;
                break;
            case 5:
                res = R.drawable.children;
                break;
            case 6:
                res = R.drawable.wifi;
                break;
            case 7:
                res = R.drawable.rest_zone;
                break;
            case 8:
                res = R.drawable.lover_seat;
                break;
            case 9:
                res = R.drawable.privilege;
                break;
        }
        if (res != -1) {
            iv_icon.setImageResource(res);
        }
        if (Integer.valueOf(itemView.getId()) == 6 && qbWifi == 1) {
            iv_arrow.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setVisibility(View.GONE);
        }
        // The row index is kept as the tag and parsed back in onClick.
        ll_main.setTag(position);
        ll_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap reads the service from the current list and the current flag, not values
                // captured when the row was inflated.
                int i = Integer.valueOf(v.getTag().toString());
                if (Integer.valueOf(services.get(i).getId()) == 6 && qbWifi == 1) {
                    WifiActivity.start(context);
                }
            }
        });

        // Inserting at the position keeps rows in list order, because refresh adds them from index
        // 0 upward.
        addView(view, position, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void refresh() {
        if (services == null) {
            return;
        }
        // Clearing first makes refresh replace the rows instead of appending to them.
        removeAllViews();
        int size = services.size();
        for (int i = 0; i < size; ++i) {
            addServiceView(i);
        }
    }

    public void setModelList(List<CinemaService> itemList) {
        services = itemList;
    }

    public void setIsQbWifi(int isWifi) {
        qbWifi = isWifi;
    }
}
