package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.SeatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Seat map of one session, drawn from a row-major list: the seat at row r and cell c is
 * seatList[r * cellCount + c]. Seat types: 1 free, 2 sold, 3 and 6 the left and right halves of a
 * pair seat, 4 no seat, 5 picked. A tap (down and up on the same seat) picks a free seat or
 * releases a picked one; a pair seat is picked and released together with its other half. At most
 * MAX_SEAT_NUM seats are picked at once. Every seat picked or released is reported to the callback
 * with its index as text.
 */
public class SeatView extends View {

	public static final int MAX_SEAT_NUM = 4;

	public interface PickUpSeatCallBack {
		void markSeat(String pos);
	}

	private List<SeatInfo> seatList = new ArrayList<SeatInfo>();
	private List<String> mySeatList = new ArrayList<String>(); // 已选座位索引
	private int rowCount = 0;
	private int cellCount = 0;
	private boolean canTouch = true;
	private PickUpSeatCallBack callBack;
	private int downIndex = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public SeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPickUpSeatCallBack(PickUpSeatCallBack callBack) {
		this.callBack = callBack;
	}

	public void setRowAndCell(int rowCount, int cellCount) {
		this.rowCount = rowCount;
		this.cellCount = cellCount;
	}

	/**
	 * The list is kept by reference: picking changes the types of its seats in place.
	 */
	public void setSeatList(List<SeatInfo> seatList) {
		this.seatList = seatList;
		invalidate();
	}

	public List<SeatInfo> getSeatList() {
		return seatList;
	}

	public List<String> getMySeatList() {
		return mySeatList;
	}

	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	/**
	 * 取消已选座位（情侣座连同另一半）并重绘
	 */
	public void deselectSeatAndInvilidate(String position) {
		if (mySeatList.contains(position)) {
			release(Integer.valueOf(position));
			invalidate();
		}
	}

	private float getItemSize() {
		if (rowCount == 0 || cellCount == 0) {
			return 0;
		}
		return Math.min(getWidth() / (float) cellCount, getHeight() / (float) rowCount);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = getItemSize();
		if (size <= 0) {
			return;
		}
		float gap = size * 0.15f;
		for (int i = 0; i < seatList.size() && i < rowCount * cellCount; i++) {
			int type = seatList.get(i).getType();
			if (type == 4) {
				continue;
			}
			paint.setColor(getSeatColor(type));
			float left = (i % cellCount) * size;
			float top = (i / cellCount) * size;
			canvas.drawRect(left + gap, top + gap, left + size - gap, top + size - gap, paint);
		}
	}

	private int getSeatColor(int type) {
		switch (type) {
			case 1:
				return Color.rgb(0xd0, 0xd0, 0xd0);
			case 2:
				return Color.rgb(0xe6, 0x54, 0x26);
			case 3:
			case 6:
				return Color.rgb(0xf4, 0x8f, 0xb1);
			default:
				return Color.rgb(0x3b, 0xc4, 0x52);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canTouch) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downIndex = seatIndexAt(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				int index = seatIndexAt(event.getX(), event.getY());
				if (index >= 0 && index == downIndex) {
					toggle(index);
					invalidate();
				}
				downIndex = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				downIndex = -1;
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * 根据触摸坐标取座位索引，不在座位上为-1
	 */
	private int seatIndexAt(float x, float y) {
		float size = getItemSize();
		if (size <= 0 || x < 0 || y < 0) {
			return -1;
		}
		int cell = (int) (x / size);
		int row = (int) (y / size);
		int index = row * cellCount + cell;
		if (cell >= cellCount || row >= rowCount || index >= seatList.size()) {
			return -1;
		}
		return index;
	}

	private void toggle(int index) {
		if (mySeatList.contains(String.valueOf(index))) {
			release(index);
			return;
		}
		int type = seatList.get(index).getType();
		int partner = -1;
		if (type == 3 || type == 6) {
			partner = getPartner(index, type);
			if (partner < 0) {
				return;
			}
		} else if (type != 1) {
			// 已售、非座位不可选
			return;
		}
		int need = partner < 0 ? 1 : 2;
		if (mySeatList.size() + need > MAX_SEAT_NUM) {
			Toast.makeText(getContext(), R.string.movies_seat_max, Toast.LENGTH_SHORT).show();
			return;
		}
		pick(index);
		if (partner >= 0) {
			pick(partner);
		}
	}

	/**
	 * The other half of a pair seat in the same row, -1 when it is missing or not of the matching
	 * type.
	 */
	private int getPartner(int index, int type) {
		int partner = type == 3 ? index + 1 : index - 1;
		int partnerType = type == 3 ? 6 : 3;
		if (partner < 0 || partner >= seatList.size() || partner / cellCount != index / cellCount
				|| seatList.get(partner).getType() != partnerType) {
			return -1;
		}
		return partner;
	}

	private void release(int index) {
		unpick(index);
		int type = seatList.get(index).getOriginalType();
		if (type == 3 || type == 6) {
			int partner = type == 3 ? index + 1 : index - 1;
			if (mySeatList.contains(String.valueOf(partner))) {
				unpick(partner);
			}
		}
	}

	private void pick(int index) {
		mySeatList.add(String.valueOf(index));
		seatList.get(index).setType(5);
		if (callBack != null) {
			callBack.markSeat(String.valueOf(index));
		}
	}

	private void unpick(int index) {
		mySeatList.remove(String.valueOf(index));
		seatList.get(index).setType(seatList.get(index).getOriginalType());
		if (callBack != null) {
			callBack.markSeat(String.valueOf(index));
		}
	}
}
