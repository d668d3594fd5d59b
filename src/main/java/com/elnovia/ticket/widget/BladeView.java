/*
 * Draws a vertical index strip of letters and turns touches on it into letter selections. A static
 * list holds A to Z plus "#", and setHotEnabled can put "热门" at its head. onDraw splits the view
 * height evenly among the entries, and onTouch maps the touch y onto the same slots. Each new slot
 * under the finger shows that entry in a centred popup and calls the listener registered with
 * setOnItemClickListener, so that listener must be set before the first touch. Lifting or
 * cancelling hides the popup after 600 ms through a runnable posted on the view's Handler.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovia.ticket.R;

import java.util.LinkedList;

public class BladeView extends View implements View.OnTouchListener {
    /**
     * Static, so every BladeView shares one list, and a change made through setHotEnabled on one
     * instance is seen by all of them.
     */
    private static final LinkedList<String> letters;

    static {
        letters = new LinkedList<String>();
        // Codes 65 to 90 are the characters A to Z, which gives 26 letters plus "#", 27 entries in
        // all.
        for (int i = 65; i <= 90; i++) {
            letters.add(String.valueOf((char) i));
        }
        letters.add("#");
    }

    /**
     * Slot last reported to the listener; -1 means none, so the first slot touched always counts
     * as a change.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;
    private OnLetterSelectedListener onLetterSelectedListener;
    private PopupWindow popupWindow;
    private TextView popupText;
    private Handler handler = new Handler();
    /**
     * Hides the popup. It is posted with a delay when the finger lifts and removed again when a
     * new letter is shown, so a quick second touch keeps the popup up.
     */
    Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    };

    /**
     * BladeView构造器
     */
    public BladeView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    /**
     * BladeView构造器
     */
    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    /**
     * BladeView构造器
     */
    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    /**
     * 延时隐藏提示
     */
    private void dismissPopupDelayed() {
        handler.postDelayed(dismissRunnable, 600);
    }

    /**
     * 显示字母选中效果
     *
     * @param index 所选择的字母
     */
    private void showLetter(int index) {
        // Indexes past the end are ignored. The popup and its text view are built on first use and
        // reused after that.
        if (index < letters.size()) {
            handler.removeCallbacks(dismissRunnable);
            if (popupWindow == null) {
                popupText = new TextView(this.getContext());
                popupText.setBackgroundColor(getResources().getColor(R.color.color_9c9c9c));
                popupText.setTextColor(Color.WHITE);
                popupText.setTextSize(55);
                popupText.setGravity(Gravity.CENTER);
                popupWindow = new PopupWindow(popupText, 250, 250);
            }
            String text = letters.get(index);
            popupText.setText(text);
            // A popup that is already showing is updated with the new text instead of being shown
            // a second time.
            if (popupWindow.isShowing()) {
                popupWindow.update();
            } else {
                popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * 设置支持热门
     *
     * @param hasSupport true支持,false不支持(默认)
     */
    public void setHotEnabled(boolean hasSupport) {
        // Checking the first entry makes the call idempotent: enabling twice adds one entry, and
        // disabling when it is absent removes nothing.
        if (hasSupport) {
            if (!letters.getFirst().equals("热门")) {
                letters.addFirst("热门");
            }
        } else {
            if (letters.getFirst().equals("热门")) {
                letters.removeFirst();
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bottom = getHeight();
        int right = getWidth();
        int size = letters.size();
        // Integer division. With height 540 and 27 entries each slot is 20 px, and letter i has
        // its baseline at 20 * (i + 1), the bottom of its slot; leftover pixels stay empty at the
        // bottom.
        int itemHeight = bottom / size;

        for (int i = 0; i < size; i++) {
            paint.setTextSize(26);
            // Gray text when idle and white while touched, over the dark background that onTouch
            // sets on ACTION_DOWN.
            if (touching == false) {
                paint.setColor(Color.parseColor("#555555"));
            } else {
                paint.setColor(Color.WHITE);
            }
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);// 设置抗锯齿
            paint.getFontMetrics();
            String ch = letters.get(i);
            canvas.drawText(ch, right / 2 - paint.measureText(ch) / 2, itemHeight * i + itemHeight, paint);
            // reset clears the paint, so all its settings are applied again at the top of the loop
            // for every letter.
            paint.reset();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        final int action = me.getAction();
        final float y = me.getY();
        final int oldSelectedIndex = selectedIndex;
        // Scales y to the entry count. With height 540, 27 entries and y 110 this is (110/540)*27
        // = 5.5, truncated to 5, the letter F. Touches above or below the view give out-of-range
        // values that the check below skips.
        final int newSelectedIndex = (int) ((y / getHeight()) * letters.size());

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing the background drawable removes the color set on ACTION_DOWN.
                setBackgroundDrawable(null);
                touching = false;
                selectedIndex = -1;
                dismissPopupDelayed();
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(Color.parseColor("#555555"));
                touching = true;
            // ACTION_DOWN has no break and falls through to here, so the first touch also selects
            // the letter under the finger.
            case MotionEvent.ACTION_MOVE:
                // Reports only when the slot changes, so a finger moving within one letter calls
                // the listener once.
                if (oldSelectedIndex == newSelectedIndex)
                    break;
                if (newSelectedIndex >= 0 && newSelectedIndex < letters.size()) {
                    showLetter(newSelectedIndex);
                    onLetterSelectedListener.onLetterSelected(letters.get(newSelectedIndex));
                    selectedIndex = newSelectedIndex;
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Returning true consumes the whole gesture, so the view keeps receiving the MOVE and UP
        // events.
        return true;
    }

    /**
     * 设置监听
     *
     * @param onLetterSelectedListener
     */
    public void setOnItemClickListener(OnLetterSelectedListener onLetterSelectedListener) {
        this.onLetterSelectedListener = onLetterSelectedListener;
    }

    /**
     * 回调接口
     */
    public interface OnLetterSelectedListener {
        public void onLetterSelected(String character);
    }
}
