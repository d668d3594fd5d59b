package com.elnovia.ticket.widget.loopviews.listener;

import android.view.View;

/**
 * LoopView 条目点击的回调，position 为条目加入的顺序
 */
public interface OnLoopItemClickListener {
    void onItemClick(int position, View view);
}
