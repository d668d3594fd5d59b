/*
 * Wraps an Android Dialog built from one fixed layout and shows it as soon as it is constructed.
 * Callers then fill an optional title, add plain text, rich text or custom views into a single
 * content container, and set up a cancel and confirm button pair. The constructor looks up every
 * view and applies button style 0, so each later setter works on views that already exist and
 * changes the live dialog. Button setters return the same instance for chaining, and the alias
 * methods at the end forward to the core ones. Style 3 clears contentPadded, which addContentView
 * reads when a custom view is added later.
 */
package com.elnovia.ticket.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.utils.CommonUtils;

public class CustomAlertDialog {
	Context context;
	Dialog dialog;
	Window window;
	TextView titleText;
	TextView cancelText;
	TextView confirmText;
	View spaceLine;
	LinearLayout titleLayout;
	LinearLayout contentLayout;
	LinearLayout bottomLayout;
	/**
	 * Read only by addContentView and cleared only by button style 3, so the padding removal
	 * depends on the style being chosen before the view is added.
	 */
	boolean contentPadded = true;

	private void initWindow() {
		@SuppressWarnings("deprecation")
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// For example, a display 1080 pixels wide gives a dialog 810 pixels wide, centred by the
		// gravity set above.
		lp.width = (int) (display.getWidth() * 0.75); //设置对话框的宽度为屏幕宽度的75%
		lp.alpha = 1.0f; //设置对话框的透明度
		window.setAttributes(lp);
	}

