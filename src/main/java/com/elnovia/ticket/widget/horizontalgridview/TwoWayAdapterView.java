package com.elnovia.ticket.widget.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;

import com.elnovia.ticket.widget.horizontallistview.AbsHListView;

/**
 * 横向网格的基类：条目点击回调本类的 OnItemClickListener
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends AbsHListView {

    /**
     * 条目点击的回调
     */
    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;
    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return super.performItemClick(view, position, id);
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
