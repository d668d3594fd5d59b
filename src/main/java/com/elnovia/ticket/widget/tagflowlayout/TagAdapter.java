package com.elnovia.ticket.widget.tagflowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据：每项一个标签视图，以及预先选中的项
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private final Set<Integer> preCheckedList = new HashSet<Integer>();
    private TagFlowLayout tagFlowLayout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }
    void attach(TagFlowLayout layout) {
        tagFlowLayout = layout;
    }

    /**
     * 预先选中的项，已设置适配器的 TagFlowLayout 立即按它显示
     */
    public void setSelectedList(int... positions) {
        preCheckedList.clear();
        for (int position : positions) {
            preCheckedList.add(position);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return preCheckedList;
    }

    public void notifyDataChanged() {
        if (tagFlowLayout != null) {
            tagFlowLayout.changeAdapter();
        }
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
