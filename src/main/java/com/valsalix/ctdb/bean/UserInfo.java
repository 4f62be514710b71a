/*
 * Carries one user's profile, account, investor and social-count data as a Serializable bean, so
 * an instance can go through Java serialization. The public constants are key strings, and most
 * have the same value as a field's name. String fields are stored through StringUtils.isNull
 * except username and nickname, which are stored as given. Int fields are stored as given and read
 * 0 until set.
 */
package com.valsalix.ctdb.bean;

import java.io.Serializable;

import org.zyf.utils.StringUtils;

public class UserInfo implements Serializable {

	/**
	 * Paging-related key strings, kept apart from the profile keys below; no field of this class
	 * shares their names.
	 */
	public final static String DATA = "data";
	public final static String LISTS = "lists";
	public final static String OFFSET = "offset";
	public final static String ROW_COUNT = "row_count";

	/**
	 * Profile and account key strings. USERDATA has no matching field. Each other key here has the
	 * same value as a field name, for example NUMBER and number, or TOKEN and token.
	 */
	public final static String USERDATA = "userdata";
	public final static String NUMBER = "number";
	public final static String USERNAME = "username";
	public final static String NICKNAME = "nickname";
	public final static String LAST_IP = "last_ip";
	public final static String LAST_LOGIN = "last_login";
	public final static String CREATED = "created";
	public final static String MESSAGE = "message";
	public final static String NOTICE = "notice";
	public final static String COMMENTS = "comments";
	public final static String REPLY = "reply";
	public final static String POST = "post";
	public final static String FAVORITES = "favorites";
	public final static String DATETIME = "datetime";
	public final static String COMPANY = "company";
	public final static String POSITION = "position";
	public final static String USER_ID = "user_id";
	public final static String EMAIL = "email";
	public final static String MOBILE = "mobile";
	public final static String TOKEN = "token";
	public final static String EXPIRED_TIME = "expired_time";

	/**
	 * LOGIN_TYPE's value login_type is not spelled like the field loginType. The two symbol keys
	 * do match the int fields user_symbol and investors_symbol.
	 */
	public final static String LOGIN_TYPE = "login_type";
	public final static String USER_SYMBOL = "user_symbol";
	public final static String INVESTORS_SYMBOL = "investors_symbol";

	/**
	 * Counter keys whose values match the int fields is_attention_num and fans_num.
	 */
	public final static String IS_ATTENTION_NUM = "is_attention_num";
	public final static String FANS_NUM = "fans_num";

	public final static String AVATAR = "avatar";
	public final static String COMPANY_AVATAR = "company_avatar";

	/**
	 * SEX, AGE and LEVEL match fields. No field shares the name of PRESENTATION or BACKGROUND_IMG.
	 */
	public final static String SEX = "sex";
	public final static String AGE = "age";
	public final static String PRESENTATION = "presentation";
	public final static String LEVEL = "level";
	public final static String BACKGROUND_IMG = "backgroundimg";

	public final static String STOPTIME = "stoptime";
	public final static String IS_ATTENTION_USER = "is_attention_user";
	public final static String TAG = "tag";


	/**
	 * Claim and investor id keys, matching the three String fields of the same names.
	 */
	public final static String INVESTORS_ID = "investors_id";
	public final static String INVESTORS_CLAIM_ID = "investors_claim_id";
	public final static String USER_CLAIM_ID = "user_claim_id";


	/**
	 * Every profile value is kept as a String, including age, number and the time-named fields
	 * such as last_login, created and expired_time.
	 */
	private String user_id;
	private String username;
	private String nickname;
	private String number;
	private String email;
	private String mobile;
	private String last_ip;
	private String last_login;
	private String created;
	private String message;
	private String notice;
	private String comments;
	private String reply;
	private String post;
	private String favorites;
	private String datetime;
	private String token;
	private String expired_time;
	private String company;
	private String position;
	private String avatar;
	private String company_avatar;
	private String introduce;
	private String sex;
	private String age;
	private String tag;
	private String bg_img_url;
	private String stoptime;
	private String user_claim_id;
	private String investors_id;
	private String investors_claim_id;
	private String qq_num;
	private String sina_num;
	private String weixin_num;


	/**
	 * Counters and flags are ints, so an instance that never had them set reports 0 for each.
	 */
	private int fans_num;
	private int is_attention_num;
	private int user_symbol;   //用户标记
	private int loginType;
	private int investors_symbol;  //投资人标记
	private int is_attention_user;  //是否是关注用户;
	private int level;
	 

	/**
	 * Sets nothing itself, so every String field starts null and every int starts 0 until a setter
	 * runs.
	 */
	public UserInfo() {
		super();
	}
	
	public String getUser_id() {
		return user_id;
	}
	
