/*
 * Models one comment on a post. It records who wrote the comment, whom it replies to, the comment
 * it belongs under, and its content and counters. It also holds two values kept on the client: the
 * uploaded image paths and whether the current user has supported the comment. Key constants name
 * the record's entries, and HOTLISTS through TOTAL_ROWS name entries that have no field here. Most
 * setters store what StringUtils.isNull returns. The three name setters and the non-string setters
 * store their arguments as given. Because the class is Serializable, every instance field is
 * written when an instance is serialized, including the path list.
 */
package com.valsalix.ctdb.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.zyf.utils.StringUtils;

public class CommentInfo implements Serializable {

	/**
	 * 评论id
	 */
	public static final String COMMENT_ID = "comment_id";
	/**
	 * 帖子ID
	 */
	public static final String POST_ID = "post_id";
	/**
	 * 发表用户id
	 */
	public static final String USER_ID = "user_id";
	/**
	 * UP_USER_ID and UP_USER_NAME pair with the up_user_id and up_user_name fields.
	 */
	public static final String UP_USER_ID = "up_user_id";
	public static final String UP_USER_NAME = "up_user_name";
	/**
	 * 被回复用户id
	 */
	public static final String TO_USER_ID = "to_user_id";
	/**
	 * 被回复用户名称
	 */
	public static final String TO_USER_NAME = "to_user_name";
	/**
	 * 发表用户avatar
	 */
	public static final String AVATAR = "avatar";

	/**
	 * 级别
	 */
	public static final String LEVEL = "level";

	/**
	 * 父评论ID
	 */
	public static final String BELOG_COMMENT_ID = "belong_comment_id";
	/**
	 * 回复等级
	 */
	public static final String TO_LEVEL = "to_level";

	/**
	 * 发表用户名称
	 */
	public static final String USER_NAME = "user_name";

	/**
	 * 用户类型
	 */
	public static final String IDENTITY = "identity";
	/**
	 * 用户符号
	 */
	public static final String USER_SYMBOL = "user_symbol";
	/**
	 * 评论类型
	 */
	public static final String TYPE = "type";

	/**
	 * 附件
	 */
	public static final String ATTACHMENT = "attachment";
	/**
	 * 评论内容
	 */
	public static final String CONTENT = "content";
	/**
	 * 参与评论
	 */
	public static final String COMMENT = "comment";
	/**
	 * 支持
	 */
	public static final String SUPPORT = "support";
	/**
	 * 发起时间
	 */
	public static final String DATETIME = "datetime";
	/**
	 * 更新时间
	 */
	public static final String UPDATETIME = "updatetime";
	/**
	 * 显示顺序
	 */
	public static final String LISTORDER = "listorder";
	/**
	 * 状态
	 */
	public static final String STATUS = "status";
	/**
	 * 支持ID
	 */
	public static final String SUPPORT_ID = "support_id";
	/**
	 * The keys from here to TOTAL_ROWS have no field in this class, unlike the keys above.
	 */
	public static final String HOTLISTS = "hotlists";
	public static final String LISTS = "lists";
	public static final String OFFSET = "offset";
	public static final String ORDER = "order";
	public static final String ROW_COUNT = "row_count";
	public static final String SN = "sn";
	public static final String STARTTIME = "starttime";
	public static final String STOPTIME = "stoptime";
	public static final String TOTAL_ROWS = "total_rows";

	/**
	 * 评论id
	 */
	private String comment_id;
	/**
	 * 父评论ID
	 */
	private String beLong_Comment_id;
	/**
	 * 回复等级
	 */
	private String to_level;
	/**
	 * 帖子ID
	 */
	private String post_id;
	/**
	 * 发表用户id
	 */
	private String user_id;
	/**
	 * Set through setUp_user_id, which runs the value through StringUtils.isNull. up_user_name
	 * below is stored as given.
	 */
	private String up_user_id;
	private String up_user_name;
	/**
	 * 被回复用户id
	 */
	private String to_user_id;
	/**
	 * 被回复用户名称
	 */
	private String to_user_name;
	/**
	 * 发表用户名称
	 */
	private String user_name;
	/**
	 * 发表用户avatar
	 */
	private String avatar;
	/**
	 * 级别
	 */
	private String level;
	/**
	 * 评论内容
	 */
	private String content;
	/**
	 * 附件
	 */
	private String attachment;
	/**
	 * 参与评论
	 */
	private String comment;
	/**
	 * 用户类型
	 */
	private String identity;
	/**
	 * 用户符号
	 */
	private int user_symbol;
	/**
	 * 评论类型
	 */
	private String type;
	/**
	 * 发起时间
	 */
	private String datetime;
	/**
	 * 更新时间
	 */
	private String updatetime;
	/**
	 * 显示顺序
	 */
	private String listorder;
	/**
	 * 状态
	 */
	private String status;
	/**
	 * 支持
	 */
	private String support;
	/**
	 * 支持ID
	 */
	private String support_id;
	/**
	 * 上传获取之后的images
	 */
	private ArrayList<String> sendPath;

