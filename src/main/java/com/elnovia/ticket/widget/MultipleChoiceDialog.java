/*
 * Builds a centered dialog with an optional title, stacked text blocks and three choice buttons.
 * The constructor shows the dialog at once, loads its layout, sizes it to 87.5% of the display
 * width and hides the title row. Callers then add text and set choices, and each choice setter
 * returns the dialog so the calls can be chained. Choice clicks do not close the dialog by
 * themselves, so a listener must call dismiss when needed. Touches outside do not cancel it.
 */
package com.elnovia.ticket.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.utils.CommonUtils;

public class MultipleChoiceDialog {
    boolean enabled = true;
    Context context;
    Dialog dialog;
    Window window;
    TextView titleView;
    LinearLayout titleLayout;
    LinearLayout contentLayout;
    LinearLayout bottomLayout;
    TextView firstChoiceView, secondChoiceView, thirdChoiceView;

    public MultipleChoiceDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.BankListDialog);
        window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.custom_multiple_choice_dialog);
        initWindow();
        titleView = (TextView) window.findViewById(R.id.title);
        titleLayout = (LinearLayout) window.findViewById(R.id.ll_title);
        // The title row stays hidden until setTitle makes it visible, so a dialog without a title
        // shows no empty header.
        titleLayout.setVisibility(View.GONE);
        contentLayout = (LinearLayout) window.findViewById(R.id.content);
        bottomLayout = (LinearLayout) window.findViewById(R.id.bottom_layout);
        firstChoiceView = (TextView) window.findViewById(R.id.tv_first_choice);
        secondChoiceView = (TextView) window.findViewById(R.id.tv_second_choice);
        thirdChoiceView = (TextView) window.findViewById(R.id.tv_third_choice);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void initWindow() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // For a 1080-pixel-wide display this gives (int)(0.875 * 1080) = 945 pixels.
        layoutParams.width = (int) (0.875D * display.getWidth());
        layoutParams.alpha = 1.0F;
        window.setAttributes(layoutParams);
    }

    /**
     * The text and listener replace any earlier ones set on the same view.
     */
    public MultipleChoiceDialog setFirstChoice(final String text, final View.OnClickListener listener) {
        firstChoiceView.setText(text);
        firstChoiceView.setOnClickListener(listener);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /***
     * 文字有可能回比较多默认控制在7行
     *
     * @param text
     */
    public void addText(String text) {
        addContentView(text, Gravity.CENTER);
    }

    /**
     * 文字有可能回比较多默认控制在7行
     *
     * @param text
     */
    public void addContentView(String text, int gravity) {
        // Each call inflates a new row and appends it, so calling twice shows two text blocks in
        // call order.
        LinearLayout textLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_textview, null);
        TextView textView = (TextView) textLayout.findViewById(R.id.text_view);
        textView.setTextColor(context.getResources().getColor(R.color.color_525252));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setText(text);
        //默认如果内容过多则滚动显示
        textView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setSingleLine(false);
        textView.setMaxLines(7);
        textView.setLayoutParams(layoutParams);
        textView.setHorizontallyScrolling(false);
        textView.setVerticalScrollBarEnabled(true);
        // Seven lines at most, together with the scrolling movement method, let longer text scroll
        // inside the view instead of growing the dialog.
        textView.setMovementMethod(new ScrollingMovementMethod());
        ((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).gravity = gravity;
        // Gravity is set both on the content area's own layout params, which position it in its
        // parent, and as its inner gravity, which positions its rows; the latest call's gravity
        // applies to every row already added.
        contentLayout.setGravity(gravity);
        contentLayout.addView(textLayout);
        contentLayout.setVisibility(View.VISIBLE);
    }

    public MultipleChoiceDialog setSecondChoice(final String text, final View.OnClickListener listener) {
        secondChoiceView.setText(text);
        secondChoiceView.setOnClickListener(listener);
        return this;
    }

    /**
     * 文字有可能回比较多默认控制在7行
     *
     * @param resourceId
     */
    public void addContentResource(int resourceId) {
        // The id is passed to CommonUtils.getString and the returned text is added centered, as
        // addText does.
        addText(CommonUtils.getString(resourceId));
    }

    public MultipleChoiceDialog setThirdChoice(final String text, final View.OnClickListener listener) {
        thirdChoiceView.setText(text);
        thirdChoiceView.setOnClickListener(listener);
        return this;
    }
}
