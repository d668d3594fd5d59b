/*
 * An EditText that takes over the context-menu paste: the clipboard text goes through
 * FaceSpanManager.replaceFaces on a background thread before it is inserted, and every other menu
 * action goes to the superclass. On paste, the target range is tagged with a marker span, and
 * PasteTask receives the text, the range and the marker. When the conversion finishes, a runnable
 * posted through the view's Handler looks up where the marker now sits and replaces that range.
 * The class also sets the send IME action, keeps the InputConnection the framework creates, and
 * retries setText with a plain String when it throws IndexOutOfBoundsException.
 */
package com.elnovia.ticket.widget.face;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.elnovia.ticket.utils.FaceSpanManager;

public class FaceEditText extends EditText {

    /**
     * Holds the connection from the last onCreateInputConnection call, and is null until the
     * framework has asked for one.
     */
    public InputConnection inputConnection;

    private SoftInputListener softInputListener;

    private Handler handler;

    /**
     * Shared by onTextContextMenuItem and the paste runnable, and each of them refreshes it from
     * getText() before use.
     */
    private Editable editable;

    public FaceEditText(Context context) {
        super(context);
        init();
    }

    public FaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Bound to the looper of the thread that builds the view, and insertFaces posts the
        // insertion through it.
        handler = new Handler();
    }

    public InputConnection getInputConnection() {
        return inputConnection;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        inputConnection = super.onCreateInputConnection(outAttrs);
        return inputConnection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTextContextMenuItem(int id)
    {


        int start = getSelectionStart();
        int end = getSelectionEnd();
        editable = getText();

        // An unfocused view has no meaningful selection, so a paste then replaces the whole text.
        if (!isFocused())
        {
            start = 0;
            end = editable.length();
        }

        // A backwards selection gives start greater than end: start 7, end 3 becomes start 3, end
        // 7. The -1 reported when there is no selection is clamped to 0.
        int min = Math.min(start, end);
        end = Math.max(start, end);
        start = min;
        if (start < 0)
            start = 0;

        if (end < 0)
            end = 0;

        boolean result = false;
        switch (id)
        {
            case android.R.id.paste:
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence pastedText = clipboardManager.getText();
                if (pastedText != null) {
                    // Arguments are read back by index in parseFaces as text, start, end, marker, so
                    // keep this order.
                    // The marker span follows the target range while later edits shift the text.
                    Object marker = new Object();
                    editable.setSpan(marker, start, end, Spanned.SPAN_MARK_MARK);
                    new PasteTask().execute(pastedText, start, end, marker);
                }
                // The paste item is reported as handled even when the clipboard holds no text, so
                // the superclass paste never runs.
                result = true;
                break;

            default:
                result = super.onTextContextMenuItem(id);
                break;
        }

        return result;
    }

    public void setSoftInputListener(SoftInputListener listener) {
        this.softInputListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // On IndexOutOfBoundsException the text is retried as its plain String, which carries no
        // spans. A null text is not retried.
        try {
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            if (text != null) {
                setText(text.toString());
            }
        }
    }

    public interface SoftInputListener {

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    /**
     * Raw AsyncTask: params are an Object[] of {text, Integer start, Integer end, marker}, and the
     * result is the converted CharSequence.
     */
    private class PasteTask extends AsyncTask {

        /**
         * Written by parseFaces on the worker thread and read later by the runnable on the handler
         * thread.
         */
        private CharSequence pastedText;
        private int start;
        private int end;
        private Object marker;

        /**
         * Called from doInBackground. It unpacks the four arguments into the fields and returns
         * replaceFaces' output for the chat edit-text view type.
         */
        protected CharSequence parseFaces(Object... items) {
            pastedText = (CharSequence) items[0];
            start = (Integer) items[1];
            end = (Integer) items[2];
            marker = items[3];
            CharSequence result = FaceSpanManager.getInstance()
                    .replaceFaces(pastedText, FaceSpanManager.ViewType.CHAT_EDITTEXT);
            return result;
        }

        protected void insertFaces(final CharSequence result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Writes into the current Editable at the range tracked since the paste
                    // started. setText then re-applies it so the new spans are laid out.
                    editable = getText();
                    int markStart = editable.getSpanStart(marker);
                    int markEnd = editable.getSpanEnd(marker);
                    // A marker that is no longer attached reports -1, and the paste is then
                    // dropped without any change.
                    if (markStart < 0 || markEnd < 0) {
                        return;
                    }
                    editable.removeSpan(marker);
                    start = markStart;
                    end = markEnd;
                    editable.replace(start, end, result);
                    setText(editable);

                    // The cursor goes after the inserted text, measured by the clipboard text's
                    // length rather than the converted result's. For example, range 3..7 and 5
                    // clipboard characters give offset 8, clamped to the text length if the text
                    // is shorter.
                    int offset = start + pastedText.length();

                    if (editable.length() >= offset) {
                        setSelection(offset);
                    } else {
                        setSelection(editable.length());
                    }
                }
            });
        }

        @Override
        protected Object doInBackground(Object[] items) {
            return parseFaces(items);
        }

        /**
         * Runs on the UI thread, yet insertFaces still posts the work through handler, so it runs
         * after the current message.
         */
        @Override
        protected void onPostExecute(Object result) {
            insertFaces((CharSequence) result);
        }

    }
}
