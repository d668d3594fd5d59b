package com.elnovia.ticket.ui.concert;

import android.content.Context;
import android.util.AttributeSet;

import com.elnovia.ticket.model.activities.ConcertSeatInfo;

import java.util.List;

/**
 * 选座页的座位图：即 ui.activities.ConcertSeatView，以选座页调用的名称提供其操作。
 * 点选或取消一个座位时，以该座位在列表中的下标回调 SeatSelectListener.onSeatSelected。
 */
public class ConcertSeatView extends com.elnovia.ticket.ui.activities.ConcertSeatView {
    public ConcertSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPickUpSeatCallBack(final SeatSelectListener listener) {
        setListener(new com.elnovia.ticket.ui.activities.ConcertSeatView.SeatSelectListener() {
            @Override
            public void onSeatDeselected(String seatIndex) {
                listener.onSeatSelected(seatIndex);
            }
        });
    }

    /** 只能关闭触摸：座位图加载失败后不再可选 */
    public void setCanTouch(boolean canTouch) {
        if (!canTouch) {
            disableTouch();
        }
    }

    public void setRowAndColumnCount(int rowCount, int columnCount) {
        setRowAndColumn(rowCount, columnCount);
    }

    public void setSeatLimit(int limit) {
        setMaxSeleNum(limit);
    }

    public void setSeatList(List<ConcertSeatInfo> seats) {
        setSeatInfos(seats);
    }

    public List<ConcertSeatInfo> getSeatList() {
        return getSeatInfos();
    }

    /** 取消一个已选座位（点选已选座位列表中的一项时） */
    public void toggleSeat(String position) {
        deselectSeatById(position);
    }

    public interface SeatSelectListener {
        /** 座位被选中或取消，position 为座位在列表中的下标 */
        void onSeatSelected(String position);
    }
}
