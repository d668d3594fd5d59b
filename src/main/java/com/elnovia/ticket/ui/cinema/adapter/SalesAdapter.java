/*
 * Renders discount offers (SalesInfo) as rows of a list for a SalesFragment. The fragment supplies
 * the data through setList, and getView fills each row through a cached ViewHolder. Title,
 * description and validity period come from the SalesInfo, and the text color depends on its
 * status. The right-hand image shows the checked or unchecked mark, or a status badge that
 * replaces it for statuses 2, 3, 4 and 21.
 */
package com.elnovia.ticket.ui.cinema.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.SalesInfo;
import com.elnovia.ticket.ui.cinema.SalesFragment;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SalesAdapter extends BaseAdapter
{

    /**
     * Starts empty so getCount returns 0 before setList is first called; setList later swaps in
     * the caller's list by reference.
     */
    private List<SalesInfo> list = new ArrayList<SalesInfo>();
    private SalesFragment context;
    private LayoutInflater inflater;
    
    /**
     * The fragment must already be attached to its activity when this runs, because the inflater
     * is obtained from that activity.
     */
    public SalesAdapter(SalesFragment context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context.getActivity());
    }

    @Override
    public int getCount()
    {
        return this.list.size();
    }


    @Override
    public Object getItem(int position)
    {
        return this.list.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in the tag, so later binds skip findViewById.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_sales, null);
            holder.ll_sales = (LinearLayout) convertView.findViewById(R.id.ll_sales);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            holder.desTv = (TextView) convertView.findViewById(R.id.des);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } 
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        SalesInfo salesInfo = list.get(position);
        // The mark is chosen first from the checked flag; the status chain further down may
        // overwrite it with a badge, so for statuses 2, 3, 4 and 21 the checked state does not
        // show.
        if(salesInfo.isCheck())
        {
            holder.selectImg.setImageResource(R.drawable.pay_selected);
        }else {
            holder.selectImg.setImageResource(R.drawable.sales_normal);
        }
        //status  2：已售完  3：已过期  21：非促销项
       
        if (salesInfo.getStatus()==1) {
            // Only status 1 gets the black title. For discountType 2 the price is left out;
            // otherwise the price string is parsed as an int, falling back to 0 when it cannot be
            // parsed, formatted, and appended in parentheses with the 元/张 suffix.
            if (salesInfo.getDiscountType() == 2) {
                holder.titleTv.setText(Html.fromHtml("<font size='16' color='black'>"
                        + salesInfo.getDiscountName() + "</font>"));
            }else {
                holder.titleTv.setText(Html.fromHtml("<font size='16' color='black'>"
                        + salesInfo.getDiscountName() + "</font><font size='12' color='0xd85e2f'>(" + CommonUtils.formatNumber((long) ViewInitHelper.getIntFromString(salesInfo.getDiscountPrice(), 0)) + "元/张)"));
            }
        }else {
            // Any status other than 1 shows only the name, in the gray font markup.
            holder.titleTv.setText(Html.fromHtml("<font size='16' color='0xd0d0d0'>"
                    + salesInfo.getDiscountName() + "</font>"));
        }
        
        holder.desTv.setText(salesInfo.getLimitString());
        // discount_time is a format resource that is filled with the start value first and the end
        // value second.
        String str = this.context.getString(R.string.discount_time, salesInfo.getDataStart(), salesInfo.getDataEnd());
        holder.timeTv.setText(str);
        // The same status-1 test sets the plain text colors: active offers use black and 505050,
        // and every other status grays out all three texts.
        if (salesInfo.getStatus() == 1) {
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.black));
            holder.desTv.setTextColor(context.getResources().getColor(R.color.color_505050));
            holder.timeTv.setTextColor(context.getResources().getColor(R.color.color_505050));
        }else
        {
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.color_d0d0d0));
            holder.desTv.setTextColor(context.getResources().getColor(R.color.color_d0d0d0));
            holder.timeTv.setTextColor(context.getResources().getColor(R.color.color_d0d0d0));
        }
        // Badges are assigned after the check mark so they take its place; status 1 and any status
        // not listed here keep the mark chosen above.
        if (salesInfo.getStatus()==2) {
            holder.selectImg.setImageResource(R.drawable.sale_shouwan);
        }else if (salesInfo.getStatus()==3) {
            holder.selectImg.setImageResource(R.drawable.sale_guoqi);
        }else if (salesInfo.getStatus()==4) {
            holder.selectImg.setImageResource(R.drawable.sale_shiyong);
        }else if (salesInfo.getStatus()==21) {
            holder.selectImg.setImageResource(R.drawable.sale_feicuxiao);
        }
        
        return convertView;
    }
    
    /**
     * Keeps the caller's list instead of copying it, and BaseAdapter does not refresh by itself,
     * so call notifyDataSetChanged afterwards. The list must not be null, because getCount calls
     * size on it.
     */
    public void setList(List<SalesInfo> list)
    {
        this.list = list;
    }
    
    /**
     * Cache of one row's child views, stored as that row's tag.
     */
    class ViewHolder
    {
        private LinearLayout ll_sales;

        private TextView titleTv;

        private TextView desTv;

        private TextView timeTv;

        private ImageView selectImg;
    }
}
