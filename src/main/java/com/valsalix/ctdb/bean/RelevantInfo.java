/*
 * Holds the post and comment text linked to a message. Both setters store their value through
 * StringUtils.isNull rather than as given.
 */
package com.valsalix.ctdb.bean;

import org.zyf.utils.StringUtils;

/**
 * 消息关联的内容：post 与 comment 为各自的 json 文本
 */
public class RelevantInfo {
	private String comment;
	private String post;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = StringUtils.isNull(comment);
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = StringUtils.isNull(post);
	}
}
