/*
 * Turns a list of ShowInRecommendInfo into rows showing a poster, a name, a show time and a
 * sale-status label. getView uses the view-holder pattern. A new row is inflated and tagged with a
 * fresh holder, while a recycled row has its holder read back from the tag. In both cases the
 * holder goes into the shared viewHolder field, which bindShowItem then fills. That field must be
 * set within the same getView call before binding.
 */
package com.elnovia.ticket.ui.recommend2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.recommend.ShowInRecommendInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendShowAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list. getCount and getItem read it directly.
     */
    private List<ShowInRecommendInfo> shows = new ArrayList<ShowInRecommendInfo>();

    private Context context;
    private LayoutInflater inflater;
    /**
     * The holder of the row currently being bound. It is only meaningful between the getView step
     * that sets it and bindShowItem.
     */
    private ShowViewHolder viewHolder = null;

    public RecommendShowAdapter(Context context, List<ShowInRecommendInfo> shows) {
        this.context = context;
        this.shows = shows;
        inflater = LayoutInflater.from(context);
    }

    private View createShowItemView(View convertView) {
        viewHolder = new ShowViewHolder();
        View rootView = inflater.inflate(R.layout.recommend_show_item, null);
        viewHolder.posterView = (NetworkImageView) rootView
                .findViewById(R.id.show_img);
        viewHolder.nameView = (TextView) rootView
                .findViewById(R.id.tv_show_name);
        viewHolder.saleStatusView = (TextView) rootView
                .findViewById(R.id.show_sale_status);
        viewHolder.showTimeView = (TextView) rootView
                .findViewById(R.id.tv_show_showtime);
        rootView.setTag(viewHolder);
        return rootView;
    }

    /**
     * Writes into whichever holder getView last stored, so it must only be called from getView.
     */
    private void bindShowItem(int position) {
        ShowInRecommendInfo show = shows.get(position);
        // The default image is set before the URL so a placeholder shows while the poster loads or
        // if no image arrives.
        viewHolder.posterView
                .setDefaultImageResId(R.drawable.movieposter_default);
        viewHolder.posterView.setImageUrl(
                show.getShowImg(), QBaoApplication
                        .getInstance().getImageLoader());
        viewHolder.nameView.setText(show.getShowName());
        viewHolder.showTimeView.setText(show.getShowTime());
        // A showStatus of 0 shows the label, and any other value hides it. Both branches are
        // needed because a recycled row keeps its previous visibility.
        if (show.getShowStatus() == 0) {
            viewHolder.saleStatusView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.saleStatusView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return shows.size();
    }

    @Override
    public Object getItem(int position) {
        return shows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no view to recycle, so a new row and holder are made.
        // Otherwise the holder stored in its tag is reused.
        if (convertView == null) {
            convertView = createShowItemView(convertView);
        } else {
            viewHolder = (ShowViewHolder) convertView.getTag();
        }
        bindShowItem(position);
        return convertView;
    }

    class ShowViewHolder {
        NetworkImageView posterView;
        TextView nameView;
        TextView saleStatusView;
        TextView showTimeView;
    }
}