	/**
	 * 是否支持过
	 */
	private boolean is_support = false;

	/**
	 * Getters return the stored value directly and return null for any string field whose setter
	 * has not run.
	 */
	public String getComment_id() {
		return this.comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = StringUtils.isNull(comment_id);
	}

	public String getPost_id() {
		return this.post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = StringUtils.isNull(post_id);
	}

	public String getUser_id() {
		return this.user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = StringUtils.isNull(user_id);
	}

	public String getUser_name() {
		return this.user_name;
	}

	/**
	 * Stores the name as given and skips StringUtils.isNull, as setUp_user_name and
	 * setTo_user_name also do.
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUp_user_id() {
		return this.up_user_id;
	}

	public void setUp_user_id(String up_user_id) {
		this.up_user_id = StringUtils.isNull(up_user_id);
	}

	public String getUp_user_name() {
		return this.up_user_name;
	}

	public void setUp_user_name(String up_user_name) {
		this.up_user_name = up_user_name;
	}

	public String getTo_user_id() {
		return this.to_user_id;
	}

	public void setTo_user_id(String to_user_id) {
		this.to_user_id = StringUtils.isNull(to_user_id);
	}

	public String getTo_user_name() {
		return this.to_user_name;
	}

	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
	}

	public String getLevel() {
		return this.level;
	}

	/**
	 * Level, like most string fields here, is stored as the value returned by StringUtils.isNull.
	 */
	public void setLevel(String level) {
		this.level = StringUtils.isNull(level);
	}

	public String getIdentity() {
		return this.identity;
	}

	public void setIdentity(String identity) {
		this.identity = StringUtils.isNull(identity);
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String comment) {
		this.comment = StringUtils.isNull(comment);
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = StringUtils.isNull(content);
	}

	public String getDatetime() {
		return this.datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = StringUtils.isNull(datetime);
	}

	public String getUpdatetime() {
		return this.updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = StringUtils.isNull(updatetime);
	}

	public String getListorder() {
		return this.listorder;
	}

	/**
	 * The setter for listorder, paired with getListorder; the value passes through
	 * StringUtils.isNull.
	 */
	public void setlistorder(String listorder) {
		this.listorder = StringUtils.isNull(listorder);
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = StringUtils.isNull(status);
	}

	public String getSupport() {
		return this.support;
	}

	public void setSupport(String support) {
		this.support = StringUtils.isNull(support);
	}

	public String getBeLong_Comment_id() {
		return this.beLong_Comment_id;
	}

	/**
	 * The key BELOG_COMMENT_ID, whose string is "belong_comment_id", pairs with this field.
	 */
	public void setBeLong_Comment_id(String beLong_Comment_id) {
		this.beLong_Comment_id = StringUtils.isNull(beLong_Comment_id);
	}

	public String getTo_Level() {
		return this.to_level;
	}

	/**
	 * Pairs with the TO_LEVEL key and stores what StringUtils.isNull returns.
	 */
	public void setTo_Level(String to_level) {
		this.to_level = StringUtils.isNull(to_level);
	}

	public String getAvatar() {
		return this.avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = StringUtils.isNull(avatar);
	}

	public String getAttachment() {
		return this.attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = StringUtils.isNull(attachment);
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = StringUtils.isNull(type);
	}

	/**
	 * Stores the given list reference itself, so any later change the caller makes to that list
	 * shows through getSendPath.
	 */
	public void setSendPath(ArrayList<String> sendPath) {
		this.sendPath = sendPath;
	}

	public ArrayList<String> getSendPath() {
		return this.sendPath;
	}

	/**
	 * Starts as false from the field initializer and changes only through setIsSupport.
	 */
	public boolean getIsSupport() {
		return this.is_support;
	}

	public void setIsSupport(boolean is_support) {
		this.is_support = is_support;
	}

	/**
	 * support_id is set through setSupport_id, which passes it through StringUtils.isNull.
	 */
	public String getSupport_id() {
		return support_id;
	}

	public void setSupport_id(String support_id) {
		this.support_id = StringUtils.isNull(support_id);
	}

	/**
	 * Returns 0 until setUser_symbol runs, because the field is a primitive int.
	 */
	public int getUser_symbol() {
		return user_symbol;
	}

	/**
	 * Stored as given, unlike the string setters that go through StringUtils.isNull.
	 */
	public void setUser_symbol(int user_symbol) {
		this.user_symbol = user_symbol;
	}

}
