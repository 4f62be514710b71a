/*
 * Models one post along with key constants. Some keys, such as DATA, OFFSET, LISTS, POST,
 * USERDATA, SN and ROW_COUNT, have no field here. The post fields cover the author and update
 * user, company and investor identity, title and body, and values for support, against, favorites,
 * comments and shares. Every field is a string except user_symbol, an int that starts at 0. Eleven
 * setters store their argument as given: classs, title, pageview, item, the two update-user
 * fields, thumb, recommend, client id, user name and user_symbol. The rest store what
 * StringUtils.isNull returns. No field depends on another, so the setters may run in any order.
 */
package com.valsalix.ctdb.bean;

import java.io.Serializable;

import org.zyf.utils.StringUtils;

public class DieBaoInfo implements Serializable {

	/**
	 * 响应数据
	 */
	public static final String DATA = "data";
	/**
	 * 偏移量
	 */
	public static final String OFFSET = "offset";
	/**
	 * OFFSE is a key separate from OFFSET, and neither has a field in this class.
	 */
	public static final String OFFSE = "offse";
	/**
	 * 帖子TYPE
	 */
	public static final String TYPE = "type";

	/**
	 * 列表集合
	 */
	public static final String LISTS = "lists";

	/**
	 * POST has no matching field in this class.
	 */
	public static final String POST = "post";

	/**
	 * 推荐
	 */
	public static final String RECOMMEND = "recommend";

	/**
	 * 内容页
	 */
	public static final String ITEM = "item";

	/**
	 * 支持
	 */
	public static final String SUPPORT = "support";

	/**
	 * 支持ID
	 */
	public static final String SUPPORT_ID = "support_id";

	/**
	 * 反对
	 */
	public static final String AGAINST = "against";

	/**
	 * 反对ID
	 */
	public static final String AGAINST_ID = "against_id";

	/**
	 * 收藏
	 */
	public static final String FAVORITES = "favorites";

	/**
	 * 收藏ID
	 */
	public static final String FAVORITES_ID = "favorites_id";

	/**
	 * 评论
	 */
	public static final String COMMENT = "comment";

	/**
	 * 开始时间
	 */
	public static final String STARTTIME = "starttime";
	/**
	 * 结束时间
	 */
	public static final String STOPTIME = "stoptime";

	/**
	 * 分类
	 */
	public static final String CLASS = "class";

	/**
	 * 用户数据
	 */
	public static final String USERDATA = "userdata";
	/**
	 * 用户ID
	 */
	public static final String USER_ID = "user_id";
	/**
	 * 用户名称
	 */
	public static final String USER_NAME = "user_name";

	/**
	 * 更新用户id
	 */
	public static final String UP_USER_ID = "up_user_id";

	/**
	 * 更新用户名称
	 */
	public static final String UP_USER_NAME = "up_user_name";
	/**
	 * 用户头像
	 */
	public static final String AVATAR = "avatar";

	/**
	 * 帖子ID
	 */
	public static final String POST_ID = "post_id";
	/**
	 * CLIENT_ID pairs with client_id, whose setter stores the value without StringUtils.isNull.
	 */
	public static final String CLIENT_ID = "client_id";
	/**
	 * 企业ID
	 */
	public static final String COMPANY_ID = "company_id";
	/**
	 * 企业名称
	 */
	public static final String COMPANY_NAME = "company_name";
	/**
	 * 专家ID
	 */
	public static final String INVESTOR_ID = "investor_id";
	/**
	 * 专家名称
	 */
	public static final String INVESTOR_NAME = "investor_name";
	/**
	 * 身份类型
	 */
	public static final String IDENTITY = "identity";
	/**
	 * 用户符号
	 */
	public static final String USER_SYMBOL = "user_symbol";
	/**
	 * 帖子标题
	 */
	public static final String TITLE = "title";
	/**
	 * 详细内容
	 */
	public static final String CONTENT = "content";

	/**
	 * 缩略图
	 */
	public static final String THUMB = "thumb";
	/**
	 * 附件
	 */
	public static final String ATTACHMENT = "attachment";
	/**
	 * 浏览次数
	 */
	public static final String PAGEVIEW = "pageview";
	/**
	 * SN has no field in this class.
	 */
	public static final String SN = "sn";
	/**
	 * 发起时间
	 */
	public static final String DATETIME = "datetime";
	/**
	 * 更新时间
	 */
	public static final String UP_DATETIME = "up_datetime";
	/**
	 * 显示顺序
	 */
	public static final String LISTORDER = "listorder";
	/**
	 * 最后回复
	 */
	public static final String LASTREPLY = "lastreply";
	/**
	 * 转发
	 */
	public static final String SHARE = "share";

