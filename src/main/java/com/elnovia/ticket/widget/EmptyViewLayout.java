package com.elnovia.ticket.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovia.ticket.R;

/**
 * 列表、页面的缺省页。状态：0 加载中；1 加载失败，带重试按钮；2、3 没有数据（有 setNoDataView 给的视图时
 * 显示它）；4 未登录，带登录按钮；5、6 自定义提示，按钮文字由 setBtnTitle 给出（为空时不显示按钮）。
 * 点按钮时回调 ButtonClickListener，第二个参数为当前状态。
 */
public class EmptyViewLayout extends LinearLayout {

    /**
     * 缺省页按钮的点击回调
     */
    public interface ButtonClickListener {
        void buttonClickListener(View view, int state);
    }

    /** 同 {@link ButtonClickListener} */
    public interface OnButtonClickListener extends ButtonClickListener {
    }

    /** 同 {@link ButtonClickListener} */
    public interface ListenerButtonClickListener extends ButtonClickListener {
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button button;
    private final LinearLayout noDataContainer;
    private View noDataView;
    private String btnTitle;
    private int state = -1;
    private ButtonClickListener buttonClickListener;

    public EmptyViewLayout(Context context) {
        this(context, null);
    }

    public EmptyViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = Math.round(20 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding / 2, padding, padding / 2);
        button = new Button(context);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.buttonClickListener(v, state);
                }
            }
        });
        noDataContainer = new LinearLayout(context);
        noDataContainer.setGravity(Gravity.CENTER);
        LayoutParams wrap = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(progressBar, wrap);
        addView(messageView, new LayoutParams(wrap));
        addView(button, new LayoutParams(wrap));
        addView(noDataContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(0);
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    /**
     * 没有数据（状态 2、3）时显示的视图，代替默认的文字
     */
    public void setNoDataView(View view) {
        noDataView = view;
        noDataContainer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            noDataContainer.addView(view);
        }
        if (state >= 0) {
            setState(state);
        }
    }

    /**
     * 状态 4、5、6 按钮上的文字
     */
    public void setBtnTitle(String title) {
        btnTitle = title;
    }

    public void setState(int state) {
        showState(state, null);
    }

    /**
     * 切换到某个状态，message 不为空时代替该状态的默认文字
     */
    public void showState(int state, String message) {
        this.state = state;
        String text;
        String buttonText = null;
        switch (state) {
            case 0:
                text = getContext().getString(R.string.widgets_empty_loading);
                break;
            case 1:
                text = getContext().getString(R.string.widgets_empty_error);
                buttonText = getContext().getString(R.string.widgets_empty_retry);
                break;
            case 4:
                text = getContext().getString(R.string.widgets_empty_login);
                buttonText = btnTitle != null ? btnTitle : getContext().getString(R.string.widgets_empty_to_login);
                break;
            case 5:
            case 6:
                text = "";
                buttonText = btnTitle;
                break;
            default:
                text = getContext().getString(R.string.widgets_empty_no_data);
                break;
        }
        if (!TextUtils.isEmpty(message)) {
            text = message;
        }
        boolean showNoDataView = (state == 2 || state == 3) && noDataView != null && TextUtils.isEmpty(message);
        progressBar.setVisibility(state == 0 ? VISIBLE : GONE);
        messageView.setText(text);
        messageView.setVisibility(showNoDataView || TextUtils.isEmpty(text) ? GONE : VISIBLE);
        button.setText(buttonText);
        button.setVisibility(TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);
        noDataContainer.setVisibility(showNoDataView ? VISIBLE : GONE);
    }

    /** 同 {@link #showState(int, String)} */
    public void setStateWithText(int state, String text) {
        showState(state, text);
    }

    /** 同 {@link #showState(int, String)} */
    public void setStateWithTip(int state, String tip) {
        showState(state, tip);
    }

    /** 同 {@link #showState(int, String)} */
    public void setStateWithMessage(int state, String message) {
        showState(state, message);
    }

    /** 同 {@link #showState(int, String)} */
    public void setEmptyContent(int state, String content) {
        showState(state, content);
    }

    /** 同 {@link #showState(int, String)} */
    public void setState(int state, String message) {
        showState(state, message);
    }
}
