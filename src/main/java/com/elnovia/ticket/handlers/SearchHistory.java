package com.elnovia.ticket.handlers;

import com.elnovia.ticket.model.search.SearchWord;
import com.elnovia.ticket.storage.StringListStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索历史：每条以 JSON 存在 prefix+序号 下，最近的在前
 */
public class SearchHistory {

	private static final Gson gson = new Gson();

	public static List<SearchWord> loadSearchWords(String prefsName, String keyPrefix, int limit) {
		List<SearchWord> words = new ArrayList<SearchWord>();
		for (String json : StringListStore.loadStringList(prefsName, keyPrefix, limit)) {
			try {
				SearchWord word = gson.fromJson(json, SearchWord.class);
				if (word != null) {
					words.add(word);
				}
			} catch (Exception e) {
				// 跳过损坏的条目
			}
		}
		return words;
	}

	public static void saveSearchWords(String prefsName, String keyPrefix, int limit, List<SearchWord> words) {
		List<String> list = new ArrayList<String>();
		for (SearchWord word : words) {
			list.add(gson.toJson(word));
		}
		StringListStore.saveStringList(prefsName, keyPrefix, limit, list);
	}

	public static void clearSearchWords(String prefsName, String keyPrefix, int limit) {
		PrefsHelper helper = PrefsHelper.open(prefsName);
		for (int i = 0; i < limit; i++) {
			helper.putString2(keyPrefix + i, "");
		}
	}

	/** 同词同类的旧条目去掉，新词放到最前，超出 limit 的丢弃 */
	public static void addSearchWord(String prefsName, String keyPrefix, int limit, SearchWord word) {
		List<SearchWord> words = loadSearchWords(prefsName, keyPrefix, limit);
		Iterator<SearchWord> it = words.iterator();
		while (it.hasNext()) {
			SearchWord old = it.next();
			if (old.getType() == word.getType() && old.getSearchWord() != null
					&& old.getSearchWord().equals(word.getSearchWord())) {
				it.remove();
			}
		}
		words.add(0, word);
		while (words.size() > limit) {
			words.remove(words.size() - 1);
		}
		saveSearchWords(prefsName, keyPrefix, limit, words);
	}
}
