/*
 * Store list screen with a search box in the title bar, built on StoreListActivity. initFilter
 * creates the search box and reads the starting keyword. resetFilter then attaches listeners to
 * it, so initFilter has to run first. The right title button reads "search" while the trimmed
 * input is non-blank and "cancel" otherwise. Searching stores the keyword in the inherited
 * storeName, records it in the shared history, and triggers a delayed list refresh.
 */
package com.elnovia.ticket.ui.o2o.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.storage.StringListStore;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.List;

/**
 * 门店搜索
 */
public class StoreSearchActivity extends StoreListActivity{

    /**
     * A null keyword is allowed; initFilter then treats the input as empty and shows "cancel".
     */
    public static void startSearch(Context context, String keyword) {
        Intent intent = new Intent(context, StoreSearchActivity.class);
        intent.putExtra("storeName", keyword);
        context.startActivity(intent);
    }

    private AutoCompleteTextView searchInput;
    /**
     * True when the trimmed input is non-blank. It is set in initFilter and updated by the text
     * watcher, and it decides whether the right button searches or closes the screen.
     */
    private boolean hasInput;

    @Override
    public void resetFilter() {
        super.resetFilter();

        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasInput){
                    storeName = searchInput.getText().toString().trim();
                    saveSearchHistory(storeName);
                    // The Handler is bound to the main looper, so the refresh runs on the UI
                    // thread 500 ms later, and only if the inherited list view exists.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (pullRefreshListView != null) {
                                pullToRefreshHelper.refresh();
                            }
                        }
                    }, 500);
                }else{
                    // With blank input the right button works as cancel and closes the screen.
                    finish();
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, which matches the trim used when the
                // search is run.
                if (s == null || s.toString() == null || s.toString().trim().equals("")){
                    titleBarLayout.setDefaultRightMainContent(R.string.cancel, TitleBarLayout.ContentType.TEXT);
                    hasInput = false;
                }else{
                    titleBarLayout.setDefaultRightMainContent(R.string.str_search, TitleBarLayout.ContentType.TEXT);
                    hasInput = true;
                }
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter key-up runs a search, so one press searches once; blank input still
                // consumes the key without searching.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    if (searchInput.getText().toString().trim().length() == 0) {
                        return true;
                    }
                    storeName = searchInput.getText().toString().trim();
                    saveSearchHistory(storeName);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (pullRefreshListView != null) {
                                pullToRefreshHelper.refresh();
                            }
                        }
                    }, 500);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Moves or inserts the keyword at the front and keeps at most 5 entries. For example, with
     * [a,b,c,d,e], searching c gives [c,a,b,d,e]. Searching f gives [f,a,b,c,d,e], whose last
     * entry is then dropped. Only the first matching entry is removed. The same two storage keys
     * are read by StoreSearchHotActivity to list the history.
     */
    public void saveSearchHistory(String history) {
        List<String> historyKeywords = StringListStore.loadStringList("store_search", "store_search_history", 5);
        int size = historyKeywords.size();
        for (int i = 0; i < size; i++) {
            if (history.equals(historyKeywords.get(i))) {
                historyKeywords.remove(i);
                break;
            }
        }
        historyKeywords.add(0, history);
        if (historyKeywords.size() > 5) {
            historyKeywords.remove(historyKeywords.size() - 1);
        }
        StringListStore.saveStringList("store_search", "store_search_history", 5, historyKeywords);
    }

    @Override
    public void initFilter() {
        super.initFilter();
        titleBarLayout.setFocusableInTouchMode(true);
        storeName = getIntent().getStringExtra("storeName");

        View searchView = LayoutInflater.from(this).inflate(R.layout.travel_search_view, null);
        searchInput = (AutoCompleteTextView) searchView.findViewById(R.id.acet_search_content);
        searchInput.setHint("输入店铺名称");
        searchInput.setText(storeName);
        searchInput.setBackgroundResource(R.drawable.shop_hot_search_btn);

        Drawable leftDrawable = getResources().getDrawable(R.drawable.search_list_icon);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its minimum size.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        searchInput.setCompoundDrawables(leftDrawable, null, null, null);
        searchInput.setCompoundDrawablePadding(5);

        titleBarLayout.setDefaultMiddleView(searchView);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        // Sets the button's starting state from the intent keyword, before any text change has
        // fired the watcher.
        hasInput = storeName != null && storeName.trim().length() > 0;
        titleBarLayout.setDefaultRightMainContent(hasInput ? R.string.str_search : R.string.cancel, TitleBarLayout.ContentType.TEXT);
        titleBarLayout.getRightButton().setTextSize(15);
        titleBarLayout.getRightButton().setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void onStoreListReady() {
        super.onStoreListReady();
        if (listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(bannerContainer);
        }
    }
}
