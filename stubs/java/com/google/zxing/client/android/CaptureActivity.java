/*
 * Plain stand-in for the zxing Android app's camera scanner. There is no camera: a test hands the
 * scanned text to handleDecode, which returns it as the activity's result (extra SCAN_RESULT).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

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
        finish();
    }
}