	/**
	 * Like most String setters here, stores the result of StringUtils.isNull rather than the raw
	 * argument.
	 */
	public void setUser_id(String user_id) {
		this.user_id = StringUtils.isNull(user_id);
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Username and nickname are the only String fields set without StringUtils.isNull, so whatever
	 * is passed, null included, is kept exactly.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = StringUtils.isNull(number);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = StringUtils.isNull(email);
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = StringUtils.isNull(mobile);
	}

	/**
	 * The accessor pair uses the spelling NickName, while the field and the NICKNAME key are
	 * lowercase; JavaBeans introspection derives the property name nickName from these accessors.
	 */
	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public String getLast_ip() {
		return last_ip;
	}

	public void setLast_ip(String last_ip) {
		this.last_ip = StringUtils.isNull(last_ip);
	}

	public String getLast_login() {
		return last_login;
	}

	public void setLast_login(String last_login) {
		this.last_login = StringUtils.isNull(last_login);
	}
	
	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = StringUtils.isNull(created);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = StringUtils.isNull(message);
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = StringUtils.isNull(notice);
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = StringUtils.isNull(comments);
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = StringUtils.isNull(reply);
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = StringUtils.isNull(post);
	}

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String favorites) {
		this.favorites = StringUtils.isNull(favorites);		
	}

	/**
	 * loginType is a plain int with no range check, so any value is accepted.
	 */
	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = StringUtils.isNull(company);
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = StringUtils.isNull(position);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = StringUtils.isNull(avatar);
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = StringUtils.isNull(token);
	}

	public String getExpired_time() {
		return expired_time;
	}

	public void setExpired_time(String expired_time) {
		this.expired_time = StringUtils.isNull(expired_time);
	}

	public String getQq_num() {
		return qq_num;
	}

	public void setQq_num(String qq_num) {
		this.qq_num = StringUtils.isNull(qq_num);
	}

	public String getSina_num() {
		return sina_num;
	}

	public void setSina_num(String sina_num) {
		this.sina_num = StringUtils.isNull(sina_num);
	}

	public String getWeixin_num() {
		return weixin_num;
	}

	public void setWeixin_num(String weixin_num) {
		this.weixin_num = StringUtils.isNull(weixin_num);
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = StringUtils.isNull(age);
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = StringUtils.isNull(introduce);
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = StringUtils.isNull(sex);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = StringUtils.isNull(tag);
	}

	public String getBg_img_url() {
		return bg_img_url;
	}

	public void setBg_img_url(String bg_img_url) {
		this.bg_img_url = StringUtils.isNull(bg_img_url);
	}

	/**
	 * is_attention_user is an int, not a boolean; this class neither limits it to 0 and 1 nor
	 * interprets it.
	 */
	public int getIs_attention_user() {
		return is_attention_user;
	}

	public void setIs_attention_user(int is_attention_user) {
		this.is_attention_user = is_attention_user;
	}

	public String getCompany_avatar() {
		return company_avatar;
	}

	public void setCompany_avatar(String company_avatar) {
		this.company_avatar = StringUtils.isNull(company_avatar);
	}

	public String getStoptime() {
		return stoptime;
	}

	public void setStoptime(String stoptime) {
		this.stoptime = StringUtils.isNull(stoptime);
	}

	/**
	 * These accessors are spelled User_Symbol while the field is user_symbol, so JavaBeans
	 * introspection reports the property as user_Symbol.
	 */
	public int getUser_Symbol() {
		return user_symbol;
	}

	public void setUser_Symbol(int symbol) {
		this.user_symbol = symbol;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = StringUtils.isNull(datetime);
	}

	public int getInvestors_symbol() {
		return investors_symbol;
	}

	public void setInvestors_symbol(int investors_symbol) {
		this.investors_symbol = investors_symbol;
	}

	public int getIs_attention_num() {
		return is_attention_num;
	}

	public void setIs_attention_num(int is_attention_num) {
		this.is_attention_num = is_attention_num;
	}

	/**
	 * The claim and investor id accessors use camel case (UserClaimId, InvestorsId) while their
	 * fields and keys use underscores.
	 */
	public String getUserClaimId() {
		return user_claim_id;
	}

	public void setUserClaimId(String user_claim_id) {
		this.user_claim_id = StringUtils.isNull(user_claim_id);
	}

	public String getInvestorsId() {
		return investors_id;
	}

	public void setInvestorsId(String investors_id) {
		this.investors_id = StringUtils.isNull(investors_id);
	}

	public String getInvestorsClaimId() {
		return investors_claim_id;
	}

	public void setInvestorsClaimId(String investors_claim_id) {
		this.investors_claim_id = StringUtils.isNull(investors_claim_id);
	}

	public int getFans_num() {
		return fans_num;
	}

	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * level accepts any int; nothing here bounds it.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
}
