package com.elnovia.ticket.ui.lifeservices;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Recycler adapter over a list of items, each row inflated from one layout and bound by convert.
 * An optional header view takes adapter position 0 and an optional footer view the last position;
 * the items sit between them, so item i is at adapter position i + 1 when there is a header.
 * View types: 0 header, 11 footer, 1 item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 11;
    public static final int TYPE_ITEM = 1;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    protected int mLayoutId;
    protected View mHeaderView;
    protected View mFooterView;
    protected OnItemClickListener mOnItemClickLitener;

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        this(context, datas, 0);
    }

    public BaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    /**
     * Binds one item. viewType is getItemViewType of the row, position the item's index in the
     * list.
     */
    public abstract void convert(int viewType, ViewHolder holder, T item, int position);

    public void addHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }
    public void setOnItemClickLitener(OnItemClickListener listener) {
        mOnItemClickLitener = listener;
    }

    /** The item index of an adapter position: one less when a header is shown. */
    public int getRealPosition(int position) {
        return mHeaderView == null ? position : position - 1;
    }

    public T getItemData(int realPosition) {
        return mDatas.get(realPosition);
    }

    @Override
    public int getItemCount() {
        int count = mDatas == null ? 0 : mDatas.size();
        return count + (mHeaderView == null ? 0 : 1) + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mHeaderView != null) {
            return TYPE_HEADER;
        }
        if (position == getItemCount() - 1 && mFooterView != null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        return new ViewHolder(mInflater.inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(final ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return;
        }
        final int realPosition = getRealPosition(position);
        convert(viewType, holder, getItemData(realPosition), realPosition);
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, realPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickLitener.onItemLongClick(holder.itemView, realPosition);
                    return false;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onViewAttachedToWindow((ViewHolder) holder);
    }

    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Row holder that caches the row's child views by id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public View getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return view;
        }

        public ViewHolder setText(int viewId, CharSequence text) {
            ((TextView) getView(viewId)).setText(text);
            return this;
        }
    }
}
