package com.elnovia.ticket.ui.search;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.SearchHistory;
import com.elnovia.ticket.model.search.SearchWord;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.cinema.CinemaDetailActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** Search: the search page of a category with hot words and history, and results by category. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static SearchResultActivity results(int type, String keyword) {
        Intent intent = new Intent().putExtra("search_type", type).putExtra("search_keyword", keyword);
        return open(SearchResultActivity.class, intent);
    }

    @Test
    public void theSearchPageStartsOnItsCategoryAndHandsTheWordToTheResults() {
        SearchBaseActivity search = open(SearchBaseActivity.class, new Intent().putExtra("search_type", 2));
        AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.acet_search_content);
        assertEquals("搜索影院名称", box.getHint().toString());
        assertTrue(shows(search, "影院"));
        assertTrue(idleUntil(() -> shows(search, "示例影片一")));

        box.setText("示例");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent typed = started(search, SearchResultActivity.class);
        assertEquals(2, typed.getIntExtra("search_type", 0));
        assertEquals("示例", typed.getStringExtra("search_keyword"));

        Screens.showing(search.getWindow().getDecorView(), "示例影片一").performClick();
        Intent hot = started(search, SearchResultActivity.class);
        assertEquals(1, hot.getIntExtra("search_type", 0));
        assertEquals("示例影片一", hot.getStringExtra("search_keyword"));

        // The category shown above the history opens the category list.
        Tap.tap(search.getWindow().getDecorView(), "影院");
        ListView categories = ((PullToRefreshListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pl_cinema_filter)).getRefreshableView();
        assertTrue(idleUntil(() -> Screens.showing(categories, "演出") != null));
        int show = categories.getPositionForView(Screens.showing(categories, "演出"));
        categories.performItemClick(categories.getChildAt(show - categories.getFirstVisiblePosition()), show, 0);
        assertEquals("搜索演出名称", box.getHint().toString());
        assertTrue(shows(search, "演出"));
    }

    @Test
    public void cinemaResultsOpenTheCinemaAndTheWordIsKeptInHistory() {
        SearchResultActivity found = results(2, "示例");
        assertTrue(idleUntil(() -> shows(found, "即将开业影城")));
        assertEquals("示例", backend.last("/api/search/cinema").params.get("likeName"));
        ListView list = ((PullToRefreshListView) found.findViewById(R.id.pl_result_list)).getRefreshableView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("c1", started(found, CinemaDetailActivity.class).getStringExtra("cinema_id"));

        List<SearchWord> history = SearchHistory.loadSearchWords(SearchBaseActivity.historyKey,
                SearchBaseActivity.historyKeyPrefix, SearchBaseActivity.historyLimit);
        assertEquals("示例", history.get(0).getSearchWord());
        assertEquals(2, history.get(0).getType());

        SearchBaseActivity search = open(SearchBaseActivity.class, null);
        TextView kept = Screens.showing(search.getWindow().getDecorView(), "影院 示例");
        Tap.tap(((View) kept.getParent()).findViewById(R.id.imageButton_del));
        assertFalse(shows(search, "影院 示例"));
        assertTrue(SearchHistory.loadSearchWords(SearchBaseActivity.historyKey,
                SearchBaseActivity.historyKeyPrefix, SearchBaseActivity.historyLimit).isEmpty());
    }

    @Test
    public void eachCategorySearchesItsOwnListWithTheWord() {
        SearchResultActivity films = results(1, "示例");
        assertTrue(idleUntil(() -> shows(films, "示例影片一")));
        assertEquals("示例", backend.last("/api/film/search").params.get("searchWord"));
        String[][] sent = {{"3", "/api/show/index", "searchWord"}, {"4", "/api/search/travel", "likeName"},
                {"5", "/api/shop/list", "storeName"}, {"6", "/api/vm/list", "searchStr"}};
        for (String[] category : sent) {
            results(Integer.parseInt(category[0]), "示例");
            assertTrue(category[1], idleUntil(() -> backend.last(category[1]) != null));
            assertEquals("示例", backend.last(category[1]).params.get(category[2]));
        }
    }
}
