/*
 * Stores a list of strings in a named preferences file as numbered keys, prefix+0 through
 * prefix+(capacity-1). loadStringList reads those keys in order and skips empty values, so gaps
 * close up. saveStringList blanks every slot, then writes each non-empty entry, up to capacity,
 * under its own index. For example, saving ["a","","c"] with capacity 5 writes keys 0 and 2, and
 * loading then returns ["a","c"].
 */
package com.elnovia.ticket.storage;

import android.text.TextUtils;

import com.elnovia.ticket.handlers.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class StringListStore {
	
	public static List<String> loadStringList(String prefsName, String keyPrefix, int capacity) {
		List<String> list = new ArrayList<String>();
		PrefsHelper helper = PrefsHelper.open(prefsName);
		for (int i = 0; i < capacity; i++) {
			String key = keyPrefix + i;
			String content = helper.getString(key, "");
			if (!TextUtils.isEmpty(content)) {
				list.add(content);
			}
		}
		return list;
	}
	
	/**
	 * 先清空 keyPrefix+序号 的全部条目，再按序号存入列表中的非空内容
	 */
	public static void saveStringList(String prefsName, String keyPrefix, 
			int capacity, List<String> list) {
		// A null list returns without touching storage, so the saved entries stay as they
		// were.
		boolean noList = (list == null);
		if (noList) {
			return;
		}
		
		PrefsHelper helper = PrefsHelper.open(prefsName);
		
		// Every slot is blanked first, so entries from a longer earlier list do not survive a
		// shorter save.
		for (int i = 0; i < capacity; i++) {
			String key = keyPrefix + i;
			helper.putString2(key, "");
		}
		// Entries at or past index capacity are dropped.
		for (int i = 0, len = Math.min(capacity, list.size()); i < len; i++) {
			String content = list.get(i);
			if (!TextUtils.isEmpty(content)) {
				String key = keyPrefix + i;
				helper.putString2(key, content);
			}
		}
	}

}
