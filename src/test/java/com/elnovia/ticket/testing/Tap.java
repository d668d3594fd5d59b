package com.elnovia.ticket.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Taps what a screen shows, as a finger does: the tap lands on the shown text or picture and goes to
 * the nearest view around it that takes taps, which must be enabled and, on a screen, have a size.
 */
public final class Tap {
    private Tap() {
    }

    /** Taps the visible text under root that reads exactly text. */
    public static void text(View root, String text) {
        TextView shown = find(root, text);
        if (shown == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        view(shown);
    }

    /** Taps a view that shows a text or a picture. */
    public static void view(View shown) {
        boolean visible = shown instanceof TextView && ((TextView) shown).getText().length() > 0
                || shown instanceof ImageView && ((ImageView) shown).getDrawable() != null;
        if (!visible) {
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
        }
        throw new AssertionError("nothing around " + shown + " takes a tap");
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
