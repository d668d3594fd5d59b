package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.chat.ChatMessageManager;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.login.BindThridActivity;
import com.elnovia.ticket.ui.me.recharge.RechargeActivity;
import com.elnovia.ticket.ui.messagecenter.MessageCenterMainFragmentActivity;
import com.elnovia.ticket.ui.o2o.business.BusinessActivity;

/**
 * 我的：MainTabActivity的第五个页签。头部是用户信息，下面是消息和“我的”各入口。
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	private NetworkImageView avatarImage;

	private TextView nameText;

	private TextView unreadText;

	private View businessEntry;

	@Override
	public int getLayoutId() {
		return R.layout.account_mine_fragment;
	}

	@Override
	public void initView(View view) {
		avatarImage = (NetworkImageView) view.findViewById(R.id.account_mine_avatar);
		nameText = (TextView) view.findViewById(R.id.account_mine_name);
		unreadText = (TextView) view.findViewById(R.id.account_mine_unread);
		businessEntry = view.findViewById(R.id.account_mine_business);

		int[] entries = { R.id.account_mine_header, R.id.account_mine_message, R.id.account_mine_order,
				R.id.account_mine_discount, R.id.account_mine_integrate, R.id.account_mine_spread,
				R.id.account_mine_phone_bind, R.id.account_mine_recharge, R.id.account_mine_business,
				R.id.account_mine_setting };
		for (int id : entries) {
			view.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showUserInfo();
		updateUnreadCount();
	}

	@Override
	public void onLoginSuccess(boolean fromRegister) {
		super.onLoginSuccess(fromRegister);
		showUserInfo();
		updateUnreadCount();
	}

	private void showUserInfo() {
		if (nameText == null) {
			return;
		}
		if (QBaoApplication.getInstance().isLoggedIn()) {
			LoginSuccessInfo info = new LoginSuccessInfo();
			String name = TextUtils.isEmpty(info.getNickName()) ? info.getAccount() : info.getNickName();
			nameText.setText(name);
			avatarImage.setImageUrl(info.getAvatar(), QBaoApplication.getInstance().getImageLoader());
			// 商户（userType 1、2、3、5，同 BusinessActivity.initTitle）才有商户中心入口
			int type = info.getUserType();
			businessEntry.setVisibility(type == 1 || type == 2 || type == 3 || type == 5 ? View.VISIBLE : View.GONE);
		} else {
			nameText.setText(R.string.account_mine_login);
			avatarImage.setImageUrl(null, QBaoApplication.getInstance().getImageLoader());
			businessEntry.setVisibility(View.GONE);
		}
	}

	/**
	 * 未读消息数：已登录时为两种未读数之和，未登录或为0时不显示
	 */
	public void updateUnreadCount() {
		if (unreadText == null) {
			return;
		}
		int value = 0;
		if (QBaoApplication.getInstance().isLoggedIn()) {
			value = ChatMessageManager.getInstance().getAllUnreadCount()
					+ ChatMessageManager.getInstance().getTotalUnreadCount();
		}
		if (value > 0) {
			unreadText.setText(String.valueOf(value));
			unreadText.setVisibility(View.VISIBLE);
		} else {
			unreadText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.account_mine_setting) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
			return;
		}
		if (isNeedLogin()) {
			return;
		}
		Class<?> target = null;
		if (id == R.id.account_mine_header) {
			PeopleMainActivity.start(getActivity(), new LoginSuccessInfo().getUserId());
		} else if (id == R.id.account_mine_message) {
			target = MessageCenterMainFragmentActivity.class;
		} else if (id == R.id.account_mine_order) {
			target = OrderManagerActivity.class;
		} else if (id == R.id.account_mine_discount) {
			target = MineDiscountActivity.class;
		} else if (id == R.id.account_mine_integrate) {
			target = MineIntegrateActivity.class;
		} else if (id == R.id.account_mine_spread) {
			target = MineSpreadActivity.class;
		} else if (id == R.id.account_mine_phone_bind) {
			BindThridActivity.start(getActivity(), "", "", "phone");
		} else if (id == R.id.account_mine_recharge) {
			target = RechargeActivity.class;
		} else if (id == R.id.account_mine_business) {
			target = BusinessActivity.class;
		}
		if (target != null) {
			startActivity(new Intent(getActivity(), target));
		}
	}
}
