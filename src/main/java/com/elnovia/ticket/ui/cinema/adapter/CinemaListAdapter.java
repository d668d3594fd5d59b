/*
 * Renders the cinema list: each row shows a cinema's name, address, distance, price and a set of
 * feature icons, and the whole list can instead be replaced by one placeholder page for no data or
 * a network error. getView picks the layout from getItemViewType and builds or recovers a
 * ViewHolder into the shared viewHolder field. initData then reads the cinema at that position and
 * fills the holder. Widths measured once in the constructor let initData cap the name so the icons
 * beside it stay visible. setNoDataPage and setNetworkError switch into placeholder mode, and
 * setData switches back.
 */
package com.elnovia.ticket.ui.cinema.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.CinemaListInfo;
import com.elnovia.ticket.model.cinema.CinemaService;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.ScreenUtils;

import java.util.List;

public class CinemaListAdapter extends BaseListAdapter<Object> {
    private ViewHolder viewHolder = null;

    private CinemaListInfo.Cinema cinema = null; // 影院实例
    /**
     * Screen width less 20dp, in pixels; for example, a 1080px screen at density 3 gives 1080 - 60
     * = 1020.
     */
    private int ll_top_view_width = 0; // ll_top_view布局的最大宽度
    private int cinema_photon_width = 0; // cinema_photon的宽
    private int cinema_open_soon_width = 0; // cinema_open_soon的宽

    /**
     * Rebate switch shared by every open cinema row, where 1 shows iv_rebate; the setter does not
     * redraw, so it takes effect at the next bind.
     */
    private int payRebateStatus = 0;

    /**
     * Placeholder flags, set by setNoDataPage and setNetworkError and both cleared by setData; if
     * both are set, getItemViewType reports the no-data type.
     */
    private boolean isNoDataPage = false;
    private boolean isNetworkError = false;

    public CinemaListAdapter(Context context) {
        super(context);

        // 获取对应的最大宽度
        if (ll_top_view_width == 0) {
            ll_top_view_width = (int) (ScreenUtils.getScreenWidth() - 20 * ScreenUtils.getDensity());
            // Pixel widths of the bitmaps decoded from the two title icon drawables.
            cinema_photon_width = BitmapFactory.decodeResource(context.getResources(), R.drawable.cinema_photon)
                    .getWidth();
            cinema_open_soon_width = BitmapFactory.decodeResource(context.getResources(), R.drawable.cinema_open_soon)
                    .getWidth();
        }
    }

    /**
     * Joins the names of the cinema's services, each followed by a space, skipping empty names;
     * for example, IMAX, an empty name and 4D give "IMAX 4D ". A null or empty service list gives
     * an empty string. It reads the cinema field, so it reflects the row bound most recently by
     * initData.
     */
    private String getCinemaServiceStr() {
        StringBuffer strBuff = new StringBuffer();
        if (cinema.getCinemaServices() != null && !cinema.getCinemaServices().isEmpty()) {
            for (CinemaService cinemaService : cinema.getCinemaServices()) {
                if (!TextUtils.isEmpty(cinemaService.getName())) {
                    strBuff.append(cinemaService.getName() + " ");
                }
            }
        }
        return strBuff.toString();
    }

