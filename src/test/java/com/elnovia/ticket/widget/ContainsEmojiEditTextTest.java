package com.elnovia.ticket.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContainsEmojiEditTextTest {

    @Test
    public void emojiFreeInputDropsEmoji() {
        EditText name = new ContainsEmojiEditText(RuntimeEnvironment.getApplication());
        name.setText("张三\uD83D\uDE00");
        assertEquals("张三", name.getText().toString());
    }
}
