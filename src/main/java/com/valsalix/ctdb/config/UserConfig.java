/*
 * Keeps the logged-in user's state in memory: a login flag, the user record, and per-platform
 * flags for social binding and phone binding. getUserInfo returns the record only while the login
 * flag is set. saveUserInfo writes the record held here to the local database through
 * SQLiteManager.
 */
package com.valsalix.ctdb.config;

import android.content.Context;

import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.db.SQLiteManager;

/**
 * 全局数据配置
 * 
 * @Description 用户配置类
 */
public class UserConfig {

	private static final String TAG = "UserConfig";

	private Context context;
	/** 是否登录 */
	private boolean isLogin;
	/** 登录用户信息*/
	private UserInfo userInfo;
		
	/** 是否绑定QQ */
	private boolean isQQBind;
	/** 是否绑定微博 */
	private boolean isWeiBoBind;
	/** 是否绑定微信 */
	private boolean isWeiXinBind;
	
	/** 是否绑定手机号码 */
	private boolean isQQBindPhone;
	/** 是否绑定手机号码 */
	private boolean isWeiBoBindPhone;
	/** 是否绑定手机号码 */
	private boolean isWeiXinBindPhone;
	
	public UserConfig(Context ctx) {
		context = ctx;
	}

	public void setUserInfo(UserInfo userInfo) {
		// A null argument is ignored and the previous record stays in place, so clearing the user
		// has to go through setIsLogin(false).
		if(userInfo != null){
			this.userInfo = userInfo;
		}
	}

	public UserInfo getUserInfo() {
		UserInfo userInfo = null;
		if (isLogin) {
			// Being flagged as logged in with no record counts as logged out. The flag is reset
			// and null is returned, so isLogin() reads false from then on.
			if(this.userInfo == null){
				this.isLogin = false;
			}else{
				userInfo = this.userInfo;
			}
		}
		return userInfo;
	}

	public void saveUserInfo() {
		SQLiteManager.getInstance().saveUserInfo(userInfo);
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public boolean isQQBind() {
		return isQQBind;
	}

	public void setQQBind(boolean isQQBind) {
		this.isQQBind = isQQBind;
	}

	public boolean isWeiBoBind() {
		return isWeiBoBind;
	}

	public void setWeiBoBind(boolean isWeiBoBind) {
		this.isWeiBoBind = isWeiBoBind;
	}

	public boolean isWeiXinBind() {
		return isWeiXinBind;
	}

	public void setWeiXinBind(boolean isWeiXinBind) {
		this.isWeiXinBind = isWeiXinBind;
	}

	public boolean isQQBindPhone() {
		return isQQBindPhone;
	}

	public void setQQBindPhone(boolean isQQBindPhone) {
		this.isQQBindPhone = isQQBindPhone;
	}

	public boolean isWeiBoBindPhone() {
		return isWeiBoBindPhone;
	}

	public void setWeiBoBindPhone(boolean isWeiBoBindPhone) {
		this.isWeiBoBindPhone = isWeiBoBindPhone;
	}

	public boolean isWeiXinBindPhone() {
		return isWeiXinBindPhone;
	}

	public void setWeiXinBindPhone(boolean isWeiXinBindPhone) {
		this.isWeiXinBindPhone = isWeiXinBindPhone;
	}
	
}
