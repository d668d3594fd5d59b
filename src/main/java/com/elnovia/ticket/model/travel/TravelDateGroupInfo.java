/*
 * Turns a flat list of dated items into month-by-month calendar grids. formatTravelDateList keys
 * each item by year and month, builds a week-aligned grid the first time a month appears, and
 * swaps the item into its day's slot. It then appends the grids to travelDateItemGroups and sorts
 * them by the date of the item ViewInitHelper.getTargetValidateItem returns for index 0. Each grid
 * starts on Sunday and is padded with placeholders to whole weeks. Days with no input item keep
 * DATE_TYPE_INVALIDATE.
 */
package com.elnovia.ticket.model.travel;

import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 定义以月为单位的时间列表
 */
public class TravelDateGroupInfo implements Serializable
{
    /**
     * formatTravelDateList appends here without clearing, so a second call adds its months to
     * those already present.
     */
    private List<List<TravelDateItem>> travelDateItemGroups = new ArrayList<List<TravelDateItem>>();

    /**
     * @param month
     *            年+月组成的键
     * @param dateMap
     * @return 是否已经存了这个月的数据
     */
    private boolean hasThisMonth(String month,
            HashMap<String, List<TravelDateItem>> dateMap)
    {
        // Scans the keys for an equal string, which gives the same answer as
        // dateMap.containsKey(month).
        boolean hasThis = false;
        Set<String> keySet = dateMap.keySet();
        for (String string : keySet)
        {
            if (string.equals(month))
            {
                hasThis = true;
                break;
            }
        }
        return hasThis;
    }

    /**
     * 生成一个月的日期列表，1号之前和最后一天之后用占位项补齐整周
     * 
     * @param dateItem
     */
    private List<TravelDateItem> initOneMonthData(TravelDateItem dateItem)
    {
        List<TravelDateItem> thisMonthList = new ArrayList<TravelDateItem>();
        // Uses the default time zone and locale, so month boundaries and weekdays follow the
        // device settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateItem.getDate());
        // 设置到这个月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, which makes Sunday the first column of
        // the grid.
        int firstDayofWeek = calendar.get(Calendar.DAY_OF_WEEK) ;
        long monthBeginDate = calendar.getTimeInMillis();
        // 设置到这个月的最后一天
        calendar.set(Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        int monthDays = calendar.get(Calendar.DAY_OF_MONTH);
        int monthEndDayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 1号开始有几个空位
        int startPlaceholderCount = firstDayofWeek - 1;
        // A month starting on a Wednesday (4) gets 3 leading blanks, and one ending on a Friday
        // (6) gets 1 trailing blank. A month ending on a Saturday gets none. A 30-day month from
        // Wednesday to Thursday thus yields 3 + 30 + 2 = 35 items, five full weeks.
        int endPlaceholderCount = 7 - monthEndDayofWeek;
        // 将1号之前的补齐
        for (int i = 0; i < startPlaceholderCount; i++)
        {
            TravelDateItem blankItem = new TravelDateItem();
            blankItem.setDateType(TravelDateItem.DATE_TYPE_PLACEHOLDER);
            thisMonthList.add(blankItem);
        }
        for (int i = 0; i < monthDays; i++)
        {
            TravelDateItem newItem = new TravelDateItem();
            // Days are set through Calendar, so the time of day stays the same across a
            // daylight-saving change.
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);
            // Every day item keeps the time of day of dateItem, so markDateInMonth has to match by
            // day rather than by exact timestamp.
            newItem.setDate(calendar.getTimeInMillis());
            // Days start as DATE_TYPE_INVALIDATE; only those later replaced by an input item carry
            // the input's type.
            newItem.setDateType(TravelDateItem.DATE_TYPE_INVALIDATE);
            thisMonthList.add(newItem);
            // 一天的毫秒数
            monthBeginDate += 86400000L;
        }
        // 将最后一天之后的补齐
        for (int i = 0; i < endPlaceholderCount; i++)
        {
            TravelDateItem blankItem = new TravelDateItem();
            blankItem.setDateType(TravelDateItem.DATE_TYPE_PLACEHOLDER);
            thisMonthList.add(blankItem);
        }

        return thisMonthList;
    }

