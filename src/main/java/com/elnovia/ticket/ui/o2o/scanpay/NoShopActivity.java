/*
 * Shows a fixed help page of three images under the title "入驻流程". launch starts it with no extras.
 * initView loads the images, and onDestroy releases them.
 */
package com.elnovia.ticket.ui.o2o.scanpay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

public class NoShopActivity extends BaseActivity{
    private ImageView helpImageTop;
    private ImageView helpImageMiddle;
    private ImageView helpImageBottom;

    public static void launch(Context context){
        Intent intent = new Intent(context,NoShopActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_no_shop;
    }

    @Override
    public void initView(View savedInstanceState) {
        titleBarLayout = (TitleBarLayout) $(R.id.title_bar);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources("入驻流程");

        helpImageTop = (ImageView) findViewById(R.id.iv_help_top);
        helpImageMiddle = (ImageView) findViewById(R.id.iv_help_middle);
        helpImageBottom = (ImageView) findViewById(R.id.iv_help_bottom);
        // If setting any of the three images throws an Exception, the trace is printed and the
        // images after it in the block stay unset.
        try {
            helpImageTop.setImageResource(R.drawable.o2o_noshop_01);
            helpImageMiddle.setImageResource(R.drawable.o2o_noshop_02);
            helpImageBottom.setImageResource(R.drawable.o2o_noshop_03);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the images before super.onDestroy drops the views' references to the loaded
        // bitmaps when the page closes.
        helpImageTop.setImageBitmap(null);
        helpImageMiddle.setImageBitmap(null);
        helpImageBottom.setImageBitmap(null);
        super.onDestroy();
    }
}
