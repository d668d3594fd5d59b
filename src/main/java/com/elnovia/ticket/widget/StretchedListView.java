package com.elnovia.ticket.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 可伸缩的listview,嵌入到srollview
 */
public class StretchedListView extends LinearLayout {
  private AdapterView.OnItemClickListener itemClickListener;
  private BaseAdapter adapter;
  private final DataSetObserver dataObserver;
  /**
   * Lays items out as a plain vertical LinearLayout, so every item exists as a child at once.
   */
  public StretchedListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    this.dataObserver = new DataSetObserver() {
      @Override
      public void onChanged() {
        refreshViews();
        super.onChanged();
      }

      @Override
      public void onInvalidated() {
        refreshViews();
        super.onInvalidated();
      }
    };
  }

  /**
   * The default implementation of this method would be to detach all views and
   * re-attach them again
   */
  private void refreshViews() {
    // Every data change discards and rebuilds all item views. A null convertView means nothing is
    // reused, so cost grows with item count.
    removeAllViews();
    if (adapter == null) {
      return;
    }
    int itemCount = adapter.getCount();
    for (int position = 0; position < itemCount; position++) {
      View itemView = adapter.getView(position, null, this);
      // Disabled positions get no click listener.
      if (adapter.isEnabled(position)) {
        final long itemId = adapter.getItemId(position);
        final int pos = position;
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (itemClickListener != null) {
              // The AdapterView argument is always null, so listeners must not rely on it.
              itemClickListener.onItemClick(null, v, pos, itemId);
            }
          }
        });
      }
      addView(itemView);
    }
  }

  protected void detachAdapter() {
    if (adapter != null) {
      adapter.unregisterDataSetObserver(dataObserver);
    }
  }

  public ListAdapter getAdapter() {
    return adapter;
  }

  public int getCount() {
    return adapter != null ? adapter.getCount() : 0;
  }

  /**
   * Sets the data behind this StretchedListView.
   * 
   * @param adapter
   *            The BaseAdapter which is responsible for maintaining the data
   *            backing this list and for producing a view to represent an item
   *            in that data set.
   * 
   */
  public void setAdapter(BaseAdapter adapter) {
    // The old adapter is unregistered first so its changes no longer rebuild this list. A null
    // adapter just clears the children.
    detachAdapter();
    this.adapter = adapter;
    if (this.adapter != null) {
      this.adapter.registerDataSetObserver(dataObserver);
    }
    refreshViews();
  }

  /**
   * Register a callback to be invoked when an item in this StretchedListView
   * has been clicked.
   * <p>
   * 
   * @param listener
   *            The callback that will be invoked.
   */
  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    itemClickListener = listener;
  }

  /**
   * There is one child per item, so position maps directly to a child index.
   */
  public void setSelection(int position) {
    View selectedView = getChildAt(position);
    if (selectedView != null) {
      selectedView.setSelected(true);
    }
  }

}
