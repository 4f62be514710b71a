/*
 * Holds a response made of message, status, code, param and encoded strings and an optional
 * UserInfo object. It also declares the string keys those values are named under. Each string
 * setter stores the result of StringUtils.isNull, while setUserInfo keeps the object reference as
 * passed.
 */
package com.valsalix.ctdb.bean;

import org.zyf.utils.StringUtils;

public class RegisterInfo {
	public static final String MESSAGE = "message";
	public static final String STATUS = "status";
	public static final String CODE = "code";
	/**
	 * TYPE has no matching field in this class.
	 */
	public static final String TYPE = "type";
	public static final String PARAM = "param";
	public static final String ENCODED = "encoded";

	private String message;
	private String status;
	private String code;
	private String param;
	private String encoded;
	/**
	 * Keeps the exact reference passed to setUserInfo, with no copy or null check, and stays null
	 * until that call.
	 */
	private UserInfo UserInfo;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		// String setters store whatever StringUtils.isNull returns for their argument.
		this.status = StringUtils.isNull(status);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = StringUtils.isNull(message);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = StringUtils.isNull(code);
	}

	public String isParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = StringUtils.isNull(param);
	}

	public String getEncoded() {
		return encoded;
	}

	public void setEncoded(String encoded) {
		this.encoded = StringUtils.isNull(encoded);
	}

	public UserInfo getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.UserInfo = userInfo;
	}
}
