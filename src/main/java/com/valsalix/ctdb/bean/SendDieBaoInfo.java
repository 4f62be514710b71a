/*
 * Collects the values for one outgoing item: post, company, investor and user ids, an up-user id,
 * an attachment, a type, an identity, text content, and a list of paths in sendPath. There is a
 * key constant for every field except sendPath. Each text setter passes its value through
 * StringUtils.isNull before storing it, while the paths list is stored as the reference the caller
 * supplies. The accessor names mix spellings, for example setPost_Id next to setCompanyId and
 * setUser_Id, so callers must match each exact name.
 */
package com.valsalix.ctdb.bean;

import java.util.ArrayList;

import org.zyf.utils.StringUtils;

public class SendDieBaoInfo {
	private String post_id;
	private String company_id;
	private String investor_id;
	private String user_id;
	private String up_user_id;
	private String attachment;
	private String type;
	private String identity;
	private String content;
	/**
	 * Holds the caller's list itself rather than a copy, so later changes to that list show
	 * through getSendPath. It is null until setSendPath runs.
	 */
	private ArrayList<String> sendPath;

	public static final String POST_ID = "post_id";
	public static final String COMPANY_ID = "company_id";
	public static final String INVESTOR_ID = "investor_id";
	public static final String USER_ID = "user_id";
	public static final String UP_USER_ID = "up_user_id";
	public static final String ATTACHMENT = "attachment";
	public static final String TYPE = "type";
	public static final String IDENTITY = "identity";
	public static final String CONTENT = "content";

	public void setPost_Id(String id) {
		// Stores the value returned by StringUtils.isNull, as every text setter in this class
		// does.
		this.post_id = StringUtils.isNull(id);
	}

	public String getPost_Id() {
		return post_id;
	}

	public void setCompanyId(String companyId) {
		this.company_id = StringUtils.isNull(companyId);
	}

	public String getCompanyId() {
		return company_id;
	}

	public void setInvestorId(String investorId) {
		this.investor_id = StringUtils.isNull(investorId);
	}

	public String getInvestorId() {
		return investor_id;
	}

	public void setUser_Id(String userId) {
		this.user_id = StringUtils.isNull(userId);
	}

	public String getUser_Id() {
		return user_id;
	}

	public void setUp_User_Id(String upuserId) {
		this.up_user_id = StringUtils.isNull(upuserId);
	}

	public String getUp_User_Id() {
		return up_user_id;
	}

	public void setAttachment(String attachment) {
		this.attachment = StringUtils.isNull(attachment);
	}

	public String getAttachment() {
		return attachment;
	}

	public void setType(String type) {
		this.type = StringUtils.isNull(type);
	}

	public String getType() {
		return type;
	}

	public void setIdentity(String identity) {
		this.identity = StringUtils.isNull(identity);
	}

	public String getIdentity() {
		return identity;
	}

	public void setContent(String content) {
		this.content = StringUtils.isNull(content);
	}

	public String getContent() {
		return content;
	}

	public void setSendPath(ArrayList<String> path) {
		// Plain assignment: no StringUtils.isNull step and no defensive copy apply to the list.
		this.sendPath = path;
	}

	public ArrayList<String> getSendPath() {
		return sendPath;
	}
}
