/*
 * Fills the rows of a show list from ShowItemInfo items. getView inflates a row layout only when
 * no recycled view is given, caches its child views in a ViewHolder stored as the view's tag, and
 * otherwise reads that holder back. The current holder and item live in adapter fields, so getView
 * must set holder before it calls bindItem. bindItem then fills the poster, coupon and seat flags,
 * price, time and venue, and bindStatus picks the sale-status icon.
 */
package com.elnovia.ticket.ui.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ShowItemInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.utils.CommonUtils;

/**
 * 演出列表适配器
 */
public class ShowListAdapter extends
                             BaseListAdapter<Object> {

    /**
     * Holder of the row being bound. getView sets it, from createView for a new row or from the
     * recycled view's tag, and bindItem and bindStatus then write into its views.
     */
    private ViewHolder     holder = null;
    /**
     * Item being bound, reassigned on every bindItem call.
     */
    private ShowItemInfo    item   = null;

    public ShowListAdapter(Context mContext){
        super(mContext);
    }

    /**
     * 作用:初始化View
     * @param view
     * @return
     */
    private View createView(View view) {
        // 创建控件组
        holder = new ViewHolder();
        // 分配视图
        view = inflater.inflate(R.layout.show_list_item, null);
        // Child views are looked up once here and cached in the holder, so a recycled row needs no
        // further findViewById calls.
        holder.image = (NetworkImageView) view.findViewById(R.id.niv_img);
        holder.seatIcon = (ImageView) view.findViewById(R.id.iv_seat);
        holder.couponIcon = (ImageView) view.findViewById(R.id.iv_baoquan);
        holder.statusIcon = (ImageView) view.findViewById(R.id.iv_status);
        holder.nameText = (TextView) view.findViewById(R.id.tv_name);
        holder.priceText = (TextView) view.findViewById(R.id.tv_price);
        holder.timeText = (TextView) view.findViewById(R.id.tv_time);
        holder.addressText = (TextView) view.findViewById(R.id.tv_address);
        // 设置数据
        view.setTag(holder);
        // The returned view carries its holder as the tag, which getView reads back when this view
        // is handed in again for reuse.
        return view;
    }

    /**
     * getItem returns Object, and the cast means every element in the list must be a ShowItemInfo.
     */
    private void bindItem(int position) {
        item = (ShowItemInfo) getItem(position);

        // The default resource is set before the URL, so the placeholder poster is in place while
        // the image loader fetches the picture.
        holder.image.setDefaultImageResId(R.drawable.movieposter_default);
        holder.image.setImageUrl(item.getImg(), QBaoApplication.getInstance()
                .getImageLoader());

        // 包券标识
        holder.couponIcon.setVisibility(item.getCouponUsable() == 1 ? View.VISIBLE : View.GONE);
        // The seat icon shows only for area types 1 and 3. For example, type 2 hides it, and a
        // coupon flag of anything but 1 hides the coupon icon.
        holder.seatIcon.setVisibility(item.getAreaTypes() == 1 || item.getAreaTypes() == 3 ? View.VISIBLE : View.GONE);
        holder.nameText.setText(item.getTitle());
        
        // An empty price or the literal "-1" shows the undetermined text. Any other string is
        // handed to getConcertPriceArea for display.
        if(TextUtils.isEmpty(item.getPrice()) || item.getPrice().equals("-1")){
            holder.priceText.setText(R.string.str_undetermined);
        }else{
            holder.priceText.setText(ViewInitHelper.getConcertPriceArea(item.getPrice()));
        }

        // Time and venue are each formatted into a string resource with a single argument.
        holder.timeText.setText(CommonUtils
                .getString(R.string.time, new Object[]{item.getPlayTime()}));
        
        holder.addressText.setText(CommonUtils.getString(R.string.str_venue,
                new Object[]{item.getVenue()}));
        
        bindStatus(holder,item);
    }
    
    private void bindStatus(ViewHolder _holder ,ShowItemInfo item) {
        // 复用的视图可能已被隐藏
        _holder.statusIcon.setVisibility(View.VISIBLE);
        // The icon was made visible first because a recycled row may still carry GONE from an
        // earlier item. Codes 0 to 3 each pick an image, and any other code hides the icon, so
        // saleStatus 5 gives no icon.
        switch (item.getSaleStatus()) {
        case 0:
            _holder.statusIcon
                    .setImageResource(R.drawable.concert_sale_soon);
            break;
        case 1:
            _holder.statusIcon
                    .setImageResource(R.drawable.concert_on_sale);
            break;
        case 2: // 过期
            _holder.statusIcon
                    .setImageResource(R.drawable.concert_overdue);
            break;
        case 3: // 售罄
            _holder.statusIcon
                    .setImageResource(R.drawable.concert_sold_out);
            break;
        default:
            _holder.statusIcon.setVisibility(View.GONE);
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // With no recycled view a new row and holder are built. Otherwise the holder comes from
        // the tag, so holder always belongs to the returned view when bindItem runs.
        if (view == null) {
            view = createView(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindItem(position);
        
        return view;
    }

    /**
     * Caches the child views of one row so they are looked up only once.
     */
    class ViewHolder {
        NetworkImageView image;
        ImageView        seatIcon;
        ImageView        couponIcon;
        ImageView        statusIcon; // 状态 售罄 预售 过期
        TextView         nameText;
        TextView         priceText;
        TextView         timeText;
        TextView         addressText;
    }
}
