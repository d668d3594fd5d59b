/*
 * Feeds a ListView with message-center rows, each holding four alternative layouts in one
 * message_list_item view: system, plain text, image with text, and shop. getView inflates or
 * reuses the row and stores a MessageViewHolder as its tag. bindView then picks one container by
 * message type and hides the other three, so a reused row is reset to its new item's layout. The
 * holder and the current item are shared fields, so getView sets holder before bindView reads it.
 */
package com.elnovia.ticket.ui.messagecenter.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.messagecenter.MessageItem;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private MessageItem currentItem;
    private List<MessageItem> items = new ArrayList<MessageItem>();
    private Context context;
    private LayoutInflater inflater;
    private MessageViewHolder holder;

    /**
     * Keeps the given list by reference, replacing the default empty list.
     */
    public MessageAdapter(Context context, List<MessageItem> items) {
        super();
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Besides caching child views, this sizes the image frame once per inflated row, so that
     * height stays fixed for the row's whole life.
     */
    private MessageViewHolder createViewHolder(View view) {
        MessageViewHolder holder = new MessageViewHolder();
        holder.timeText = (TextView) view.findViewById(R.id.tv_msg_time);
        holder.imageContainer = (LinearLayout) view.findViewById(R.id.ll_msg_image);
        holder.imageTitle = (TextView) view.findViewById(R.id.tv_msg_image_title);
        holder.imageFrame=(FrameLayout)view.findViewById(R.id.frameLayout);
        holder.image = (NetworkImageView) view.findViewById(R.id.niv_msg_img);
        // The height is the screen width minus 10 density units of margin on each side, times
        // 0.581. On a 1080-pixel-wide screen at density 3 this is (1080 - 60) * 0.581 = 592.62,
        // which is truncated to 592 pixels.
        holder.imageFrame.getLayoutParams().height=(int) ((ScreenUtils.getScreenWidth()-10*2*ScreenUtils.getDensity())*0.581);
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image fills the sized frame, and with FIT_XY it is stretched to fit whatever its own
        // aspect ratio.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        holder.image.setLayoutParams(lp);
        holder.imageContent = (TextView) view.findViewById(R.id.tv_msg_image_content);

        holder.textContainer = (LinearLayout) view.findViewById(R.id.ll_msg_text);
        holder.textTitle = (TextView) view.findViewById(R.id.tv_msg_text_title);
        holder.textContent = (TextView) view.findViewById(R.id.tv_msg_text_content);

        holder.systemContainer = (LinearLayout) view.findViewById(R.id.ll_msg_system);
        holder.systemContent = (TextView) view.findViewById(R.id.tv_msg_system_content);

        holder.shopContainer = (LinearLayout) view.findViewById(R.id.ll_msg_shop);
        holder.shopContent = (TextView) view.findViewById(R.id.tv_msg_shop_content);
        return holder;
    }

    private void bindView(int position) {
        currentItem = items.get(position);
        // The time is set for every type before the type switch.
        holder.timeText.setText(ViewInitHelper.getFormatTimeForMessage(currentItem.getTime()));
        // A type outside 1 to 4 matches no case, so the row keeps whatever container visibility it
        // had from its last bind.
        switch (currentItem.getMessageType()) {
            case 1:
                holder.imageContainer.setVisibility(View.GONE);
                holder.textContainer.setVisibility(View.GONE);
                holder.systemContainer.setVisibility(View.VISIBLE);
                holder.shopContainer.setVisibility(View.GONE);
                holder.systemContent.setText(currentItem.getContent());
                break;
            // Types 2 and 3 share one choice. A null or empty picture URL gives the text layout,
            // and any other URL gives the image layout with default_banner as placeholder.
            case 2:
            case 3:
                if (TextUtils.isEmpty(currentItem.getMessagePic())) {
                    holder.imageContainer.setVisibility(View.GONE);
                    holder.textContainer.setVisibility(View.VISIBLE);
                    holder.systemContainer.setVisibility(View.GONE);
                    holder.shopContainer.setVisibility(View.GONE);
                    holder.textTitle.setText(currentItem.getTitle());
                    holder.textContent.setText(currentItem.getContentSummary());
                }else {
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    holder.textContainer.setVisibility(View.GONE);
                    holder.systemContainer.setVisibility(View.GONE);
                    holder.shopContainer.setVisibility(View.GONE);
                    holder.imageTitle.setText(currentItem.getTitle());
                    holder.imageContent.setText(currentItem.getContentSummary());
                    holder.image.setDefaultImageResId(R.drawable.default_banner);
                    holder.image.setImageUrl(currentItem.getMessagePic(),QBaoApplication.getInstance().getImageLoader());
                }
                break;
            case 4:
                holder.imageContainer.setVisibility(View.GONE);
                holder.textContainer.setVisibility(View.GONE);
                holder.systemContainer.setVisibility(View.GONE);
                holder.shopContainer.setVisibility(View.VISIBLE);
                // Shop content is parsed as HTML, so tags in getContent render as styled text
                // instead of appearing literally.
                holder.shopContent.setText(Html.fromHtml(currentItem.getContent()));
                break;
        }
    }

    /**
     * Replaces the list without calling notifyDataSetChanged.
     */
    public void setItems(List<MessageItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the XML layout parameters of the row's root are
            // not applied.
            convertView = inflater.inflate(R.layout.message_list_item, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        bindView(position);

        return convertView;
    }


    class MessageViewHolder {
        TextView timeText;
        LinearLayout imageContainer;
        TextView imageTitle;
        FrameLayout imageFrame;
        NetworkImageView image;
        TextView imageContent;

        LinearLayout textContainer;
        TextView textTitle;
        TextView textContent;

        LinearLayout systemContainer;
        TextView systemContent;

        LinearLayout shopContainer;
        TextView shopContent;
    }
}
