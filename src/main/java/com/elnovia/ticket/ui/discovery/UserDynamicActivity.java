/*
 * Shows one user's activity list. start packs the user id and display name into the intent.
 * initView titles the screen and hosts a DynamicListFragment of list type 6 that receives the id
 * as its currentUserId argument. An empty or missing id closes the screen with a toast instead.
 */
package com.elnovia.ticket.ui.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

public class UserDynamicActivity extends BaseActivity {
	DynamicListFragment fragment;
	private String userId;
	public static void start(Context context, String userId, String userName) {
		Intent intent = new Intent(context, UserDynamicActivity.class);
		intent.putExtra("currentUserId", userId);
		intent.putExtra("name", userName);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_topic_dynamic;
	}
	
	@Override
	public void initView(View view) {
		userId=getIntent().getStringExtra("currentUserId");
		titleBarLayout = (TitleBarLayout)findViewById(R.id.title_bar);
		titleBarLayout.setMiddleContentEllipsizeType(TextUtils.TruncateAt.MIDDLE);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		// The title depends on whether the id matches the one held by a new LoginSuccessInfo. A
		// missing "name" extra makes the other title read "null的动态" through string concatenation.
		if (userId != null && userId.equals(new LoginSuccessInfo().getUserId())) {
			titleBarLayout.setDefaultMiddResources(CommonUtils.getString(R.string.str_my_dynamic));
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1214);		
		} else {
			titleBarLayout.setDefaultMiddResources(getIntent().getStringExtra("name") + "的动态");
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1225);
		}
		
		// The title and tracking event are applied before this check, so an empty id still sets
		// them before finish.
		if(TextUtils.isEmpty(userId)){
			CommonUtils.showToast("用户id不能为空");
			finish();
		}else{
			FragmentManager fm = getSupportFragmentManager();
			fragment = new DynamicListFragment();
			fragment.setListType(6);	
			Bundle bundle=new Bundle();
			bundle.putString("currentUserId", getIntent().getStringExtra("currentUserId"));
			
			fragment.setArguments(bundle);
			fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
			
			
		}
		
		

	}

}
