/*
 * Turns each server action into one form POST or multipart upload and hands back an HttpResult for
 * the caller to inspect. Public methods build alternating key/value arguments and call post or
 * send. Only when send returns the json do they run a JsonParser method or read a data field into
 * the result slots (setResultObject, 2 and 3). Otherwise the slots stay unset and only status and
 * errorMsg are filled. params prepends the client credentials and drops null values, so optional
 * arguments are passed as null. Every call builds its own HttpResult, so results are not shared
 * between calls.
 */
package com.valsalix.ctdb.http;

import android.content.Context;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.bean.AttcClaimInfo;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.CompanyInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.bean.SearchInfo;
import com.valsalix.ctdb.bean.SearchRecommendInfo;
import com.valsalix.ctdb.bean.SendDieBaoInfo;
import com.valsalix.ctdb.bean.SendPersonalMsgInfo;
import com.valsalix.ctdb.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口访问管理：每个方法对应一个服务器接口，返回 HttpResult。
 * status 与 errorMsg 取自返回的 code 与 message；只有 code 为 10000 时才解析 data。
 */
public class HttpManager {

	/** 上传文件的表单字段名（field_name 的值） */
	private static final String UPLOAD_FIELD = "file";
	/** 分页参数 */
	private static final String KEY_PAGE = "page";

	/**
	 * Created lazily by getInstance; apart from this field the class holds only constants.
	 */
	private static HttpManager instance;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private HttpManager() {
	}

