/*
 * Holds the response to a registration code request, including a message field. Its string setters
 * pass through StringUtils.isNull, and only data can be read back.
 */
package com.valsalix.ctdb.bean;

import org.zyf.utils.StringUtils;

/**
 * 注册获取验证码的返回：状态字段与 data 中的用户
 */
public class YanZhengEntity {
	private String status;
	private String type;
	private String message;
	private int code;
	private String param;
	/**
	 * The user is stored as given, without the isNull step the string fields get.
	 */
	private UserInfo data;

	public void setStatus(String status) {
		this.status = StringUtils.isNull(status);
	}

	public void setType(String type) {
		this.type = StringUtils.isNull(type);
	}

	public void setMessage(String message) {
		this.message = StringUtils.isNull(message);
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setParam(String param) {
		this.param = StringUtils.isNull(param);
	}

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
}
