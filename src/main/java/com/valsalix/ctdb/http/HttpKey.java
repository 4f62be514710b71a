/*
 * Holds the form field names sent with requests, plus a few fixed values placed in those fields,
 * such as third-party provider ids, content categories and media types. Several names share one
 * string ('nickname', 'key', 'account', 'oauth_id', 'content', 'myintro'). Such constants are
 * identical on the wire and differ only by the request they are grouped under.
 */
package com.valsalix.ctdb.http;

/**
 * 常用的HTTPKEY
 */
public class HttpKey {
    public static final String KEY_COLUMN_ID = "column_id";
    public static final String KEY_FROM_USER_ID = "from_user_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_CODE = "code";
    public static final String KEY_SN = "sn";
	public static final String KEY_URL = "url";
	public static final String KEY_MSG = "message";
	public static final String KEY_MYINTRO = "myintro";
	/**
	 * Same string as KEY_MYINTRO on the line above, so either one produces the identical field
	 * name.
	 */
	public  static final String KEY_MYINTOR="myintro";
	public  static final String KEY_SEX = "sex";
	public static final String KEY_AGE="age";
	public static final String KEY_AMOUNT="amount";
	public static final String KEY_COMPANY = "companyname";
	public static final String KEY_POSITION = "position";
	public static final String KEY_CHANGE_NICKNAME_NICKNAME = "nickname";
	
	public static final String KEY_COMPANY_ID = "company_id";
	
	/** 接口返回状态 */
	public static final String KEY_STATUS = "status";
	
	// 注册
	public static final String KEY_YAN_ZHENG_MA_ACCOUNT_TYPE = "account_type";
	public static final String KEY_YAN_ZHENG_MA_MOBILE = "mobile";
	public static final String KEY_YAN_ZHENG_MA_PASSWORD = "password";
	public static final String KEY_YAN_ZHENG_MA_CONFIRM_PASSWORD = "confirm_password";
	public static final String KEY_REGISTER_KEY = "key";
	public static final String KEY_VERSION = "version";
	
	// 第三方登录
	public static final String KEY_CREATE_USER_ACCESS_TOKEN = "access_token";
	public static final String KEY_CREATE_USER_OPEN_ID = "openid";
	public static final String KEY_CREATE_USER_EXPIRES_IN = "expires_in";
	public static final String KEY_CREATE_USER_NICKNAME = "nickname";
	/**
	 * Provider ids are kept as strings, so they go straight into a NameValuePair value without
	 * conversion.
	 */
	public static final String WEIBO_OAUTH_ID = "1";
	public static final String QQ_OAUTH_ID = "2";
	public static final String WEIXIN_OAUTH_ID = "3";
	public static final String KEY_CREATE_USER_OAUTH_ID = "oauth_id";
	public static final String KEY_CREATE_USER_OAUTH_USER_ID = "oauth_user_id";
	public static final String KEY_CREATE_USER_AVATAR = "avatar";
	
	public static final String KEY_QQ_LOGIN_OAUTH_ID = "oauth_id";
	public static final String KEY_QQ_LOGIN_ACCOUNT = "account";
	
	public static final String KEY_PARAM = "param";
	
	// 图片上传
	public static final String FIELD_NAME = "field_name";
	/**
	 * These are only the field names for thumbnail width, height and creation in an image upload;
	 * the sizes themselves come from the caller.
	 */
	public static final String THUMB_WIDTH = "thumb_width";
	public static final String THUMB_HEIGHT = "thumb_height";
	public static final String CREATE_THUMB = "create_thumb";
	
	/**
	 * An alias of FIELD_NAME, so it evaluates to 'field_name' and stays a compile-time constant.
	 * Changing FIELD_NAME's value changes both.
	 */
	public static final String KEY_UPLOAD_IMAGE = FIELD_NAME;
    public static final String KEY_POST_ID = "post_id";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ID = "id";
	
	// 反馈
	public static final String KEY_FEEDBACK_CONTENT = "content";
	public static final String KEY_FEEDBACK_CONTACT = "contact";
	
	public static final String KEY_STOPTIME = "stoptime";
	
	/** 找回密码 */
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_FIND_PWD_KEY = "key";
	public static final String KEY_FIND_PWD_ACCOUNT = "account";
	/**
	 * Password recovery and password change both use 'new_password' and 'confirm_new_password' for
	 * the new value and its confirmation.
	 */
	public static final String KEY_FIND_PWD_NEW_PASSWORD = "new_password";
	public static final String KEY_FIND_PWD_CONFIRM_NEW_PASSWORD = "confirm_new_password";
	public static final String KEY_FIND_PWD_VERIFICATION_KEY = "key";
	
	/** 修改密码 */
	public static final String KEY_UPDATE_PWD_OLD_PWD = "old_password";
	public static final String KEY_UPDATE_PWD_NEW_PWD = "new_password";
	public static final String KEY_UPDATE_PWD_CONFIRM_NEW_PWD = "confirm_new_password";
	
	/** 投资圈评论 */
	public static final String KEY_NICKNAME = "nickname";
	public static final String KEY_TAGNAME = "tagname";
	
	public static final String KEY_MESSAGE_ID = "message_id";
	
	public static final String KEY_NOT_BIND_OAUTH_ID = "oauth_id";
	
	/** 参与分类，0为爆料，1为谣传 */
	public static final int CLASS_BORKE = 0;
	public static final int CLASS_RUMOR = 1;
	
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_PICTURE = "picture";
	public static final String TYPE_VIDEO = "video";
	
	/** app密钥 */
	public static final String KEY_CLIENT_ID = "client_id";
	public static final String KEY_CLIENT_SECRET = "client_secret";
}
