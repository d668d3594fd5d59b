/*
 * Holds a list of activity items and a click handler that opens the item at the clicked view's tag
 * index. Notice-type items open in the HTML viewer with share content; any other type opens
 * ActivityDetailActivity by id. setActivitiesInfoList swaps in the list the handler reads.
 */
package com.elnovia.ticket.ui.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.activities.ActivityItemInfo;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfoLayout extends LinearLayout {

    private List<ActivityItemInfo> activityItems = new ArrayList<>();

    public ActivityInfoLayout(Context context) {
        super(context);
    }

    public ActivityInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each clicked view must carry an Integer tag that is a valid index into activityItems. The
     * shared content has an empty body, unlike the detail screen, which shares the description.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityItemInfo activityItemInfo = activityItems.get((int) v.getTag());
            if (activityItemInfo.getType() == ActivityItemInfo.ACTIVITY_TYPE_NOTICE) {
                ShareContentInfo shareContent = new ShareContentInfo();
                shareContent.setTitle(activityItemInfo.getTitle());
                shareContent.setContent("");
                shareContent.setImg(activityItemInfo.getImg());
                shareContent.setUrl(activityItemInfo.getWebviewUrl());
                HtmlViewConfig htmlViewConfig = new HtmlViewConfig(activityItemInfo.getWebviewUrl());
                htmlViewConfig.setTitle(activityItemInfo.getTitle());
                htmlViewConfig.setShareContentInfo(shareContent);
                HTMLViewerActivity.startActivity(getContext(), htmlViewConfig);
            } else {
                ActivityDetailActivity.launch(getContext(), activityItemInfo.getId());
            }
        }
    };

    public void setActivitiesInfoList(List<ActivityItemInfo> activityItemInfoList) {
        // Keeps a reference to the caller's list, so later changes to that list are seen on click.
        this.activityItems = activityItemInfoList;
    }
}
