package com.elnovia.ticket.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** The texts a view shows: of each visible TextView under it, in layout order. */
public final class ViewTexts {
    private ViewTexts() {
    }

    public static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