	/**
	 * 状态
	 */
	public static final String STATUS = "status";
	/**
	 * 总条数
	 */
	public static final String TOTAL_RAWS = "total_rows";

	/**
	 * ROW_COUNT and TOTAL_RAWS, whose string is "total_rows", have no fields here.
	 */
	public static final String ROW_COUNT = "row_count";

	/**
	 * 帖子ID
	 */
	private String post_id;
	/**
	 * Stored as given by setClient_id, whereas the post, company and investor IDs pass through
	 * StringUtils.isNull.
	 */
	private String client_id;
	/**
	 * 企业ID
	 */
	private String company_id;
	/**
	 * 企业名称
	 */
	private String company_name;
	/**
	 * 专家ID
	 */
	private String investor_id;
	/**
	 * 专家名称
	 */
	private String investor_name;
	/**
	 * 用户ID
	 */
	private String user_id;
	/**
	 * 用户名称
	 */
	private String user_name;

	/**
	 * 更新用户id
	 */
	private String up_user_id;

	/**
	 * 更新用户名称
	 */
	private String up_user_name;
	/**
	 * 用户头像
	 */
	private String avatar;
	/**
	 * 身份类型
	 */
	private String identity;
	/**
	 * 用户符号
	 */
	private int user_symbol;
	/**
	 * 缩略图
	 */
	private String thumb;
	/**
	 * 帖子标题
	 */
	private String title;
	/**
	 * 详细内容
	 */
	private String content;
	/**
	 * 内容页
	 */
	private String item;
	/**
	 * 浏览次数
	 */
	private String pageview;
	/**
	 * 附件
	 */
	private String attachment;
	/**
	 * 推荐
	 */
	private String recommend;
	/**
	 * 发起时间
	 */
	private String datetime;

	/**
	 * 更新时间
	 */
	private String up_datetime;
	/**
	 * 帖子TYPE
	 */
	private String type;
	/**
	 * 显示顺序
	 */
	private String listorder;
	/**
	 * 最后回复
	 */
	private String lastreply;
	/**
	 * 评论
	 */
	private String comment;
	/**
	 * 支持
	 */
	private String support;
	/**
	 * 支持ID
	 */
	private String support_id;
	/**
	 * 反对
	 */
	private String against;
	/**
	 * 反对ID
	 */
	private String against_id;
	/**
	 * 收藏
	 */
	private String favorites;
	/**
	 * 收藏ID
	 */
	private String favorites_id;
	/**
	 * 转发
	 */
	private String share;

	/**
	 * 状态
	 */
	private String status;
	/**
	 * 分类
	 */
	private String classs;

	/**
	 * The field is spelled classs because class is a reserved word in Java and cannot name a
	 * field. Its key is CLASS.
	 */
	public String getClasss() {
		return classs;
	}