    /**
     * 用dateItem替换月份列表中同一天的日期项
     * 
     * @param monthList
     * @param dateItem
     */
    private void markDateInMonth(List<TravelDateItem> monthList,
            TravelDateItem dateItem)
    {
        int monthListSize = monthList.size();
        for (int i = 0; i < monthListSize; i++)
        {
            TravelDateItem preItem = monthList.get(i);
            // Placeholders are skipped because they carry no date. A slot already replaced is
            // matched again only if the replacing item is itself DATE_TYPE_INVALIDATE.
            if (preItem.getDateType() == TravelDateItem.DATE_TYPE_INVALIDATE)
            {
                if (DateUtils
                        .isSameDay(preItem.getDate(), dateItem.getDate()))
                {
                    // Only the first matching day is replaced; an item with no matching day leaves
                    // the list unchanged.
                    monthList.set(i, dateItem);
                    break;
                }
            }
        }
    }

    /**
     * 把接口返回的待验证数据处理到对应的月份中，并按时间进行排序
     * 
     * @param dateList
     */
    public void formatTravelDateList(List<TravelDateItem> dateList)
    {
        HashMap<String, List<TravelDateItem>> dateMap = new HashMap<String, List<TravelDateItem>>();
        Calendar tempCalendar = Calendar.getInstance();
        // 分类存放
        for (TravelDateItem travelDateItem : dateList)
        {
            // Calendar.MONTH is zero-based, so an item in the third month appends "2" after the
            // year digits to form its key.
            tempCalendar.setTimeInMillis(travelDateItem.getDate());
            // 年+月指定唯一月份，对应YYYYM
            String monthKeyString = String.valueOf(tempCalendar
                    .get(Calendar.YEAR))
                    + String.valueOf(tempCalendar.get(Calendar.MONTH));
            // The grid is built from the first item seen for its month; later items in that month
            // reuse it.
            if (!hasThisMonth(monthKeyString, dateMap))
            {
                // 需要创建出新的list，存缺省数据
                dateMap.put(monthKeyString,
                        initOneMonthData(travelDateItem));
            }
            // 把当前时间对象设置到这个list中对应的日子
            markDateInMonth(dateMap.get(monthKeyString), travelDateItem);
        }
        // 构建时间列表
        Collection<List<TravelDateItem>> collections = dateMap.values();
        for (List<TravelDateItem> list : collections)
        {
            travelDateItemGroups.add(list);
        }
        // HashMap order is unspecified, so the month grids are sorted here. Ties return 0, and
        // because Collections.sort is stable they keep their relative order.
        Collections.sort(travelDateItemGroups,
                new Comparator<List<TravelDateItem>>() {
                    public int compare(List<TravelDateItem> lhs,
                            List<TravelDateItem> rhs)
                    {

                        TravelDateItem lItem = ViewInitHelper
                                .getTargetValidateItem(lhs, 0);
                        TravelDateItem rItem = ViewInitHelper
                                .getTargetValidateItem(rhs, 0);
                        // The timestamp difference stays a long and only its sign is returned, so
                        // dates far apart cannot overflow the int result.
                        long dif = lItem.getDate() - rItem.getDate();
                        return (dif > 0) ? 1 : (dif < 0 ? -1 : 0);
                    }
                });
    }

    public List<List<TravelDateItem>> getTravelDateItemGroups()
    {
        return travelDateItemGroups;
    }

    /**
     * @param travelDateItemGroups
     *            the travelDateItemGroups to set
     */
    public void setTravelDateItemGroups(
            List<List<TravelDateItem>> travelDateItemGroups)
    {
        this.travelDateItemGroups = travelDateItemGroups;
    }

}
