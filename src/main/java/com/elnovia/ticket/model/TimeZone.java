package com.elnovia.ticket.model;

/**
 * 活动时间段（SalesInfo 的 timeZone 列表的元素）
 */
public class TimeZone {
}
