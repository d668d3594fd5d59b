/*
 * Shows a vertical list of discount rows, one inflated row per item, and opens a detail dialog
 * when a row is tapped. Callers pass a list with setModelList and then call refresh, which clears
 * the layout and rebuilds every row. The list is held by reference, not copied. A tap reads its
 * item from the current list by the position stored as the row's tag, so the list should not
 * shrink between refresh and a tap.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.CinemaBaoQuanItem;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CinemaBaoQuanLayout extends LinearLayout {
    /**
     * Starts empty, so refresh before setModelList builds no rows; if null is set later, refresh
     * does nothing.
     */
    private List<CinemaBaoQuanItem> items = new ArrayList<>();
    private Context context;

    public CinemaBaoQuanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CinemaBaoQuanLayout(Context context) {
        super(context);
        this.context = context;
    }

    private void addItemView(int position) {
        CinemaBaoQuanItem itemView = items.get(position);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cinema_baoquan_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        tv_name.setText(itemView.getDiscountName());
        // The row index is kept as the view tag and parsed back in onClick, so the same listener
        // code serves any row.
        ll_main.setTag(position);
        ll_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = Integer.valueOf(v.getTag().toString());
                CinemaBaoQuanItem itemView = items.get(i);
                // The dialog content is inflated with the constructor context rather than
                // getContext().
                View view = LayoutInflater.from(context).inflate(R.layout.cinema_big_sale_info, null);
                ImageView iv_title = (ImageView) view.findViewById(R.id.iv_title);
                TextView tv_i_know = (TextView) view.findViewById(R.id.tv_i_know);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
                iv_title.setImageResource(R.drawable.cinema_detail_baoquan);
                tv_description.setMovementMethod(new ScrollingMovementMethod());
                // In this list the title line carries the begin-end time through the
                // str_big_sale_time format, and the separate time line is emptied and hidden.
                tv_title.setText(CommonUtils.getString(R.string.str_big_sale_time, itemView.getBeginEndTime()));
                tv_time.setText("");
                tv_time.setVisibility(View.GONE);
                tv_description.setText(itemView.getDiscountInfo());
                final CustomAlertDialog mDialog = new CustomAlertDialog(context);
                // The dialog is built with button style 3 and the inflated info view as its
                // content.
                mDialog.setButtonStyle(3);
                mDialog.addContentView(view);
                tv_i_know.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismissDialog();
                    }
                });
            }
        });
        // Inserting at the position keeps rows in list order, because refresh adds them from index
        // 0 upward after removing all views.
        addView(view, position, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void refresh() {
        if (items == null) {
            return;
        }
        // Clearing first means repeated refresh calls replace the rows instead of appending
        // duplicates.
        removeAllViews();
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            addItemView(i);
        }
    }

    public void setModelList(List<CinemaBaoQuanItem> itemList) {
        items = itemList;
    }
}
