package com.elnovia.ticket.handlers;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnovia.ticket.model.search.SearchWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The search page keeps the latest words first, one entry per word and type, at most the limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryTest {

    private static SearchWord word(String text, int type) {
        SearchWord w = new SearchWord();
        w.setSearchWord(text);
        w.setType(type);
        w.setTypeName("t" + type);
        return w;
    }

    @Test
    public void latestFirstWithoutRepeatsUpToTheLimit() {
        SearchHistory.addSearchWord("history", "search_history_", 3, word("功夫", 1));
        SearchHistory.addSearchWord("history", "search_history_", 3, word("功夫", 2));
        SearchHistory.addSearchWord("history", "search_history_", 3, word("南京", 1));
        SearchHistory.addSearchWord("history", "search_history_", 3, word("功夫", 1));
        SearchHistory.addSearchWord("history", "search_history_", 3, word("演唱会", 2));

        List<SearchWord> words = SearchHistory.loadSearchWords("history", "search_history_", 3);
        assertEquals(3, words.size());
        assertEquals("演唱会", words.get(0).getSearchWord());
        assertEquals("功夫", words.get(1).getSearchWord());
        assertEquals(1, words.get(1).getType());
        assertEquals("南京", words.get(2).getSearchWord());

        SearchHistory.clearSearchWords("history", "search_history_", 3);
        assertEquals(0, SearchHistory.loadSearchWords("history", "search_history_", 3).size());
    }
}
