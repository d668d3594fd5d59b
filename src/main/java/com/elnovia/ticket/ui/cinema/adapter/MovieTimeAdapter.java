/*
 * Lists cinema showtimes, where a row's sessionId may be a marker instead of a real session. A
 * single "-1" or "-2" row becomes an error or no-session placeholder whose button calls
 * RefreshListener.refreshTime. A "-3" row becomes a footer with the purchasable ticket count from
 * filmTradeNum, and every other row is a normal showtime. Normal rows bind through a shared
 * viewHolder field that getView sets before initData reads it. Discount and first-order badges are
 * chosen by packing two flags into a two-bit number.
 */
package com.elnovia.ticket.ui.cinema.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ActivityChannelInfo;
import com.elnovia.ticket.model.cinema.MovieTimeInfo;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;

import java.util.ArrayList;
import java.util.List;

public class MovieTimeAdapter extends BaseAdapter {
    /**
     * Marker sessionIds: -2 for no sessions, -1 for a load error, -3 for the ticket-count footer
     * row.
     */
    public static final String MOVIE_TIME_TYPE_NONE = "-2";
    public static final String MOVIE_TIME_TYPE_ERROR = "-1";
    public static final String MOVIE_TIME_TYPE_TICKET = "-3";
    private Context context;
    private LayoutInflater inflater;
    private List<MovieTimeInfo.MovieTime> modelList = new ArrayList<MovieTimeInfo.MovieTime>();
    private MovieTimeInfo.MovieTime movieTime;
    /**
     * Holder of the row being bound, set in getView right before initData uses it.
     */
    private ViewHolder viewHolder = null;
    private RefreshListener refreshListener;
    /**
     * Set at the start of each getView because isNetErrorOrNoneData reads this field rather than a
     * parameter.
     */
    private String sessionId;
    private String filmTradeNum;// 电影券可购数量

