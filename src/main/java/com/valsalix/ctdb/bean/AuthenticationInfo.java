/*
 * Carries the identity details an applicant submits: key constants for lookup, plus one string
 * field per key with a getter and a setter. setUserID and setNickName store their arguments as
 * given, and the other setters store what StringUtils.isNull returns for the input. No field is
 * derived from another, so the setters may run in any order.
 */
package com.valsalix.ctdb.bean;

import org.zyf.utils.StringUtils;

public class AuthenticationInfo {

	/**
	 * 申请人ID
	 */
	public static final String USER_ID = "user_id";
	/**
	 * 申请人昵称
	 */
	public static final String NICKNAME = "nickname";

	/**
	 * 申请人手机号码
	 */
	public static final String MOBILE = "mobile";
	/**
	 * 申请人姓名
	 */
	public static final String USERNAME = "username";
	/**
	 * 申请人公司
	 */
	public static final String COMPANY = "company_name";

	/**
	 * 申请人证件号码
	 */
	public static final String IDENTITY_CARD = "identity_card";
	/**
	 * 申请人职务
	 */
	public static final String POSITION = "position";
	/**
	 * IMGURL pairs with the imgurl field. The COMPANY key above pairs with the company_name field
	 * even though the constant's name is shorter.
	 */
	public static final String IMGURL = "imgurl";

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
	 * Set only through setImgurl, which passes the value through StringUtils.isNull.
	 */
	private String imgurl;

	/**
	 * Unlike most setters here, the ID and the nickname are stored without going through
	 * StringUtils.isNull.
	 */
	public void setUserID(String user_id) {
		this.user_id = user_id;
	}

	public String getUserID() {
		return this.user_id;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public String getNickName() {
		return this.nickname;
	}

	/**
	 * This setter and the ones after it store the value returned by StringUtils.isNull, not the
	 * argument itself.
	 */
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