    private void initData(int position) {
        // This relies on getView having put this row's holder in viewHolder just before. Each flag
        // is checked for exactly 1, so any other value hides its icon.
        cinema = (CinemaListInfo.Cinema) getItem(position);
        // coupon行：团购券iv_coupon；扫码，自助取票及电子凭证iv_common；选座：iv_seat

        viewHolder.iv_coupon.setVisibility(cinema.getGroupPurch() == 1 ? View.VISIBLE  : View.GONE);
        viewHolder.iv_common.setVisibility(cinema.getCommonTicket() == 1 ? View.VISIBLE  : View.GONE);
        // The seat icon is hidden for every cinema, whatever the data says.
        viewHolder.iv_seat.setVisibility(View.GONE);
        viewHolder.iv_big_sale.setVisibility(cinema.getDiscountStatus() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.iv_baoquan.setVisibility(cinema.getCouponStatus() == 1 ? View.VISIBLE
                : View.GONE);
        // 是否闪电出票的影院
        viewHolder.iv_photon.setVisibility(cinema.getLightTicketStatus() == 1 ? View.VISIBLE : View.GONE);

        // 价格行
        // 判断是否显示即将开业
        if (cinema.getOpenStatus() == 0) {
            // 未开业
            viewHolder.iv_open_soon.setVisibility(View.VISIBLE);

            // For a cinema not yet open, the price area is made INVISIBLE rather than GONE, so it
            // keeps its space in the row.
            viewHolder.ll_price_area.setVisibility(View.INVISIBLE);

            viewHolder.tv_cinema_price.setText(QBaoApplication.getInstance().getString(
                    R.string.str_cinema_price_new_none));

            viewHolder.iv_rebate.setVisibility(View.GONE);
            viewHolder.iv_first_order.setVisibility(View.GONE);

        } else {
            // 开业
            viewHolder.iv_open_soon.setVisibility(View.GONE);

            // 显示价格
            viewHolder.ll_price_area.setVisibility(View.VISIBLE);

            // The price string is parsed to an int with 0 passed as the second argument and
            // widened to long for CommonUtils.formatPrice. The result is inserted into the
            // str_cinema_price_new template and then passed through getPriceInCinemaList before
            // display.
            viewHolder.tv_cinema_price.setText(ViewInitHelper.getPriceInCinemaList(QBaoApplication.getInstance()
                    .getString(R.string.str_cinema_price_new, (CommonUtils.formatPrice((long) ViewInitHelper.getIntFromString(
                            cinema.getPrice(), 0))))));

            // 返现只判断返现开关
            viewHolder.iv_rebate.setVisibility(payRebateStatus == 1 ? View.VISIBLE  : View.GONE);

            viewHolder.iv_first_order.setVisibility(cinema.getFirstSingleDiscountStatus() == 1 ? View.VISIBLE : View.GONE);
        }

        // 影院名称行
        viewHolder.tv_cinema_addr.setText(cinema.getAddress());
        // 处理距离
        viewHolder.tv_cinema_distance.setText(CommonUtils.formatDistance(cinema.getDistance()));
        viewHolder.tv_cinema_name.setText(cinema.getCinemaName());

        viewHolder.ll_price_area.setVisibility(cinema.getOpenStatus() == 0 ? View.INVISIBLE : View.VISIBLE);

        // 处理影院主标题最大宽度
        int icon_width = 0;
        int open_width = 0;
        if (cinema.getLightTicketStatus() == 1) // 1为闪电出票
            icon_width = cinema_photon_width;
        if (cinema.getOpenStatus() == 0) // 0为未开业状态
            open_width = cinema_open_soon_width;

        // 增加2个图标之间的间隙
        if (cinema.getLightTicketStatus() == 1 && cinema.getOpenStatus() == 0) {
            // When both the lightning icon and the opening-soon icon are shown, a 5dp right margin
            // separates them and is also counted into icon_width; at density 3 that adds 15px.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.iv_photon.getLayoutParams();
            lp.rightMargin = (int) (5 * ScreenUtils.getDensity());
            viewHolder.iv_photon.setLayoutParams(lp);
            icon_width += (int) (5 * ScreenUtils.getDensity());
        } else {
            // The margin is reset to 0 in every other case because rows are recycled, and a margin
            // set for an earlier cinema would otherwise remain.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.iv_photon.getLayoutParams();
            lp.rightMargin = 0;
            viewHolder.iv_photon.setLayoutParams(lp);
        }

        // 5dp减少宽度，作用于两行的间隙
        int cinema_name_width = ll_top_view_width - open_width - icon_width
                - (int) (5 * ScreenUtils.getDensity());
        Logger.getInstance().debug("show",
                cinema.getCinemaName() + "=" + open_width + ":" + icon_width + ":" + cinema_name_width);
        // Example at density 3 with a 1020px row and both icons shown, the lightning icon 45px and
        // the opening-soon icon 90px: icon_width = 45 + 15 = 60, so the cap is 1020 - 90 - 60 - 15
        // = 855px.
        viewHolder.tv_cinema_name.setMaxWidth(cinema_name_width);
    }

    private View initViewHolder(View convertView) {
        viewHolder = new ViewHolder();
        convertView = inflater.inflate(R.layout.cinema_list_item, null);
        viewHolder.ll_price_area = (LinearLayout) convertView.findViewById(R.id.ll_price_area);
        viewHolder.ll_icon = (LinearLayout) convertView.findViewById(R.id.ll_icon);

        viewHolder.ll_top_view = (LinearLayout) convertView.findViewById(R.id.ll_top_view);

        viewHolder.iv_coupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
        viewHolder.iv_common = (ImageView) convertView.findViewById(R.id.iv_common);
        viewHolder.iv_seat = (ImageView) convertView.findViewById(R.id.iv_seat);
        viewHolder.iv_photon = (ImageView) convertView.findViewById(R.id.iv_photon);
        viewHolder.iv_open_soon = (ImageView) convertView.findViewById(R.id.iv_open_soon);
        viewHolder.iv_first_order = (ImageView) convertView.findViewById(R.id.iv_first_order);
        viewHolder.iv_rebate = (ImageView) convertView.findViewById(R.id.iv_rebate);
        viewHolder.iv_big_sale = (ImageView) convertView.findViewById(R.id.iv_big_sale);
        viewHolder.iv_baoquan = (ImageView) convertView.findViewById(R.id.iv_baoquan);

        viewHolder.tv_cinema_addr = (TextView) convertView.findViewById(R.id.tv_cinema_addr);
        viewHolder.tv_cinema_distance = (TextView) convertView.findViewById(R.id.tv_cinema_distance);
        viewHolder.tv_cinema_name = (TextView) convertView.findViewById(R.id.tv_cinema_name);

        viewHolder.tv_cinema_price = (TextView) convertView.findViewById(R.id.tv_cinema_price);

        // The tag is how getView later recognises a list row; the placeholder page never gets one.
        convertView.setTag(viewHolder);

        return convertView;
    }

    /**
     * 设置页面类型，表明当前是无数据页面或网络异常页面
     */
    public void setNoDataPage() {
        data.clear();
        // One empty Cinema keeps the count at 1, so the list asks for exactly one view, which
        // getView turns into the placeholder page without reading the item.
        data.add(new CinemaListInfo.Cinema());
        isNoDataPage = true;
        notifyDataSetChanged();
    }

    public void setNetworkError() {
        data.clear();
        // Same as setNoDataPage but sets the network flag; isNoDataPage is not cleared, so if it
        // is still set the type stays 1.
        data.add(new CinemaListInfo.Cinema());
        isNetworkError = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 此处特殊处理，其它请保持现状
        int tagViewType = 0;
        // The type depends only on the flags and not on position, so in placeholder mode every
        // position maps to the same type.
        if (isNoDataPage) {
            tagViewType = 1;
        } else if (isNetworkError) {
            tagViewType = 2;
        }
        return tagViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewTypeTag = getItemViewType(position);
        // The no-data and network-error pages share the placeholder layout, inflated fresh with no
        // holder tag.
        if (viewTypeTag == 1 || viewTypeTag == 2) {
            convertView = inflater.inflate(R.layout.nodata_page, null);
        } else {
            if (convertView == null) {
                convertView = initViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // A recycled view may be the untagged placeholder layout, so a null tag means a
                // list row must be inflated.
                if (viewHolder == null) {
                    convertView = initViewHolder(convertView);
                }
            }
            initData(position);
        }
        return convertView;
    }

    @Override
    public void setData(List<Object> data) {
        // Both placeholder flags are cleared whenever new data is set, so the next getView draws
        // list rows again.
        super.setData(data);
        isNetworkError = false;
        isNoDataPage = false;
    }

    class ViewHolder {
        LinearLayout ll_top_view; // 顶部整体ll，以便于代码控制，从而解决多个图标出现时，影院名字实际长度，影响数据显示

        LinearLayout ll_icon;
        ImageView iv_coupon;
        ImageView iv_common;
        ImageView iv_seat;
        ImageView iv_photon;
        ImageView iv_open_soon;
        ImageView iv_first_order;
        ImageView iv_rebate;
        ImageView iv_big_sale;
        ImageView iv_baoquan;
        LinearLayout ll_price_area;

        TextView tv_cinema_addr;
        TextView tv_cinema_distance;
        TextView tv_cinema_name;

        TextView tv_cinema_price;
    }

    public void setPayRebateStatus(int payRebateStatus) {
        this.payRebateStatus = payRebateStatus;
    }
}
