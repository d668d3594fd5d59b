/*
 * Binds blacklisted users into list rows showing a nickname, an avatar and a cancel action, using
 * the inflater, context and getItem inherited from BaseListAdapter. Tapping cancel hands the user
 * id to the hosting BlacklistActivity, and tapping the avatar opens that user's
 * PeopleMainActivity.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.bitmapfun.RecyclingImageView;
import com.elnovia.ticket.model.BlackListModel;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.ui.me.BlacklistActivity;
import com.elnovia.ticket.ui.me.PeopleMainActivity;

public class BlacklistAdapter extends BaseListAdapter<BlackListModel> {

  class BlacklistViewHolder {
    RecyclingImageView avatar;
    TextView name;
    TextView cancel;
  }

  public BlacklistAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Rows reuse inflated views through a BlacklistViewHolder stored as the view's tag.
    BlacklistViewHolder holder;
    if (convertView == null) {
      holder = new BlacklistViewHolder();
      convertView = inflater.inflate(R.layout.item_blacklist, null);
      holder.avatar = (RecyclingImageView) convertView.findViewById(R.id.avatar);
      holder.name = (TextView) convertView.findViewById(R.id.name);
      holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
      convertView.setTag(holder);
    } else {
      holder = (BlacklistViewHolder) convertView.getTag();
    }

    final BlackListModel blacklist = getItem(position);

    holder.name.setText(blacklist.getNickName());

    // Casting context requires this adapter to be built with a BlacklistActivity; any other
    // context throws ClassCastException on the first tap.
    holder.cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((BlacklistActivity) context).cancelBlacklist(blacklist.getUserId());
      }
    });

    // Listeners are reset on every bind so a recycled row acts on its current user, not the one it
    // showed before.
    holder.avatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //进入他人中心
        PeopleMainActivity.start(
            context,
            blacklist.getUserId()
            );
      }
    });

    return convertView;
  }
}
