package com.elnovia.ticket.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 筛选条件等下拉弹窗。高度为 MATCH_PARENT 时，showAsDropDown 把高度算到锚点下沿到屏幕底部，弹窗（及其
 * 半透明背景）只盖住锚点以下，锚点所在的筛选栏仍可点。
 */
public class CustomPopupWindow extends PopupWindow {
    private final boolean fillHeight;

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        fillHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (fillHeight) {
            Rect visible = new Rect();
            anchor.getWindowVisibleDisplayFrame(visible);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int height = visible.bottom - (location[1] + anchor.getHeight());
            if (height > 0) {
                setHeight(height);
            }
        }
        super.showAsDropDown(anchor);
    }
}
