/*
 * Holds a ticket list and splits any given list into groups that share one ticketType.
 * formatTicketList collects tickets into HashMap buckets, sorts each bucket by numeric id, then
 * sorts the buckets by their type. It works only on its argument and neither reads nor changes
 * ticketsList.
 */
package com.elnovia.ticket.model.travel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketListInfo
{
    /**
     * Starts as an empty list, so getTicketsList returns non-null until setTicketsList stores
     * null.
     */
    private List<TicketInfo> ticketsList = new ArrayList<TicketInfo>();

    /**
     * 把门票列表分类放入2维列表中
     * 
     * @return TicketType字段保证从小到大
     */
    public ArrayList<List<TicketInfo>> formatTicketList(
            List<TicketInfo> ticketList)
    {
        ArrayList<List<TicketInfo>> formatedList = new ArrayList<List<TicketInfo>>();
        Map<String, List<TicketInfo>> ticketMap = new HashMap<String, List<TicketInfo>>();
        // ticketList must be non-null; an empty list yields an empty result.
        int size = ticketList.size();
        for (int i = 0; i < size; i++)
        {
            TicketInfo ticketInfo = ticketList.get(i);
            // A bucket is created only when its first ticket arrives, so every bucket holds at
            // least one ticket.
            if (!ticketMap.containsKey(ticketInfo.getTicketType()))
            {
                ticketMap.put(ticketInfo.getTicketType(),
                        new ArrayList<TicketInfo>());
            }
            ticketMap.get(ticketInfo.getTicketType()).add(ticketInfo);
        }
        // 把map中的数据复制到列表中
        Collection<List<TicketInfo>> ticketCollection = ticketMap.values();
        // HashMap gives no order, so the buckets are collected first and sorted below.
        for (List<TicketInfo> ticketInfoList : ticketCollection)
        {
            // 先排序
            Collections.sort(ticketInfoList, new Comparator<TicketInfo>() {
                public int compare(TicketInfo lhs, TicketInfo rhs)
                {
                    // Ids are compared as numbers, not text. For "7" against "12" the difference
                    // is -5, so 7 sorts before 12, where string order would put "12" first.
                    long difId = Integer.valueOf(lhs.getId()).intValue()
                            - Integer.valueOf(rhs.getId()).intValue();
                    return (difId > 0 ? 1 : (difId < 0 ? -1 : 0));
                }
            });
            formatedList.add(ticketInfoList);
        }
        Collections.sort(formatedList, new Comparator<List<TicketInfo>>() {
            public int compare(List<TicketInfo> lhs, List<TicketInfo> rhs)
            {
                // Every ticket in a bucket shares its type and no bucket is empty, so the first
                // ticket stands for the whole group.
                TicketInfo leftTicket = lhs.get(0);
                TicketInfo rightTicket = rhs.get(0);
                long dif = 0;
                boolean leftContainsComma = leftTicket.getTicketType()
                        .contains(",");
                boolean rightContainsComma = rightTicket.getTicketType()
                        .contains(",");
                // 如果两个都是组合的
                if (leftContainsComma && rightContainsComma)
                {
                    // Combined types compare character by character. "1,10" sorts before "1,2"
                    // because '1' is less than '2' at the third character.
                    dif = leftTicket.getTicketType().compareTo(
                            rightTicket.getTicketType());
                }
                else if (leftContainsComma && !rightContainsComma)
                {
                    // A combined type always sorts after a single one.
                    dif = 1;
                }
                else if (rightContainsComma && !leftContainsComma)
                {
                    dif = -1;
                }
                else
                {
                    // Single types compare numerically, with "" read as 0. For "" against "3" the
                    // difference is -3, so the empty type comes first. A non-numeric type throws
                    // NumberFormatException.
                    dif = Integer.valueOf(
                            "".equals(leftTicket.getTicketType()) ? "0"
                                    : leftTicket.getTicketType()).intValue()
                            - Integer
                                    .valueOf(
                                            "".equals(rightTicket.getTicketType()) ? "0"
                                                    : rightTicket
                                                            .getTicketType())
                                    .intValue();
                }
                return (dif > 0 ? 1 : (dif < 0 ? -1 : 0));
            }
        });
        // Groups come back in ascending type order, each one sorted by id.
        return formatedList;
    }

    /**
     * @return the ticketList
     */
    public List<TicketInfo> getTicketsList()
    {
        return ticketsList;
    }

    /**
     * @param ticketList
     *            the ticketList to set
     */
    public void setTicketsList(List<TicketInfo> ticketList)
    {
        this.ticketsList = ticketList;
    }

}
