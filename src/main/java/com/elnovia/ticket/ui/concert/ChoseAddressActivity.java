/*
 * Shows a list of region names handed in by the caller and returns the tapped row. The caller's
 * selected_type (1 when absent) picks the title text, and its selected_item extra supplies the
 * list. On a tap, the same selected_item key carries the row position back as an int with
 * RESULT_OK and the screen closes. The adapter shows each string in a recycled row view.
 */
package com.elnovia.ticket.ui.concert;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.List;

/**
 * 选择地址类别界面<br>
 *
 */
public class ChoseAddressActivity extends BaseActivity {

    /** 显示地址的listview */
    private ListView listView;
    /** 地址集合 */
    private List<String> items;
    /** 地址的适配器 */
    private AddressItemAdapter adapter;
    /** 选择类型 */
    private int selectedType;

    /**
     * 初始化地址界面数据
     */
    private void initData() {
        Intent intent = getIntent();
        selectedType = intent.getIntExtra("selected_type", 1);
        // The caller puts an ArrayList with putStringArrayListExtra; ArrayList is Serializable, so
        // reading it back as a Serializable extra works.
        items = (List<String>) intent.getSerializableExtra("selected_item");
        if (selectedType == 1) {
            titleBarLayout.setDefaultMiddResources("");
        } else if (selectedType == 2) {
            titleBarLayout.setDefaultMiddResources("");
        } else {
            titleBarLayout.setDefaultMiddResources("");
        }
        // The adapter keeps the list as passed and reads it on each getCount and getView.
        adapter = new AddressItemAdapter(items);
        listView.setAdapter(adapter);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is returned, so the caller must index into the same list it
                // sent.
                setResult(RESULT_OK, new Intent().putExtra("selected_item", position));
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.choose_address;
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        listView = (ListView) findViewById(R.id.list_address);
        // initData must follow the findViewById calls, since it writes the title and sets the
        // adapter on listView.
        initData();
        bindListeners();
    }

    final class ViewHolder {
        TextView cityLabel;
    }

    /**
     * 地址的适配器
     */
    private class AddressItemAdapter extends BaseAdapter {
        private List<String> items;

        public AddressItemAdapter(List<String> items) {
            this.items = items;
        }

        public String getItemText(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;

            if (view == null) {
                // A row is inflated only when no recycled view is offered; its label is cached in
                // a ViewHolder tag so recycled rows skip findViewById.
                view = LayoutInflater.from(mContext).inflate(R.layout.address_label_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.cityLabel = (TextView) view.findViewById(R.id.tv_city_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.cityLabel.setText(getItemText(position));

            return view;
        }
    }
}
