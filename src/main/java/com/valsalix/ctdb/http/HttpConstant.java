/*
 * Collects the server base address, the relative endpoint paths of the remote API and the client
 * credentials used for third-party authentication. URL_PATH ends in a slash and no command path
 * starts with one, so joining the two by plain string concatenation yields exactly one separator.
 * Every field except URL_PATH is a compile-time String constant, which the compiler copies into
 * each class that reads it, so changing one of those values requires recompiling the classes that
 * use it.
 */
package com.valsalix.ctdb.http;

/**
 * 存储server url地址
 */
public class HttpConstant {
	/**
	 * Read once, when the class is initialized. Setting the ctdb.api.url system property
	 * afterwards has no effect, and when the property is absent the built-in default is used.
	 */
	public static final String URL_PATH = System.getProperty("ctdb.api.url", "http://api.example/api/");
	
	/**
	 * The auth/ paths are separate from the oauth_user/ paths used by CMD_THIRD_LOGIN and
	 * CMD_CREATE_USER further down.
	 */
	public static final String CMD_LOGIN = "auth/login";
	/**
	 * Go by the path, not the name: this constant points at auth/activate, while the auth/register
	 * path is held by CMD_YAN_ZHENG_MA on the next line.
	 */
	public static final String CMD_REGISTER = "auth/activate";
	public static final String CMD_YAN_ZHENG_MA = "auth/register";
	public static final String CMD_NUMBER_VERIFICATION = "auth/send_again";
	/**
	 * Distinct from CMD_FIND_PASSWORD, which targets auth/reset_password, so the two constants are
	 * not interchangeable.
	 */
	public static final String CMD_FIND_PASSWORD_VERIFICATION_CODE = "auth/forgot_password";
	public static final String CMD_COMPANY_CACHE = "post/company/cache";
	public static final String CMD_COMPANY_SEARCH = "post/company/search";
	public static final String CMD_COMPANY_SEARCH_ALL = "post/company/search_all";
	public static final String CMD_UPLOADFILE_MULTI = "uploadfile/multi";
	/**
	 * Same path as CMD_INVESTMENT_PEOPLE_HOME, so both constants reach one endpoint. A change to
	 * one should be weighed against the other.
	 */
	public static final String CMD_USER_INFO = "ucenter/user/info";
	public static final String CMD_MY_SEND_BROKE = "post/content/my";
	public static final String CMD_MY_ATTENTION_BROKE = "post/favorites/lists";
	public static final String CMD_DELETE_MY_SEND_STATUS = "post/content/delete";
	/**
	 * Platform-specific path; no variant for any other platform is defined here.
	 */
	public static final String CMD_UPDATE_VERSION = "version/android";
	public static final String CMD_THIRD_LOGIN = "oauth_user/login";
	public static final String CMD_SEARCH_RECOMMEND = "post/company/seachrec";
	public static final String CMD_RECENT_VISIT_ME_LIST = "ucenter/user/visitrecord"; // 近期访问我的人
	public static final String CMD_INVESTMENT_COMPANY_HOME = "post/company/get";
	public static final String CMD_INVESTMENT_PEOPLE_HOME = "ucenter/user/info";
	public static final String CMD_CHANGE_USER_INFO = "ucenter/user/updateinfo"; // 修改人物信息
	public static final String CMD_UPLOAD_IMAGE = "post/avatar/create"; // 上传头像
	public static final String CMD_ATTENTION_USER = "ucenter/user/attentionuser"; // 关注用户
	public static final String CMD_ATTENTION_USER_LIST = "ucenter/user/attentionuserlist"; // 关注用户列表
	public static final String CMD_CANCEL_ATTENTION_USER = "ucenter/user/canceluser"; // 取消关注用户
	public static final String CMD_GET_RECOMMEND_USER_DATA = "ucenter/user/getalluser"; // 获取所有用户
	public static final String CMD_GET_RECOMMEND_INVESTOR_LIST = "ucenter/user/getallinvestors"; // 获取投资人列表
	public static final String CMD_GET_RECOMMEND_INVESTOR_DATA = "ucenter/user/recommend_investors"; // 获取投资人推荐语
	public static final String CMD_UPDATE_PASSWORD = "auth/change_password"; // 修改密码
	public static final String CMD_SET_BG_IMG = "post/avatar/alterbackimg"; // 设置背景图
	public static final String CMD_FIND_PASSWORD = "auth/reset_password"; // 找回密码
	public static final String CMD_COMMENT_CREATE = "post/comment/create"; // 评论新闻
	public static final String CMD_COMMENT_DELETE = "post/comment/delete"; // 删除评论
	public static final String CMD_USER_AGREE = "content/column"; // 用户许可协议
	public static final String CMD_SCORE_GRADE = "ucenter/user/grade"; // 用户积分等级
	public static final String CMD_ATTENTION_INVESTOR = "ucenter/user/attinvestors"; // 关注投资人
	public static final String CMD_ATTENTION_INVESTOR_LIST = "ucenter/user/investorslist"; // 已关注的投资人列表
	public static final String CMD_CANCEL_ATTENTION_INVESTOR = "ucenter/user/cancelinvestors"; // 取消关注的投资人
	public static final String CMD_CHANGE_NICKNAME = "ucenter/user/set_nickname"; // 修改昵称
	public static final String CMD_DELETE_MSG = "ucenter/message/delete"; // 删除消息回复
	public static final String CMD_COMMENT_LISTS = "post/comment/lists"; // 评论列表
	public static final String CMD_LATEST_NEWS = "ucenter/message/lists"; // 投资圈最新消息
	public static final String CMD_FEEDBACK = "feedback/create"; // 意见反馈
	public static final String CMD_UPLOAD_CONTACT_LIST = "ucenter/user/address_list"; // 上传手机通讯录
	public static final String CMD_GET_THIRD_NUM = "oauth_user/oauth"; // 解绑状态
	public static final String CMD_NOT_BIND_STATUS = "oauth_user/unbind"; // 用户解绑
	public static final String CMD_CREATE_USER = "oauth_user/create";	//创建或绑定一个用户
	public static final String CMD_PERFECT_DATA = "ucenter/database/update"; // 完善资料
	/**
	 * The four stand paths form two pairs. Support and against each have a _cancel variant, and
	 * each cancel constant matches the one with the same prefix.
	 */
	public static final String CMD_STAND_SUPPORT = "post/stand/support";	//公司能力/前景的“好”。
	public static final String CMD_STAND_AGAINST = "post/stand/against";	//公司能力/前景的“坏”。
	public static final String CMD_STAND_SUPPORT_CANCEL = "post/stand/support_cancel"; // 取消公司能力/前景的“好”。
	public static final String CMD_STAND_AGAINST_CANCEL = "post/stand/against_cancel"; // 取消公司能力/前景的“坏”。
	public static final String CMD_INVESTORS_CLAIM_INFO = "ucenter/user/investors_info";	//投资人声明信息
	public static final String CMD_INVESTORS_CLAIM= "ucenter/user/investors_claim";	//投资人声明
	/**
	 * Pairs with CMD_USER_ATTC the same way CMD_INVESTORS_CLAIM_INFO pairs with
	 * CMD_INVESTORS_CLAIM: one path ends in _info and the other in _claim.
	 */
	public static final String CMD_USER_ATTC_INFO = "ucenter/user/user_info";
	public static final String CMD_USER_ATTC = "ucenter/user/user_claim";
    public static final String CMD_CONTENT_LISTS = "post/content/lists";
    public static final String CMD_CONTENT_CREATE = "post/content/create";
    public static final String CMD_CONTENT_GET = "post/content/get";		//投资圈评论详情
    public static final String CMD_COMMENT_SUPPORT = "post/comment/csupport";
    public static final String CMD_PERSONAL_MSG_LIST = "ucenter/user/private_messages_list";
    /**
     * The send constant maps to the receive_private_messages path, so select endpoints by their
     * value.
     */
    public static final String CMD_SEND_PERSONAL_MSG = "ucenter/user/receive_private_messages";
    public static final String CMD_NEWS_PERSONAL_LIST = "ucenter/user/private_messages";
    public static final String CMD_TA_HOME_LIST = "post/content/mylists";
    public static final String CMD_ADD_COLLECT_BROKE = "post/favorites/create";
    public static final String CMD_DELETE_PERSONAL_MSG = "ucenter/user/private_messages_detele";
    public static final String CMD_MY_FANS_LIST = "ucenter/user/myfanslist"; // 我的粉丝
    public static final String CMD_EDIT_PERSONAL_INFO = "ucenter/user/edit_presentation"; // 编辑个人简介
    public static final String CMD_CORRECT_COMPANY_INFO = "post/company/error_correction"; // 纠错
    public static final String CMD_EDIT_COMPANY_INFO = "post/company/editor_company"; // 编辑公司信息


    //第三方认证用的client_id和client_secret
    public static final String CLIENT_ID="YOUR_CLIENT_ID";
    /**
     * HttpKey.KEY_CLIENT_ID and HttpKey.KEY_CLIENT_SECRET hold the form field names that pair with
     * CLIENT_ID and CLIENT_SECRET.
     */
    public static final String CLIENT_SECRET="YOUR_CLIENT_SECRET";
}
