/*
 * Collects a search keyword, with saved past keywords offered in the input's dropdown, and returns
 * the keyword to the calling screen as an activity result instead of searching itself. initView
 * sets the dropdown's size and offset, loads the history through showHistory, and then binds the
 * listeners. The text watcher keeps the searching flag up to date, and that flag decides whether
 * the right button submits or closes. The button, a dropdown pick and the Enter key all go through
 * submitSearch. Deleting a history row removes it, saves the list again and refreshes the adapter.
 */
package com.elnovia.ticket.ui.offerwall;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.storage.StringListStore;
import com.elnovia.ticket.ui.cinema.adapter.CinemaSearchConditionAdapter;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OfferWallSearchActivity extends BaseActivity implements CinemaSearchConditionAdapter.HistoryDeleteListener {


    /**
     * Its label switches between cancel and search to match the searching flag.
     */
    private TextView rightButton;
    private AutoCompleteTextView searchInput;

    private CinemaSearchConditionAdapter historyAdapter;

    private String keyword = "";
    /**
     * True while the input holds non-blank text. It picks what the right button does.
     */
    private boolean searching = false;
    /**
     * Loaded by showHistory and changed in place by historyDelete, which then saves it.
     */
    private List<String> historyList = new ArrayList<>();


    public void showHistory() {
        rightButton.setText(R.string.cancel);
        // Reads the stored keywords with the same store name, key and size argument that
        // historyDelete saves with.
        historyList = StringListStore.loadStringList("client",
                "travel_search_history_", 5);
        historyAdapter = new CinemaSearchConditionAdapter(this, historyList);
        historyAdapter.setHistoryDeleteListener(this);
        // The adapter gets a second, separate copy of the loaded keywords as well as the list
        // itself.
        historyAdapter.setmObjects(new ArrayList<>(historyList));
        searchInput.setAdapter(historyAdapter);
    }


    public void bindListeners() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searching) {
                    submitSearch();
                } else {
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

            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. For example, "  " switches the button back
                // to cancel and reopens the history dropdown.
                if (s != null && s.toString() != null && !s.toString().trim().equals("")) {
                    rightButton.setText(R.string.str_search);
                    searching = true;
                } else {
                    rightButton.setText(R.string.cancel);
                    searching = false;
                    if (!searchInput.isPopupShowing()) {
                        searchInput.showDropDown();
                    }
                }
            }
        });
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                submitSearch();
            }
        });
        // Both branches do the same thing: tapping the field opens the dropdown if it is not
        // already showing.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchInput.getText() != null && searchInput.getText().toString() != null &&
                        !searchInput.getText().toString().trim().equals("")) {
                    if (!searchInput.isPopupShowing()) {
                        searchInput.showDropDown();
                    }
                } else {
                    if (!searchInput.isPopupShowing()) {
                        searchInput.showDropDown();
                    }
                }


            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isEventComplete = false;
                // Enter is acted on only on key-up, so one press submits once. Returning true
                // consumes it, and other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    searchInput.dismissDropDown();
                    submitSearch();
                    isEventComplete = true;
                }
                return isEventComplete;
            }
        });
    }


    /**
     * Trims the input before checking it. Blank input does nothing and the screen stays open.
     * Otherwise, for example, " film " is returned as "film" under "keyword", with result code 1,
     * on the launching intent.
     */
    public void submitSearch() {
        String keyword = searchInput.getText().toString().trim();
        if (!keyword.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            setResult(1, getIntent().putExtras(bundle));
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_offer_wall_search;
    }


    @Override
    public void historyDelete(int position) {
        // position indexes historyList, so the list and the adapter must stay in the same order.
        historyList.remove(position);
        StringListStore.saveStringList("client",
                "travel_search_history_", 5, historyList);
        // The adapter gets the shortened list and the dropdown is reopened to show it.
        historyAdapter.setModelList(historyList);
        searchInput.showDropDown();
    }

    @Override
    public void initView(View mContentView) {
        rightButton = (TextView) findViewById(R.id.right_button);
        searchInput = (AutoCompleteTextView) findViewById(R.id.acet_search_content);
        searchInput.setThreshold(-1);
        // A 10 dp gap under the input, converted to pixels with the screen density.
        searchInput.setDropDownVerticalOffset((int) (10 * ScreenUtils.getDensity()));
        searchInput.setDropDownWidth((int) ScreenUtils.getScreenWidth());
        // History is loaded before the listeners are bound, so the adapter is already attached
        // when the text watcher first calls showDropDown.
        showHistory();
        bindListeners();
    }
}
