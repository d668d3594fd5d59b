/*
 * Search entry screen for stores. It shows hot keywords from the launching intent as tappable tags
 * in a header, and below them the saved search history. Submitting the search box, tapping a tag,
 * or tapping a history row each opens StoreSearchActivity with that keyword and then closes this
 * screen. The history is read on every resume from the same storage keys that StoreSearchActivity
 * writes, with a label row added in front.
 */
package com.elnovia.ticket.ui.o2o.store;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.o2o.StoreHomeFilter;
import com.elnovia.ticket.storage.StringListStore;
import com.elnovia.ticket.ui.communal.SearchActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.adapter.CommonAdapter;
import com.elnovia.ticket.utils.adapter.ViewHolder;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class StoreSearchHotActivity extends SearchActivity {
    private View hotSearchView;
    private FlowLayout hotKeysFlow;

    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Index 0 holds the label row and the saved keywords follow it, as built in onResume.
     */
    private List historyKeywords = new ArrayList();

    private ArrayList<StoreHomeFilter.HotKeys> hotKeywords = new ArrayList<StoreHomeFilter.HotKeys>();

    @Override
    public void requestPage(int pageNum) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1399);
        hideWaitingDialog();
        emptyView.setVisibility(View.GONE);
        StoreSearchActivity.startSearch(this, searchInput.getText()
                .toString().trim());
        finish();
    }

    @Override
    public void initSearchConfig() {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1398);

        // The base class history is turned off, since this screen loads and shows its own in
        // onResume.
        setHistoryEnabled(false);

        CommonUtils.hideKeyboard(this);

        searchInput.setBackgroundResource(R.drawable.shop_hot_search_btn);

        Drawable leftDrawable = getResources().getDrawable(
                R.drawable.search_list_icon);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                leftDrawable.getMinimumHeight());
        searchInput.setCompoundDrawables(leftDrawable, null, null, null);
        searchInput.setCompoundDrawablePadding(5);

        resultList.setMode(PullToRefreshBase.Mode.DISABLED);
        // These inherited fields are reused as the storage keys that onResume reads, the same keys
        // StoreSearchActivity.saveSearchHistory writes.
        cityCode = "store_search";
        filter = "store_search_history";

        searchInput.setHint("输入店铺名称");

        hotSearchView = LayoutInflater.from(this).inflate(
                R.layout.layout_store_hot_search, null);
        hotKeysFlow = (FlowLayout) hotSearchView.findViewById(
                R.id.store_hot_search_fl);
        // The caller must supply the "list" extra, since size() is called on the result directly.
        hotKeywords = getIntent().getParcelableArrayListExtra("list");

        if (hotKeywords.size() == 0) {
            this.hotKeywords = new ArrayList<StoreHomeFilter.HotKeys>();
        } else {
            // The header is added only when there are hot keywords, which is what shifts row
            // positions in onItemClick.
            resultList.getRefreshableView()
                    .addHeaderView(hotSearchView);
        }

        for (int i = 0; i < this.hotKeywords.size(); i++) {
            // Copied into a final local so each tag's click listener searches its own word.
            final String keyword = this.hotKeywords.get(i).searchWord;

            final TextView keywordTv = new TextView(this);
            keywordTv.setText(keyword);
            keywordTv.setBackgroundResource(R.drawable.shop_hot_search_btn);
            keywordTv.setTextColor(getResources().getColor(R.color.color_999999));
            keywordTv.setTextSize(13);
            keywordTv.setGravity(Gravity.CENTER);

            hotKeysFlow.addView(keywordTv);

            keywordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1400);
                    StoreSearchActivity.startSearch(StoreSearchHotActivity.this, keyword);
                    finish();
                }
            });
        }
    }

    @Override
    public void handleResponse(Message msg) {
        super.handleResponse(msg);
    }

    @Override
    public boolean handleResponseError(Message msg) {
        return super.handleResponseError(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Logger.getInstance().log("position", "AA" + (position));

        // With hot keywords shown, their header view shifts list positions by one
        if (hotKeywords.size() == 0) {
            // Position 0 is the label row, so it only closes the screen. Position 2 searches
            // historyKeywords[2], the second saved keyword.
            if (position != 0) {
                StoreSearchActivity.startSearch(this,
                        historyKeywords.get(position).toString());

            }
            finish();
        } else {
            // Position 0 is the header and 1 the label row. Position 3 maps to historyKeywords[2].
            if (position > 1) {
                StoreSearchActivity.startSearch(this,
                        historyKeywords.get(position - 1).toString());

            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        historyKeywords.clear();
        historyKeywords = StringListStore.loadStringList(cityCode, filter,
                5);
        // The label row goes in front, so saved keywords start at index 1, which onItemClick
        // depends on.
        historyKeywords.add(0, "搜索记录");
        // A new adapter on each resume picks up history saved by a search made since the last
        // visit.
        resultList.setAdapter(new CommonAdapter<String>(this, historyKeywords,
                R.layout.store_hot_search_item) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView historyTV = (TextView) holder
                        .getView(R.id.store_hot_search_item_tv);
                // The label row at position 0 is grey, and the keyword rows are black.
                if (position == 0) {
                    historyTV.setTextColor(Color.parseColor("#bababa"));
                } else {
                    historyTV.setTextColor(Color.parseColor("#000000"));
                }
                historyTV.setText(item);
            }
        });

    }
}
