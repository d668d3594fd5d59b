/*
 * Shows a discount text in a popup dropped down under an anchor view, and dims the host window
 * while the popup is open. The constructor inflates the layout and fills in the text right away.
 * The popup itself is created on the first showPopWindow call and reused on every later call.
 * Showing sets the window alpha to 0.5, and the dismiss listener sets it back to 1.0, so these two
 * steps must stay paired.
 */
package com.elnovia.ticket.ui.cinema;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.widget.CustomPopupWindow;

public class CinemaDiscountPopwindow {
    private LayoutInflater layoutInflater = null;
    private Context mContext;
    private String discountStr;
    private View view;
    private CustomPopupWindow popupWindow;
    private TextView tv_discount;

    public CinemaDiscountPopwindow(Context context, String discountText) {
        mContext = context;
        discountStr = discountText;
        layoutInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        view = layoutInflater.inflate(R.layout.cinema_discount_dialog, null);
        tv_discount = (TextView) view.findViewById(R.id.tv_discount);
        tv_discount.setText(discountStr);
    }

    /**
     * Dims or restores the whole host window by rewriting its layout attributes. The constructor's
     * context must be an Activity, or this cast throws ClassCastException.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Returns false until showPopWindow has run once, because the popup does not exist before
     * then.
     */
    public boolean isPopwindowShow() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    public void showPopWindow(View parent) {
        // The popup is built only on the first show. Later shows reuse it along with its size and
        // touch settings.
        if (popupWindow == null) { // 创建popwindow
            popupWindow = new CustomPopupWindow(getView(),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // The window is dimmed before showing. The dismiss listener below is what restores it.
        backgroundAlpha(0.5f);
        popupWindow.showAsDropDown(parent);
        // The listener is set again on every show. Restoring alpha 1 undoes the 0.5 dim applied
        // above.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

}
