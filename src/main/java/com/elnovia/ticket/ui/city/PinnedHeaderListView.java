package com.elnovia.ticket.ui.city;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a header over its top edge. The header is never added as a child: it is
 * measured, laid out and drawn here by hand. The adapter must implement PinnedHeaderAdapter, or
 * setAdapter throws ClassCastException.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Adapter interface. The list adapter must implement this interface.
     */
    public interface PinnedHeaderAdapter {

        /**
         * Returns the state of the header.
         *
         * @param position The current position of the list.
         * @return The state of the header: 0 (gone), 1 (visible)
         * or 2 (pushed up).
         */
        public int getPinnedState(int position);

        /**
         * Configure the pinned header view to match the first visible item
         * of the list.
         *
         * @param header   View to configure, not <code>null</code>.
         * @param position The current position of the list.
         * @param alpha    The alpha value for the header.
         */
        public void configurePinnedHeader(View header, int position, int alpha);
    }

    /**
     * The pinned header view.
     */
    private View pinnedHeader;

    /**
     * Whether {@link #pinnedHeader} is drawn.
     */
    private boolean pinnedHeaderVisible = true;

    /**
     * The measured width of {@link #pinnedHeader}.
     */
    private int pinnedHeaderWidth;

    /**
     * The measured height of {@link #pinnedHeader}.
     */
    private int pinnedHeaderHeight;

    /**
     * The adapter.
     */
    private PinnedHeaderAdapter pinnedAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Compute {@link #pinnedHeader} View height to push.
     */
    public void updatePinnedHeader(int position) {
        // With no header set there is nothing to update.
        if (null == pinnedHeader) {
            return;
        }
        
        int pinnedState = pinnedAdapter.getPinnedState(position);
        switch (pinnedState) {
            case 0: {
                pinnedHeaderVisible = false;
                break;
            }

            case 1: {
                pinnedAdapter.configurePinnedHeader(pinnedHeader, position, 0);
                pinnedHeaderVisible = true;
                // Visible state: the header is anchored at the top.
                pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
                break;
            }

            case 2: {
                pinnedAdapter.configurePinnedHeader(pinnedHeader, position, 0);
                pinnedHeaderVisible = true;
                // Compute the top of the pinned view to push it upwards.
                View firstView = getChildAt(0);
                if (firstView == null) {
                    break;
                }
                int bottom = firstView.getBottom();
                int headerHeight = pinnedHeader.getHeight();
                int y;
                // Example: header height 40 and first row bottom 25 give y = -15. The header
                // slides 15 px up so the next title can push it out. Once bottom is at least 40 it
                // stays at 0.
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                } else {
                    y = 0;
                }
                // The header is laid out again only when its top moves, which avoids redundant
                // layouts while scrolling.
                if (pinnedHeader.getTop() != y) {
                    pinnedHeader.layout(0, y, pinnedHeaderWidth, pinnedHeaderHeight + y);
                }
                break;
            }
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeaderVisible && pinnedHeader != null) {
            // Drawn after the children so it sits above them.
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            // Resets the header to the top, then reapplies the state for the first visible row.
            pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // Measured with the list's own specs, because the header is not a child.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            pinnedHeaderWidth = pinnedHeader.getMeasuredWidth();
            pinnedHeaderHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
    }

    public void setPinnedHeader(View view) {
        pinnedHeader = view;
        // Forces a measure pass so the header has a size before it is drawn.
        requestLayout();
    }
    
}
