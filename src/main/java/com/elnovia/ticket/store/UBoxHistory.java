/*
 * Keeps a per-user, most-recent-first history of UBox machine entries in preferences. Each item is
 * stored under the item key plus its index, from 0 to count minus 1. saveRecent reads the current
 * list, moves or inserts the new entry at the front, and writes the list back.
 */
package com.elnovia.ticket.store;

import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ubox.UBoxVMInfo;

import java.util.ArrayList;
import java.util.List;

public class UBoxHistory {

    /**
     * 加载历史记录
     */
    public static List<UBoxVMInfo> loadHistory(String prefKey, String itemKey, int count) {
        LoginSuccessInfo userInfo = new LoginSuccessInfo();
        // Adding the logged-in user's id to the preference file name keeps each user's history
        // separate.
        String name = prefKey + userInfo.getUserId();
        return readList(name, itemKey, count);
    }

    /**
     * Matches entries by machine number; with maxCount 3 and list [A,B,C], saving B gives [B,A,C],
     * and saving a new D gives [D,A,B,C], trimmed to [D,A,B]. Trimming one item is enough because
     * readList never returns more than count entries.
     */
    private static List<UBoxVMInfo> insertRecent(List<UBoxVMInfo> list, UBoxVMInfo bean, int maxCount) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (bean.getMachineNum().equals(list.get(i).getMachineNum())) {
                list.remove(i);
                break;
            }
        }
        list.add(0, bean);
        if (list.size() > maxCount) {
            list.remove(list.size() - 1);
        }
        return list;
    }

    /**
     * 保存历史记录
     */
    public static void saveRecent(String prefKey, String itemKey, int count, UBoxVMInfo bean) {
        LoginSuccessInfo userInfo = new LoginSuccessInfo();
        String name = prefKey + userInfo.getUserId();
        List<UBoxVMInfo> list = readList(name, itemKey, count);
        list = insertRecent(list, bean, count);
        writeList(name, itemKey, count, list);
    }

    private static void writeList(String prefName, String itemKey, int count, List<UBoxVMInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        PrefsStore store = PrefsStore.open(prefName);
        // Every slot is cleared first, so a shorter list leaves no stale entries at higher
        // indexes; an empty list returns early and keeps the stored history.
        for (int i = 0; i < count; i++) {
            store.write(itemKey + i, null);
        }
        int min = Math.min(count, list.size());
        for (int i = 0; i < min; i++) {
            UBoxVMInfo o = list.get(i);
            if (o != null) {
                store.write(itemKey + i, o);
            }
        }
    }

    private static List<UBoxVMInfo> readList(String prefName, String itemKey, int count) {
        List<UBoxVMInfo> strings = new ArrayList<UBoxVMInfo>();
        PrefsStore store = PrefsStore.open(prefName);
        // Null or unreadable slots are skipped, so the returned list closes any gaps and holds at
        // most count items.
        for (int i = 0; i < count; i++) {
            UBoxVMInfo o = store.read(itemKey + i, UBoxVMInfo.class);
            if (o != null) {
                strings.add(o);
            }
        }
        return strings;
    }
}
