package com.elnovia.ticket.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elnovia.ticket.utils.EmojiFilter;

/**
 * 不接受 Emoji 的输入框（联系人姓名等），输入或粘贴的 Emoji 被去掉
 */
public class ContainsEmojiEditText extends EditText {
    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                String stripped = EmojiFilter.stripEmoji(text);
                return stripped.length() == text.length() ? null : stripped;
            }
        };
        setFilters(filters);
    }
}
