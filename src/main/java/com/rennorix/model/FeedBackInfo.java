/*
 * Holds one feedback entry with its reply and creation time; Id, UserId and Status can only be
 * set, while the text fields have getters. Serializable lets an entry travel through Java
 * serialization, for example as a Bundle extra.
 */
package com.rennorix.model;

import java.io.Serializable;

/**
 * 描述: 一条意见反馈及其回复
 */
public class FeedBackInfo implements Serializable {

	int Id;
	int UserId;
	String FbContent;
	String ReplyContent;
	String Createtime;
	int Status;

	public void setId(int id) {
		Id = id;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getFbContent() {
		return FbContent;
	}

	public void setFbContent(String fbContent) {
		FbContent = fbContent;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}

	public String getCreatetime() {
		return Createtime;
	}

	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}

	public void setStatus(int status) {
		Status = status;
	}
}
