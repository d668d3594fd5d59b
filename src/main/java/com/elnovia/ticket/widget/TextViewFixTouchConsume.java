/*
 * A TextView that reports a touch as consumed only when it lands on a link, so other taps pass on
 * to parent views. The nested LinkTouchMethod finds the ClickableSpan under the finger, fires it
 * on up, selects it on down, and sets this view's linkTouched flag. onTouchEvent clears the flag,
 * lets super run the movement method, then returns the flag. The flag can only become true when
 * LinkTouchMethod is set as the view's movement method.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The type Html text view.
 */
public class TextViewFixTouchConsume extends TextView {
    /**
     * Set by LinkTouchMethod during super.onTouchEvent and reset at the start of each event, so it
     * covers only the current event.
     */
    boolean linkTouched;
    /**
     * When true, onTouchEvent returns linkTouched instead of TextView's own result.
     */
    boolean consumeLinkTouch = true;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    @Override
    public boolean hasFocus() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Must be cleared before super runs, because the movement method only ever sets it to
        // true.
        linkTouched = false;
        boolean superResult = super.onTouchEvent(event);
        if (consumeLinkTouch) {
            return linkTouched;
        } else {
            return superResult;
        }
    }

    public void setTextViewHTML(String html) {
        Spanned text = Html.fromHtml(html);
        // A mutable copy makes the text Spannable, which the movement method needs for link lookup
        // and selection.
        setText(new SpannableStringBuilder(text));
    }

    public static class LinkTouchMethod extends LinkMovementMethod {

        /**
         * Created on the first sharedInstance call and then reused.
         */
        static LinkTouchMethod instance;

        public static LinkTouchMethod sharedInstance() {
            if (instance == null) {
                instance = new LinkTouchMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            boolean result = false;

            // Only down and up are checked for links; other actions go straight to plain Touch
            // scrolling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to text layout coordinates: subtract padding, add
                // scroll. Example: x 50 with 16 padding and 0 scroll gives 34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns spans covering that offset; if several overlap, only
                // the first is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // The click fires on up; on down the link's text is selected as feedback.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }

                    // Indicates that a link was touched
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkTouched = true;
                    }
                    result = true;
                } else {
                    // Off a link, any selection is cleared and Touch still handles the event, but
                    // false is returned whatever Touch reports.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    result = false;
                }
            } else {
                result = Touch.onTouchEvent(widget, buffer, event);
            }
            return result;


        }
    }

}
