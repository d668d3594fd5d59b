/*
 * Renders a list of cinemas as stacked rows inside this layout: one inflated row per entry, each
 * showing the name, the address and a styled starting price. A caller sets the list with
 * setCinemaInfoList and then calls refreshCinemaItems to rebuild the rows. Tapping a row's
 * position area opens that cinema's detail screen by id, using the row index stored as the view's
 * tag.
 */
package com.elnovia.ticket.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.CinemaInActivityInfo;
import com.elnovia.ticket.ui.cinema.CinemaDetailActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;

import java.util.List;

public class CinemaInfoInActivityLayout extends LinearLayout {

    List<CinemaInActivityInfo> cinemaList;

    public CinemaInfoInActivityLayout(Context context) {
        super(context);
    }

    public CinemaInfoInActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CinemaInActivityInfo cinemaInActiveInfo = cinemaList.get((int) v.getTag());
            CinemaDetailActivity.startActivity(CinemaInfoInActivityLayout.this.getContext(), cinemaInActiveInfo.getId());
        }
    };

    private void addCinemaItem(int position) {
        CinemaInActivityInfo cinemaInActiveInfo = cinemaList.get(position);
        // The row is inflated without a parent, so its own root layout params are not kept;
        // addView supplies full width and wrap-content height instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_cinema_item, null);
        View positionLayout = view.findViewById(R.id.cinema_position_layout);
        positionLayout.setOnClickListener(itemClickListener);
        // The tag holds the list index that itemClickListener reads back.
        positionLayout.setTag(position);

        TextView nameTextView = (TextView) view.findViewById(R.id.tv_cinema_name);
        nameTextView.setText(cinemaInActiveInfo.getName());
        TextView addrTextView = (TextView) view.findViewById(R.id.tv_cinema_addr);
        addrTextView.setText(cinemaInActiveInfo.getAddress());

        TextView priceText = (TextView) view.findViewById(R.id.tv_grade);
        String[] contents = new String[]{"\uffe5", cinemaInActiveInfo.getPrice(), "元起"};
        // contents, colors and sizes are index-aligned, three entries each, one per styled
        // segment; all three segments use the same colour.
        String[] colors = new String[]{"" + Color.parseColor("#eb593b"), "" + Color.parseColor("#eb593b"), "" + Color.parseColor("#eb593b")};
        String[] sizes = new String[]{"16", "18", "10"};
        ViewInitHelper.initTextViewWithSpannableString(priceText, contents, colors, sizes);
        addView(view, position, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void refreshCinemaItems() {
        if (cinemaList != null) {
            // A null list leaves the existing rows untouched. Otherwise all rows are removed and
            // rebuilt in list order, so each row's child index matches its list position.
            removeAllViews();
            for (int i = 0, len = cinemaList.size(); i < len; i++) {
                addCinemaItem(i);
            }
        }
    }

    public void setCinemaInfoList(List<CinemaInActivityInfo> cinemas) {
        cinemaList = cinemas;
    }
}
