/*
 * Backs a search-history list that also works as a Filterable source, holding two lists: modelList
 * is the full history and mObjects is what the rows show. getCount, getItem and getView all read
 * mObjects, which stays null until setmObjects is called or a filter pass publishes, so one of
 * these must happen before the list is drawn. ArrayFilter copies modelList on the filter's worker
 * thread, and publishResults swaps that copy into mObjects on the UI thread. getDeleteIndex maps
 * an item back to its modelList position, the index HistoryDeleteListener expects.
 */
package com.elnovia.ticket.ui.cinema.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elnovia.ticket.R;

import java.util.ArrayList;
import java.util.List;

public class CinemaSearchConditionAdapter extends BaseAdapter implements Filterable{
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder = null;
    private String history = null;
    private List<String> modelList = new ArrayList<String>();
    private List<String> mObjects;
    /**
     * Held while the empty-prefix branch of performFiltering copies modelList.
     */
    private final Object mLock = new Object();
    private ArrayFilter mFilter;
    private int itemLayoutResId = -1;
    
    private HistoryDeleteListener historyDeleteListener;
    
    public CinemaSearchConditionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public CinemaSearchConditionAdapter(Context context, List<String> modelList) {
        this.context = context;
        this.modelList = modelList;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * 获取删除元素在modelList中的索引
     * @param item
     * @return
     */
    private int getDeleteIndex(String item){
        // Linear search by equals that returns the first match, so a duplicate resolves to its
        // earliest entry; -1 when absent. A null item throws, since equals is called on it.
        for(int i=0,listSize=modelList.size();i<listSize;i++){
            if(item.equals(modelList.get(i))){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        
        return mObjects.size();
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and then reused, so every caller shares one filter.
        if(mFilter==null){
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<String> getModelList() {
        return modelList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cinema_search_history_item, parent, false);
            viewHolder.tv_history = (TextView) convertView.findViewById(R.id.tv_history);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        initData(position);
        return convertView;
    }

    private void initData(int position) {
        history = mObjects.get(position);
        viewHolder.tv_history.setText(history);
    }

    class ViewHolder {
        TextView tv_history;
    }

    /**
     * Replacing modelList leaves mObjects unchanged; the rows change only after the next filter
     * pass or a call to setmObjects.
     */
    public void setModelList(List<String> modelList) {
        this.modelList = modelList;
    }
    
    public List<String> getmObjects() {
        return mObjects;
    }

    public void setmObjects(List<String> mObjects) {
        this.mObjects = mObjects;
    }

    public void setItemLayoutResId(int itemLayoutResId) {
        this.itemLayoutResId = itemLayoutResId;
    }
    
    private class ArrayFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Either branch returns a fresh ArrayList copy of modelList, so the prefix does not
            // narrow the result, and later edits to modelList do not touch the published list.
            if(prefix == null || prefix.length()==0){
                synchronized(mLock){
                    ArrayList<String> list = new ArrayList<String>(modelList);
                    results.values = list;
                    results.count = list.size();
                }
            }else{
                ArrayList<String> list = new ArrayList<String>(modelList);
                results.values=list;
                results.count=list.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
             // mObjects becomes the filter's copy; a zero count calls notifyDataSetInvalidated
             // instead of notifyDataSetChanged.
             mObjects=(List<String>) results.values;
             if(results.count>0){
                 notifyDataSetChanged();
             } else {
                 notifyDataSetInvalidated();
             }
        }
        
    }
    
    
    public interface HistoryDeleteListener{
        /**
         * 产生删除操作
         * @param index 在modelList的索引，而非在mObjects的索引
         */
        public void historyDelete(int index);
    }

    public void setHistoryDeleteListener(HistoryDeleteListener historyDeleteListener) {
        this.historyDeleteListener = historyDeleteListener;
    }
}
