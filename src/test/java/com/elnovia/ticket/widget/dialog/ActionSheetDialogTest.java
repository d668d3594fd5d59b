package com.elnovia.ticket.widget.dialog;

import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionSheetDialogTest {

    @Test
    public void tappedItemIsReportedByEitherCallbackNameAndCloses() {
        Activity activity = open(Activity.class, null);
        final int[] which = {-1, -1};
        ActionSheetDialog dialog = new ActionSheetDialog(activity, new String[] {"删除", "复制"});
        dialog.setOnItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(Dialog d, int w) {
                which[0] = w;
            }
        });
        dialog.show();
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup items = (ViewGroup) content.getChildAt(0);
        items.getChildAt(1).performClick();
        assertEquals(1, which[0]);
        assertFalse(dialog.isShowing());

        ActionSheetDialog other = new ActionSheetDialog(activity, new String[] {"删除会话"});
        other.setOnSheetItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(Dialog d, int w) {
                which[1] = w;
            }
        });
        other.show();
        ((ViewGroup) ((ViewGroup) other.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, which[1]);
    }
}
