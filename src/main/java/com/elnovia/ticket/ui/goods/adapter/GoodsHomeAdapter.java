/*
 * RecyclerView adapter for the goods home screen: an optional header, then one row per recommended
 * product section, then an optional footer. Each section row shows a title and a non-scrolling
 * grid of products with its own adapter, and tapping a product opens its detail screen by id. View
 * types 0, 11 and 2 mark header, footer and section. They decide which holder is created, which
 * rows get bound, and which rows span the full width in grid and staggered layouts.
 */
package com.elnovia.ticket.ui.goods.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.goods.GoodMallInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.goods.GoodsDetailActivity;
import com.elnovia.ticket.ui.lifeservices.BaseRecyclerAdapter;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class GoodsHomeAdapter extends BaseRecyclerAdapter {


    public GoodsHomeAdapter(Context context, List dataSource) {
        super(context, dataSource);
    }

    /**
     * Binds one section: sets the title and gives the row's grid a fresh adapter over a copy of
     * the product list. The item click listener indexes the same copy, so grid position and
     * product always match. The type and position arguments are not read.
     */
    public void bindRecommendItem(int type, ViewHolder holder, final GoodMallInfo.RecommendProductsBean object, final int position) {
        holder.setText(R.id.item_good_home_tv, object.getTitle());
        NoScrollGridView goodGv = (NoScrollGridView) holder.getView(R.id.item_good_home_gv);
        final ArrayList<GoodMallInfo.RecommendProductsBean.ProductListBean> productList = new ArrayList<>();
        productList.addAll(object.getProductList());
        BaseViewHolderAdapter adapter = new BaseViewHolderAdapter(mContext, productList, R.layout.item_good_home_item) {
            public void bindItem(AdapterViewHolder holder, GoodMallInfo.RecommendProductsBean.ProductListBean object, int position) {
                NetworkImageView imageView = (NetworkImageView) holder.getView(R.id.item_good_home_gv_image);
                // Each product image is square, with a side of half the screen width minus 5dp.
                // Example: with a 1080px screen and dpToPx(5) returning 15, the side is (1080 -
                // 15) * 0.5 = 532.5, truncated to 532.
                imageView.getLayoutParams().width = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(5.0f)) * 0.5);
                imageView.getLayoutParams().height = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(5.0f)) * 0.5);
                imageView.setImageUrl(object.getPicUrl(), QBaoApplication.getInstance().getImageLoader());
                ImageView goodGvIcon = (ImageView) holder.getView(R.id.item_good_home_gv_icon);
                // The icon shows only when the support flag is exactly 1.
                if (object.getIsSupportBaoq() == 1) {
                    goodGvIcon.setVisibility(View.VISIBLE);
                } else {
                    goodGvIcon.setVisibility(View.GONE);
                }

                holder.setText(R.id.item_good_home_gv_title, object.getGoodsName());
                TextView oldPrice = (TextView) holder.getView(R.id.item_good_home_money1);
                TextView price = (TextView) holder.getView(R.id.item_good_home_money);
                String originalPrice = CommonUtils.formatPrice(object.getOriginalPrice(), true, false);
                price.setText(CommonUtils.getString(R.string.str_movie_price, CommonUtils.formatPrice(object.getPromotionPrice(), true, false)));
                oldPrice.setText(ViewInitHelper.getOldPrice(originalPrice));
                // The original price text is hidden when it equals the promotion price, so only
                // discounted products show two prices.
                if (object.getOriginalPrice() == object.getPromotionPrice()) {
                    oldPrice.setVisibility(View.GONE);
                } else {
                    oldPrice.setVisibility(View.VISIBLE);
                }
                TextView sales = (TextView) holder.getView(R.id.item_good_home_sales);
                sales.setText("已售: " + object.getSaleCount());

            }

            @Override
            public void convert(AdapterViewHolder holder, Object object, int position) {
                bindItem(holder, (GoodMallInfo.RecommendProductsBean.ProductListBean) object, position);
            }
        };
        goodGv.setAdapter(adapter);

        goodGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsDetailActivity.start(mContext, productList.get(position).getId() + "");
            }
        });
    }

    @Override
    public void convert(int type, ViewHolder holder, Object object, int position) {
        bindRecommendItem(type, holder, (GoodMallInfo.RecommendProductsBean) object, position);
    }

    // 0: header, 11: footer, 2: recommend item
    @Override
    public int getItemViewType(int position) {
        // The footer is the last position. Example with a header, a footer and 3 sections (5 rows
        // in all): position 0 gives 0, position 4 gives 11, and positions 1 to 3 give 2.
        int itemCount = getItemCount() - 1;
        return (position == 0 && mHeaderView != null) ? 0 : ((itemCount == position && mFooterView != null) ? 11 : 2);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            // Header and footer take all spans, while section rows take 2 spans, so with a span
            // count of 2 each section fills a whole row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    int type = getItemViewType(position);
                    return (type == 0 || type == 11) ? gridLayoutManager.getSpanCount() : 2;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwards to the typed overload; holders here come from onCreateViewHolder, which creates
        // only the base adapter's ViewHolder type.
        this.onBindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // Header and footer views are supplied ready-made and are not bound; section rows are
        // looked up by the position that getRealPosition returns.
        if (viewType != 11 && viewType != 0) {
            final int realPos = getRealPosition(position);
            bindRecommendItem(viewType, holder, (GoodMallInfo.RecommendProductsBean) getItemData(realPos), realPos);

            // Click and long-click listeners are attached only if an item listener is set when the
            // row binds; the long click returns false, so it does not consume the event.
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(holder.itemView, realPos);

                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickLitener.onItemLongClick(holder.itemView, realPos);
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder = null;
        // Header and footer holders wrap the single mHeaderView and mFooterView instances; any
        // other type inflates a section row.
        if (viewType == 0) {

            holder = new ViewHolder(mHeaderView);
        } else if (viewType == 11) {

            holder = new ViewHolder(mFooterView);
        } else {
            View view = mInflater.inflate(R.layout.item_good_home, viewGroup, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Forwards to the typed overload, as the binding method does.
        onViewAttachedToWindow((ViewHolder) holder);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView
                .getLayoutParams();
        // In a staggered grid, only the header and footer are made full span; grid layouts get
        // their spans from the lookup set in onAttachedToRecyclerView instead.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            int position = holder.getLayoutPosition();
            int viewType = getItemViewType(position);
            if (viewType == 0 || viewType == 11) {
                p.setFullSpan(true);
            }
        }
    }

}
