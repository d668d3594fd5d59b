/*
 * A chat input bar built as a LinearLayout that inflates its own layout and switches between a
 * text entry row and a hold-to-talk voice button, with a collapsible bottom area that holds an app
 * panel and a smiley panel. Touches on the voice button drive a lazily created hint popup and
 * FooterListener callbacks, and the host reports back through updateAmplitude, showRecordingView,
 * showTooShortHint and cancelVoiceRecord. Text edits pass through a wrapping watcher that keeps
 * hasContent and the send/attach button in step. Panel visibility is coordinated by switchPanel
 * using numeric panel codes, while applyMode and changeMode handle the text and voice modes.
 */
package com.elnovia.ticket.ui.im.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import com.elnovia.ticket.R;
import com.elnovia.ticket.utils.FaceSpanManager;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StorageUtils;
import com.elnovia.ticket.utils.ToastUtils;
import com.elnovia.ticket.widget.face.FaceEditText;

public class IMChattingFooter extends LinearLayout {
	/**
	 * One icon per amplitude bucket; its length sets how many buckets updateAmplitude checks.
	 */
	private static final int[] AMPLITUDE_ICONS = new int[] {
			R.drawable.ic_amp1, R.drawable.ic_amp2, R.drawable.ic_amp3,
			R.drawable.ic_amp4, R.drawable.ic_amp5 };
	/**
	 * Bucket bounds with one more entry than AMPLITUDE_ICONS: bucket i covers [threshold[i],
	 * threshold[i+1]), so 0 to 100 is split into five steps of 20.
	 */
	private static final int[] AMPLITUDE_THRESHOLDS = new int[] { 0, 20, 40, 60,
			80, 100 };
	private AppPanel appPanel;
	private TextChangeWatcher textWatcher;
	/**
	 * Current mode as last set by applyMode or showVoiceMode, compared against VOICE_MODE when the
	 * mode button and the attach button are tapped.
	 */
	private int mode;
	private final int TEXT_MODE = 1;
	private final int VOICE_MODE = 2;
	private int lastMode = -1;
	private VoiceHintWindow hintWindow;
	private ImageView amplitudeView;
	private ImageView cancelIcon;
	private TextView normalWording;
	private TextView cancelText;
	private LinearLayout textPanel;
	private Button voiceButton;
	private Button sendButton;
	private ImageButton modeButton;
	private ImageButton smileyButton;
	private ImageButton attachButton;
	private View rootView;
	private View animationArea;;
	private View cancelArea;
	private View recordingView;
	private View loadingView;
	private View tooShortView;
	private FrameLayout bottomPanel;
	/**
	 * Receives the delayed message posted by showTooShortHint and ignores its what value: after
	 * the delay it closes the hint popup and puts the voice button back to its normal, enabled
	 * state.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			hintWindow.dismiss();
			voiceButton.setBackgroundResource(R.drawable.voice_rcd_btn_talk_nor);
			voiceButton.setEnabled(true);
		};
	};
	/**
	 * Set only by TextChangeWatcher when the text has non-whitespace characters, and cleared by
	 * resetHasContent; read when the IME reports IME_NULL.
	 */
	private boolean hasContent;
	private ChatFooterPanel smileyPanel;
	private FooterListener footerListener;
	private PanelListener panelListener;
	/**
	 * Tracks which icon the smiley button shows, so setBiaoqingEnabled can skip calls that would
	 * not change anything.
	 */
	private boolean smileyEnabled;
	private InputMethodManager inputMethodManager;
	private boolean keyboardShown;
	public FaceEditText inputEditText;
	/**
	 * Routes keyboard actions to the send button: IME_ACTION_SEND always sends, while IME_NULL
	 * (for example a hardware Enter) sends only when hasContent is true; returning true consumes
	 * the action.
	 */
	private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if ((actionId == EditorInfo.IME_NULL && hasContent)
					|| actionId == EditorInfo.IME_ACTION_SEND) {
				sendButton.performClick();
				return true;
			}
			return false;
		}
	};

	public IMChattingFooter(Context context) {
		this(context, null);
	}

	public IMChattingFooter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Resolves the input method service before initView, because listeners installed there call
	 * inputMethodManager.
	 */
	public IMChattingFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView(context);
	}

	/**
	 * Replaces the current selection with the face-span version of the emoji, or appends it when
	 * there is no cursor (start below 0). Min and max allow for a selection made backwards, e.g.
	 * start 5 and end 2 replace the range 2 to 5.
	 */
	public static void insertEmoji(EditText editText, String emoji) {
		if (editText == null || emoji == null)
			return;

		int startPosition = editText.getSelectionStart();
		int endPosition = editText.getSelectionEnd();
		CharSequence emojiSequence = FaceSpanManager.getInstance().replaceFaces(
				emoji, FaceSpanManager.ViewType.CHAT_EDITTEXT);

		if (startPosition < 0) {
			editText.append(emojiSequence);
		} else {
			editText.getText().replace(Math.min(startPosition, endPosition),
					Math.max(startPosition, endPosition), emojiSequence, 0,
					emojiSequence.length());
		}
	}

	/**
	 * The send and attach buttons take turns in one slot, so exactly one of them is visible after
	 * this runs; the parent is asked to lay out again so the swap takes effect.
	 */
	private void showSendButton(boolean show) {
		if (attachButton == null || sendButton == null) {
			return;
		}
		if (show) {
			sendButton.setVisibility(View.VISIBLE);
			attachButton.setVisibility(View.GONE);
		} else {
			sendButton.setVisibility(View.GONE);
			attachButton.setVisibility(View.VISIBLE);
		}

		sendButton.getParent().requestLayout();
	}

	/**
	 * Only TEXT_MODE and VOICE_MODE change the views; any other value just gets stored in mode.
	 * The mode button gets the icon of the other mode, so in text mode it shows the voice
	 * drawable.
	 */
	private void applyMode(int mode) {
		this.mode = mode;
		switch (mode) {
		case TEXT_MODE:
			textPanel.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
			setChattingModeImageResource(R.drawable.chatting_setmode_voice_btn);
			break;
		case VOICE_MODE:
			textPanel.setVisibility(View.GONE);
			voiceButton.setVisibility(View.VISIBLE);
			setChattingModeImageResource(R.drawable.chatting_setmode_keyboard_btn);
			break;
		default:
			break;
		}
	}

	/**
	 * Disabling clears focus from the edit text as well as disabling the text panel, which is done
	 * while the app panel covers the keyboard area.
	 */
	private void setInputEnabled(boolean enabled) {
		if (enabled) {
			inputEditText.requestFocus();
			textPanel.setEnabled(true);
		} else {
			inputEditText.clearFocus();
			textPanel.setEnabled(false);
		}
	}

	/**
	 * Returns {width, height} in pixels, read from the Activity's window manager when the context
	 * is an Activity and from the system window service otherwise.
	 */
	private int[] getDisplayScreenMetrics() {
		int[] widthAndHeightPx = new int[2];

		if (getContext() instanceof Activity) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) getContext()).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			widthAndHeightPx[0] = dm.widthPixels;
			widthAndHeightPx[1] = dm.heightPixels;
		} else {
			@SuppressWarnings("deprecation")
			Display display = ((WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay();
			widthAndHeightPx[0] = display.getWidth();
			widthAndHeightPx[1] = display.getHeight();
		}

		return widthAndHeightPx;
	}

	/**
	 * The app panel starts at 320 dp high; setBottomPanelHeight later overrides this from
	 * initView.
	 */
	private void initAppPanel() {
		appPanel = (AppPanel) findViewById(R.id.chatting_app_panel);
		int defaultHeight = (int) ScreenUtils.dpToPx(320.0F);
		appPanel.setOnAppPanelItemClickListener(appPanelListener);
		appPanel.setPanelHeight(defaultHeight);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		hideSoftInput(this);
		setKeyBordShow(false);
	}

	/**
	 * 初始化小窗口
	 */
	private void initSmileyPanel() {
		// Creates the smiley panel only once, starts it hidden and adds it to the bottom frame, so
		// it sits alongside the app panel in the same container.
		if (smileyPanel == null)
			smileyPanel = new SmileyPanel(getContext(), null);
		smileyPanel.setOnEmojiItemClickListener(faceGridListener);
		if (smileyPanel != null)
			smileyPanel.setVisibility(View.GONE);

		if (bottomPanel != null)
			bottomPanel.addView(smileyPanel,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		if (inputEditText.getText().length() > 0) {
		}
	}

	/**
	 * 隐藏两个面板
	 */
	private void hidePanels() {
		// Collapses the whole bottom area and both panels inside it, and returns the smiley button
		// to its default icon.
		bottomPanel.setVisibility(View.GONE);
		appPanel.setVisibility(View.GONE);
		if (smileyPanel != null)
			smileyPanel.setVisibility(View.GONE);
		setBiaoqingEnabled(false);
	}

	/**
	 * 设置小窗口可用
	 * 
	 * @param enabled
	 */
	private void setBiaoqingEnabled(boolean enabled) {
		// Exits when there is no smiley button or when the requested state equals the current one.
		// While enabled the button shows the keyboard drawable, otherwise the smiley drawable.
		if (smileyButton == null
				|| ((smileyEnabled && enabled) || (!smileyEnabled && !enabled)))
			return;
		smileyEnabled = enabled;
		if (smileyEnabled) {
			smileyButton.setImageDrawable(getContext().getResources()
					.getDrawable(R.drawable.chatting_setmode_keyboard_btn));
		} else {
			smileyButton.setImageDrawable(getContext().getResources()
					.getDrawable(R.drawable.chatting_setmode_biaoqing_btn));
		}
	}

	/**
	 * 设置底部面板的高度
	 * 
	 * @param bottomPanelHeight
	 */
	private void setBottomPanelHeight(int bottomPanelHeight) {
		// A zero or negative height means use the default of 190 dp. The height is written into
		// the bottom frame's existing layout params when it has some, and always handed to the app
		// panel, which therefore needs initAppPanel to have run first.
		if (bottomPanelHeight <= 0) {
			int[] widthAndHeightPixels = getDisplayScreenMetrics();
			boolean isLandScape = widthAndHeightPixels[0] >= widthAndHeightPixels[1];
			bottomPanelHeight = isLandScape ? (int) ScreenUtils.dpToPx(190.0F)
					: (int) ScreenUtils.dpToPx(190.0F);
		}
		if (bottomPanelHeight > 0 && bottomPanel != null) {
			ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, bottomPanelHeight);
			if (bottomPanel.getLayoutParams() != null) {
				layoutParams = bottomPanel.getLayoutParams();
			}
			layoutParams.height = bottomPanelHeight;
		}
		appPanel.setPanelHeight(bottomPanelHeight);
	}

	/**
	 * 设置聊天模式
	 * 
	 * @param resId
	 */
	private void setChattingModeImageResource(int resId) {
		// The content description is chosen by comparing against the voice drawable id, so any
		// other id gets the keyboard description; the bottom padding is set again on each call.
		if (modeButton != null) {
			if (resId == R.drawable.chatting_setmode_voice_btn) {
				modeButton.setContentDescription(getContext().getString(
						R.string.chat_footer_switch_mode_voice_btn));
			} else {
				modeButton.setContentDescription(getContext().getString(
						R.string.chat_footer_switch_mode_keybord_btn));
			}
			modeButton.setImageResource(resId);
			modeButton
					.setPadding(
							0,
							0,
							0,
							getResources()
									.getDimensionPixelSize(
											R.dimen.ChattingFootPaddingBottom));
		}
	}

	/**
	 * 设置键盘显示
	 * 
	 * @param shown
	 */
	private void setKeyBordShow(boolean shown) {
		// Only records the flag; showing or hiding the keyboard is done by the callers.
		if (keyboardShown != shown)
			this.keyboardShown = shown;
	}

	/**
	 * 初始化View
	 * 
	 * @param context
	 */
	private void initView(Context context) {

		long startTime = System.currentTimeMillis();
		// The views below must be found before any listener is attached or showSendButton runs,
		// and state must exist before its getters are used.
		rootView = inflate(context, R.layout.im_chatting_footer, this);
		this.inputEditText = (FaceEditText) findViewById(R.id.chatting_content_et);
		this.textPanel = (LinearLayout) findViewById(R.id.text_panel_ll);
		this.bottomPanel = (FrameLayout) findViewById(R.id.chatting_bottom_panel);
		this.attachButton = (ImageButton) findViewById(R.id.chatting_attach_btn);
		this.sendButton = (Button) findViewById(R.id.chatting_send_btn);
		this.voiceButton = (Button) findViewById(R.id.voice_record_bt);
		this.modeButton = (ImageButton) findViewById(R.id.chatting_mode_btn);
		state = new FooterState();
		showSendButton(false);
		resetHasContent();
		inputEditText.setOnEditorActionListener(editorActionListener);
		inputEditText.setOnTouchListener(editTextTouchListener);
		sendButton.setOnClickListener(sendClickListener);
		voiceButton.setOnTouchListener(voiceTouchListener);
		voiceButton.setOnKeyListener(voiceKeyListener);
		modeButton.setOnClickListener(modeClickListener);

		// initAppPanel has to come before setBottomPanelHeight, which calls
		// appPanel.setPanelHeight; initSmileyPanel relies on bottomPanel and inputEditText found
		// above.
		initAppPanel();
		initSmileyPanel();
		attachButton.setVisibility(View.VISIBLE);
		attachButton.setOnClickListener(attachClickListener);
		setBottomPanelHeight(-1);
	}

	/**
	 * Picks the bucket whose range holds the amplitude and shows its icon, e.g. 45 falls in [40,
	 * 60), i is 2 and ic_amp3 is shown. Values below 0 or at 100 and above match no bucket, so the
	 * icon stays unchanged. Relies on showRecordHintWindow having created amplitudeView.
	 */
	public void updateAmplitude(double amplitude) {

		int i = 0;
		while (i < AMPLITUDE_ICONS.length) {
			if (amplitude >= AMPLITUDE_THRESHOLDS[i]
					&& amplitude < AMPLITUDE_THRESHOLDS[i + 1]) {
				amplitudeView.setBackgroundResource(AMPLITUDE_ICONS[i]);
				if (amplitude == -1 && hintWindow != null) {
					hintWindow.dismiss();
					loadingView.setVisibility(View.VISIBLE);
					recordingView.setVisibility(View.GONE);
					tooShortView.setVisibility(View.GONE);
				}
				break;
			} else {
				i++;
			}
		}
	};

	/**
	 * 结束录音
	 */
	private void finishVoiceRecord() {
		// Clears the recording flag and restores the button's idle text and background before
		// notifying the listener.
		recording = false;
		voiceButton.setBackgroundResource(R.drawable.voice_rcd_btn_talk_nor);
		voiceButton.setText(R.string.chatfooter_presstorcd);
		if (cancelArea != null && cancelArea.getVisibility() == View.VISIBLE) {
			if (footerListener != null) {
				footerListener.onRecordSend();
			}
		} else {
			if (footerListener != null) {
				footerListener.onRecordCancel();
			}
		}
	}

	public final void initSmileyButton() {

		// Wires the smiley button on demand, so until this runs smileyButton stays null and the
		// null checks in setBiaoqingEnabled and switchPanel apply.
		smileyButton = (ImageButton) findViewById(R.id.chatting_smiley_btn);
		smileyButton.setVisibility(View.VISIBLE);
		smileyButton.setOnClickListener(smileyClickListener);
	}

	/**
	 * 显示录音提示窗口，高度不足时不显示
	 */
	public final void showRecordHintWindow(int height) {
		// The popup needs 180 dp of room with a 50 dp margin allowance. If height + margin is
		// below 180 dp it is not shown; otherwise it is centred in the height and pushed down by
		// the margin, e.g. with 1 px per dp a height of 400 gives (400 - 180) / 2 + 50 = 160.
		int windowHeight = (int) ScreenUtils.dpToPx(180.0F);
		int margin = (int) ScreenUtils.dpToPx(50.0F);
		int offsetY;
		if (height + margin < windowHeight) {
			offsetY = -1;
		} else {
			offsetY = (height - windowHeight) / 2 + margin;
		}
		// The popup and its child views are created on first use only, so those fields remain null
		// until this method has run once.
		if (hintWindow == null) {
			hintWindow = new VoiceHintWindow(View.inflate(getContext(),
					R.layout.voice_rcd_hint_window2, null),
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			amplitudeView = (ImageView) hintWindow.getContentView()
					.findViewById(R.id.voice_rcd_hint_anim);
			animationArea = hintWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_anim_area);
			cancelArea = hintWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_cancel_area);
			cancelText = (TextView) hintWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_cancel_text);
			cancelIcon = (ImageView) hintWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_cancel_icon);
			loadingView = hintWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_loading);
			recordingView = hintWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_rcding);
			tooShortView = hintWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_tooshort);
			normalWording = (TextView) hintWindow.getContentView()
					.findViewById(R.id.voice_rcd_normal_wording);
		}
		// Each showing starts in the loading state; showRecordingView later swaps it for the
		// recording view.
		if (offsetY != -1) {
			tooShortView.setVisibility(View.GONE);
			recordingView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			if (!hintWindow.isShowing()) {
				hintWindow.showAtLocation(this, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL, 0, offsetY);
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// OnTouch
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private final OnTouchListener editTextTouchListener = new OnTouchListener() {
		// Returns false so the edit text still handles the touch itself (focus, cursor), after the
		// bottom panels have been closed.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onEditTextTouched();
			if (footerListener != null) {
				footerListener.onInputTouched();
			}
			return false;
		}
	};

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// OnRecord
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private boolean recording;
	/**
	 * Touch events arriving within 300 ms of this time are ignored and refresh it.
	 */
	long lastClickTime = 0L;
	private final View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Checks run in order: under 10 MB free on external storage shows a toast, a touch
			// within the debounce window is dropped, and unmounted storage shows a toast; only
			// then is the gesture handled. The method returns false in every path.
			if (getAvailaleSize() < 10) {
				ToastUtils.showResId(R.string.media_no_memory);
			} else if (System.currentTimeMillis() - lastClickTime <= 300) {
				lastClickTime = System.currentTimeMillis();
			} else {

				if (!StorageUtils.isExternalStorageMounted()) {
					ToastUtils.showResId(R.string.media_ejected);
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Press starts a recording: startVoiceRecord notifies onRecordPrepare before
					// onRecordStart is sent.
					recording = true;

					startVoiceRecord();
					if (footerListener != null) {
						footerListener.onRecordStart();
					}
					voiceButton
							.setBackgroundResource(R.drawable.voice_rcd_btn_talk_press);
					voiceButton.setText(R.string.chatfooter_releasetofinish);

					break;
				case MotionEvent.ACTION_UP:

					finishVoiceRecord();
					break;
				case MotionEvent.ACTION_MOVE:
					if (hintWindow != null) {
						// The finger counts as outside when x is at or left of the button's left
						// edge, at or past its width, or more than 60 px above its top, e.g. y =
						// -80 switches the popup to the cancel area.
						if (event.getX() <= 0 || event.getY() <= -60
								|| event.getX() >= voiceButton.getWidth()) {
							cancelText
									.setText(R.string.chatfooter_cancel_rcd_release);
							voiceButton
									.setText(R.string.chatfooter_cancel_rcd_release);
							cancelArea.setVisibility(View.VISIBLE);
							animationArea.setVisibility(View.GONE);
						} else {

							cancelText.setText(R.string.chatfooter_cancel_rcd);
							voiceButton
									.setText(R.string.chatfooter_releasetofinish);
							cancelArea.setVisibility(View.GONE);
							animationArea.setVisibility(View.VISIBLE);

						}
					}
				default:
					break;
				}
			}

			return false;
		}
	};

	/**
	 * 开始录身音
	 */
	public final void startVoiceRecord() {
		// Resets the smiley panel when one exists, then lets the listener prepare for recording.
		if (smileyPanel != null)
			smileyPanel.reset();
		if (footerListener != null) {
			footerListener.onRecordPrepare();
		}
	}

	private final OnClickListener sendClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends when the text has a non-whitespace character or is completely empty;
			// whitespace-only text is neither sent nor cleared. Composing text is cleared before
			// the text so no pending IME input survives.
			String inputContent = inputEditText.getText().toString();
			if (inputContent.trim().length() != 0
					|| inputContent.length() == 0)
			{
				if (footerListener != null) {
					footerListener.onSendText(inputContent);
				}
				inputEditText.clearComposingText();
				inputEditText.setText("");
			}
		}
	};

	private final OnKeyListener voiceKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only keys other than DPAD_CENTER and ENTER update the button's pressed and idle
			// look; the event is never consumed.
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER
						&& keyCode != KeyEvent.KEYCODE_ENTER) {
					voiceButton.setText(R.string.chatfooter_releasetofinish);
					voiceButton
							.setBackgroundResource(R.drawable.voice_rcd_btn_talk_press);
				}
				break;

			case KeyEvent.ACTION_UP:
				if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER
						&& keyCode != KeyEvent.KEYCODE_ENTER) {
					voiceButton.setText(R.string.chatfooter_presstorcd);
					voiceButton
							.setBackgroundResource(R.drawable.voice_rcd_btn_talk_nor);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// OnMenuButtonClick
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private final OnClickListener modeClickListener = new OnClickListener() {
		// Closes the keyboard and bottom panels first so the mode switch does not leave them open
		// over the other mode.
		@Override
		public void onClick(View v) {
			// modeChangebutton 切换voice_mode || TEXT_MODE
			// 隐藏键盘
			hideKeyboard();
			hidePanels();
			if (mode != VOICE_MODE)
				setMode(VOICE_MODE);
			else
				setMode(TEXT_MODE);

		}
	};

	private final OnClickListener smileyClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A second tap while the smiley panel is showing closes the panels and brings back
			// text mode with the soft keyboard; otherwise showVoiceMode opens the smiley panel.
			if (smileyPanel.getVisibility() == View.VISIBLE) {
				// 隐藏
				hidePanels();
				applyMode(TEXT_MODE);
				inputMethodManager.showSoftInput(inputEditText, 0);
				return;
			} else {
				showVoiceMode();
			}

		}
	};

	private final OnClickListener attachClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// When the bottom area is closed, it opens with the app panel, the keyboard hidden and
			// input disabled, leaving voice mode if needed. When open with the smiley panel, the
			// app panel replaces it and the smiley button is reset; when open with the app panel,
			// everything closes and the keyboard returns.
			boolean isHide = isBottomPanelHidden();

			if (isHide) {
				hideKeyboard();
				if (appPanel == null) {
					initAppPanel();
				}
				appPanel.refresh();
				if (smileyPanel != null)
					smileyPanel.setVisibility(View.GONE);
				appPanel.setVisibility(View.VISIBLE);
				setInputEnabled(false);
				if (mode == VOICE_MODE) {
					applyMode(TEXT_MODE);
				}
				bottomPanel.setVisibility(View.VISIBLE);
				appPanel.setVisibility(View.VISIBLE);
			} else {
				if (smileyPanel.getVisibility() == View.VISIBLE) {
					smileyPanel.setVisibility(View.GONE);
					appPanel.setVisibility(View.VISIBLE);
					switchPanel(0, 22, false);
					return;
				}
				hidePanels();
				setInputEnabled(true);
				inputMethodManager.showSoftInput(inputEditText, 0);
			}
		};
	};

	/**
	 * Forwards app panel events to the host's PanelListener, and drops them while none is set.
	 */
	private final AppPanel.OnAppPanelItemClickListener appPanelListener = new AppPanel.OnAppPanelItemClickListener() {
		@Override
		public void onPanelOpened() {
			if (panelListener != null) {
				panelListener.onPanelOpened();
			}
		}

		@Override
		public void onPanelClosed() {
			if (panelListener != null) {
				panelListener.onPanelClosed();
			}
		}

		@Override
		public void onPanelCancelled() {
			if (panelListener != null) {
				panelListener.onPanelCancelled();
			}
		}
	};

	private final FaceGrid.OnFaceActionListener faceGridListener = new FaceGrid.OnFaceActionListener() {
		@Override
		public void onDeleteClick() {
			// Sends a full backspace press, down then up, through the edit text's input
			// connection, so deleting from the smiley grid behaves like the keyboard's delete key.
			inputEditText
					.getInputConnection()
					.sendKeyEvent(
							new KeyEvent(KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_DEL));
			inputEditText
					.getInputConnection()
					.sendKeyEvent(
							new KeyEvent(KeyEvent.ACTION_UP,
									KeyEvent.KEYCODE_DEL));
		}

		@Override
		public void onFaceClick(int position, String emoji) {
			IMChattingFooter.insertEmoji(inputEditText, emoji);
		}
	};

	/**
	 * oldpanel 0 means none, 1 keyboard and 2 another panel; newpanel 20 closes the panels, 21
	 * means the smiley panel and 22 the app panel. Without showSoftKeyboard, 20 closes everything
	 * and any other code except 21 resets the smiley button, e.g. onEditTextTouched passes (2, 20,
	 * false) and all panels are hidden.
	 */
	private void switchPanel(int oldpanel, int newpanel, boolean showSoftKeyboard) {

		if (showSoftKeyboard) {
			switch (oldpanel) {
			case 0: // None
			default:
				if (showSoftKeyboard && newpanel != 21 && smileyButton != null)
					setBiaoqingEnabled(false);
				if (!showSoftKeyboard && oldpanel == 0)
					setBiaoqingEnabled(false);
				bottomPanel.setVisibility(VISIBLE);
				appPanel.setVisibility(View.VISIBLE);
				break;
			case 1: // keyboard
				setInputEnabled(true);
				smileyButton
						.setImageResource(R.drawable.chatting_setmode_biaoqing_btn);
				inputMethodManager.showSoftInput(inputEditText, 0);
				break;
			case 2: // otherpanel
				// From another panel to the app panel: refresh it, hide the smiley panel, disable
				// text input and leave voice mode.
				if (newpanel == 22) {
					if (appPanel == null) {
						initAppPanel();
					}
					appPanel.refresh();
					if (smileyPanel != null)
						smileyPanel.setVisibility(View.GONE);
					appPanel.setVisibility(View.VISIBLE);
					setInputEnabled(false);
					if (mode == VOICE_MODE) {
						applyMode(TEXT_MODE);
					}
				} else {
					// From another panel to the smiley panel: hide the app panel, show and refresh
					// the smiley panel, switch the smiley button to its keyboard icon and open the
					// bottom area with the soft keyboard hidden.
					if (newpanel == 21) {
						if (appPanel != null)
							appPanel.setVisibility(View.GONE);
						if (smileyPanel == null)
							initSmileyPanel();
						smileyPanel.refresh();
						if (smileyPanel != null)
							smileyPanel.setVisibility(View.VISIBLE);
						setBiaoqingEnabled(true);
						setInputEnabled(true);
						hideKeyboard();
						bottomPanel.setVisibility(View.VISIBLE);
						break;
					}
				}

			}
		} else {
			if (newpanel == 20) {
				hidePanels();
			} else {
				if (newpanel != 21 && smileyButton != null) {
					setBiaoqingEnabled(false);
				}
			}
		}
	}

	/**
	 * Wraps the caller's watcher so the send/attach swap follows typing; each call adds another
	 * listener to the edit text, and the watcher must not be null because every callback is
	 * forwarded to it.
	 */
	public final void addTextWatcher(TextWatcher watcher) {
		this.textWatcher = new TextChangeWatcher(watcher);
		this.inputEditText.addTextChangedListener(textWatcher);
	}

	/**
	 * Hides the keyboard using the given view's window token; any exception is printed and
	 * swallowed.
	 */
	public void hideSoftInput(View focus) {
		try {
			InputMethodManager imm = (InputMethodManager) focus.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != imm) {
				imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showSmileyPanelIfNeeded(String content) {
		if (!TextUtils.isEmpty(content) && smileyPanel == null)
			initSmileyPanel();
	}

	/**
	 * With increaseTextVersion set and no content, the text is just cleared. Otherwise the text is
	 * set with settingText raised and the cursor placed at position when it is within 0 to the
	 * length, else at the end, e.g. "hello" with position 10 puts the cursor at 5.
	 */
	public void setInputText(String content, int position, boolean increaseTextVersion) {
		if (increaseTextVersion
				&& (content == null || content.length() == 0 || inputEditText == null)) {
			inputEditText.setText("");
		} else {
			settingText = true;
			inputEditText.setText(content);
			settingText = false;
			if (position >= 0 && position <= inputEditText.getText().length()) {
				inputEditText.setSelection(position);
			} else {
				inputEditText.setSelection(inputEditText.getText().length());
			}
		}
	}

	/**
	 * Sets mode to 1, the TEXT_MODE value, shows the text row and then opens the smiley panel
	 * through switchPanel(2, 21, true).
	 */
	public final void showVoiceMode() {
		this.mode = 1;
		textPanel.setVisibility(View.VISIBLE);
		voiceButton.setVisibility(View.GONE);
		if (smileyPanel != null)
			smileyPanel.prepare();
		switchPanel(2, 21, true);
	}

	public final void resetHasContent() {
		hasContent = false;
	}

	public boolean isBottomPanelHidden() {
		// INVISIBLE counts as hidden as well as GONE.
		return this.bottomPanel.getVisibility() != View.VISIBLE;
	}

	public void showRecordingView() {
		if (footerListener != null) {
			footerListener.onRecordingShown();
		}
		loadingView.setVisibility(View.GONE);
		recordingView.setVisibility(View.VISIBLE);

	}

	/**
	 * Restores the popup's children to their default layout (recording view shown, cancel area
	 * hidden) so the next showing starts clean, and returns the button to idle.
	 */
	public final void cancelVoiceRecord() {
		if (hintWindow != null) {
			hintWindow.dismiss();
			recordingView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			tooShortView.setVisibility(View.GONE);
			cancelArea.setVisibility(View.GONE);
			animationArea.setVisibility(View.VISIBLE);

		}
		voiceButton.setBackgroundResource(R.drawable.voice_rcd_btn_talk_nor);
		voiceButton.setText(R.string.chatfooter_presstorcd);
		recording = false;
	}

	/**
	 * Disables the voice button and shows the too-short view with a toast; the message posted for
	 * 500 ms later makes the handler close the popup and enable the button again.
	 */
	public synchronized void showTooShortHint() {
		voiceButton.setEnabled(false);
		voiceButton.setBackgroundResource(R.drawable.voice_rcd_btn_talk_press);
		if (hintWindow != null) {
			tooShortView.setVisibility(View.VISIBLE);
			recordingView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
		}
		ToastUtils.showResId(R.string.chatfooter_too_short);
		if (handler != null) {
			handler.sendEmptyMessageDelayed(1, 500);
		}
	}

	public final void onEditTextTouched() {
		switchPanel(2, 20, false);
	}

	private boolean settingText = false;

	/**
	 * Holds the mention target, last content and insert position, read and written only through
	 * the footer's getters and setters.
	 */
	public class FooterState {
		String atSomebody;
		String lastContent;
		int insertPos = 0;
	}

	public interface FooterListener {
		public void onRecordStart();

		public void onRecordCancel();

		public void onRecordingShown();

		public void onRecordSend();

		public void onRecordPrepare();

		public void onSendText(CharSequence text);

		public void onInputTouched();
	}

	public final void setOnChattingFooterLinstener(FooterListener listener) {
		footerListener = listener;
	}

	@TargetApi(11)
	public final void setOnEditTextDragListener(OnDragListener dragListener) {
		inputEditText.setOnDragListener(dragListener);
	}

	public interface PanelListener {
		public void onPanelOpened();

		public void onPanelClosed();

		public void onPanelCancelled();
	}

	public final void setOnChattingPanelClickListener(PanelListener panelListener) {
		this.panelListener = panelListener;
	}

	protected void onLayout(boolean flag, int i, int j, int k, int l) {
		super.onLayout(flag, i, j, k, l);
	}

	protected void onSizeChanged(int i, int j, int k, int l) {
		super.onSizeChanged(i, j, k, l);
	}

	public void setLastText(String text) {
		setInputText(text, -1, true);
	}

	public void setMode(int mode) {
		changeMode(mode, true);
	}

	/**
	 * Text mode enables input, closes the panels and shows the send button only when isCheckedBox
	 * is set and the field is not empty. Voice mode hides the send button, resets the smiley
	 * button and, with no break, falls through to default so the footer is made visible.
	 */
	public final void changeMode(int newMode, boolean isCheckedBox) {
		applyMode(newMode);
		switch (newMode) {
		case TEXT_MODE:
			setInputEnabled(true);
			hidePanels();
			if (isCheckedBox && inputEditText.length() > 0) {
				showSendButton(true);
				break;
			} else {
				showSendButton(false);
				break;
			}
		case VOICE_MODE:
			showSendButton(false);
			switchPanel(0, -1, false);
		default:
			setVisibility(View.VISIBLE);
			break;
		}
	}

	public int getSelectionStart() {
		return inputEditText.getSelectionStart();
	}

	/**
	 * Returns the character just before the cursor, e.g. text "ab" with the cursor at 2 gives 'b';
	 * with the cursor at 0 or no selection it returns 'x'.
	 */
	public char getCharAtCursor() {
		int selectionStart = getSelectionStart();
		if (selectionStart <= 0) {
			return 'x';
		} else {

			String lastText = getLastText();
			return lastText.charAt(selectionStart - 1);
		}
	}

	public String getAtSomebody() {
		return state.atSomebody;
	}

	/**
	 * Free space in whole megabytes: available blocks times block size, divided by 1024 twice,
	 * e.g. 2,621,440 blocks of 4096 bytes give 10240 MB.
	 */
	public long getAvailaleSize() {
		File file = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(file.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	public int getInsertPos() {
		return state.insertPos;
	}

	public int getMode() {
		return 0;
	}

	public String getLastContent() {
		return state.lastContent;
	}

	private FooterState state;

	public void setCancle(boolean flag) {
	}

	private class TextChangeWatcher implements TextWatcher {

		/**
		 * The wrapped watcher runs first; text that is empty or whitespace-only clears hasContent
		 * and brings back the attach button, anything else sets it and shows the send button.
		 */
		public void afterTextChanged(Editable editable) {
			watcher.afterTextChanged(editable);

			if (editable.length() > 0 && editable.toString().trim().length() > 0) {
				hasContent = true;
				showSendButton(true);
			} else {
				hasContent = false;
				showSendButton(false);
			}
		}

		public void beforeTextChanged(CharSequence charsequence, int i, int j,
				int k) {
			watcher.beforeTextChanged(charsequence, i, j, k);
		}

		public void onTextChanged(CharSequence charsequence, int i, int j,
				int k) {
			watcher.onTextChanged(charsequence, i, j, k);
		}

		private TextWatcher watcher;

		public TextChangeWatcher(TextWatcher textwatcher) {
			watcher = textwatcher;
		}
	}

	/**
	 * Replaces the text and moves the cursor to its end.
	 */
	public final void setEditText(CharSequence content) {
		inputEditText.setText(content);
		inputEditText.setSelection(inputEditText.getText().length());
	}

	public void setInsertPos(int insertPos) {
		state.insertPos = insertPos;
	}

	public void setLastContent(String lastContent) {
		state.lastContent = lastContent;
	}

	public void setAtSomebody(String atSomebody) {
		state.atSomebody = atSomebody;

	}

	/**
	 * Returns an empty string instead of failing when the edit text has not been found.
	 */
	public final String getLastText() {
		String lastText = "";
		if (inputEditText != null) {
			lastText = inputEditText.getText().toString();
		}
		return lastText;
	}
 
}
