/*
 * Holds sort and type option lists and turns them into StoreFilterCondition lists whose id and
 * content are strings. The id comes from each bean's int id, and the content comes from either
 * name or tinyTypeName depending on the method. getGoodConditionSortList ignores any received sort
 * options and replaces the sortList field with four fixed entries, so a later getSortList or
 * getConditionSortList sees those entries, whose name is null.
 */
package com.elnovia.ticket.model.offerwall;

import com.elnovia.ticket.model.o2o.StoreFilterCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskFilterType implements Serializable {

    private List<SortListBean> sortList;

    private List<TypeListBean> typeList;

    //转换Conditon(排序)
    public List<StoreFilterCondition> getConditionSortList() {
        // Requires the sortList field to be set, because a null field makes the loop throw
        // NullPointerException, and the output keeps the input order.
        List<StoreFilterCondition> sortList = new ArrayList<>();
        for (SortListBean list : this.sortList) {
            StoreFilterCondition filterCondition = new StoreFilterCondition();
            // Appending an empty string turns an int id such as 3 into "3", and turns a null name
            // into the four-letter text "null" rather than null.
            filterCondition.setId(list.getId() + "");
            filterCondition.setContent(list.getName() + "");
            sortList.add(filterCondition);
        }
        return sortList;
    }

    //转换Conditon
    public List<StoreFilterCondition> getConditionTypeList() {
        // Performs the same conversion as the sort list but over the typeList field, reading name
        // and not tinyTypeName.
        List<StoreFilterCondition> typeList = new ArrayList<>();
        for (TypeListBean list : this.typeList) {
            StoreFilterCondition taskType = new StoreFilterCondition();
            taskType.setId(list.getId() + "");
            taskType.setContent(list.getName() + "");
            typeList.add(taskType);
        }
        return typeList;
    }

    //转换Conditon
    public List<StoreFilterCondition> getGoodConditionSortList() {
        List<StoreFilterCondition> sortList = new ArrayList<>();
        // Replaces the instance's sortList and discards whatever was set before, while the entries
        // below set only id and tinyTypeName and leave name null.
        this.sortList = new ArrayList<>();
        this.sortList.clear();

        // 排序types
        TaskFilterType.SortListBean defaultSort = new TaskFilterType.SortListBean();
        defaultSort.setId(1);
        defaultSort.setTinyTypeName("默认排序");
        this.sortList.add(defaultSort);

        TaskFilterType.SortListBean popularitySortSort = new TaskFilterType.SortListBean();
        popularitySortSort.setId(2);
        popularitySortSort.setTinyTypeName("热门排序");
        this.sortList.add(popularitySortSort);

        TaskFilterType.SortListBean priceHigh = new TaskFilterType.SortListBean();
        priceHigh.setId(3);
        priceHigh.setTinyTypeName("价格从高到低");
        this.sortList.add(priceHigh);

        TaskFilterType.SortListBean priceLow = new TaskFilterType.SortListBean();
        priceLow.setId(4);
        priceLow.setTinyTypeName("价格从低到高");
        this.sortList.add(priceLow);

        // For example, the third entry yields id "3" with the high-to-low price label as content,
        // and the output keeps the insertion order from 1 to 4.
        for (SortListBean list : this.sortList) {
            StoreFilterCondition filterCondition = new StoreFilterCondition();
            filterCondition.setId(list.getId() + "");
            filterCondition.setContent(list.getTinyTypeName() + "");
            sortList.add(filterCondition);
        }

        return sortList;
    }

    //转换Conditon
    public List<StoreFilterCondition> getGoodConditionTypeList(List<TypeListBean> mTypeList) {
        // Works on the passed list rather than the typeList field and reads tinyTypeName, so a
        // null argument throws NullPointerException from the loop.
        List<StoreFilterCondition> mGoodtypeList = new ArrayList<>();
        for (TypeListBean list : mTypeList) {
            StoreFilterCondition taskType = new StoreFilterCondition();
            taskType.setId(list.getId() + "");
            taskType.setContent(list.getTinyTypeName() + "");
            mGoodtypeList.add(taskType);
        }
        return mGoodtypeList;
    }


    public List<SortListBean> getSortList() {
        return sortList;
    }

    public void setSortList(List<SortListBean> sortList) {
        this.sortList = sortList;
    }

    public List<TypeListBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<TypeListBean> typeList) {
        this.typeList = typeList;
    }

    /**
     * Abstract base that gives both option beans a tinyTypeName, which is the text the
     * good-condition methods read.
     */
    public abstract static class GoodTypeBean implements Serializable {
        private String tinyTypeName;

        public String getTinyTypeName() {
            return tinyTypeName;
        }

        public void setTinyTypeName(String tinyTypeName) {
            this.tinyTypeName = tinyTypeName;
        }
    }

    /**
     * Carries name and id beside the inherited tinyTypeName, and which text reaches a condition
     * depends on the converting method.
     */
    public static class SortListBean extends GoodTypeBean {
        private String name;
        private int id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

    }

    /**
     * Same shape as SortListBean but a distinct type, so a sort list and a type list cannot be
     * passed in place of each other.
     */
    public static class TypeListBean extends GoodTypeBean {
        private String name;
        private int id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
