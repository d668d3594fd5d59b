/*
 * Fills one list row per ContactInfo held by BaseListAdapter: avatar, nickname, a
 * distance-plus-last-online line, a gender badge, age and signature. Child views are looked up
 * once per inflated row and kept in a ContactViewHolder stored as the row's tag, so recycled rows
 * skip the lookups. Distance runs from the static LocationUtil.location to the contact's
 * coordinates, and tapping the avatar opens PeopleMainActivity for that contact's user id.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.bitmapfun.RecyclingImageView;
import com.elnovia.ticket.model.ContactInfo;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.location.LocationUtil;

public class ContactAdapter extends BaseListAdapter<ContactInfo> {

    /**
     * Caches the row's child views; it is created only when a row is inflated and is fetched back
     * from the view tag when a recycled row is handed in.
     */
    class ContactViewHolder {
        RecyclingImageView avatarView;
        TextView nicknameView;
        TextView timeView;
        LinearLayout genderLayout;
        ImageView genderIcon;
        TextView ageView;
        TextView signView;
    }

    public ContactAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder = null;

        // A null convertView means there is no row to reuse, so the layout is inflated here;
        // inflater comes from BaseListAdapter.
        if (convertView == null) {
            viewHolder = new ContactViewHolder();
            convertView = inflater.inflate(R.layout.item_contact, null);
            viewHolder.avatarView = (RecyclingImageView) convertView.findViewById(R.id.avatar_iv);
            viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nickname_tv);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.genderIcon = (ImageView)convertView.findViewById(R.id.iv_gender);
            viewHolder.ageView = (TextView)convertView.findViewById(R.id.tv_age);
            viewHolder.signView = (TextView)convertView.findViewById(R.id.tv_sign);
            viewHolder.genderLayout = (LinearLayout)convertView.findViewById(R.id.ll_gender);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        final ContactInfo contact = getItem(position);
        viewHolder.nicknameView.setText(contact.getNickName());
        viewHolder.avatarView.setRound(true);
        // Empty or null avatar URLs skip the network load; otherwise the loader's listener shows
        // default_avatar both while loading and on error.
        if (!TextUtils.isEmpty(contact.getAvatar())) {
            QBaoApplication.getInstance().getImageLoader().get(contact.getAvatar(),
            		com.elnovia.ticket.net.volley.toolbox.ImageLoader.getImageListener(viewHolder.avatarView, R.drawable.default_avatar, R.drawable.default_avatar));
        } else {
           // Set explicitly so a recycled row does not keep the previous contact's picture.
           viewHolder.avatarView.setImageResource(R.drawable.default_avatar);
        }
    	String time = ViewInitHelper.getFormatTimeForDynamic(contact.getLastOnlineTime());
    	// The distance is cast to int before formatting, so any fraction is dropped, e.g. 1234.9
    	// becomes 1234.
    	int distance = (int) CommonUtils.getDistance(LocationUtil.location.getLatitude(),LocationUtil.location.getLongitude(), contact.getLatitude(), contact.getLongitude());
    	String distanceStr = CommonUtils.formatDistance((double) distance);
    	// Gender code "m" or "f" picks the matching badge; any other value, including null, clears
    	// background and icon so a reused row loses its old badge.
    	if ("m".equals(contact.getGender())) {
            viewHolder.genderLayout.setBackgroundResource(R.drawable.bg_boy);
            viewHolder.genderIcon.setImageResource(R.drawable.icon_boy);
        }else if ("f".equals(contact.getGender())) {
            viewHolder.genderLayout.setBackgroundResource(R.drawable.bg_girl);
            viewHolder.genderIcon.setImageResource(R.drawable.icon_girl);
        }else{
            viewHolder.genderLayout.setBackgroundDrawable(null);
            viewHolder.genderIcon.setImageDrawable(null);
        }
    	viewHolder.timeView.setText(distanceStr+"  "+time);
    	viewHolder.signView.setText(contact.getSignature());
    	viewHolder.ageView.setText(""+CommonUtils.getAge(contact.getBirthday()));
    	// A new listener is attached on every bind so it captures this position's contact instead
    	// of the one a recycled row showed before; context is inherited from BaseListAdapter.
    	viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PeopleMainActivity.start(context, contact.getUserId());
			}
		});
        return convertView;
    }

}
