package com.elnovia.ticket.utils;

/**
 * 输入文字处理
 */
public class StringUtils {

	/** 去掉表情与首尾空白 */
	public static String filterInput(String input) {
		if (input == null) {
			return "";
		}
		return EmojiFilter.stripEmoji(input).trim();
	}
}
