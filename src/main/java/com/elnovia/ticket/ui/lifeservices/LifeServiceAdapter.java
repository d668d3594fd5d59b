/*
 * Displays a vertical list of life-service banner blocks, each built from one LifeRecyclerModel's
 * list of AdItemImage entries, with optional header and footer views. getItemViewType maps each
 * adapter position to a view type, onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder fills it through bindBannerItem. Layout one fills four fixed image views, while
 * layout two shows one top image above a grid of the remaining images. Each image click, whether
 * from a listener or a grid row, goes through openBanner, which records a statistics event and
 * hands an AdItem to ViewInitHelper.clickBanner. The two static banner-type fields act both as
 * view type numbers and as positions compared in getItemViewType.
 */
package com.elnovia.ticket.ui.lifeservices;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.lifeservice.AdItemImage;
import com.elnovia.ticket.model.lifeservice.LifeRecyclerModel;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class LifeServiceAdapter extends BaseRecyclerAdapter {

    /**
     * These fields are static and not final, so changing them through copyOneToTwo or copyTwoToOne
     * changes the view types of every instance of this adapter.
     */
    public static int BANNER_TYPE_ONE = 1;
    public static int BANNER_TYPE_TWO = 2;

    public LifeServiceAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas);
    }

    /**
     * After this call both fields hold BANNER_TYPE_ONE's value (1 by default), so getItemViewType
     * returns 1 for every row that is not the header or footer, and those rows inflate layout one.
     */
    public void copyOneToTwo(){
        BANNER_TYPE_TWO = BANNER_TYPE_ONE;
    }

    /**
     * After this call both fields hold BANNER_TYPE_TWO's value (2 by default), so every body row
     * reports type 2 and uses the grid layout.
     */
    public void copyTwoToOne(){
        BANNER_TYPE_ONE = BANNER_TYPE_TWO;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are chosen in order: 0 for the header at position 0, 11 for the footer at the last
        // position, then the banner position checks. With a header and the default values,
        // position 1 gets type 1 and every other body position gets type 2; without a header,
        // position 0 falls through to type 2.
        int lastPosition = getItemCount() - 1;
        if (position == 0 && mHeaderView != null) {
            return 0;
        }
        if(lastPosition == position && mFooterView != null){
            return 11;
        }

        if(position == BANNER_TYPE_ONE){
            return BANNER_TYPE_ONE;
        }
        else if(position == BANNER_TYPE_TWO){
            return BANNER_TYPE_TWO;
        }
        else{
            return BANNER_TYPE_TWO;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof GridLayoutManager){
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // getItemViewType only ever returns 0, 11, BANNER_TYPE_ONE or BANNER_TYPE_TWO, so this
            // lookup gives every row the full span count and the grid lays out as a single column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position){
                    int type = getItemViewType(position);
                    return (type == 0 || type == 11 || (type == BANNER_TYPE_ONE || type == BANNER_TYPE_TWO)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // For staggered grids the same rule is applied per view: header, footer and both banner
        // types are marked full span when the view is attached.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            int type = getItemViewType(holder.getLayoutPosition());
            if(type == 0 || type == 11 || (type == BANNER_TYPE_ONE || type == BANNER_TYPE_TWO)){
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored views instead of inflating new ones; any type
        // other than the first banner type falls back to life_home_item2.
        ViewHolder holder = null;
        if( viewType == 0) {
            holder = new ViewHolder(mHeaderView);
        } else if(viewType == 11){
            holder = new ViewHolder(mFooterView);
        } else if(viewType == BANNER_TYPE_ONE){
            View view = mInflater.inflate(R.layout.life_home_item1, parent, false);
            holder = new ViewHolder(view);
        } else if(viewType == BANNER_TYPE_TWO){
            View view = mInflater.inflate(R.layout.life_home_item2, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.life_home_item2, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer carry no model data, so binding stops here and they get no click
        // listeners.
        if( type == 11 || type == 0){
            return;
        }
        // The adapter position is mapped to a data index before lookup, and that index, not the
        // raw position, is what the item click callbacks receive.
        final int positionReal = getRealPosition(position);
        LifeRecyclerModel data = (LifeRecyclerModel) getItemData(positionReal);
        bindBannerItem(type, holder, data, positionReal);

        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, positionReal);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickLitener.onItemLongClick(holder.itemView, positionReal);
                    // Returning false leaves the long press unconsumed by this listener.
                    return false;
                }
            });
        }
    }

    @Override
    public void convert(int position, ViewHolder holder, Object item, int datePosition) {
        // The first argument is passed on as the value that bindBannerItem compares against the
        // banner type constants.
        bindBannerItem(position, holder, (LifeRecyclerModel) item, datePosition);
    }

    public void bindBannerItem(int position, ViewHolder holder, LifeRecyclerModel item, int itemPosition){
        ArrayList<AdItemImage> list = item.getList();
        if(position == BANNER_TYPE_ONE){
            // Layout one needs four images. With fewer, the recycled views are cleared of their
            // previous images and click listeners.
            if(list.size() < 4){
                for (int id : new int[]{R.id.life_item1, R.id.life_item_1, R.id.life_item_2, R.id.life_item_3}) {
                    NetworkImageView stale = (NetworkImageView) holder.getView(id);
                    stale.setImageUrl(null, QBaoApplication.getInstance().getImageLoader());
                    stale.setOnClickListener(null);
                }
                return;
            }
            NetworkImageView image1 = (NetworkImageView) holder.getView(R.id.life_item1);
            // Heights are set from the screen width: on a 1080 px wide screen the top image is
            // 1080 * 0.144 = 155 px, the large image 1080 * 0.725 / 2 = 391 px and each small
            // image 1080 * 0.36 / 2 = 194 px.
            image1.getLayoutParams().height = (int)(ScreenUtils.getScreenWidth() * 0.144);
            // The first image in layout one gets no click listener; only images 1 to 3 open
            // banners.
            image1.setImageUrl(list.get(0).getImgUrl(), QBaoApplication.getInstance().getImageLoader());

            NetworkImageView image_1 = (NetworkImageView) holder.getView(R.id.life_item_1);
            image_1.getLayoutParams().height = (int)(ScreenUtils.getScreenWidth() * 0.725 / 2);
            image_1.setImageUrl(list.get(1).getImgUrl(), QBaoApplication.getInstance().getImageLoader());
            image_1.setOnClickListener(new BannerClickListener(list.get(1)));

            NetworkImageView image_2 = (NetworkImageView) holder.getView(R.id.life_item_2);
            image_2.getLayoutParams().height = (int)(ScreenUtils.getScreenWidth() * 0.36 / 2);
            image_2.setImageUrl(list.get(2).getImgUrl(), QBaoApplication.getInstance().getImageLoader());
            image_2.setOnClickListener(new BannerClickListener(list.get(2)));

            NetworkImageView image_3 = (NetworkImageView) holder.getView(R.id.life_item_3);
            image_3.getLayoutParams().height = (int)(ScreenUtils.getScreenWidth() * 0.36 / 2);
            image_3.setImageUrl(list.get(3).getImgUrl(), QBaoApplication.getInstance().getImageLoader());
            image_3.setOnClickListener(new BannerClickListener(list.get(3)));
        }
        else if(position == BANNER_TYPE_TWO){
            // Layout two uses entry 0 as the top strip image and puts every later entry into the
            // grid.
            NetworkImageView image1 = (NetworkImageView) holder.getView(R.id.life_item2);
            image1.getLayoutParams().height = (int)(ScreenUtils.getScreenWidth() * 0.144);
            image1.setImageUrl(list.get(0).getImgUrl(), QBaoApplication.getInstance().getImageLoader());

            NoScrollGridView gridView = (NoScrollGridView) holder.getView(R.id.life_item2_gridview);
            final ArrayList<AdItemImage> gridItems = new ArrayList<AdItemImage>();
            // The grid gets its own copy of entries 1 to the end, so grid row p corresponds to
            // list entry p + 1.
            gridItems.addAll(list.subList(1, list.size()));

            // A new grid adapter is created on every bind, so a recycled holder always shows the
            // images of the model it is currently bound to.
            gridView.setAdapter(new BaseViewHolderAdapter<AdItemImage>(mContext, gridItems, R.layout.life_banner_grid_item) {
                @Override
                public void convert(AdapterViewHolder holder, AdItemImage data, int position) {
                    NetworkImageView view = (NetworkImageView) holder.getView(R.id.life_item2_gridview_item);
                    view.getLayoutParams().height = (int)(ScreenUtils.getScreenWidth() * 0.36 / 2);
                    view.setImageUrl(data.getImgUrl(), QBaoApplication.getInstance().getImageLoader());
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row index is looked up in the same copied list the grid adapter was
                    // built from, so the clicked row and the opened banner match.
                    AdItemImage data = gridItems.get(position);
                    openBanner(data);
                }
            });
        }
    }

    public void openBanner(AdItemImage data){
        // The event name is a string resource joined with a colon and the image link.
        StatisticsUtil.trackEvent(CommonUtils.getString(R.string.string_talkingdata_0x1505) +":"+data.getImgLink());

        // The life-service image fields are copied into an AdItem so the shared banner click
        // handling in ViewInitHelper can be reused; the advertisement type is fixed to 1 for every
        // banner from this screen.
        AdItem item = new AdItem();
        item.setAdvImg(data.getImgUrl());
        item.setAdvName(data.getImgTitle());
        item.setAdvUrl(data.getImgLink());
        item.setAdvSort(data.getImgSort());
        item.setAdvType(1);
        ViewInitHelper.clickBanner(mContext, item, ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_LIFE_SERVICES);
    }

    /**
     * Each listener keeps the AdItemImage it was created with, so every image view in layout one
     * opens its own entry.
     */
    class BannerClickListener implements View.OnClickListener{
        AdItemImage image;
        public BannerClickListener(AdItemImage data) {
            super();
            this.image = data;
        }

        @Override
        public void onClick(View v) {
            openBanner(image);
        }
    }
}
