/*
 * Feeds a ListView with comment-message rows. getView inflates or reuses a
 * comment_message_list_item row and keeps its child views in a CommentViewHolder stored as the
 * row's tag, then bindView fills that holder from the item at the position. The holder and the
 * current item live in shared fields, so getView must set holder before it calls bindView. The
 * avatar loads through an ImageFetcher tied to the hosting Activity, and the comment picture loads
 * through the application's shared image loader.
 */
package com.elnovia.ticket.ui.messagecenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.bitmapfun.ImageFetcher;
import com.elnovia.ticket.bitmapfun.RecyclingImageView;
import com.elnovia.ticket.model.messagecenter.CommentMessageItem;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageAdapter extends BaseAdapter{
    private CommentMessageItem currentItem;
    private List<CommentMessageItem> items = new ArrayList<CommentMessageItem>();
    private Context context;
    private LayoutInflater inflater;
    private CommentViewHolder holder;
    protected ImageFetcher imageLoader;

    /**
     * The context is cast to Activity for the image fetcher, so a non-Activity context throws
     * ClassCastException here. The given list is kept by reference, replacing the default empty
     * list.
     */
    public CommentMessageAdapter(Context context, List<CommentMessageItem> items) {
        super();
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageFetcher(context);
        imageLoader.attachActivity((Activity) context);
    }

    /**
     * Looks up each child view once per inflated row, so later binds of a reused row skip
     * findViewById.
     */
    private CommentViewHolder createViewHolder(View view) {
        CommentViewHolder holder = new CommentViewHolder();
        holder.avatar = (RecyclingImageView) view.findViewById(R.id.riv_avatar);
        holder.pictureImage = (NetworkImageView) view.findViewById(R.id.niv_img);
        holder.nickName = (TextView) view.findViewById(R.id.tv_nickName);
        holder.commentText = (TextView) view.findViewById(R.id.tv_comment);
        holder.contentText = (TextView) view.findViewById(R.id.tv_content);
        holder.timeText = (TextView) view.findViewById(R.id.tv_time);

        return holder;
    }

    /**
     * Reads the holder field, which getView has just pointed at this row's cached views.
     */
    private void bindView(int position) {
        currentItem = items.get(position);

        holder.avatar.setRound(false);
        holder.avatar.setRadius(100);
        // Passes default_avatar as the placeholder resource for the avatar load.
        imageLoader.loadImage(currentItem.getAvatar(), holder.avatar, R.drawable.default_avatar);


        // The picture branch needs a non-null, non-empty list whose first entry has a non-empty
        // thumbnail URL, and only that first entry is shown. An empty list or a blank first URL
        // shows the getCommentFa text instead. Both branches set both visibilities because a
        // reused row may still be in the other state.
        if(currentItem.getPicutre() != null && !currentItem.getPicutre().isEmpty() && !TextUtils.isEmpty(currentItem.getPicutre().get(0).getThumbnailsUrl())){
            holder.contentText.setVisibility(View.GONE);
            holder.pictureImage.setVisibility(View.VISIBLE);
            holder.pictureImage.setDefaultImageResId(R.drawable.juzhao_default);
            holder.pictureImage.setImageUrl(currentItem.getPicutre().get(0).getThumbnailsUrl(),QBaoApplication.getInstance().getImageLoader());
        }else{
            holder.pictureImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(currentItem.getCommentFa());
        }

        holder.timeText.setText(ViewInitHelper.getTimestampStringForMessage(currentItem.getTime()));
        holder.commentText.setText(currentItem.getCommentSon());
        // Shows the account when the nickname is null or empty.
        holder.nickName.setText(TextUtils.isEmpty(currentItem.getNickName())?currentItem.getAccount():currentItem.getNickName());
    }

    /**
     * Swaps the backing list without notifying, so callers must call notifyDataSetChanged
     * themselves.
     */
    public void setItems(List<CommentMessageItem> items) {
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
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_message_list_item, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        bindView(position);

        return convertView;
    }

    class CommentViewHolder {
        RecyclingImageView avatar;
        NetworkImageView pictureImage;
        TextView nickName;
        TextView commentText;
        TextView contentText;
        TextView timeText;
    }
}
