// Small working replacement for the keyboardvisibilityevent library (not served by any registry): tells an
// Activity's listener when the soft keyboard opens or closes, judged by how much of the window's content view
// is left visible.
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityEvent {
    /** The keyboard counts as open when it covers more than this share of the content view. */
    private static final float OPEN_RATIO = 0.15f;

    private KeyboardVisibilityEvent() {
    }

    public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                boolean open = isKeyboardVisible(root);
                if (open != wasOpen) {
                    wasOpen = open;
                    listener.onVisibilityChanged(open);
                }
            }
        });
    }

    static boolean isKeyboardVisible(View root) {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int full = root.getRootView().getHeight();
        return full > 0 && full - visible.height() > full * OPEN_RATIO;
    }
}
