/*
 * Cancelable dialog that shows itself with a given gravity and pixel width, wrapping its content
 * height. Callers set the content view, then call showAt with an explicit width or showWithGravity
 * for 80% of the screen width.
 */
package com.elnovia.ticket.ui.o2o.scanpay;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.elnovia.ticket.R;

public class PopupDialog extends Dialog {
    Context context;
    public PopupDialog(Context context) {
        this(context, R.style.default_dialog);
    }

    public PopupDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initDialog();
    }

   

    private void initDialog() {
        setCancelable(true);
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showWithGravity(int gravity){
        // For a 1080-pixel-wide display this gives a width of 864.
        showAt(gravity, (int)(context.getResources().getDisplayMetrics().widthPixels * 0.8));
    }
    
    public void showAt(int gravity, int width){
        super.show();
        Window window = getWindow();
        window.setGravity(gravity);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
