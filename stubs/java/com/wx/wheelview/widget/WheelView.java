// Small working replacement for the wheelview library's WheelView (com.wx.wheelview.widget.WheelView, not served
// by any registry): a list of wheelSize rows whose selection is the row tapped or the middle row when a scroll
// stops (it sits in the middle row). A joined child wheel shows the list that the child map holds for this wheel's selected item.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.a.a_2;

import java.util.List;
import java.util.Map;

public class WheelView extends ListView {
    /** Skins: Holo draws lines above and below the selected row, None draws nothing. */
    public enum c {
        Holo, None
    }

    /** Look of a wheel. */
    public static class d {
        /** background colour */
        public int a = Color.WHITE;
        /** border colour of the selected row (Holo skin) */
        public int b = Color.LTGRAY;
        /** text colour */
        public int c = Color.GRAY;
        /** selected text colour */
        public int d = Color.BLACK;
        /** text size (sp) */
        public int e = 14;
        /** selected text size (sp) */
        public int f = 16;
        /** alpha of unselected text */
        public float g = 0.7f;
        /** height of a row, as a multiple of the selected text size */
        public float h = 2f;
    }

    private a_2 adapter;
    private List<?> data;
    private int wheelSize = 3;
    private int selection;
    private c skin = c.None;
    private d style = new d();
    private WheelView child;
    private Map<String, ? extends List<?>> childData;
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerHeight(0);
        setClipToPadding(false);
        setVerticalScrollBarEnabled(false);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    int middle = getPaddingTop() + rowHeight() / 2;
                    for (int i = 0; i < getChildCount(); i++) {
                        if (getChildAt(i).getTop() <= middle && middle < getChildAt(i).getBottom()) {
                            select(getFirstVisiblePosition() + i);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setWheelAdapter(a_2 adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        adapter.setData(data);
        setAdapter(adapter);
    }

    public void setWheelSize(int size) {
        wheelSize = size;
        requestLayout();
    }

    public void setSkin(c skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(d style) {
        this.style = style;
        setBackgroundColor(style.a);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public d getStyle() {
        return style;
    }

    /** New items: the first one is selected, and a joined child wheel follows. */
    public void setWheelData(List<?> data) {
        this.data = data;
        if (adapter != null) {
            adapter.setData(data);
        }
        select(0);
    }

    public int getSelection() {
        return selection;
    }

    /** The selected item, or null when the wheel is empty. */
    public Object getSelectionItem() {
        return data == null || selection >= data.size() ? null : data.get(selection);
    }

    /** Joins a child wheel that follows this wheel's selection. */
    public void a(WheelView child) {
        this.child = child;
        updateChild();
    }

    /** The child wheel's lists, by this wheel's item text. */
    public void a(Map<String, ? extends List<?>> childData) {
        this.childData = childData;
        updateChild();
    }

    public int rowHeight() {
        return (int) (style.f * style.h * getResources().getDisplayMetrics().scaledDensity);
    }

    private void select(int position) {
        int size = data == null ? 0 : data.size();
        selection = Math.max(0, Math.min(position, size - 1));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setSelectionFromTop(selection, 0);
        updateChild();
    }

    private void updateChild() {
        if (child != null && childData != null) {
            child.setWheelData(childData.get(String.valueOf(getSelectionItem())));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the selected row sits in the middle: half the other rows' height pads the list above and below it
        int pad = rowHeight() * (wheelSize / 2);
        if (getPaddingTop() != pad) {
            setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight() * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == c.Holo) {
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(style.b);
            int top = getPaddingTop();
            canvas.drawLine(0, top, getWidth(), top, paint);
            canvas.drawLine(0, top + rowHeight(), getWidth(), top + rowHeight(), paint);
        }
    }
}
