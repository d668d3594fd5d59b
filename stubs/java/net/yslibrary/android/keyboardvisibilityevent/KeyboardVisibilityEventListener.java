// Small working replacement for the keyboardvisibilityevent library's listener (not served by any registry).
package net.yslibrary.android.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
