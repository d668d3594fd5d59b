package com.elnovia.ticket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不滚动的网格：适配器的格子按列数（android:columnCount，默认 3）逐行排开，高度随内容。
 * 适配器数据变化时重排；点格子回调 OnCellClickListener。
 */
public class GridLinearLayout extends LinearLayout {

    public interface OnCellClickListener {
        void onCellClick(int position);
    }

    private final int columnCount;
    private BaseAdapter adapter;
    private OnCellClickListener onCellClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutCells();
        }
    };
    public GridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.columnCount });
        columnCount = Math.max(1, a.getInt(0, 3));
        a.recycle();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        layoutCells();
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        onCellClickListener = listener;
    }

    private void layoutCells() {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i % columnCount == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            View cell = adapter.getView(i, null, row);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCellClickListener != null) {
                        onCellClickListener.onCellClick(position);
                    }
                }
            });
            row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // 末行不满时补空位，格子宽度与其他行一致
        if (row != null) {
            for (int i = adapter.getCount() % columnCount; i > 0 && i < columnCount; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
            }
        }
    }
}