	public CustomAlertDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.BankListDialog);
		window = dialog.getWindow();
		// The dialog is shown before its content view is set and the views are looked up, so it is
		// already visible when the constructor returns; show(View) only adds content.
		dialog.show();
		window.setContentView(R.layout.custom_alterdialog);

		initWindow();
		titleText = (TextView) window.findViewById(R.id.title);
		titleLayout = (LinearLayout) window.findViewById(R.id.ll_title);
		// The title row stays hidden until setTitle or setTitleRes writes text and reveals it.
		titleLayout.setVisibility(View.GONE);
		contentLayout = (LinearLayout) window.findViewById(R.id.content);
		bottomLayout = (LinearLayout) window.findViewById(R.id.bottom_layout);
		cancelText = (TextView) window.findViewById(R.id.cancel);
		confirmText = (TextView) window.findViewById(R.id.confirm);
		spaceLine = window.findViewById(R.id.space_line);
		// Starts with both buttons and the divider visible, each button with its own selector.
		setButtonStyle(0);
		// Touches outside the dialog do not close it unless setCanceledOnTouchOutside(true) is
		// called later.
		dialog.setCanceledOnTouchOutside(false);
	}

	public void hideBottomLayout(){

		bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置按钮样式：0 取消和确定，1 只显示取消，2 只显示确定，3 隐藏按钮栏且内容不留边距
	 */
	public void setButtonStyle(int style) {
		// Values other than 0 to 3 change nothing. Styles do not undo each other: case 0 touches
		// only the buttons and divider, so after style 3 the bottom bar stays hidden and
		// contentPadded stays false.
		switch (style) {
		case 0:
			spaceLine.setVisibility(View.VISIBLE);
			cancelText.setVisibility(View.VISIBLE);
			confirmText.setVisibility(View.VISIBLE);
			cancelText
					.setBackgroundResource(R.drawable.dialog_cancel_button_selector);
			confirmText
					.setBackgroundResource(R.drawable.dialog_confirm_button_selector);

			break;
		case 1:

			spaceLine.setVisibility(View.GONE);
			confirmText.setVisibility(View.GONE);
			cancelText.setVisibility(View.VISIBLE);
			// A lone button gets the shared single-button selector instead of the one it uses in
			// the pair.
			cancelText.setBackgroundResource(R.drawable.dialog_button_selector);
			break;
		case 2:
			spaceLine.setVisibility(View.GONE);
			cancelText.setVisibility(View.GONE);
			confirmText.setVisibility(View.VISIBLE);
			confirmText.setBackgroundResource(R.drawable.dialog_button_selector);
			break;
		case 3:
			hideBottomLayout();
			contentPadded = false;
			break;
		}

	}

	public void setTitle(String title) {

		titleText.setText(title);
		titleLayout.setVisibility(View.VISIBLE);
	}

	public void setTitleRes(int title) {

		titleText.setText(title);
		titleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置取消按钮的文字
	 * 
	 * @param text
	 * @param listener
	 */
	public CustomAlertDialog setCancelButton(int text, View.OnClickListener listener) {
		cancelText.setText(text);
		cancelText.setOnClickListener(listener);
		return this;
	}

	/**
	 * 设置取消按钮的文字
	 * 
	 * @param text
	 * @param listener
	 */
	public CustomAlertDialog setCancelButton(String text, View.OnClickListener listener) {
		cancelText.setText(text);
		cancelText.setOnClickListener(listener);
		return this;
	}

	/**
	 * 设置取消按钮的文字并点击后消失
	 * 
	 * @param text
	 */
	public CustomAlertDialog setCancelButtonDismissRes(int text) {
		// Resolves the string through CommonUtils.getString and then behaves exactly like the
		// String overload.
		return setCancelButtonDismiss(CommonUtils.getString(text));
	}

	/**
	 * 设置取消按钮的文字并点击后消失
	 * 
	 * @param text
	 */
	public CustomAlertDialog setCancelButtonDismiss(String text) {
		cancelText.setText(text);
		// A view holds one click listener, so this replaces any listener set earlier by
		// setCancelButton and makes the button only dismiss.
		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		return this;
	}

	/**
	 * 设置确定按钮的文字
	 * 
	 * @param text
	 * @param listener
	 */
	public CustomAlertDialog setConfirmButton(int text, View.OnClickListener listener) {
		confirmText.setText(text);
		confirmText.setOnClickListener(listener);
		return this;

	}

	/**
	 * 设置确定按钮的文字
	 * 
	 * @param text
	 * @param listener
	 */
	public CustomAlertDialog setConfirmButtonText(String text, View.OnClickListener listener) {
		confirmText.setText(text);
		confirmText.setOnClickListener(listener);
		return this;
	}

	public CustomAlertDialog setConfirmButtonWithColor(String text, int color, View.OnClickListener listener) {
		confirmText.setText(text);
		// setTextColor takes a colour value, not a resource id, so the caller must pass a resolved
		// ARGB int.
		confirmText.setTextColor(color);
		confirmText.setOnClickListener(listener);
		return this;
	}

	/**
	 * 添加文字内容
	 */
	public void addContentText(String text, int gravity) {

		// Each call inflates a new wrapper and appends it, so repeated calls stack texts in call
		// order.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_textview, null);
		TextView textView = (TextView) layout.findViewById(R.id.text_view);
		textView.setTextColor(context.getResources().getColor(R.color.color_525252));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setText(text);
		textView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setSingleLine(false);
		// Seven lines at most, with ScrollingMovementMethod below, means longer text scrolls
		// inside the view instead of growing the dialog.
		textView.setMaxLines(7);
		textView.setLayoutParams(lp);
		textView.setHorizontallyScrolling(false);
		textView.setVerticalScrollBarEnabled(true);
		textView.setMovementMethod(new ScrollingMovementMethod());
		((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).gravity = gravity;
		// The gravity is set on the whole container, so the last call decides the alignment of
		// every text added. The cast above requires the container's parent to be a LinearLayout.
		contentLayout.setGravity(gravity);
		contentLayout.addView(layout);
	}

	/**
	 * 添加富文本内容
	 */
	public void addContentSpans(SpannableString[] list, int gravity) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_textview, null);
		TextView textView = (TextView) layout.findViewById(R.id.text_view);
		textView.setTextColor(context.getResources().getColor(R.color.color_525252));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setText("");
		// With a null array, nothing is added and the inflated view is dropped. Unlike
		// addContentText, the gravity goes on the full-width TextView, and the container's gravity
		// is left as it was.
		if (list != null) {
			for (SpannableString span : list) {
				textView.append(span);
			}
			textView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setSingleLine(false);
			textView.setMaxLines(7);
			// Adds 1.5 pixels and multiplies the line height by 1.3.
			textView.setLineSpacing(1.5f, 1.3f);
			textView.setGravity(gravity);
			textView.setLayoutParams(lp);
			textView.setHorizontallyScrolling(false);
			textView.setVerticalScrollBarEnabled(true);
			textView.setMovementMethod(new ScrollingMovementMethod());
			contentLayout.addView(layout);
		}
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
		dialog.setOnKeyListener(listener);
	}

	public void dismissDialog() {
		dialog.dismiss();
	}

	/**
	 * 添加自定义内容视图
	 */
	public void addContentView(View contentView) {
		// The padding is cleared only after style 3. Once zero, it stays zero for every view added
		// later.
		if (!contentPadded)
			contentLayout.setPadding(0, 0, 0, 0);
		contentLayout.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 通用提示框 显示提示信息
	 */
	public void showMessageRes(int message) {
		showMessage(CommonUtils.getString(message));
	}

	/**
	 * 通用提示框 显示提示信息
	 */
	public void showMessage(String message) {
		addContentText(message, Gravity.CENTER);
	}

	public void setCanceledOnTouchOutside(boolean touchOutside) {
		dialog.setCanceledOnTouchOutside(touchOutside);
	}

	/*
	 * Other names the screens call these by.
	 */

	public void setTitle(int title) {
		setTitleRes(title);
	}

	public void setMessage(int message) {
		showMessageRes(message);
	}

	public void setMessage(String message) {
		showMessage(message);
	}

	/**
	 * 内容的对齐：0 靠左，1 靠右，2 居中（同 Layout.Alignment 的顺序）
	 */
	public void setMessageAlignment(int alignment) {
		// Any value other than 0 or 1 falls through to centre; for example, 5 centres the content
		// just as 2 does.
		int gravity = alignment == 0 ? Gravity.LEFT : alignment == 1 ? Gravity.RIGHT : Gravity.CENTER;
		((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).gravity = gravity;
		contentLayout.setGravity(gravity);
	}

	public void setContentView(View contentView) {
		addContentView(contentView);
	}

	/**
	 * 显示自定义内容（对话框创建时已显示）
	 */
	public void show(View contentView) {
		addContentView(contentView);
	}

	public void setMode(int style) {
		setButtonStyle(style);
	}

	public CustomAlertDialog setCancelButtonText(String text, View.OnClickListener listener) {
		return setCancelButton(text, listener);
	}

	public CustomAlertDialog setLeftButton(int text, View.OnClickListener listener) {
		return setCancelButton(text, listener);
	}

	public CustomAlertDialog setRightButton(int text, View.OnClickListener listener) {
		return setConfirmButton(text, listener);
	}

	public CustomAlertDialog setNegativeButton(int text, View.OnClickListener listener) {
		return setCancelButton(text, listener);
	}

	public CustomAlertDialog setPositiveButton(int text, View.OnClickListener listener) {
		return setConfirmButton(text, listener);
	}

	/**
	 * Alias of dismissDialog.
	 */
	public void dismiss() {
		dismissDialog();
	}
}
