package com.elnovia.ticket.widget.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 横向列表的基类：适配器与条目点击
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    /**
     * 条目点击的回调
     */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /** 同 {@link OnItemClickListener} */
    public interface OnHListItemClickListener extends OnItemClickListener {
    }

    private OnItemClickListener onItemClickListener;
    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    /**
     * 左边第一个（部分）可见的条目位置
     */
    public abstract int getFirstVisiblePosition();

    public abstract void setSelection(int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * 点击某个条目，有监听时回调并返回 true
     */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
