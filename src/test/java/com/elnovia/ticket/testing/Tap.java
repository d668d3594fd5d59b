package com.elnovia.ticket.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Taps as a user does: the view that shows a text, or a view that shows its picture, never a blank one. */
public final class Tap {
    private Tap() {
    }

    /** Taps the view that takes the tap on a shown text that reads exactly this text. */
    public static void tap(View root, String text) {
        View target = find(root, text);
        assertNotNull("nothing to tap shows " + text, target);
        tap(target);
    }

    /** Taps this view, once it is shown on screen with a size and shows a text or picture. */
    public static void tap(View target) {
        assertTrue("not shown", target.isShown());
        assertTrue("no size", target.getWidth() > 0 && target.getHeight() > 0);
        assertTrue("shows nothing", shows(target));
        target.performClick();
    }

    /** The view taking the tap on the first shown text that reads this text and is within one. */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View target = view; target != null;
                    target = target.getParent() instanceof View ? (View) target.getParent() : null) {
                if (target.hasOnClickListeners()) {
                    return target;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