	/**
	 * Stored as given. The same holds for title, pageview, item, the update user, thumb, recommend
	 * and client id.
	 */
	public void setClasss(String classs) {
		this.classs = classs;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Pageview is kept as a string, so a caller that needs a number must parse it.
	 */
	public String getPageview() {
		return pageview;
	}

	public void setPageview(String pageview) {
		this.pageview = pageview;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	/**
	 * These update-user setters skip StringUtils.isNull. Their keys are UP_USER_ID and
	 * UP_USER_NAME.
	 */
	public String getUp_user_id() {
		return up_user_id;
	}

	public void setUp_user_id(String up_user_id) {
		this.up_user_id = up_user_id;
	}

	public String getUp_user_name() {
		return up_user_name;
	}

	public void setUp_user_name(String up_user_name) {
		this.up_user_name = up_user_name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getClient_id() {
		return this.client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	/**
	 * From here on, every setter except setUserName and setUser_symbol stores what
	 * StringUtils.isNull returns.
	 */
	public void setPostId(String post_id) {
		this.post_id = StringUtils.isNull(post_id);
	}

	public String getPostId() {
		return this.post_id;
	}

	public void setCompanyId(String company_id) {
		this.company_id = StringUtils.isNull(company_id);
	}

	public String getCompanyId() {
		return this.company_id;
	}

	public void setCompanyName(String company_name) {
		this.company_name = StringUtils.isNull(company_name);
	}

	public String getCompanyName() {
		return this.company_name;
	}

	/**
	 * The investor ID and name both pass through StringUtils.isNull, unlike the user name below.
	 */
	public void setInvestorId(String investor_id) {
		this.investor_id = StringUtils.isNull(investor_id);
	}

	public String getInvestorId() {
		return this.investor_id;
	}

	public void setInvestorName(String investor_name) {
		this.investor_name = StringUtils.isNull(investor_name);
	}

	public String getInvestorName() {
		return this.investor_name;
	}

	public void setUserId(String user_id) {
		this.user_id = StringUtils.isNull(user_id);
	}

	public String getUserId() {
		return this.user_id;
	}

	/**
	 * Stores the name as given, unlike setUserId just above, which passes its value through
	 * StringUtils.isNull.
	 */
	public void setUserName(String user_name) {
		this.user_name = user_name;
	}

	public String getUserName() {
		return this.user_name;
	}

	public void setAvatar(String avatar) {
		this.avatar = StringUtils.isNull(avatar);
	}

	public String getAvatar() {
		return this.avatar;
	}

	public void setAttachment(String attachment) {
		this.attachment = StringUtils.isNull(attachment);
	}

	public String getAttachment() {
		return this.attachment;
	}

	public void setType(String type) {
		this.type = StringUtils.isNull(type);
	}

	public String getType() {
		return this.type;
	}

	/**
	 * The identity string is read back by getIdentity; user_symbol holds the separate int from the
	 * USER_SYMBOL key.
	 */
	public void setIdentity(String identity) {
		this.identity = StringUtils.isNull(identity);
	}

	public String getIdentity() {
		return this.identity;
	}

	public void setContent(String content) {
		this.content = StringUtils.isNull(content);
	}

	public String getContent() {
		return this.content;
	}

	public void setDatetime(String datetime) {
		this.datetime = StringUtils.isNull(datetime);
	}

	public String getDatetime() {
		return this.datetime;
	}

	/**
	 * The key UP_DATETIME, whose string is "up_datetime", pairs with this field.
	 */
	public void setUpDatetime(String up_datetime) {
		this.up_datetime = StringUtils.isNull(up_datetime);
	}

	public String getUpDatetime() {
		return this.up_datetime;
	}

	/**
	 * lastreply and listorder are held as strings, and no ordering or comparison is applied to
	 * them here.
	 */
	public void setLastreply(String lastreply) {
		this.lastreply = StringUtils.isNull(lastreply);
	}

	public String getLastreply() {
		return this.lastreply;
	}

	public void setListorder(String listorder) {
		this.listorder = StringUtils.isNull(listorder);
	}

	public String getListorder() {
		return this.listorder;
	}

	public void setStatus(String status) {
		this.status = StringUtils.isNull(status);
	}

	public String getStatus() {
		return this.status;
	}

	public void setComment(String comment) {
		this.comment = StringUtils.isNull(comment);
	}

	public String getComment() {
		return this.comment;
	}

	/**
	 * share is stored as a string, like the other per-post values, through StringUtils.isNull.
	 */
	public void setShare(String share) {
		this.share = StringUtils.isNull(share);
	}

	public String getShare() {
		return this.share;
	}

	/**
	 * Support, against and favorites each have a value field and a separate ID field. The ID
	 * fields are set by setSupportID, setAgainstID and setFavoritesID.
	 */
	public void setSupport(String support) {
		this.support = StringUtils.isNull(support);
	}

	public String getSupport() {
		return this.support;
	}

	public void setSupportID(String support_id) {
		this.support_id = StringUtils.isNull(support_id);
	}

	public String getSupportID() {
		return this.support_id;
	}

	public void setAgainst(String against) {
		this.against = StringUtils.isNull(against);
	}

	public String getAgainst() {
		return this.against;
	}

	public void setAgainstID(String against_id) {
		this.against_id = StringUtils.isNull(against_id);
	}

	public String getAgainstID() {
		return this.against_id;
	}

	public void setFavorites(String favorites) {
		this.favorites = StringUtils.isNull(favorites);
	}

	public String getFavorites() {
		return this.favorites;
	}

	public void setFavoritesID(String favorites_id) {
		this.favorites_id = StringUtils.isNull(favorites_id);
	}

	public String getFavoritesID() {
		return this.favorites_id;
	}

	/**
	 * user_symbol is the only field that is not a string, and it reads 0 until set.
	 */
	public int getUser_symbol() {
		return user_symbol;
	}

	/**
	 * Stored as given, since the string helper StringUtils.isNull is not applied to this int.
	 */
	public void setUser_symbol(int user_symbol) {
		this.user_symbol = user_symbol;
	}

}
