/*
 * Fills each row of a nearby-people list from a NearbyPeopleModel: avatar, nickname, age, gender
 * badge, a line joining distance and a time, and a text line. getView reuses row views through the
 * NearbyHolder kept in the view tag, so every field written here must be set on every call to
 * overwrite what a recycled row showed. The distance is measured from the shared
 * LocationUtils.location to the person's coordinates, and tapping the avatar opens that person's
 * PeopleMainActivity page.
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
import com.elnovia.ticket.model.NearbyPeopleModel;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.LocationUtils;

public class NearbyPeopleAdapter extends BaseListAdapter<NearbyPeopleModel> {

    public NearbyPeopleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyHolder holder = null;
        // Inflates item_contact only when no recycled view is given; otherwise the holder stored
        // by setTag is reused, which saves repeated findViewById lookups.
        if (convertView == null) {
            holder = new NearbyHolder();
            convertView = inflater.inflate(R.layout.item_contact, null);
            holder.avatar = (RecyclingImageView) convertView.findViewById(R.id.avatar_iv);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
            holder.age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.sign = (TextView) convertView.findViewById(R.id.tv_sign);
            holder.genderContainer = (LinearLayout) convertView.findViewById(R.id.ll_gender);
            convertView.setTag(holder);
        } else {
            holder = (NearbyHolder) convertView.getTag();
        }
        final NearbyPeopleModel model = getItem(position);
        holder.nickname.setText(model.getNickName());
        holder.avatar.setRound(true);
        String lastTime = null;
        // With no avatar URL the default drawable is set directly, which also replaces an avatar
        // left in a recycled row.
        if (!TextUtils.isEmpty(model.getAvatar())) {
            QBaoApplication.getInstance().getImageLoader().get(model.getAvatar(), com.elnovia.ticket.net.volley.toolbox.ImageLoader.getImageListener(holder.avatar, R.drawable.default_avatar, R.drawable.default_avatar));
        } else {
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }
        // The broadcast time is used when a broadcast text exists; with an empty broadcast the
        // last online time replaces it, matching the sign line below that falls back to the
        // signature.
        lastTime = ViewInitHelper.getFormatTimeForDynamic(model.getBroadcastTime());
        if (TextUtils.isEmpty(model.getBroadcast())) {
            lastTime = ViewInitHelper.getFormatTimeForDynamic(model.getLastOnlineTime());
        }
        String distance = null;
        // The distance is cast to int before formatting, so any fraction is dropped: 152.8 becomes
        // 152.
        int fDistance = (int) CommonUtils.getDistance(LocationUtils.location.getLatitude(), LocationUtils.location.getLongitude(), model.getLatitude(), model.getLongitude());
        distance = CommonUtils.formatDistance((double) fDistance);
        // Only "m" and "f" set the gender badge. Any other value, including null, leaves it cleared.
        holder.genderContainer.setBackgroundResource(0);
        holder.genderIcon.setImageDrawable(null);
        // Both badge parts are cleared just above because a recycled row may still show the
        // previous person's badge.
        if (model.getGender() != null) {
            if (model.getGender().equals("m")) {
                holder.genderContainer.setBackgroundResource(R.drawable.bg_boy);
                holder.genderIcon.setImageResource(R.drawable.icon_boy);
            } else if (model.getGender().equals("f")) {
                holder.genderContainer.setBackgroundResource(R.drawable.bg_girl);
                holder.genderIcon.setImageResource(R.drawable.icon_girl);
            }
        }
        // Two spaces separate the formatted distance from the time text.
        holder.time.setText(distance + "  " + lastTime);
        holder.sign.setText(TextUtils.isEmpty(model.getBroadcast()) ? model.getSignature() : model.getBroadcast());
        holder.age.setText(CommonUtils.getAge(model.getBirthday()) + "");
        // A new listener is attached on each bind so a recycled row opens the user of the model it
        // now shows.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeopleMainActivity.start(context, model.getUserId());
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views; stored as the row view's tag.
     */
    class NearbyHolder {
        RecyclingImageView avatar;
        TextView nickname;
        TextView time;
        LinearLayout genderContainer;
        ImageView genderIcon;
        TextView age;
        TextView sign;
    }
}
