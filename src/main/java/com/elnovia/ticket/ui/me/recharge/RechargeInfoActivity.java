/*
 * Shows a title and a block of text taken from the starting intent's "title" and "info" extras,
 * with a back arrow in the title bar; RechargeActivity starts it with the channel info text.
 */
package com.elnovia.ticket.ui.me.recharge;

import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

public class RechargeInfoActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_info;
    }

    @Override
    public void initView(View contentView) {
        // Both extras are read once during view setup, and no other state is kept.
        String s=this.getIntent().getStringExtra("info");
        String title=this.getIntent().getStringExtra("title");
        titleBarLayout=(TitleBarLayout)findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        TextView t=(TextView)this.findViewById(R.id.info);
        t.setText(s);
    }
}
