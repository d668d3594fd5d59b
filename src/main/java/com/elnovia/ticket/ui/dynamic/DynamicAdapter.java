/*
 * Binds BaseDynamic items into rows of the comment_item layout for a list. getView reuses a row
 * and its DynamicViewHolder through the view tag, and bindDynamic fills the parts every dynamic
 * shares. presenter.bindView then applies type-specific binding last, so it can override anything
 * bindDynamic set. User actions go back to the same presenter (delete, thumbUp or cancelThumbUp,
 * and report from a popup), while avatar, topic and picture taps start other activities directly.
 * Rows are recycled, so a state set for one item stays on the row until a later binding changes
 * it.
 */
package com.elnovia.ticket.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.CommentPicture;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.ui.discovery.TopicDynamicActivity;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.adapter.CommonAdapter;
import com.elnovia.ticket.utils.adapter.ViewHolder;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.SquareImageView;
import com.elnovia.ticket.widget.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseListAdapter<BaseDynamic> {

    /**
     * Used to start activities from click handlers and to inflate the report popup.
     */
    private Context context;
    /**
     * Serves two roles: it does the per-type binding in getView, and it receives delete, thumb-up
     * and report actions.
     */
    DynamicAction presenter;

    public DynamicAdapter(Context context, DynamicAction presenter) {
        super(context);
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DynamicViewHolder holder;
        View view;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused, so findViewById runs once per row.
        if (convertView == null) {
            view = inflater.inflate(R.layout.comment_item, null);
            holder = new DynamicViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DynamicViewHolder) view.getTag();
        }

        final BaseDynamic dynamic = getItem(position);
        // Order matters: the shared binding must run first, because presenter.bindView overwrites
        // fields such as content, avatar and time for special items.
        bindDynamic(position, dynamic, presenter, holder);

        // type-specific binding done by the presenter
        presenter.bindView(context, position, dynamic, holder);
        return view;
    }

    private void bindDynamic(final int position, final BaseDynamic dynamic,
                             final DynamicAction action, final DynamicViewHolder holder) {
        // 删除
        String userId = new LoginSuccessInfo().getUserId();
        // Compares the logged-in user id with the author id. On a match, the delete text replaces
        // the report area; the isEmpty check keeps a dynamic with no author from matching an empty
        // current id.
        if (!TextUtils.isEmpty(dynamic.getUserId()) && dynamic.getUserId().equals(userId)) {
            holder.reportLayout.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String deleteId = dynamic.getId();
                    action.delete(deleteId);
                }
            });
        } else {
            holder.reportLayout.setVisibility(View.VISIBLE);
            holder.deleteText.setVisibility(View.GONE);
        }
        // Reset on every bind so the avatar is always square, whatever was set on the recycled
        // view before.
        holder.avatar.setRound(false);
        holder.avatar.setRadius(0);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeopleMainActivity.start(context, dynamic.getUserId());
            }
        });
        // Top items skip the URL load; FeedDynamicBinder sets a fixed logo on the avatar for them.
        if (!dynamic.isTop()) {
            holder.avatar.setImageUrl(dynamic.getAvatar(),
                    QBaoApplication.getInstance().getImageLoader(), R.drawable.default_avatar);
        }
        // Falls back from nickname to username, then to an empty string if both are empty, so
        // setText never receives null.
        String name = "";
        if (TextUtils.isEmpty(dynamic.getNickName())) {
            name = dynamic.getUsername();
        } else {
            name = dynamic.getNickName();
        }
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        holder.nameText.setText(name);

        // This movement method lets the ClickableSpan on the topic prefix receive taps inside the
        // text view.
        holder.contentText.setMovementMethod(TextViewFixTouchConsume.LinkTouchMethod.sharedInstance());

        // Visibility is restored first because a recycled row may have had the content hidden by a
        // previous item.
        holder.contentText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(dynamic.getTopicName())) {
            if (TextUtils.isEmpty(dynamic.getMsg())) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setText(dynamic.getMsg());
            }
        } else {
            // Example: topic "Film" with message "hi" gives "#Film#hi"; length is 6, so the span
            // covers only "#Film#" (indices 0 to 6) and the message stays plain text.
            final String topicPrefix = "#" + dynamic.getTopicName() + "#";
            SpannableString ss = new SpannableString(topicPrefix +
                    dynamic.getMsg());
            int length = topicPrefix.length();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1375);
                    Intent intent = new Intent();
                    intent.setClass(context, TopicDynamicActivity.class);
                    TopicInfo topicInfo = new TopicInfo();
                    topicInfo.setTopicId(dynamic.getTopicId());
                    topicInfo.setTopicName(dynamic.getTopicName());
                    intent.putExtra("topicInfo", topicInfo);
                    intent.putExtra("title", dynamic.getTopicName());
                    intent.putExtra("type", 5);
                    context.startActivity(intent);
                }
            };
            // the "#topic#" prefix opens the topic page
            TouchableSpan span = new TouchableSpan(listener);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its
            // edges.
            ss.setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(ss);
        }

        holder.timeText
                .setText(ViewInitHelper.getFormatTimeForDynamic(dynamic
                        .getTime()));
        // Distance runs from the device location in LocationUtil to the dynamic's coordinates.
        // Unparseable coordinates become 0, and the cast to int drops any fraction before
        // formatting.
        int dis = (int) CommonUtils.getDistance(LocationUtil.location.latitude, LocationUtil.location.longitude,
                ViewInitHelper.getDoubleFromString(dynamic.getLatitude(), 0),
                ViewInitHelper.getDoubleFromString(dynamic.getLongitude(), 0));
        holder.distanceText.setText(CommonUtils.formatDistance(dis));
        // The counts are turned into strings because setText(int) would treat the number as a
        // string resource id.
        holder.readCountText.setText(dynamic.getReadNum() + "");
        holder.commentCountText.setText(dynamic.getCommentNum() + "");
        holder.collectionCountText.setText(dynamic.getThumbNum() + "");
        // Both branches set the icon so a recycled row never keeps the previous item's thumb
        // state.
        if (dynamic.isThumbUped()) {
            holder.collectionIcon.setImageResource(R.drawable.icon_collectioned);
        } else {
            holder.collectionIcon
                    .setImageResource(R.drawable.icon_uncollection);
        }
        holder.dotIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showReportPopup(holder.dotIcon, dynamic);
            }
        });

        // Set whatever the author is; for other users' items deleteText is GONE, so this click is
        // unreachable.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String deleteId = dynamic.getId();
                action.delete(deleteId);
            }
        });

        List<CommentPicture> pictures = dynamic.getPictureUrl();

        final NetworkImageView[] imageArray = {holder.image1, holder.image2,
                holder.image3, holder.image4};
        // A null list hides the image area. An empty list also hides it, but the grid is still
        // configured.
        if (pictures != null) {
            final int size = pictures.size();
            if (size == 0) {
                holder.imagesLayout.setVisibility(View.GONE);
            } else {
                holder.imagesLayout.setVisibility(View.VISIBLE);
            }
            setupPictureGrid(size, holder);
            holder.pictureGrid
                    .setAdapter(new CommonAdapter<CommentPicture>(context,
                            pictures, R.layout.comment_pic_item) {

                        @Override
                        public void convert(ViewHolder viewHolder,
                                            CommentPicture item, int position) {
                            SquareImageView filmPoster = (SquareImageView) viewHolder
                                    .getView(R.id.siv_pic);
                            filmPoster
                                    .setDefaultImageResId(R.drawable.movieposter_default);

                            // Picks the thumbnail URL in order: getThumbnail, then
                            // getThumbnailsUrl, then getThumnailUrl. When the list holds one
                            // picture, the full getUrl is shown instead, since that picture fills
                            // a one-column grid.
                            String thumbnails_200 = TextUtils.isEmpty(item.getThumbnail()) ? item
                                    .getThumbnailsUrl() : item.getThumbnail();
                            thumbnails_200 = TextUtils.isEmpty(thumbnails_200) ? item
                                    .getThumnailUrl()
                                    : thumbnails_200;
                            thumbnails_200 = size == 1 ? item.getUrl()
                                    : thumbnails_200;

                            filmPoster.setImageUrl(
                                    thumbnails_200,
                                    QBaoApplication.getInstance().getImageLoader());

                        }

                    });
            holder.pictureGrid
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int pictureIndex, long id) {
                            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1027);
                            Intent intent = new Intent(context,
                                    PhotoAlbumActivity.class);
                            intent.putExtra("index", pictureIndex);
                            intent.putExtra("isComment", true);
                            // The photo list is rebuilt from the row's position when the tap
                            // happens. pictureIndex follows the grid order, which is the same
                            // order used by buildPhotoItems.
                            intent.putExtra("data", buildPhotoItems(position));
                            context.startActivity(intent);
                        }

                    });
        } else {
            holder.imagesLayout.setVisibility(View.GONE);
        }

        // Chooses the action from the thumb state held by the item when the tap happens; the
        // presenter performs the request and any later icon change.
        holder.collectionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dynamic.isThumbUped()) {
                    final String viewpointId = dynamic.getId();
                    action.cancelThumbUp(viewpointId);
                } else {
                    final String viewpointId = dynamic.getId();
                    action.thumbUp(viewpointId);
                }
            }
        });

        // Shows the separator when another row follows: with 3 items, rows 0 and 1 show it and row
        // 2 does not.
        if (position + 1 < getCount()) {
            holder.separatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each picture to a PhotoItem holding its full-size URL, in list order. It is only
     * reached from the grid click, which is attached only when the picture list is non-null.
     */
    private ArrayList<PhotoItem> buildPhotoItems(int position) {
        ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
        BaseDynamic dynamic = getItem(position);
        List<CommentPicture> pictureList = dynamic.getPictureUrl();
        for (CommentPicture picture : pictureList) {
            PhotoItem photoItem = new PhotoItem();
            photoItem.setPhotoUrl(picture.getUrl());
            items.add(photoItem);
        }
        return items;
    }

    /**
     * Column rule: 1 picture uses 1 column; 2 or 4 use 2 columns, so 4 becomes a 2x2 block; every
     * other count, including 0, uses 3 columns and hides pictureContainer.
     */
    private void setupPictureGrid(int size, DynamicViewHolder holder) {
        holder.pictureGrid.setVisibility(View.VISIBLE);
        switch (size) {
            case 1:
                holder.pictureGrid.setNumColumns(size);
                holder.pictureContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 4:
                holder.pictureGrid.setNumColumns(2);
                holder.pictureContainer.setVisibility(View.VISIBLE);
                break;

            default:
                holder.pictureGrid.setNumColumns(3);
                holder.pictureContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a small report popup sized from dimension resources. Tapping its icon dismisses the
     * popup and asks the presenter to report this item's author and id.
     */
    private void showReportPopup(View showView, final BaseDynamic dynamic) {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.pop_report, null);
        int popWidth = view.getResources().getDimensionPixelSize(
                R.dimen.dimen_60);
        int popHeight = context.getResources().getDimensionPixelSize(
                R.dimen.dimen_50);

        final PopupWindow popupWindow = new PopupWindow(view,
                popWidth, popHeight);

        ImageView ivReport = (ImageView) view.findViewById(R.id.iv_report);

        ivReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                final String viewpointId = dynamic.getId();
                presenter.report(dynamic.getUserId(), "", viewpointId);
            }
        });
        // A background drawable is needed for PopupWindow to dismiss on outside touches and the
        // back key on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.movie_show_status_style);
        // Places the popup's right edge at the anchor's left edge: with the anchor at x=500 and a
        // 120px popup, it opens at x=380, aligned with the anchor's top.
        int[] location = new int[2];
        showView.getLocationOnScreen(location);
        // 显示PopupWindow
        popupWindow.showAtLocation(showView, Gravity.NO_GRAVITY,
                (location[0] - popupWindow.getWidth()), location[1]);
    }

    /**
     * ClickableSpan that forwards clicks to a plain OnClickListener and draws its text in a fixed
     * color without underline.
     */
    class TouchableSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public TouchableSpan(View.OnClickListener l) {
            super();
            mListener = l;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(inflater.getContext().getResources().getColor(R.color.color_2393f9));
            ds.setUnderlineText(false);
        }
    }
}
