/*
 * Tells a listener, on every measure pass, whether the soft keyboard seems to be shown. It judges
 * this by how far the layout's given height falls short of the screen height below the status bar.
 * onMeasure casts the context to Activity, so the layout must be created with an Activity.
 */
package com.elnovia.ticket.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LayouResizeRetiveLayout extends RelativeLayout {

    private SoftKeyboardListener listener;
    public LayouResizeRetiveLayout(Context context) {
        super(context);
    }

    public LayouResizeRetiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        Activity activity = (Activity)getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top ;
        int scHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Example: screen 1920, status bar top 60 and height 860 give offset 1000, which is over
        // 128, so visible is true; a full height of 1860 gives 0 and false.
        int offset = scHeight - statusBarHeight - newHeightSize;
        if(listener != null){
            listener.onSoftKeyboardShown(offset>128);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    public interface SoftKeyboardListener{
        void onSoftKeyboardShown(boolean visible);
    }
}
