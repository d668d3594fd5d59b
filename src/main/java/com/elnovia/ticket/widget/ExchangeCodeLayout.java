package com.elnovia.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 订单的兑换码，每个码一行。setExchangeCode 之后 refresh 显示。
 */
public class ExchangeCodeLayout extends LinearLayout {
    private String[] exchangeCodes = new String[0];
    public ExchangeCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExchangeCode(String[] codes) {
        exchangeCodes = codes != null ? codes : new String[0];
    }

    public void refresh() {
        removeAllViews();
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        for (String code : exchangeCodes) {
            TextView codeView = new TextView(getContext());
            codeView.setText(code);
            codeView.setTextIsSelectable(true);
            codeView.setTextColor(0xff2f2f2f);
            codeView.setPadding(0, padding, 0, padding);
            addView(codeView);
        }
    }
}
