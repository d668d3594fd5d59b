/*
 * Lists discount offers as rows, each with an icon chosen by discount type, a name and, for most
 * types, a price, and opens a detail dialog when a row is tapped. setModelList stores the caller's
 * list by reference, and refresh removes all children and inflates one row per item in order.
 * Discount type 2 gets the first-order icons and no price line, and any other type gets the
 * big-sale icons with the price shown; the dialog repeats the same type test. A tap looks the item
 * up again by the row's position tag in the list held at that moment.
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
import com.elnovia.ticket.model.cinema.CinemaBigSaleItem;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CinemaBigSaleLayout extends LinearLayout {
    /**
     * Starts empty, so refresh before setModelList builds no rows; if null is set later, refresh
     * returns without touching the views.
     */
    private List<CinemaBigSaleItem> items = new ArrayList<CinemaBigSaleItem>();
    private Context context;

    public CinemaBigSaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CinemaBigSaleLayout(Context context) {
        super(context);
        this.context = context;
    }

    private void addItemView(int position) {
        CinemaBigSaleItem itemView = items.get(position);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cinema_big_sale_item, null);
        ImageView iv_discount_type = (ImageView) view.findViewById(R.id.iv_discount_type);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        tv_name.setText(itemView.getDiscountName());
        // The price text is set for every row and only hidden afterwards for type 2, so the format
        // call runs for each item.
        tv_price.setText(CommonUtils.getString(R.string.str_movie_price, itemView.getDiscountPrice()));
        ll_main.setTag(position);
        // Type 2 is the only value tested; every other value, including unknown ones, takes the
        // big-sale branch.
        if (itemView.getDiscountType() == 2) {
            iv_discount_type.setImageResource(R.drawable.cinema_first_order);
            tv_price.setVisibility(View.GONE);
        } else {
            iv_discount_type.setImageResource(R.drawable.cinema_big_sale);
            tv_price.setVisibility(View.VISIBLE);
        }
        ll_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag set in addItemView is read back through toString and parsed, which gives
                // the row index.
                int i = Integer.valueOf(v.getTag().toString());
                CinemaBigSaleItem itemView = items.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.cinema_big_sale_info, null);
                ImageView iv_title = (ImageView) view.findViewById(R.id.iv_title);
                TextView tv_i_know = (TextView) view.findViewById(R.id.tv_i_know);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
                // The header image repeats the type test from the row, so a row and its dialog
                // show matching icons.
                if (itemView.getDiscountType() == 2) {
                    iv_title.setImageResource(R.drawable.cinema_detail_first_order);
                } else {
                    iv_title.setImageResource(R.drawable.cinema_detail_big_sale);
                }
                tv_description.setMovementMethod(new ScrollingMovementMethod());
                tv_title.setText(itemView.getDiscountName());
                // Unlike the other discount list, the name goes in the title and the begin-end
                // time goes on its own time line.
                tv_time.setText(CommonUtils.getString(R.string.str_big_sale_time, itemView.getBeginEndTime()));
                tv_description.setText(itemView.getDiscountInfo());
                final CustomAlertDialog mDialog = new CustomAlertDialog(context);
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
        // 0 upward.
        addView(view, position, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void refresh() {
        if (items == null) {
            return;
        }
        // Clearing first makes refresh replace the rows rather than add to them.
        removeAllViews();
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            addItemView(i);
        }
    }

    public void setModelList(List<CinemaBigSaleItem> itemList) {
        items = itemList;
    }
}
