/*
 * Hosts a single MessageListFragment for the type passed in the "messageType" extra and titles the
 * screen by that type.
 */
package com.elnovia.ticket.ui.messagecenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

public class MessageListActivity extends BaseActivity{

    /**
     * Puts the type under the same "messageType" key that initView reads.
     */
    public static void start(Activity activity, int messageType){
        Intent intent = new Intent(activity,MessageListActivity.class);
        intent.putExtra("messageType",messageType);
        activity.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void initView(View view) {
        // Defaults to 1 when the extra is missing; types other than 1 to 4 leave the middle title
        // unset but still load a list.
        int messageType = getIntent().getIntExtra("messageType",1);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        if(messageType == 3){
            titleBarLayout.setDefaultMiddResources(R.string.im_msg_type_activity);
        }else if(messageType == 2){
            titleBarLayout.setDefaultMiddResources(R.string.im_msg_type_notice);
        }else if(messageType == 1){
            titleBarLayout.setDefaultMiddResources(R.string.im_msg_type_system);
        }else if(messageType == 4){
            titleBarLayout.setDefaultMiddResources(R.string.im_msg_type_shop_message);
        }

        MessageListFragment fragment = new MessageListFragment();
        fragment.setMessageType(messageType);

        // commitAllowingStateLoss lets the replace go through even after the activity's state is
        // saved, at the cost that the transaction may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_message_list,fragment).commitAllowingStateLoss();
    }
}
