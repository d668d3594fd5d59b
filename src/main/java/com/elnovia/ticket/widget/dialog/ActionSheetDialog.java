package com.elnovia.ticket.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;

/**
 * 从底部弹出的选项列表，最下面是取消。点某一项时回调其序号（从 0 起）并关闭。
 */
public class ActionSheetDialog extends Dialog {

    /**
     * 选项点击的回调；实现其中一个方法即可
     */
    public interface OnSheetItemClickListener {
        default void onItemClick(Dialog dialog, int which) {
            onSheetItemClick(dialog, which);
        }

        default void onSheetItemClick(Dialog dialog, int which) {
        }
    }

    private OnSheetItemClickListener listener;

    public ActionSheetDialog(Context context, String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int itemHeight = Math.round(48 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffeeeeee);
        for (int i = 0; i < items.length; i++) {
            final int which = i;
            TextView item = createItem(context, items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(ActionSheetDialog.this, which);
                    }
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            params.bottomMargin = 1;
            content.addView(item, params);
        }
        TextView cancel = createItem(context, context.getString(R.string.widgets_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        cancelParams.topMargin = Math.round(6 * density);
        content.addView(cancel, cancelParams);
        setContentView(content);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setTextColor(0xff2f2f2f);
        item.setBackgroundColor(Color.WHITE);
        return item;
    }

    public void setOnSheetItemClickListener(OnSheetItemClickListener listener) {
        this.listener = listener;
    }

    /** 同 {@link #setOnSheetItemClickListener(OnSheetItemClickListener)} */
    public void setOnItemClickListener(OnSheetItemClickListener listener) {
        this.listener = listener;
    }
}
