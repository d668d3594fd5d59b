/*
 * Feeds a two-level expandable list. groups holds the header strings and children is a parallel
 * list where children.get(i) holds the WifiInfo rows under groups.get(i), so both must keep the
 * same length and order. Group and child rows are inflated once, with their views cached in holder
 * objects stored as the tag, and rebound on reuse. Each child row shows the network name and one
 * of two icons chosen by type. Both lists start empty and are replaced by reference through the
 * setters.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.WifiInfo;

import java.util.ArrayList;

public class WifiAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> groups;
    /**
     * Index i holds the children of group i; getChildrenCount and getChildAt throw an index error
     * if this list is shorter than groups.
     */
    private ArrayList<ArrayList<WifiInfo>> children;

    public WifiAdapter(Context context) {
        groups = new ArrayList<String>();
        children = new ArrayList<ArrayList<WifiInfo>>();
        inflater = LayoutInflater.from(context);
    }

    public WifiInfo getChildAt(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    public String getGroupAt(int groupPosition) {
        return groups.get(groupPosition);
    }

    public void setGroups(ArrayList<String> groups) {
        this.groups = groups;
    }

    public void setChildren(ArrayList<ArrayList<WifiInfo>> children) {
        this.children = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildAt(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its position within its group, so ids repeat across groups, because each
        // group's first child is 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;

        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_wifi_content, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.free_wifi_word);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img8);
            convertView.setTag(holder);
        } else
            holder = (ChildViewHolder) convertView.getTag();

        WifiInfo info = getChildAt(groupPosition, childPosition);
        holder.nameView.setText(info.getName());

        // Type 0 shows icon_wifi_use; every other type value shows free_wifi.
        if (info.getType() == 0)
            holder.iconView.setImageResource(R.drawable.icon_wifi_use);
        else
            holder.iconView.setImageResource(R.drawable.free_wifi);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupAt(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_wifi_title, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else
            holder = (GroupViewHolder) convertView.getTag();

        holder.titleView.setText(getGroupAt(groupPosition));
        return convertView;
    }

    /**
     * Ids are plain positions, so they only stay tied to the same entries while the lists are not
     * reordered.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the title view of an inflated group row so rebinding skips findViewById.
     */
    private class GroupViewHolder {
        public TextView titleView;
    }

    /**
     * Caches the icon and name views of an inflated child row for reuse.
     */
    private class ChildViewHolder {
        ImageView iconView;
        TextView nameView;
    }

}
