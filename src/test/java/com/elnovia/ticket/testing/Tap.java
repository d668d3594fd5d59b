package com.elnovia.ticket.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/**
 * Taps what a screen shows, as a finger does: the tap lands on the shown text or picture and goes to
 * the nearest view around it that takes taps, which must be enabled and, on a screen, have a size.
 */
public final class Tap {
    private Tap() {
    }

    /** Taps the visible text (or the hint of an empty field) under root that reads exactly text. */
    public static void tap(View root, String text) {
        ShadowLooper.idleMainLooper();
        TextView shown = find(root, text);
        if (shown == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        tap(shown);
    }

    /** Taps a view that shows a text or a picture (in it or around it), once the screen has been drawn. */
    public static void tap(View shown) {
        ShadowLooper.idleMainLooper();
        if (!shows(shown)) {
            throw new AssertionError(shown + " shows nothing to tap");
        }
        for (View v = shown; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                throw new AssertionError(shown + " is hidden");
            }
            if (v.hasOnClickListeners()) {
                if (!v.isEnabled() || v.isAttachedToWindow() && (v.getWidth() == 0 || v.getHeight() == 0)) {
                    throw new AssertionError(v + " does not take taps now");
                }
                v.performClick();
                return;
            }
            if (v.isClickable()) {
                throw new AssertionError(v + " takes the tap and does nothing with it");
            }
        }
        throw new AssertionError("nothing around " + shown + " takes a tap");
    }

    /** Taps item position of the list, as a finger on its row (the laid-out one, if the list shows it) does. */
    public static void tap(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private static String text(TextView view) {
        CharSequence shown = view.getText().length() == 0 ? view.getHint() : view.getText();
        return shown == null ? "" : shown.toString();
    }

    private static boolean shows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text((TextView) view).length() > 0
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

    private static boolean takesTap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v.isClickable()) {
                return true;
            }
        }
        return false;
    }

    /** The first visible text (or hint) under view that reads text and lies in a view taking taps. */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(text((TextView) view)) && takesTap(view)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
