package com.elnovia.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.model.concert.ConcertSeatInfo;
import com.elnovia.ticket.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 演出订单确认页的座位明细：每个座位一行（座位、票价）。hasMore 为 true 时下面还有“查看更多”，
 * 末行也画分隔线。
 */
public class ConcertSeatInfoLayout extends LinearLayout {
    public ConcertSeatInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSeatInfos(Context context, List<ConcertSeatInfo> seatInfos, boolean hasMore) {
        removeAllViews();
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < seatInfos.size(); i++) {
            ConcertSeatInfo info = seatInfos.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setPadding(padding, padding, padding, padding);
            TextView seat = new TextView(context);
            seat.setText(info.getSeat());
            row.addView(seat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView price = new TextView(context);
            String yuan = CommonUtils.formatPrice(new BigDecimal(info.getPrice()));
            price.setText(info.getScale() != null && info.getScale().length() > 0
                    ? yuan + "（" + info.getScale() + "）" : yuan);
            row.addView(price);
            addView(row);
            if (i < seatInfos.size() - 1 || hasMore) {
                View divider = new View(context);
                divider.setBackgroundColor(0xffe5e5e5);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
        }
    }
}
