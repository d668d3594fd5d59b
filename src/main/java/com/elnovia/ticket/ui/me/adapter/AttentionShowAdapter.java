/*
 * Fills the rows of a followed-shows list. getView inflates attention_show_list_item only when no
 * row is recycled, and initViews caches its child views in an AttentionShowViewHolder stored as
 * the row's tag. bindView then writes one MineAttentionShowItem into those views on every call,
 * and setSaleStatusIcon picks the status badge. Clicks on the seat-map label open
 * ThumbnailConcertSeatViewActivity, and invite clicks go to the owning AttentionShowFragment
 * through inviteShow.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.MineAttentionShowItem;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.ui.concert.ThumbnailConcertSeatViewActivity;
import com.elnovia.ticket.ui.me.AttentionShowFragment;
import com.elnovia.ticket.utils.CommonUtils;

/**
 * 关注的演出列表适配器
 *
 */
public class AttentionShowAdapter extends BaseListAdapter<MineAttentionShowItem> {

	/**
	 * Fragment that receives invite clicks; the adapter calls only its inviteShow method.
	 */
	AttentionShowFragment listener;

	/**
	 * Set once in the constructor; when true, bindView hides the invite label on each row it
	 * binds.
	 */
	boolean hideInvite;

	public AttentionShowAdapter(Context context,
			AttentionShowFragment attentionShowFragment, boolean hide) {
		super(context);
		listener = attentionShowFragment;
		hideInvite = hide;
	}

	/**
	 * The item is final so that both click listeners created here capture this row's current item;
	 * the listeners are replaced on each bind, so a recycled row acts on its new item.
	 */
	private void bindView(int position, final AttentionShowViewHolder holder) {
		final MineAttentionShowItem item = getItem(position);
		holder.poster.setDefaultImageResId(R.drawable.movieposter_default);
		holder.poster.setImageUrl(item.getImg(), QBaoApplication.getInstance()
				.getImageLoader());
		holder.name.setText(item.getTitle());
		// An empty price or the literal "-1" shows the undetermined string; any other value is
		// passed to ViewInitHelper.getConcertPriceArea for display.
		if (TextUtils.isEmpty(item.getPrice())
				|| item.getPrice().equals("-1")) {
			holder.price.setText(R.string.str_undetermined);
		} else {
			holder.price.setText(ViewInitHelper
					.getConcertPriceArea(item.getPrice()));
		}

		holder.city.setText(CommonUtils.getString(R.string.str_city,
				new Object[] { item.getCity() }));
		holder.time.setText(CommonUtils.getString(R.string.time,
				new Object[] { item.getTime() }));
		holder.address.setText(CommonUtils.getString(R.string.str_venue,
				new Object[] { item.getAddress() }));
		// The seat-map label is shown only when the item has a seat image value, and the click
		// handler checks the same condition again before it starts the activity.
		if (item != null && !TextUtils.isEmpty(item.getSeatImg())) {
			holder.seatView.setVisibility(View.VISIBLE);
		} else {
			holder.seatView.setVisibility(View.GONE);
		}
		holder.seatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item != null && !TextUtils.isEmpty(item.getSeatImg())) {
					ThumbnailConcertSeatViewActivity.start(context,
							item.getSeatImg());
				}
			}
		});
		setSaleStatusIcon(holder, item);

		if (hideInvite) {
			holder.invite.setVisibility(View.GONE);
		}
		// Background and text are set in both branches, so a recycled row never keeps the previous
		// item's invite look.
		if (item.isPa()) {
			holder.invite.setBackgroundResource(R.drawable.bg_invite);
			holder.invite.setText("已邀约");
		} else {
			holder.invite.setBackgroundResource(R.drawable.bg_not_invite);
			holder.invite.setText("约TA一起看");
		}
		holder.invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks on an item already marked as invited do nothing; otherwise the show id
				// and title go to the fragment.
				if (!item.isPa()) {
					listener.inviteShow(item.getShowId(), item.getTitle());
				}
			}
		});
	}

	private void initViews(AttentionShowViewHolder holder, View root) {
		holder.poster = (NetworkImageView) root.findViewById(R.id.niv_img);
		holder.name = (TextView) root.findViewById(R.id.tv_name);
		holder.price = (TextView) root.findViewById(R.id.tv_price);
		holder.time = (TextView) root.findViewById(R.id.tv_time);
		holder.address = (TextView) root.findViewById(R.id.tv_address);
		holder.city = (TextView) root.findViewById(R.id.tv_city);
		holder.seatView = (TextView) root.findViewById(R.id.tv_seat_view);
		holder.statusIcon = (ImageView) root.findViewById(R.id.iv_status);
		holder.invite = (TextView) root.findViewById(R.id.invite);

		// Storing the holder as the tag lets getView skip these findViewById lookups when the row
		// is recycled.
		root.setTag(holder);
	}

	/**
	 * 设置show的售卖状态
	 * 
	 */
	private void setSaleStatusIcon(AttentionShowViewHolder holder,
			MineAttentionShowItem item) {
		// The badge is made visible first because the default branch may have hidden it for an
		// earlier item in a recycled row; sale statuses 0 to 3 each select one drawable, and any
		// other value hides it.
		holder.statusIcon.setVisibility(View.VISIBLE);
		switch (item.getSaleStatus()) {
		case 0:
			holder.statusIcon.setImageResource(R.drawable.concert_sale_soon);
			break;
		case 1:
			holder.statusIcon.setImageResource(R.drawable.concert_on_sale);
			break;
		case 2:
			holder.statusIcon.setImageResource(R.drawable.concert_overdue);
			break;
		case 3:
			holder.statusIcon.setImageResource(R.drawable.concert_sold_out);
			break;
		default:
			holder.statusIcon.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AttentionShowViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views looked up once; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			holder = new AttentionShowViewHolder();
			convertView = inflater.inflate(R.layout.attention_show_list_item,
					null);
			initViews(holder, convertView);
		} else {
			holder = (AttentionShowViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	class AttentionShowViewHolder {
		NetworkImageView poster;

		TextView name;

		TextView price;

		TextView time;

		TextView address;

		TextView city;

		TextView seatView;

		ImageView statusIcon;

		TextView invite;
	}
}
