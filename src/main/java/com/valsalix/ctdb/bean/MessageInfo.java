/*
 * Holds one message record in which every value is a String, including ids, sender, folder, type,
 * timestamps, text and status. It also lists the key names for those fields and for list paging
 * values such as offset, starttime and stoptime. Most setters pass their argument through
 * StringUtils.isNull before storing it, while setNickname and setFrom_nickname store it as given.
 * Unlike InvestorInfo, this class is not Serializable.
 */
package com.valsalix.ctdb.bean;

import org.zyf.utils.StringUtils;

public class MessageInfo {
	/**
	 * All fields are private, so the setters are the only way to fill them. Each field stays null
	 * until its setter runs.
	 */
	private String client_id;
	private String user_id;
	private String relevant;
	private String message_id;
	private String from_user_id;
	private String from_nickname;
	private String folder;
	private String type;
	private String datetime;
	private String up_datetime;
	private String message;
	private String status;
	private String related;
	private String nickname;
	/**
	 * Filled by setNewType. The key for it is the NEW constant, whose value is "new".
	 */
	private String newType;
	private String subject;
	private static final String row_count = "row_count";

	public static final String NICKNAME = "nickname";
	public static final String SUBJECT = "subject";
	public static final String CLIENT_ID = "client_id";
	public static final String RELEVANT = "relevant";
	public static final String MESSAGE_ID = "message_id";
	public static final String USER_ID = "user_id";
	public static final String FROM_USER_ID = "from_user_id";
	public static final String FROM_NICKNAME = "from_nickname";
	public static final String FOLDER = "folder";
	public static final String TYPE = "type";
	public static final String NEW = "new";
	public static final String DATETIME = "datetime";
	public static final String UP_DATETIME = "up_datetime";
	public static final String MESSAGE = "message";

	public static final String STATUS = "status";
	public static final String RELATED = "related";
	/**
	 * Key for a total row count. This class has no field for it, nor for the lists, message_ids,
	 * offset, starttime and stoptime keys below.
	 */
	public static final String TOTAL_RAWS = "total_rows";

	public static final String LISTS = "lists";
	public static final String MESSAGE_IDS = "message_ids";
	public static final String OFFSET = "offset";
	public static final String STARTTIME = "starttime";
	public static final String STOPTIME = "stoptime";

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		// Stores whatever StringUtils.isNull returns for the argument. Most other text setters
		// here follow the same pattern.
		this.message_id = StringUtils.isNull(message_id);
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = StringUtils.isNull(user_id);
	}

	public String getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = StringUtils.isNull(from_user_id);
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = StringUtils.isNull(folder);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = StringUtils.isNull(type);
	}

	public String getNewType() {
		return newType;
	}

	public void setNewType(String new1) {
		// The parameter cannot be called new because that is a reserved word in Java. The value is
		// stored in newType.
		this.newType = StringUtils.isNull(new1);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = StringUtils.isNull(subject);
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = StringUtils.isNull(datetime);
	}

	public String getUp_datetime() {
		return up_datetime;
	}

	public void setUp_datetime(String up_datetime) {
		this.up_datetime = StringUtils.isNull(up_datetime);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = StringUtils.isNull(message);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = StringUtils.isNull(status);
	}

	public String getRelated() {
		return related;
	}

	public void setRelated(String related) {
		this.related = StringUtils.isNull(related);
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = StringUtils.isNull(client_id);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		// Stored as given, without the StringUtils.isNull step used by most setters here.
		// setFrom_nickname below does the same.
		this.nickname = nickname;
	}

	public String getFrom_nickname() {
		return from_nickname;
	}

	public void setFrom_nickname(String from_nickname) {
		this.from_nickname = from_nickname;
	}

	public String getRelevant() {
		return relevant;
	}

	public void setRelevant(String relevant) {
		this.relevant = StringUtils.isNull(relevant);
	}
}