    public MovieTimeAdapter(Context context,
            List<MovieTimeInfo.MovieTime> modelList) {
        super();
        this.context = context;
        this.modelList = modelList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        sessionId = modelList.get(position).getSessionId();
        // The placeholder is used only when the list holds exactly one row; a -1 or -2 row in a
        // longer list falls through to the normal showtime branch.
        if (isNetErrorOrNoneData()) {
            // Placeholder views are inflated fresh each time and carry no tag, so they are never
            // reused as showtime rows.
            convertView = (LinearLayout) inflater.inflate(
                    R.layout.movie_time_none, null);
            EmptyViewLayout emptyView = (EmptyViewLayout) convertView
                    .findViewById(R.id.emptyViewLayout);
            if (sessionId.equals(MOVIE_TIME_TYPE_ERROR)) {
                // State 1 marks a network error; anything else reaching here is -2 and gets state
                // 3 with the no-session text.
                emptyView.setState(1);
            } else {
                emptyView.setState(3,
                        CommonUtils.getString(R.string.str_cinema_no_session));
            }
            emptyView
                    .setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
                        @Override
                        public void buttonClickListener(View view, int state) {
                            if (refreshListener != null) {
                                refreshListener.refreshTime();
                            }
                        }

                    });
        } else if (sessionId.equals(MOVIE_TIME_TYPE_TICKET)) {
            // The footer is likewise inflated fresh and untagged.
            convertView = (LinearLayout) inflater.inflate(R.layout.footer,
                    null);
            RelativeLayout rlTicketPrompt = (RelativeLayout) convertView
                    .findViewById(R.id.rl_ticket_prompt);
            TextView tvTicketPrompt = (TextView) convertView
                    .findViewById(R.id.tv_ticket_prompt);
            tvTicketPrompt.setText(ViewInitHelper.getTicketNum(
                    CommonUtils.getFormattedString(R.string.str_ticket_prompt,
                            new Object[] { filmTradeNum }), filmTradeNum));
            rlTicketPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 仅拦截点击，不做处理
                }
            });
        } else {
            // A recycled placeholder or footer has no tag, so a null tag forces a new showtime row
            // instead of casting a missing holder.
            if (null == convertView || null == convertView.getTag()) {
                convertView = initViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            initData(position);
        }
        return convertView;
    }

    /**
     * 网络异常和无场次状态下item的值固定为1
     */
    private boolean isNetErrorOrNoneData() {
        return modelList.size() == 1
                && (sessionId.equals(MOVIE_TIME_TYPE_ERROR) || sessionId
                        .equals(MOVIE_TIME_TYPE_NONE));
    }

    private void initData(int position) {
        movieTime = modelList.get(position);
        // 1 picks the day icon; any other value picks night.
        viewHolder.iv_dayOrNight.setImageResource(movieTime.getSunOrMoonPic() == 1?
                R.drawable.cinema_day : R.drawable.cinema_night);
        // lightActive 0 hides both photon icons; any other value shows both.
        viewHolder.iv_photon.setVisibility(movieTime.getLightActive() == 0? View.GONE : View.VISIBLE);
        viewHolder.iv_photon_empty.setVisibility(movieTime
                .getLightActive() == 0 ? View.GONE : View.VISIBLE);
        // Example: discount on and first order off give "10", which is 2, so the big-sale badge
        // shows and the first-order slot stays visible with the empty image.
        switch (getDiscountAndFirstOrderStatus(movieTime)) {
            case 0:
                viewHolder.iv_big_sale
                        .setImageResource(R.drawable.cinema_discount_empty);
                // Case 0 hides both badge slots entirely instead of showing empty images.
                viewHolder.iv_big_sale.setVisibility(View.GONE);
                viewHolder.iv_first_order
                        .setImageResource(R.drawable.cinema_discount_empty);
                viewHolder.iv_first_order.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.iv_big_sale
                        .setImageResource(R.drawable.cinema_discount_empty);
                viewHolder.iv_big_sale.setVisibility(View.VISIBLE);
                viewHolder.iv_first_order
                        .setImageResource(R.drawable.cinema_first_order);
                viewHolder.iv_first_order.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.iv_big_sale
                        .setImageResource(R.drawable.cinema_big_sale);
                viewHolder.iv_big_sale.setVisibility(View.VISIBLE);
                viewHolder.iv_first_order
                        .setImageResource(R.drawable.cinema_discount_empty);
                viewHolder.iv_first_order.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewHolder.iv_big_sale
                        .setImageResource(R.drawable.cinema_big_sale);
                viewHolder.iv_big_sale.setVisibility(View.VISIBLE);
                viewHolder.iv_first_order
                        .setImageResource(R.drawable.cinema_first_order);
                viewHolder.iv_first_order.setVisibility(View.VISIBLE);
                break;
        }
        // Language and film type are joined with no separator.
        viewHolder.tv_language.setText(movieTime.getLanguage()
                + movieTime.getFilmTypeName());
        // The end time is derived by CommonUtils.getEndTime from the start time and play length.
        viewHolder.tv_time_end.setText(context.getString(R.string.str_end_time,
                CommonUtils.getEndTime(movieTime.getStartTime(),
                        movieTime.getPlayTime())));
        // With the discount closed the rows show nowPrice over oriPrice; otherwise discountPrice
        // over nowPrice. Prices are cast to long before formatting.
        if (movieTime.getDiscountStatus() == ActivityChannelInfo.STATUS_CLOSE) {
            viewHolder.tv_price_new.setText(ViewInitHelper.getNewPrice("" + CommonUtils.
                            formatPrice((long) movieTime.getNowPrice()), 
                            15, 
                            22));
            viewHolder.tv_price_old.setText(ViewInitHelper.getOldPrice("" + CommonUtils.
                            formatPrice((long) movieTime.getOriPrice()), 
                            10, 
                            15));
        }else {
            viewHolder.tv_price_new.setText(ViewInitHelper.getDiscountPrice("" + CommonUtils.
                        formatPrice((long) movieTime.getDiscountPrice()), 
                        15, 
                        22));
            viewHolder.tv_price_old.setText(ViewInitHelper.getCurrentPriceInDiscount("" + CommonUtils.
                            formatPrice((long) movieTime.getNowPrice()), 
                            10, 
                            15));
        }
        viewHolder.tv_time_start.setText(movieTime.getStartTime());
        viewHolder.tv_type.setText(movieTime.getHallName());
    }

    /**
     * The incoming convertView is ignored; a new row is always inflated, tagged with a new holder,
     * and the shared viewHolder field is pointed at it.
     */
    private View initViewHolder(View convertView) {
        viewHolder = new ViewHolder();
        convertView = (LinearLayout) inflater.inflate(R.layout.movie_time_list_item,
                null);
        viewHolder.iv_dayOrNight = (ImageView) convertView
                .findViewById(R.id.iv_dayOrNight);
        viewHolder.iv_big_sale = (ImageView) convertView
                .findViewById(R.id.iv_big_sale);
        viewHolder.iv_first_order = (ImageView) convertView
                .findViewById(R.id.iv_first_order);
        viewHolder.iv_photon_empty = (ImageView) convertView
                .findViewById(R.id.iv_photon_empty);
        viewHolder.tv_language = (TextView) convertView
                .findViewById(R.id.tv_language);
        viewHolder.tv_time_end = (TextView) convertView
                .findViewById(R.id.tv_time_end);
        viewHolder.tv_price_new = (TextView) convertView
                .findViewById(R.id.tv_price_new);
        viewHolder.tv_time_start = (TextView) convertView
                .findViewById(R.id.tv_time_start);
        viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        viewHolder.iv_photon = (ImageView) convertView
                .findViewById(R.id.iv_photon);
        viewHolder.tv_price_old = (TextView) convertView
                .findViewById(R.id.tv_price_old);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * The discount flag becomes the high bit and the first-order flag the low bit, and any nonzero
     * status counts as 1, giving 0 to 3. Example: discountStatus 2 and firstSingleDiscountStatus 1
     * give "11", which is 3.
     */
    private int getDiscountAndFirstOrderStatus(MovieTimeInfo.MovieTime movieTime) {
        String discountFlag = movieTime.getDiscountStatus() == 0 ? "0" : "1";
        StringBuffer sb = new StringBuffer().append(discountFlag);
        String firstOrderFlag = movieTime.getFirstSingleDiscountStatus() == 0 ? "0" : "1";
        sb.append(firstOrderFlag);
        return Integer.parseInt(sb.toString(), 2);
    }

    class ViewHolder {
        ImageView iv_dayOrNight, iv_photon, iv_photon_empty, iv_big_sale,
                iv_first_order;
        TextView tv_language, tv_time_end, tv_price_old, tv_price_new,
                tv_time_start, tv_type;
    }

    /**
     * Replaces the list and redraws; the one-row marker cases are judged again on the next
     * getView.
     */
    public void setModelList(List<MovieTimeInfo.MovieTime> list) {
        this.modelList = list;
        notifyDataSetChanged();

    }

    /**
     * Called by the placeholder's button so the owner can reload the showtimes.
     */
    public interface RefreshListener {
        void refreshTime();
    }

    public void setRefreshListener(RefreshListener l) {
        refreshListener = l;
    }
}
