/*
 * Plain stand-in for the zxing Android app's camera scanner. There is no camera: a test hands the
 * scanned text to handleDecode, which returns it as the activity's result (extra SCAN_RESULT) and,
 * as the scanner does for the screens that start it without asking a result, opens the pay screen
 * with it: a store's code carries its "m=...&sh=..." parameters (type 7), any other code is a
 * vending machine's (type 8).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elnovia.ticket.ui.order.ShopPayActivity;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("扫一扫");
        setContentView(text);
    }

    public void handleDecode(String text) {
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        String param = text.substring(text.indexOf('?') + 1);
        if (getCallingActivity() == null) {
            if (param.contains("sh=")) {
                ShopPayActivity.launch(this, 7, param);
            } else {
                ShopPayActivity.launch(this, 8, text);
            }
        }
        finish();
    }
}