	/**
	 * synchronized so that two threads calling at once cannot both see null and create two
	 * instances.
	 */
	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/** 组装参数：依次为键、值；值为 null 的键不发送。每个请求都带上 app 密钥。 */
	private ArrayList<NameValuePair> params(String... keyValues) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		// The two credential pairs go first on every request, ahead of the caller's keys.
		list.add(new BasicNameValuePair(HttpKey.KEY_CLIENT_ID, HttpConstant.CLIENT_ID));
		list.add(new BasicNameValuePair(HttpKey.KEY_CLIENT_SECRET, HttpConstant.CLIENT_SECRET));
		// Reads arguments two at a time and stops when no value follows a key: with five
		// arguments, the pairs at indexes 0-1 and 2-3 are read and the lone key at index 4 is
		// ignored.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// A null value drops its key entirely, while an empty string is still sent as an empty
			// field.
			if (keyValues[i + 1] != null) {
				list.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
			}
		}
		return list;
	}

	/** 表单方式请求 */
	private JSONObject post(Context context, HttpResult result, String cmd, String... keyValues) {
		// Plain form request: files is null, so send takes the non-multipart path.
		return send(context, result, cmd, params(keyValues), null);
	}

	/**
	 * 发送请求并填写 status、errorMsg。code 为 10000 时返回整个 json，否则返回 null。
	 * files 不为 null 时以 multipart 方式上传这些本地文件。
	 */
	private JSONObject send(Context context, HttpResult result, String cmd,
			ArrayList<NameValuePair> params, List<String> files) {
		try {
			// cmd is appended to the base URL unchanged; getStand relies on this by passing in the
			// endpoint path chosen by its caller.
			String url = HttpConstant.URL_PATH + cmd;
			// A null list selects the form POST; any list, even a one-element one, selects the
			// multipart upload under the field name UPLOAD_FIELD.
			String text = files == null ? HttpUtils.post(url, params)
					: HttpUtils.postMultipart(url, params, UPLOAD_FIELD, files);
			JSONObject json = new JSONObject(text);
			// optInt and optString give 0 and an empty string when code or message is missing, so
			// such a body yields status 0, an empty errorMsg and a null return.
			result.setStatus(json.optInt("code"));
			result.setErrorMsg(json.optString("message"));
			// For any code other than HTTP_SUCCESS, the server's message stays in errorMsg and the
			// method returns here, so the generic error text below is used only for exceptions.
			return result.getStatus() == HttpError.HTTP_SUCCESS ? json : null;
		} catch (SHTException e) {
			// An SHTException carrying E_JSON is reported as a JSON error and any other code as a
			// POST error, so callers can tell a bad response body from a failed request.
			result.setStatus(e.getCode() == SHTException.E_JSON ? HttpError.HTTP_JSON_ERROR
					: HttpError.HTTP_POST_ERROR);
		} catch (JSONException e) {
			result.setStatus(HttpError.HTTP_JSON_ERROR);
		}
		// Both catch branches fall through to here and set errorMsg to the localised generic error
		// string; status already records which kind of failure it was.
		result.setErrorMsg(context.getString(R.string.all_error));
		return null;
	}

	/** data 对象中某个键的文本（数组/对象为其 json 文本） */
	private static String data(JSONObject json, String key) {
		// A missing data value, or one that is not an object, gives an empty string rather than
		// null, so parsers given this text receive "" in that case.
		JSONObject data = json.optJSONObject("data");
		return data == null ? "" : data.optString(key);
	}

	private static String str(Integer value) {
		// null stays null so that params omits the key: a null page sends no page field, while 2
		// sends "2".
		return value == null ? null : String.valueOf(value);
	}

	// ---------------------------------------------------------------- 账号

	/** 登录 */
	public HttpResult getLogin(Context context, String account, String password) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_LOGIN,
				HttpKey.KEY_ACCOUNT, account,
				HttpKey.KEY_YAN_ZHENG_MA_PASSWORD, password);
		if (json != null) {
			// The whole response json is re-serialised and handed to the parser, not just its data
			// object.
			result.setResultObject(JsonParser.parserLoginInfoJson(json.toString()));
		}
		return result;
	}

	/** 注册：获取验证码 */
	public HttpResult getYanZhengMa(Context context, String accountType, String mobile) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_YAN_ZHENG_MA,
				HttpKey.KEY_YAN_ZHENG_MA_ACCOUNT_TYPE, accountType,
				HttpKey.KEY_YAN_ZHENG_MA_MOBILE, mobile);
		if (json != null) {
			// RO1 is whatever parserYanZhengJson builds from the full response; on failure it
			// stays unset.
			result.setResultObject(JsonParser.parserYanZhengJson(json.toString()));
		}
		return result;
	}

	/** 注册：提交验证码激活 */
	public HttpResult getRegister(Context context, String userId, String code) {
		HttpResult result = new HttpResult();
		// A null code omits the key field rather than sending an empty one.
		JSONObject json = post(context, result, HttpConstant.CMD_REGISTER,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_REGISTER_KEY, code);
		if (json != null) {
			result.setResultObject(JsonParser.parserRegisterInfoJson(json.toString()));
		}
		return result;
	}

	/** 找回密码：发送验证码 */
	public HttpResult getFindPwdVerificationCode(Context context, String mobile) {
		HttpResult result = new HttpResult();
		// Only the mobile number is sent, under the find-password account key.
		JSONObject json = post(context, result, HttpConstant.CMD_FIND_PASSWORD_VERIFICATION_CODE,
				HttpKey.KEY_FIND_PWD_ACCOUNT, mobile);
		if (json != null) {
			result.setResultObject(JsonParser.parserFindPwdVerificationCodeJson(json.toString()));
		}
		return result;
	}

	/** 找回密码：设置新密码 */
	public HttpResult getFindPwd(Context context, String userId, String key, String newPwd,
			String confirmPwd) {
		HttpResult result = new HttpResult();
		// The returned json is discarded, so success is read from the status alone; a null new or
		// confirm password is left out of the request.
		post(context, result, HttpConstant.CMD_FIND_PASSWORD,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_FIND_PWD_KEY, key,
				HttpKey.KEY_FIND_PWD_NEW_PASSWORD, newPwd,
				HttpKey.KEY_FIND_PWD_CONFIRM_NEW_PASSWORD, confirmPwd);
		return result;
	}

	/** 找回密码：只校验验证码，有效时服务器返回 10010 */
	public HttpResult getFindPwdVerificationCodeVerification(Context context, String userId,
			String key) {
		HttpResult result = new HttpResult();
		// Uses the same endpoint as getFindPwd but sends only the verification key. send fills
		// status from the server code even when it is not the success code, so a caller reads the
		// validity code from getStatus; RO1 is never set here.
		post(context, result, HttpConstant.CMD_FIND_PASSWORD,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_FIND_PWD_VERIFICATION_KEY, key);
		return result;
	}

	/** 第三方账号登录（微博 1 / QQ 2 / 微信 3） */
	public HttpResult getQQLogin(Context context, String openid, String oauthId) {
		HttpResult result = new HttpResult();
		// Shares parserLoginInfoJson with getLogin, so RO1 has the same type on both sign-in
		// paths.
		JSONObject json = post(context, result, HttpConstant.CMD_THIRD_LOGIN,
				HttpKey.KEY_QQ_LOGIN_ACCOUNT, openid,
				HttpKey.KEY_QQ_LOGIN_OAUTH_ID, oauthId);
		if (json != null) {
			result.setResultObject(JsonParser.parserLoginInfoJson(json.toString()));
		}
		return result;
	}

	/** 创建第三方用户；userId 不为空时绑定到该用户 */
	public HttpResult getCreateUser(Context context, String openid, String oauthId,
			String accessToken, String oauthUserId, String nickname, String avatar,
			String expiresIn, String userId) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_CREATE_USER,
				HttpKey.KEY_CREATE_USER_OPEN_ID, openid,
				HttpKey.KEY_CREATE_USER_OAUTH_ID, oauthId,
				HttpKey.KEY_CREATE_USER_ACCESS_TOKEN, accessToken,
				HttpKey.KEY_CREATE_USER_OAUTH_USER_ID, oauthUserId,
				HttpKey.KEY_CREATE_USER_NICKNAME, nickname,
				HttpKey.KEY_CREATE_USER_AVATAR, avatar,
				HttpKey.KEY_CREATE_USER_EXPIRES_IN, expiresIn,
				HttpKey.KEY_USER_ID, userId);
		if (json != null) {
			result.setResultObject(JsonParser.parserCreateUserJson(json.toString()));
		}
		return result;
	}

	/** 用户资料（写入当前登录用户并保存） */
	public HttpResult getUserInfo(Context context, String userId, String fromUserId,
			Integer loginType) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_USER_INFO,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_FROM_USER_ID, fromUserId);
		if (json != null) {
			result.setResultObject(JsonParser.parserUserInfoJson(json.toString(), loginType, true));
		}
		return result;
	}

	/** 用户协议 */
	public HttpResult userAgree(Context context, String columnId, String id, Integer rowCount) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_USER_AGREE,
				HttpKey.KEY_COLUMN_ID, columnId,
				HttpKey.KEY_ID, id,
				DieBaoInfo.ROW_COUNT, str(rowCount));
		if (json != null) {
			result.setResultObject(data(json, HttpKey.KEY_CONTENT));
		}
		return result;
	}

	/** 完善资料（公司、职位，空值不改） */
	public HttpResult getPerfectData(Context context, String userId, String company,
			String position) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_PERFECT_DATA,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_COMPANY, company,
				HttpKey.KEY_POSITION, position);
		if (json != null) {
			// Parsed with false as the second flag, whereas getUserInfo passes true to its own
			// parser.
			result.setResultObject(JsonParser.parserPerfectDataJson(json.toString(), false));
		}
		return result;
	}

	/** 上传头像，返回新头像地址 */
	public HttpResult uploadUserImage(Context context, String userId, String path) {
		HttpResult result = new HttpResult();
		// A one-element list makes send use the multipart path. KEY_UPLOAD_IMAGE is set to
		// UPLOAD_FIELD, the same name send uses for the file part.
		ArrayList<String> files = new ArrayList<String>();
		files.add(path);
		JSONObject json = send(context, result, HttpConstant.CMD_UPLOAD_IMAGE,
				params(HttpKey.KEY_USER_ID, userId, HttpKey.KEY_UPLOAD_IMAGE, UPLOAD_FIELD), files);
		if (json != null) {
			// RO1 is data's url text, or an empty string when the response lacks it.
			result.setResultObject(data(json, HttpKey.KEY_URL));
		}
		return result;
	}

	/** 修改昵称，返回保存后的昵称 */
	public HttpResult getChangeNickname(Context context, String userId, String nickname) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_CHANGE_NICKNAME,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_CHANGE_NICKNAME_NICKNAME, nickname);
		if (json != null) {
			// RO1 is the nickname read back from the response's data, not the argument passed in.
			result.setResultObject(data(json, HttpKey.KEY_CHANGE_NICKNAME_NICKNAME));
		}
		return result;
	}

	/** 意见反馈 */
	public HttpResult feedback(Context context, String userId, String content, String contact) {
		HttpResult result = new HttpResult();
		// Status only: no data is read, and a null contact is left out of the request.
		post(context, result, HttpConstant.CMD_FEEDBACK,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_FEEDBACK_CONTENT, content,
				HttpKey.KEY_FEEDBACK_CONTACT, contact);
		return result;
	}

	/** 版本更新 */
	public HttpResult updateVersion(Context context) throws Exception {
		HttpResult result = new HttpResult();
		// getPackageInfo can throw NameNotFoundException, which escapes through the throws clause
		// instead of becoming an error status.
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		JSONObject json = post(context, result, HttpConstant.CMD_UPDATE_VERSION, HttpKey.KEY_VERSION, version);
		if (json != null) {
			// RO1 is data's version text and RO2 its url; both are empty strings if data lacks
			// them.
			result.setResultObject(data(json, HttpKey.KEY_VERSION));
			result.setResultObject2(data(json, HttpKey.KEY_URL));
		}
		return result;
	}

	/** 绑定手机：发送验证码，返回 user_id */
	public HttpResult getNumberVerification(Context context, String userId, String mobile) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_NUMBER_VERIFICATION,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_YAN_ZHENG_MA_ACCOUNT_TYPE, HttpKey.KEY_YAN_ZHENG_MA_MOBILE,
				HttpKey.KEY_YAN_ZHENG_MA_MOBILE, mobile);
		if (json != null) {
			// RO1 is only the user_id text from data, empty when it is absent.
			result.setResultObject(data(json, HttpKey.KEY_USER_ID));
		}
		return result;
	}

	/** 解除第三方绑定 */
	public HttpResult notBindStatus(Context context, String userId, String oauthId) {
		HttpResult result = new HttpResult();
		// Status only; the response body is not read.
		post(context, result, HttpConstant.CMD_NOT_BIND_STATUS,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_NOT_BIND_OAUTH_ID, oauthId);
		return result;
	}

	/** 第三方绑定状态 */
	public HttpResult getThirdNum(Context context, String userId) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_GET_THIRD_NUM,
				HttpKey.KEY_USER_ID, userId);
		if (json != null) {
			// Here optString("data") passes the whole data value as json text, or an empty string
			// when data is missing, rather than one field of it.
			result.setResultObject(JsonParser.parserGetThirdNum(json.optString("data")));
		}
		return result;
	}

	/** 修改密码 */
	public HttpResult getUpdatePwd(Context context, String oldPwd, String newPwd,
			String confirmPwd, String userId) {
		HttpResult result = new HttpResult();
		// Keys and values alternate, so the user id coming last only changes the order of the form
		// fields.
		post(context, result, HttpConstant.CMD_UPDATE_PASSWORD,
				HttpKey.KEY_UPDATE_PWD_OLD_PWD, oldPwd,
				HttpKey.KEY_UPDATE_PWD_NEW_PWD, newPwd,
				HttpKey.KEY_UPDATE_PWD_CONFIRM_NEW_PWD, confirmPwd,
				HttpKey.KEY_USER_ID, userId);
		return result;
	}

	// ---------------------------------------------------------------- 爆料列表

	/** 首页列表；RO2 为最近访客。首屏（无 stoptime）存入本地缓存 */
	public HttpResult getContentLists(Context context, String sn, Integer page, String stoptime) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_CONTENT_LISTS,
				HttpKey.KEY_SN, sn,
				KEY_PAGE, str(page),
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			// Only a request with no stoptime, or an empty one, asks the parser to cache: stoptime
			// "" gives isSave true, while any non-empty stoptime gives false.
			boolean isSave = stoptime == null || stoptime.length() == 0;
			result.setResultObject(JsonParser.parserContentLists(data(json, DieBaoInfo.LISTS), isSave));
			// RO2 is parsed separately from the userdata part of data; a missing part reaches the
			// parser as "".
			result.setResultObject2(JsonParser.parserHomePageUserList(data(json, DieBaoInfo.USERDATA)));
		}
		return result;
	}

	/** 最新消息 */
	public HttpResult getLatestNews(Context context, String userId, Integer page, String stoptime) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_LATEST_NEWS,
				HttpKey.KEY_USER_ID, userId,
				KEY_PAGE, str(page),
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			// The whole data value goes to the message parser as text.
			result.setResultObject(JsonParser.parserMessageListJson(json.optString("data")));
		}
		return result;
	}

	/** 我发布的爆料 */
	public HttpResult getMySendBrokeData(Context context, String userId, String sn, Integer page,
			String stoptime) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_MY_SEND_BROKE,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_SN, sn,
				KEY_PAGE, str(page),
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			// Uses the same list parser as the home feed, with caching off.
			result.setResultObject(JsonParser.parserContentLists(data(json, DieBaoInfo.LISTS), false));
		}
		return result;
	}

	/** 我收藏的爆料 */
	public HttpResult getMyAttentionBrokeData(Context context, String userId, Integer page,
			String stoptime) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_MY_ATTENTION_BROKE,
				HttpKey.KEY_USER_ID, userId,
				KEY_PAGE, str(page),
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			// Collected posts use their own parser, parserCollectBrokeList, rather than
			// parserContentLists.
			result.setResultObject(JsonParser.parserCollectBrokeList(data(json, DieBaoInfo.LISTS)));
		}
		return result;
	}

	/** 投资公司主页 */
	public HttpResult getInvestmentCompanyInfo(Context context, String companyId, String sn) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_INVESTMENT_COMPANY_HOME,
				HttpKey.KEY_COMPANY_ID, companyId,
				HttpKey.KEY_SN, sn);
		if (json != null) {
			// The full response text goes to the company parser, not only data.
			result.setResultObject(JsonParser.parserCompanyHomeData(json.toString()));
		}
		return result;
	}

	/** 投资人的所有评论；RO2 为总条数 */
	public HttpResult getInvestmentPeopleAllScore(Context context, String investorId, String sn,
			Integer page, String stoptime) {
		HttpResult result = new HttpResult();
		// investorId is sent under DieBaoInfo.INVESTOR_ID alongside the usual paging keys.
		JSONObject json = post(context, result, HttpConstant.CMD_CONTENT_LISTS,
				DieBaoInfo.INVESTOR_ID, investorId,
				HttpKey.KEY_SN, sn,
				KEY_PAGE, str(page),
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			result.setResultObject(JsonParser.parserContentLists(data(json, DieBaoInfo.LISTS), false));
			// RO2 is the total row count from data, 0 when data or the count is missing.
			result.setResultObject2(totalRows(json));
		}
		return result;
	}

	/**
	 * Returns an Integer so the count can go straight into a result slot; optInt gives 0 when the
	 * count is missing or not numeric.
	 */
	private static Integer totalRows(JSONObject json) {
		JSONObject data = json.optJSONObject("data");
		return data == null ? 0 : data.optInt(DieBaoInfo.TOTAL_RAWS);
	}

	/** 删除爆料 */
	public HttpResult deleteMySendStatus(Context context, String postId, String sn) {
		HttpResult result = new HttpResult();
		// Status only; no data is read.
		post(context, result, HttpConstant.CMD_DELETE_MY_SEND_STATUS,
				HttpKey.KEY_POST_ID, postId,
				HttpKey.KEY_SN, sn);
		return result;
	}

	// ---------------------------------------------------------------- 公司与搜索

	/** 公司与投资人关系（存入本地） */
	public HttpResult getCompanyCache(Context context, String v) {
		HttpResult result = new HttpResult();
		// Only v is sent besides the credentials; a null v sends the credentials alone.
		JSONObject json = post(context, result, HttpConstant.CMD_COMPANY_CACHE, CompanyInfo.V, v);
		if (json != null) {
			result.setResultObject(JsonParser.parserCompanyAndInvestorData(json.optString("data")));
		}
		return result;
	}

	/** 搜索公司与投资人；RO1 公司，RO2 投资人，RO3 搜索词 */
	public HttpResult getCompanySearchAll(Context context, String q) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_COMPANY_SEARCH_ALL, SearchInfo.Q, q);
		if (json != null) {
			result.setResultObject(JsonParser.parserCompanySearchAll_Company(data(json, SearchInfo.COMPANY)));
			result.setResultObject2(JsonParser.parserCompanySearchAll_Investor(data(json, SearchInfo.MEMBER)));
			// RO3 is the query string that was sent, set only when the search succeeds.
			result.setResultObject3(q);
		}
		return result;
	}

	/** 搜索投资人；RO1 投资人，RO3 搜索词 */
	public HttpResult getCompanySearch(Context context, String q) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_COMPANY_SEARCH, SearchInfo.Q, q);
		if (json != null) {
			// Uses the same investor parser as getCompanySearchAll but fills RO1, where the other
			// fills RO2.
			result.setResultObject(JsonParser.parserCompanySearchAll_Investor(data(json, SearchInfo.MEMBER)));
			result.setResultObject3(q);
		}
		return result;
	}

	/** 搜索推荐；RO1 投资人，RO2 公司 */
	public HttpResult getSearchRecommendData(Context context) {
		HttpResult result = new HttpResult();
		// No keys are sent besides the credentials.
		JSONObject json = post(context, result, HttpConstant.CMD_SEARCH_RECOMMEND);
		if (json != null) {
			result.setResultObject(JsonParser.parserSearchRecommendInvestor(data(json, SearchRecommendInfo.USER)));
			result.setResultObject2(JsonParser.parserSearchRecommendCompany(data(json, SearchRecommendInfo.COMPANY)));
		}
		return result;
	}

	/** 修改公司信息 */
	public HttpResult editCompanyInfo(Context context, String companyId, String sn, String website,
			String investScope, String investState, String content) {
		HttpResult result = new HttpResult();
		// Null fields are omitted, so only the supplied values are sent.
		post(context, result, HttpConstant.CMD_EDIT_COMPANY_INFO,
				CompanyInfo.COMPANY_ID, companyId,
				HttpKey.KEY_SN, sn,
				CompanyInfo.COMPANY_WEBSITE, website,
				CompanyInfo.FIELD, investScope,
				CompanyInfo.STAGE, investState,
				CompanyInfo.COMPANY_CONTENT, content);
		return result;
	}

	/** 公司/投资人信息纠错 */
	public HttpResult correctCompanyInfo(Context context, String sn, String id, String content,
			Integer type) {
		HttpResult result = new HttpResult();
		post(context, result, HttpConstant.CMD_CORRECT_COMPANY_INFO,
				HttpKey.KEY_SN, sn,
				HttpKey.KEY_ID, id,
				HttpKey.KEY_CONTENT, content,
				DieBaoInfo.TYPE, str(type));
		return result;
	}

	// ---------------------------------------------------------------- 爆料详情与评论

	/** 爆料详情 */
	public HttpResult getContentGet(Context context, String postId, String sn) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_CONTENT_GET,
				HttpKey.KEY_POST_ID, postId,
				HttpKey.KEY_SN, sn);
		if (json != null) {
			// The detail is parsed from the data value's text.
			result.setResultObject(JsonParser.parserContentGet(json.optString("data")));
		}
		return result;
	}

	/** 评论列表；RO3 为评论总数 */
	public HttpResult getCommentLists(Context context, String postId, String sn, Integer page,
			String stoptime) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_COMMENT_LISTS,
				HttpKey.KEY_POST_ID, postId,
				HttpKey.KEY_SN, sn,
				KEY_PAGE, str(page),
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			result.setResultObject(JsonParser.parserCommentListJson(data(json, CommentInfo.LISTS)));
			// The total goes in RO3 here, whereas getInvestmentPeopleAllScore puts it in RO2.
			result.setResultObject3(totalRows(json));
		}
		return result;
	}

	/** 批量上传图片；RO1 为 data 数组的 json 文本 */
	public HttpResult upLoadFileMulti(Context context, ArrayList<String> paths) {
		HttpResult result = new HttpResult();
		// Asks for 200 by 200 thumbnails with the uploads. The whole paths list is passed to send;
		// a null list would make send fall back to the plain form POST.
		JSONObject json = send(context, result, HttpConstant.CMD_UPLOADFILE_MULTI,
				params(HttpKey.FIELD_NAME, UPLOAD_FIELD,
						HttpKey.CREATE_THUMB, "1",
						HttpKey.THUMB_WIDTH, "200",
						HttpKey.THUMB_HEIGHT, "200"), paths);
		if (json != null) {
			// RO1 is the raw json text of data, left for the caller to parse.
			result.setResultObject(json.optString("data"));
		}
		return result;
	}

	/** 发表爆料 */
	public HttpResult sendContentCreate(Context context, SendDieBaoInfo info) {
		HttpResult result = new HttpResult();
		// Every field comes from info, and those left null in info are not sent.
		post(context, result, HttpConstant.CMD_CONTENT_CREATE,
				SendDieBaoInfo.USER_ID, info.getUser_Id(),
				SendDieBaoInfo.COMPANY_ID, info.getCompanyId(),
				SendDieBaoInfo.INVESTOR_ID, info.getInvestorId(),
				SendDieBaoInfo.CONTENT, info.getContent(),
				SendDieBaoInfo.TYPE, info.getType(),
				SendDieBaoInfo.IDENTITY, info.getIdentity(),
				SendDieBaoInfo.ATTACHMENT, info.getAttachment(),
				SendDieBaoInfo.POST_ID, info.getPost_Id(),
				SendDieBaoInfo.UP_USER_ID, info.getUp_User_Id());
		return result;
	}

	/** 投资人主页资料 */
	public HttpResult getInvestmentPeopleData(Context context, String investorId, String sn,
			String fromUserId) {
		HttpResult result = new HttpResult();
		// investorId is sent under the user id key, and fromUserId under the from-user key.
		JSONObject json = post(context, result, HttpConstant.CMD_INVESTMENT_PEOPLE_HOME,
				HttpKey.KEY_USER_ID, investorId,
				HttpKey.KEY_SN, sn,
				HttpKey.KEY_FROM_USER_ID, fromUserId);
		if (json != null) {
			result.setResultObject(JsonParser.parserInvetorPeopleHomeData(json.toString()));
		}
		return result;
	}

	/** 收藏/取消收藏爆料 */
	public HttpResult getAddCollectBroke(Context context, String postId, String sn) {
		HttpResult result = new HttpResult();
		// Status only; no data is read.
		post(context, result, HttpConstant.CMD_ADD_COLLECT_BROKE,
				HttpKey.KEY_POST_ID, postId,
				HttpKey.KEY_SN, sn);
		return result;
	}

	/** 给投资人评分；RO2 新的平均分，RO3 评分人数 */
	public HttpResult getUserScoreGrade(Context context, String investorId, String userId,
			Integer amount) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_SCORE_GRADE,
				HttpKey.KEY_USER_ID, investorId,
				HttpKey.KEY_FROM_USER_ID, userId,
				HttpKey.KEY_AMOUNT, str(amount));
		if (json != null) {
			JSONObject data = json.optJSONObject("data");
			// RO2 is an Integer read with optInt, 0 when absent; RO3 is the count as text from
			// data(), so the two slots hold different types.
			result.setResultObject2(data == null ? 0 : data.optInt(InvestorInfo.GRADE));
			result.setResultObject3(data(json, InvestorInfo.SCORE_COUNT));
		}
		return result;
	}

	/** 站队（好/坏及取消）；RO1 回传接口路径 */
	public HttpResult getStand(Context context, String cmd, String postId, String sn) {
		HttpResult result = new HttpResult();
		post(context, result, cmd,
				HttpKey.KEY_POST_ID, postId,
				HttpKey.KEY_SN, sn);
		// Set after post whatever the outcome, so RO1 carries cmd even when the request failed.
		result.setResultObject(cmd);
		return result;
	}

	/** 发表评论 */
	public HttpResult getCommentCreate(Context context, CommentInfo info) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_COMMENT_CREATE,
				CommentInfo.USER_ID, info.getUser_id(),
				CommentInfo.POST_ID, info.getPost_id(),
				CommentInfo.BELOG_COMMENT_ID, info.getBeLong_Comment_id(),
				CommentInfo.CONTENT, info.getContent(),
				CommentInfo.TYPE, info.getType(),
				CommentInfo.IDENTITY, info.getIdentity(),
				CommentInfo.ATTACHMENT, info.getAttachment());
		if (json != null) {
			// RO1 is the created comment, parsed from the data text.
			result.setResultObject(JsonParser.parserCommentJson(json.optString("data")));
		}
		return result;
	}

	/** 评论顶 */
	public HttpResult getCommentSupport(Context context, String commentId, String sn) {
		HttpResult result = new HttpResult();
		// Status only, as with the delete call below.
		post(context, result, HttpConstant.CMD_COMMENT_SUPPORT,
				CommentInfo.COMMENT_ID, commentId,
				HttpKey.KEY_SN, sn);
		return result;
	}

	/** 删除评论 */
	public HttpResult getCommentDelete(Context context, String commentId, String sn) {
		HttpResult result = new HttpResult();
		post(context, result, HttpConstant.CMD_COMMENT_DELETE,
				CommentInfo.COMMENT_ID, commentId,
				HttpKey.KEY_SN, sn);
		return result;
	}

	// ---------------------------------------------------------------- 关注

	/** 关注投资人 */
	public HttpResult attentionInvestor(Context context, String sn, String investorId) {
		HttpResult result = new HttpResult();
		// Arguments arrive as sn then investorId, the reverse of cancelAttentionInvestor's order,
		// though the same two keys are sent.
		post(context, result, HttpConstant.CMD_ATTENTION_INVESTOR,
				HttpKey.KEY_SN, sn,
				HttpKey.KEY_USER_ID, investorId);
		return result;
	}

	/** 取消关注投资人 */
	public HttpResult cancelAttentionInvestor(Context context, String investorId, String sn) {
		HttpResult result = new HttpResult();
		post(context, result, HttpConstant.CMD_CANCEL_ATTENTION_INVESTOR,
				HttpKey.KEY_USER_ID, investorId,
				HttpKey.KEY_SN, sn);
		return result;
	}

	/** 我关注的投资人 */
	public HttpResult getMyAttentionInvestorList(Context context, String userId, String stoptime) {
		HttpResult result = new HttpResult();
		// There is no page number here; paging relies on stoptime alone.
		JSONObject json = post(context, result, HttpConstant.CMD_ATTENTION_INVESTOR_LIST,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			result.setResultObject(JsonParser.parserMyAttentionInvestorList(data(json, DieBaoInfo.LISTS)));
		}
		return result;
	}

	/** 关注用户 */
	public HttpResult attentionUser(Context context, String userId, String sn) {
		HttpResult result = new HttpResult();
		// Status only; attention and cancel differ only in the endpoint.
		post(context, result, HttpConstant.CMD_ATTENTION_USER,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_SN, sn);
		return result;
	}

	/** 取消关注用户 */
	public HttpResult cancelAttentionUser(Context context, String userId, String sn) {
		HttpResult result = new HttpResult();
		post(context, result, HttpConstant.CMD_CANCEL_ATTENTION_USER,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_SN, sn);
		return result;
	}

	/** 我关注的用户 */
	public HttpResult getMyAttentionUserList(Context context, String sn, String stoptime) {
		HttpResult result = new HttpResult();
		// Sends sn rather than a user id to identify whose list is fetched.
		JSONObject json = post(context, result, HttpConstant.CMD_ATTENTION_USER_LIST,
				HttpKey.KEY_SN, sn,
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			result.setResultObject(JsonParser.parserMyAttentionUserList(data(json, DieBaoInfo.LISTS)));
		}
		return result;
	}

	/** 推荐关注的用户 */
	public HttpResult getRecommendUserData(Context context, String sn, Integer page) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_GET_RECOMMEND_USER_DATA,
				HttpKey.KEY_SN, sn,
				KEY_PAGE, str(page));
		if (json != null) {
			result.setResultObject(JsonParser.parserAttentionRecommendUserData(data(json, DieBaoInfo.LISTS)));
		}
		return result;
	}

	/** 推荐关注的投资人 */
	public HttpResult getRecommendInvestorData(Context context, String sn, Integer page) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_GET_RECOMMEND_INVESTOR_LIST,
				HttpKey.KEY_SN, sn,
				KEY_PAGE, str(page));
		if (json != null) {
			result.setResultObject(JsonParser.parserAttentionRecommendInvestorData(data(json, DieBaoInfo.LISTS)));
		}
		return result;
	}

	/** 最近访问我的人 */
	public HttpResult recentVisitMeList(Context context, String sn, String stoptime) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_RECENT_VISIT_ME_LIST,
				HttpKey.KEY_SN, sn,
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			// Pages by stoptime; RO1 comes from data's list part.
			result.setResultObject(JsonParser.parserRecentVisitMelist(data(json, DieBaoInfo.LISTS)));
		}
		return result;
	}

	/** 我的粉丝 */
	public HttpResult myFansList(Context context, String sn, String stoptime) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_MY_FANS_LIST,
				HttpKey.KEY_SN, sn,
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			// Same shape as recentVisitMeList, with the fans parser.
			result.setResultObject(JsonParser.parserMyFansList(data(json, DieBaoInfo.LISTS)));
		}
		return result;
	}

	// ---------------------------------------------------------------- 个人主页

	/** 设置主页背景图，返回新地址 */
	public HttpResult setBgImg(Context context, String userId, String path) {
		HttpResult result = new HttpResult();
		ArrayList<String> files = new ArrayList<String>();
		files.add(path);
		// Same multipart shape as uploadUserImage, against a different endpoint; RO1 is data's url
		// text.
		JSONObject json = send(context, result, HttpConstant.CMD_SET_BG_IMG,
				params(HttpKey.KEY_USER_ID, userId, HttpKey.KEY_UPLOAD_IMAGE, UPLOAD_FIELD), files);
		if (json != null) {
			result.setResultObject(data(json, HttpKey.KEY_URL));
		}
		return result;
	}

	/** 修改个人信息（空值不改） */
	public HttpResult changeUserInfoData(Context context, String userId, String nickname,
			String introduce, String company, String position, String sex, String age, String tag) {
		HttpResult result = new HttpResult();
		post(context, result, HttpConstant.CMD_CHANGE_USER_INFO,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_NICKNAME, nickname,
				HttpKey.KEY_MYINTRO, introduce,
				HttpKey.KEY_COMPANY, company,
				HttpKey.KEY_POSITION, position,
				HttpKey.KEY_SEX, sex,
				HttpKey.KEY_AGE, age,
				"tag", tag);
		return result;
	}

	/** 他人资料 */
	public HttpResult getTaInfo(Context context, String userId, String sn) {
		HttpResult result = new HttpResult();
		// Same endpoint as getUserInfo, but sends sn instead of a from-user id and parses with
		// parserTAInfoJson, which gets no loginType.
		JSONObject json = post(context, result, HttpConstant.CMD_USER_INFO,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_SN, sn);
		if (json != null) {
			result.setResultObject(JsonParser.parserTAInfoJson(json.toString()));
		}
		return result;
	}

	/** 他人主页列表；RO3 为总条数 */
	public HttpResult getTaHomePageList(Context context, String userId, Integer page,
			String stoptime) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_TA_HOME_LIST,
				HttpKey.KEY_USER_ID, userId,
				KEY_PAGE, str(page),
				HttpKey.KEY_STOPTIME, stoptime);
		if (json != null) {
			result.setResultObject(JsonParser.parserContentLists(data(json, DieBaoInfo.LISTS), false));
			// The total row count goes in RO3, 0 when data is missing.
			result.setResultObject3(totalRows(json));
		}
		return result;
	}

	/** 推荐投资人 */
	public HttpResult recommendInvestor(Context context, String sn, String name, String institution,
			String position, String intro) {
		HttpResult result = new HttpResult();
		// Name and institution use InvestorInfo keys, while position and intro use the general
		// HttpKey keys.
		post(context, result, HttpConstant.CMD_GET_RECOMMEND_INVESTOR_DATA,
				HttpKey.KEY_SN, sn,
				InvestorInfo.USERNAME, name,
				InvestorInfo.COMPANY_NAME, institution,
				HttpKey.KEY_POSITION, position,
				HttpKey.KEY_CONTENT, intro);
		return result;
	}

	/** 编辑个人简介 */
	public HttpResult editPersonalInfo(Context context, String investorId, String presentation) {
		HttpResult result = new HttpResult();
		// investorId is sent as the user id; status only.
		post(context, result, HttpConstant.CMD_EDIT_PERSONAL_INFO,
				HttpKey.KEY_USER_ID, investorId,
				HttpKey.KEY_MYINTOR, presentation);
		return result;
	}

	/** 上传通讯录 */
	public HttpResult uploadContactList(Context context, String userId, String content) {
		HttpResult result = new HttpResult();
		// The contact list is sent as one form value under KEY_CONTENT.
		post(context, result, HttpConstant.CMD_UPLOAD_CONTACT_LIST,
				HttpKey.KEY_USER_ID, userId,
				HttpKey.KEY_CONTENT, content);
		return result;
	}

	// ---------------------------------------------------------------- 消息与私信

	/** 删除消息 */
	public HttpResult deleteMsg(Context context, String messageId, String sn) {
		HttpResult result = new HttpResult();
		// Status only; no data is read.
		post(context, result, HttpConstant.CMD_DELETE_MSG,
				HttpKey.KEY_MESSAGE_ID, messageId,
				HttpKey.KEY_SN, sn);
		return result;
	}

	/** 发私信 */
	public HttpResult sendPersonalMsg(Context context, String sendUserId, String receiveUserId,
			String content) {
		HttpResult result = new HttpResult();
		// Status only; the sent message is not read back.
		post(context, result, HttpConstant.CMD_SEND_PERSONAL_MSG,
				SendPersonalMsgInfo.SEND_USER_ID, sendUserId,
				SendPersonalMsgInfo.RECEIVE_USER_ID, receiveUserId,
				SendPersonalMsgInfo.CONTENT, content);
		return result;
	}

	/** 与某人的私信记录 */
	public HttpResult personalMsgList(Context context, String sendUserId, String receiveUserId,
			String stoptime) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_PERSONAL_MSG_LIST,
				SendPersonalMsgInfo.SEND_USER_ID, sendUserId,
				SendPersonalMsgInfo.RECEIVE_USER_ID, receiveUserId,
				SendPersonalMsgInfo.STOPTIME, stoptime);
		if (json != null) {
			// Shares parserPersonalMsglist with newsPersonalMsgList, so both fill RO1 with the
			// same list type.
			result.setResultObject(JsonParser.parserPersonalMsglist(data(json, SendPersonalMsgInfo.LISTS)));
		}
		return result;
	}

	/** 私信会话列表 */
	public HttpResult newsPersonalMsgList(Context context, String userId, String stoptime) {
		HttpResult result = new HttpResult();
		JSONObject json = post(context, result, HttpConstant.CMD_NEWS_PERSONAL_LIST,
				HttpKey.KEY_USER_ID, userId,
				SendPersonalMsgInfo.STOPTIME, stoptime);
		if (json != null) {
			result.setResultObject(JsonParser.parserPersonalMsglist(data(json, SendPersonalMsgInfo.LISTS)));
		}
		return result;
	}

	/** 删除私信 */
	public HttpResult deletePersonalMsg(Context context, String sendMessageId) {
		HttpResult result = new HttpResult();
		// Only the message id is sent; status only.
		post(context, result, HttpConstant.CMD_DELETE_PERSONAL_MSG,
				SendPersonalMsgInfo.SEND_MESSAGE_ID, sendMessageId);
		return result;
	}

	// ---------------------------------------------------------------- 认证与认领

	/** 提交认证（type 1）或认领投资人；RO1 为认证/认领 id */
	public HttpResult cmdUserClaim(Context context, Integer type, AttcClaimInfo info) {
		HttpResult result = new HttpResult();
		// type is unboxed for the comparison, so a null type throws NullPointerException; any
		// value other than 1 picks the investor claim endpoint.
		boolean isUser = type == 1;
		JSONObject json = post(context, result,
				isUser ? HttpConstant.CMD_USER_ATTC : HttpConstant.CMD_INVESTORS_CLAIM,
				AttcClaimInfo.USER_ID, info.getUserID(),
				AttcClaimInfo.FROM_USER_ID, info.getFromUserId(),
				AttcClaimInfo.NICKNAME, info.getNickName(),
				AttcClaimInfo.MOBILE, info.getMobile(),
				AttcClaimInfo.USERNAME, info.getUserName(),
				AttcClaimInfo.IDENTITY_CARD, info.getIdentityCard(),
				AttcClaimInfo.COMPANY_NAME, info.getCompanyName(),
				AttcClaimInfo.POSITION, info.getPosition(),
				AttcClaimInfo.IMGURL, info.getImgurl());
		if (json != null) {
			// The id key read back matches the endpoint chosen above.
			result.setResultObject(data(json,
					isUser ? AttcClaimInfo.USER_CLAIM_ID : AttcClaimInfo.INVESTORS_CLAIM_ID));
		}
		return result;
	}

	/** 认证（type 1）或认领详情 */
	public HttpResult attcClaimInfo(Context context, Integer type, String claimId) {
		HttpResult result = new HttpResult();
		// As in cmdUserClaim, a null type throws on unboxing and any value other than 1 means an
		// investor claim.
		boolean isUser = type == 1;
		JSONObject json = post(context, result,
				isUser ? HttpConstant.CMD_USER_ATTC_INFO : HttpConstant.CMD_INVESTORS_CLAIM_INFO,
				isUser ? AttcClaimInfo.USER_CLAIM_ID : AttcClaimInfo.INVESTORS_CLAIM_ID, claimId);
		if (json != null) {
			// type is passed on to the parser as well, with the data value's text.
			result.setResultObject(JsonParser.parserAttcClaimInfo(json.optString("data"), type));
		}
		return result;
	}
}
