package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * 话题，经 intent 的 "topicInfo" 传给话题动态页
 */
public class TopicInfo implements Serializable {

	private int topicId;//-1 表示自定义话题
	private String topicName;

	public int getTopicId() {
		return topicId;
	}
	public String getTopicName() {
		return topicName;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
}
