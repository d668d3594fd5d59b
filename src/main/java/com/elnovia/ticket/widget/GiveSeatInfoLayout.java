package com.elnovia.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elnovia.ticket.model.PhotonListResult;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 赠票时可选的座位，每个座位一行勾选框；勾选数变化时回调 OnSeatCountChangeListener。
 */
public class GiveSeatInfoLayout extends LinearLayout {

    public interface OnSeatCountChangeListener {
        void onSeatCountChanged(int size);
    }

    private final Set<Integer> seatIndexSet = new TreeSet<Integer>();
    private OnSeatCountChangeListener listener;
    public GiveSeatInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSeats(OnSeatCountChangeListener listener, List<PhotonListResult.SeatResult> seats) {
        this.listener = listener;
        removeAllViews();
        seatIndexSet.clear();
        for (int i = 0; i < seats.size(); i++) {
            final int index = i;
            PhotonListResult.SeatResult seat = seats.get(i);
            CheckBox seatView = new CheckBox(getContext());
            String area = seat.getAreaName() != null ? seat.getAreaName() + " " : "";
            seatView.setText(area + (seat.getSeat() != null ? seat.getSeat() : ""));
            seatView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        seatIndexSet.add(index);
                    } else {
                        seatIndexSet.remove(index);
                    }
                    notifyCount();
                }
            });
            addView(seatView);
        }
        notifyCount();
    }

    /**
     * 已勾选座位在 setSeats 列表中的序号（从小到大）
     */
    public Set<Integer> getSeatIndexSet() {
        return seatIndexSet;
    }

    /**
     * 取消全部勾选
     */
    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            ((CheckBox) getChildAt(i)).setChecked(false);
        }
        seatIndexSet.clear();
    }

    private void notifyCount() {
        if (listener != null) {
            listener.onSeatCountChanged(seatIndexSet.size());
        }
    }
}
