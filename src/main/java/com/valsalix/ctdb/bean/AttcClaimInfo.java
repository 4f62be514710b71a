/*
 * Holds one claim record's applicant data as strings. Public constants give the lookup keys, and
 * each private field has a getter and a setter. Most setters pass the incoming value to
 * StringUtils.isNull and store what it returns, but setNickName stores its argument unchanged. The
 * object keeps no other state and needs no call order, and a getter returns null until its setter
 * has run.
 */
package com.valsalix.ctdb.bean;

import org.zyf.utils.StringUtils;

public class AttcClaimInfo {
	/**
	 * 申请人ID
	 */
	public static final String FROM_USER_ID = "from_user_id";
	/**
	 * Key strings here equal the names of the fields they pair with, for example
	 * INVESTORS_CLAIM_ID with investors_claim_id and USER_CLAIM_ID with user_claim_id.
	 */
	public static final String INVESTORS_CLAIM_ID = "investors_claim_id";
	public static final String USER_CLAIM_ID = "user_claim_id";
	/**
	 * 申请人ID
	 */
	public static final String USER_ID = "user_id";
	/**
	 * 申请人专家昵称
	 */
	public static final String NICKNAME = "nickname";

	/**
	 * MOBILE pairs with the mobile field below, while URL has no field of its own in this class.
	 */
	public static final String MOBILE = "mobile";
	public static final String URL = "url";
	/**
	 * 专家姓名
	 */
	public static final String USERNAME = "username";

	/**
	 * 申请人公司
	 */
	public static final String COMPANY_NAME = "company_name";
	/**
	 * 申请人证件号码
	 */
	public static final String IDENTITY_CARD = "identity_card";
	/**
	 * 申请人职务
	 */
	public static final String POSITION = "position";

	/**
	 * IMGURL pairs with the imgurl field, while DATA has no matching field in this class.
	 */
	public static final String IMGURL = "imgurl";
	public static final String DATA = "data";
	/**
	 * 申请人ID
	 */
	private String from_user_id;
	/**
	 * Set through setInvestorsClaimID, which runs the value through StringUtils.isNull before
	 * storing it, as most setters here do.
	 */
	private String investors_claim_id;
	/**
	 * Set through setUserClaimID, with the value passed through StringUtils.isNull first.
	 */
	private String user_claim_id;
	/**
	 * 申请人ID
	 */
	private String user_id;
	/**
	 * 申请人昵称
	 */
	private String nickname;
	/**
	 * 申请人手机号码
	 */
	private String mobile;
	/**
	 * 申请人姓名
	 */
	private String username;
	/**
	 * 申请人公司
	 */
	private String company_name;
	/**
	 * 申请人证件号码
	 */
	private String identity_card;
	/**
	 * 申请人职务
	 */
	private String position;
	/**
	 * Has no descriptive comment of its own, but its key is IMGURL and setImgurl passes the value
	 * through StringUtils.isNull.
	 */
	private String imgurl;

	/**
	 * Stores the result of StringUtils.isNull rather than the raw argument, so getFromUserId
	 * returns that result.
	 */
	public void setFromUserId(String from_user_id) {
		this.from_user_id = StringUtils.isNull(from_user_id);
	}

	public String getFromUserId() {
		return this.from_user_id;
	}

	public void setInvestorsClaimID(String investors_claim_id) {
		this.investors_claim_id = StringUtils.isNull(investors_claim_id);
	}

	public String getInvestorsClaimID() {
		return this.investors_claim_id;
	}

	public void setUserClaimID(String user_claim_id) {
		this.user_claim_id = StringUtils.isNull(user_claim_id);
	}

	public String getUserClaimID() {
		return this.user_claim_id;
	}

	public void setUserID(String user_id) {
		this.user_id = StringUtils.isNull(user_id);
	}

	public String getUserID() {
		return this.user_id;
	}

	/**
	 * Stores the argument as given, without StringUtils.isNull, so a null nickname stays null.
	 */
	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public String getNickName() {
		return this.nickname;
	}

	public void setMobile(String mobile) {
		this.mobile = StringUtils.isNull(mobile);
	}

	public String getMobile() {
		return this.mobile;
	}

	public void setUserName(String username) {
		this.username = StringUtils.isNull(username);
	}

	public String getUserName() {
		return this.username;
	}

	public void setIdentityCard(String identity_card) {
		this.identity_card = StringUtils.isNull(identity_card);
	}

	public String getIdentityCard() {
		return this.identity_card;
	}

	public void setCompanyName(String company_name) {
		this.company_name = StringUtils.isNull(company_name);
	}

	public String getCompanyName() {
		return this.company_name;
	}

	public void setPosition(String position) {
		this.position = StringUtils.isNull(position);
	}

	public String getPosition() {
		return this.position;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = StringUtils.isNull(imgurl);
	}

	public String getImgurl() {
		return this.imgurl;
	}
}
