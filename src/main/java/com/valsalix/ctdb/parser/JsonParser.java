/*
 * Turns JSON response text into the app's bean objects, one static method per kind of response,
 * and holds no state besides the log tag. Callers pass the raw text, and each method reads fields
 * from one of three places: the top-level object, a nested "data" object, or the elements of a
 * JSON array, building one bean per element. Fields are read with optString and optInt, so a
 * missing key yields an empty string or 0 instead of an error. A JSONException is printed and
 * swallowed, and depending on where the method created its result the caller gets back null, a
 * blank bean or list, or whatever was filled before the failure. Four methods also write what they
 * parsed to SQLiteManager, and parserUserInfoJson fills the UserInfo held by MyApplication in
 * place rather than creating a new one.
 */
package com.valsalix.ctdb.parser;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.bean.AttcClaimInfo;
import com.valsalix.ctdb.bean.BitmapInfo;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.CompanyInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.bean.MessageInfo;
import com.valsalix.ctdb.bean.RegisterInfo;
import com.valsalix.ctdb.bean.RelevantInfo;
import com.valsalix.ctdb.bean.SendPersonalMsgInfo;
import com.valsalix.ctdb.bean.ThirdUserInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.bean.VerificationCodeEntity;
import com.valsalix.ctdb.bean.YanZhengEntity;
import com.valsalix.ctdb.db.SQLiteManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

/**
 *         数据的解析
 */

public class JsonParser {
    /**
     * Log tag passed to LogUtil; in this class only parserUserInfoJson logs with it.
     */
    private static String TAG = "JsonParser";

    /**
     * Reads status, type, message, code and param from the top level, then the user fields from
     * the nested "data" object. The entity is created only after the text parses, so unparseable
     * text returns null. If "data" is missing or not an object, getJSONObject throws, and the
     * entity comes back with its top-level fields set but no UserInfo attached.
     */
    public static YanZhengEntity parserYanZhengJson(String result) {
        YanZhengEntity entity = null;
        try {
            JSONObject jObject = new JSONObject(result);
            entity = new YanZhengEntity();
            entity.setStatus(jObject.optString("status"));
            entity.setType(jObject.optString("type"));
            entity.setMessage(jObject.optString("message"));
            // code is read with optInt, so a missing or non-numeric code arrives as 0 rather than
            // failing the parse.
            entity.setCode(jObject.optInt("code"));
            entity.setParam(jObject.optString("param"));

            // jObject is reassigned to the nested object here, so the top-level object can no
            // longer be reached below this line; any further top-level field must be read before
            // it.
            jObject = jObject.getJSONObject("data");
            UserInfo vo = new UserInfo();
            vo.setUser_id(jObject.optString("user_id"));
            vo.setUsername(jObject.optString("username"));
            vo.setNumber(jObject.optString("number"));
            vo.setEmail(jObject.optString("email"));
            vo.setMobile(jObject.optString("mobile"));
            entity.setData(vo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    // 解析找回密码获取验证码信息
    public static VerificationCodeEntity parserFindPwdVerificationCodeJson(String result) {
        // Same shape as parserYanZhengJson except that "message" is not read, so the entity's
        // message keeps the VerificationCodeEntity default. Null comes back only when the text
        // itself is not a JSON object; a missing "data" still returns the entity without user
        // data.
        VerificationCodeEntity entity = null;
        try {
            JSONObject jObject = new JSONObject(result);
            entity = new VerificationCodeEntity();
            entity.setStatus(jObject.optString("status"));
            entity.setType(jObject.optString("type"));
            entity.setCode(jObject.optInt("code"));
            entity.setParam(jObject.optString("param"));

            jObject = jObject.getJSONObject("data");
            UserInfo vo = new UserInfo();
            vo.setUser_id(jObject.optString("user_id"));
            vo.setUsername(jObject.optString("username"));
            vo.setNumber(jObject.optString("number"));
            vo.setEmail(jObject.optString("email"));
            vo.setMobile(jObject.optString("mobile"));
            entity.setData(vo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    // 解析登陆获取用户信息
    public static UserInfo parserLoginInfoJson(String result) {
        // Unlike the two methods above, the UserInfo is created only after "data" is found, so a
        // null result covers both a parse failure and a missing "data" object. Besides the
        // identity fields it reads the nickname, the token and the notice.
        UserInfo vo = null;
        try {
            JSONObject jObject2 = new JSONObject(result);
            JSONObject jObject = jObject2.getJSONObject("data");
            vo = new UserInfo();
            vo.setUser_id(jObject.optString("user_id"));
            vo.setUsername(jObject.optString("username"));
            vo.setNumber(jObject.optString("number"));
            vo.setEmail(jObject.optString("email"));
            vo.setMobile(jObject.optString("mobile"));
            // The JSON key "nickname" feeds setNickName. Key names on the server side are spelled
            // differently from the setters, so a renamed key has to be changed in each parser here
            // that reads it.
            vo.setNickName(jObject.optString("nickname"));
            vo.setToken(jObject.optString("token"));
            vo.setNotice(jObject.optString("notice"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }

    // 解析注册获取用户信息
    public static RegisterInfo parserRegisterInfoJson(String result) {
        // Reads the status block from the top level. Here "code" is taken as text through
        // optString, while the verification parsers read it with optInt, so a code of 200 arrives
        // as the string "200". It also keeps "encoded". A missing "data" object returns
        // registerInfo without user info, and only unparseable text returns null.
        RegisterInfo registerInfo = null;
        try {
            JSONObject jObject = new JSONObject(result);
            registerInfo = new RegisterInfo();
            registerInfo.setStatus(jObject.optString("status"));
            registerInfo.setMessage(jObject.optString("message"));
            registerInfo.setCode(jObject.optString("code"));
            registerInfo.setEncoded(jObject.optString("encoded"));
            registerInfo.setParam(jObject.optString("param"));

            jObject = jObject.getJSONObject("data");
            UserInfo vo = new UserInfo();
            vo.setUser_id(jObject.optString("user_id"));
            vo.setUsername(jObject.optString("username"));
            vo.setNumber(jObject.optString("number"));
            vo.setEmail(jObject.optString("email"));
            vo.setMobile(jObject.optString("mobile"));
            registerInfo.setUserInfo(vo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return registerInfo;
    }

    // 解析完善资料返回的用户信息
    public static UserInfo parserPerfectDataJson(String result, boolean isSave) {
        // Builds a fresh UserInfo from "data", including token, avatar, company and position. It
        // returns null if either the text or the "data" object cannot be read.
        UserInfo vo = null;
        try {
            JSONObject jObject2 = new JSONObject(result);
            JSONObject jObject = jObject2.getJSONObject("data");
            vo = new UserInfo();
            vo.setUser_id(jObject.optString("user_id"));
            vo.setUsername(jObject.optString("username"));
            vo.setNumber(jObject.optString("number"));
            vo.setEmail(jObject.optString("email"));
            vo.setMobile(jObject.optString("mobile"));
            vo.setToken(jObject.optString("token"));
            vo.setNickName(jObject.optString("nickname"));
            vo.setAvatar(jObject.optString("avatar"));
            vo.setCompany(jObject.optString("company"));
            vo.setPosition(jObject.optString("position"));

            // Expired_time is stamped with the current time from TimeUtils at parse time, turned
            // into text by string concatenation, and is not taken from the server; a clock reading
            // of 1000 is stored as "1000". Login type is forced to 0 here, while
            // parserUserInfoJson takes it from its caller.
            vo.setExpired_time((TimeUtils.getCurrentTimeInLong()) + "");
            vo.setLoginType(0);
            // The save is inside the try after every field is set, so a JSONException earlier
            // skips the write. When isSave is false the database is left untouched and only the
            // returned object carries the data.
            if (isSave) {
                SQLiteManager.getInstance().saveUserInfo(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }

    // 解析创建账号获取用户信息
    public static UserInfo parserCreateUserJson(String result) {
        // Reads the identity fields plus token and nickname from "data"; null comes back when
        // either the text or "data" cannot be parsed. Nothing is saved and no expiry time is set,
        // unlike parserPerfectDataJson.
        UserInfo vo = null;
        try {
            JSONObject jObject2 = new JSONObject(result);
            JSONObject jObject = jObject2.getJSONObject("data");
            vo = new UserInfo();
            vo.setUser_id(jObject.optString("user_id"));
            vo.setUsername(jObject.optString("username"));
            vo.setNumber(jObject.optString("number"));
            vo.setEmail(jObject.optString("email"));
            vo.setMobile(jObject.optString("mobile"));
            vo.setToken(jObject.optString("token"));
            vo.setNickName(jObject.optString("nickname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /* 解析用户，HomePage，,个人资料 */
    public static UserInfo parserUserInfoJson(String result, int loginType, boolean isSave) {
        // Instead of creating a new object this method fills the UserInfo held by MyApplication,
        // so the result is that same shared instance and every call overwrites its fields. If the
        // text or the "data" object cannot be read, the shared object is returned with its
        // previous values and nothing is saved.
        UserInfo vo = null;
        vo = MyApplication.getInstance().getUserInfo();
        try {
            JSONObject jObject = new JSONObject(result);
            jObject = jObject.getJSONObject("data");

            // Each optString call replaces the stored value, and a key absent from this response
            // writes an empty string. A reply that omits "avatar", for example, clears an avatar
            // set earlier on the shared object.
            vo.setUser_id(jObject.optString("user_id"));
            vo.setUsername(jObject.optString("username"));
            vo.setNumber(jObject.optString("number"));
            vo.setEmail(jObject.optString("email"));
            vo.setMobile(jObject.optString("mobile"));
            vo.setNickName(jObject.optString("nickname"));

            vo.setReply(jObject.optString("reply"));
            vo.setComments(jObject.optString("comments"));
            vo.setCreated(jObject.optString("created"));
            vo.setFavorites(jObject.optString("favorites"));
            vo.setLast_ip(jObject.optString("last_ip"));
            vo.setLast_login(jObject.optString("last_login"));
            vo.setMessage(jObject.optString("message"));
            vo.setNotice(jObject.optString("notice"));
            vo.setPost(jObject.optString("post"));
            vo.setAvatar(jObject.optString("avatar"));
            vo.setExpired_time((TimeUtils.getCurrentTimeInLong()) + "");
            vo.setCompany(jObject.optString("company"));
            vo.setPosition(jObject.optString("position"));
            vo.setAge(jObject.optString("age"));
            vo.setSex(jObject.optString("sex"));
            // The JSON key "presentation" feeds setIntroduce and "backgroundimg" feeds
            // setBg_img_url, so server and bean names differ here.
            vo.setIntroduce(jObject.optString("presentation"));
            vo.setBg_img_url(jObject.optString("backgroundimg"));
            vo.setTag(jObject.optString("tag"));

            // These counters and flags use optInt, so a missing or non-numeric value becomes 0;
            // the claim and investor ids beside them stay strings.
            vo.setUser_Symbol(jObject.optInt("user_symbol"));
            vo.setInvestors_symbol(jObject.optInt("investors_symbol"));
            vo.setIs_attention_num(jObject.optInt("is_attention_num"));
            vo.setUserClaimId(jObject.optString("user_claim_id"));
            vo.setInvestorsId(jObject.optString("investors_id"));
            vo.setInvestorsClaimId(jObject.optString("investors_claim_id"));
            vo.setFans_num(jObject.optInt("fans_num"));
            vo.setLevel(jObject.optInt("level"));

            // The login type comes from the caller rather than from the JSON. It is set before the
            // save, so the stored record carries whatever type the caller passed.
            vo.setLoginType(loginType);
            LogUtil.e(TAG, "issave");

            // Writes the shared instance, and only after all fields and the login type are set;
            // with isSave false nothing reaches the database.
            if (isSave) {
                SQLiteManager.getInstance().saveUserInfo(vo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /*
     * 解析炮班列表
     */
    public static ArrayList<DieBaoInfo> parserContentLists(String json_array, boolean isSave) {
        // Returns null, not an empty list, when the text is empty or the literal "null", so
        // callers must check for null. Any other text gets a list, which may stay empty.
        ArrayList<DieBaoInfo> listsArray = null;
        if (StringUtils.isEmpty(json_array) || json_array.equals("null")) {
            return null;
        } else {
            listsArray = new ArrayList<DieBaoInfo>();
        }
        try {
            // Each element must be a JSON object. If getJSONObject fails on element 3 of 5,
            // elements 0 to 2 are already in the list, and that partial list is returned.
            JSONArray jsonArray = new JSONArray(json_array);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                DieBaoInfo entity = new DieBaoInfo();

                // Maps one post record. Counts such as support, against and favorites are kept as
                // strings, each with a matching support_id, against_id or favorites_id field.
                entity.setPostId(jObject.optString("post_id"));
                entity.setCompanyId(jObject.optString("company_id"));
                entity.setCompanyName(jObject.optString("company_name"));
                entity.setInvestorId(jObject.optString("investor_id"));
                entity.setInvestorName(jObject.optString("investor_name"));
                entity.setUserId(jObject.optString("user_id"));
                entity.setUserName(jObject.optString("user_name"));
                entity.setAvatar(jObject.optString("avatar"));
                entity.setAttachment(jObject.optString("attachment"));
                entity.setType(jObject.optString("type"));
                entity.setIdentity(jObject.optString("identity"));
                entity.setStatus(jObject.optString("status"));
                entity.setContent(jObject.optString("content"));
                entity.setDatetime(jObject.optString("datetime"));
                entity.setUpDatetime(jObject.optString("up_datetime"));
                entity.setLastreply(jObject.optString("lastreply"));
                entity.setListorder(jObject.optString("listorder"));
                entity.setComment(jObject.optString("comment"));
                entity.setShare(jObject.optString("share"));
                entity.setSupport(jObject.optString("support"));
                entity.setSupportID(jObject.optString("support_id"));
                entity.setAgainst(jObject.optString("against"));
                entity.setAgainstID(jObject.optString("against_id"));
                entity.setFavorites(jObject.optString("favorites"));
                entity.setFavoritesID(jObject.optString("favorites_id"));

                // user_symbol is the only integer field in a post, so a missing value becomes 0
                // rather than an empty string.
                entity.setUser_symbol(jObject.optInt("user_symbol"));

                listsArray.add(entity);
            }
            // The save comes after the loop inside the try, so the database is written only when
            // every element parsed. A failure jumps to the catch, and the partial list is returned
            // without being stored; parserCompanyAndInvestorData instead saves after its catch.
            if (isSave) {
                SQLiteManager.getInstance().saveHomeList(listsArray);
            }
            return listsArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listsArray;
    }

    /*
     * 解析HomepageUserList
     */
    public static ArrayList<UserInfo> parserHomePageUserList(String json_array) {
        // Same null-on-empty rule as parserContentLists. Each element yields a UserInfo carrying
        // only user_symbol, avatar, nickname and user_id, and nothing is saved.
        ArrayList<UserInfo> listsArray = null;
        if (StringUtils.isEmpty(json_array) || json_array.equals("null")) {
            return null;
        } else {
            listsArray = new ArrayList<UserInfo>();
        }
        try {
            JSONArray jsonArray = new JSONArray(json_array);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                UserInfo entity = new UserInfo();
                entity.setUser_Symbol(jObject.optInt("user_symbol"));
                entity.setAvatar(jObject.optString("avatar"));
                entity.setNickName(jObject.optString("nickname"));
                entity.setUser_id(jObject.optString("user_id"));

                listsArray.add(entity);
            }
            return listsArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listsArray;
    }

    /*
     * 解析BitmapInfo
     */
    public static BitmapInfo parserBitmapInfo(String result) {
        // Expects an array but uses only its first element. Text holding two image objects yields
        // a BitmapInfo for the first and ignores the second.
        BitmapInfo entity = null;
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return null;
        } else {
            entity = new BitmapInfo();
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            // An empty array "[]" returns null, the same as empty or "null" text. Text that fails
            // to parse returns the blank BitmapInfo created above instead.
            if (jsonArray.length() < 1) {
                return null;
            }
            JSONObject jObject = jsonArray.getJSONObject(0);

            // width and height are kept as strings, so callers that need numbers must convert
            // them.
            entity.setThumb(jObject.optString("thumb"));
            entity.setUrl(jObject.optString("url"));
            entity.setWidth(jObject.optString("width"));
            entity.setHeight(jObject.optString("height"));

            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /*
     * 三方登陆调用获取userID接口
     */
    public static ThirdUserInfo parserGetThirdNum(String result) {
        // Only empty text is rejected here; the literal "null" is not checked, so new JSONObject
        // throws on it and the blank entity is returned.
        ThirdUserInfo entity = null;
        if (StringUtils.isEmpty(result)) {
            return null;
        } else {
            entity = new ThirdUserInfo();
        }
        try {
            JSONObject jObject = new JSONObject(result);

            // The top-level keys select the sign-in provider: "1" fills the sina fields, "2" the
            // QQ fields and "3" the weixin fields, each from the nested object under that key. A
            // response holding only "2" leaves the sina and weixin fields unset.
            Iterator<?> iterator = jObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();

                // An empty key abandons the whole result and returns null, discarding providers
                // already filled from earlier keys.
                if (key == null || key.equals("")) {
                    return null;
                } else {
                    // Together, the loop over i from 1 to 3 and the equals checks let each key
                    // match at most one branch. For key "2", parseInt gives 2, which equals i only
                    // on the second pass, and only the "2" branch tests true. A key such as "4"
                    // matches none and is skipped, and "01" parses to 1 but fails equals("1"), so
                    // it is skipped too.
                    for (int i = 1; i < 4; i++) {
                        // Integer.parseInt requires every key to be decimal text. A non-numeric
                        // key raises NumberFormatException, which the JSONException catch below
                        // does not handle, so it reaches the caller.
                        if (Integer.parseInt(key) == i && key.equals("1")) {
                            key = String.valueOf(key);
                            // getJSONObject throws if the provider's value is not an object. That
                            // ends parsing and returns the entity with whatever providers were
                            // filled before this key.
                            JSONObject jObject2 = jObject.getJSONObject(key);
                            entity.setSina_nickname(jObject2.optString("nickname"));
                            entity.setThird_sina_Id(jObject2.optString("id"));
                            entity.setSina_name(jObject2.optString("name"));
                            entity.setSina_user_id(jObject2.optString("user_id"));
                        }
                        if (Integer.parseInt(key) == i && key.equals("2")) {
                            key = String.valueOf(key);
                            JSONObject jObject2 = jObject.getJSONObject(key);
                            entity.setQQ_nickname(jObject2.optString("nickname"));
                            entity.setThird_QQ_Id(jObject2.optString("id"));
                            entity.setQQ_name(jObject2.optString("name"));
                            entity.setQQ_user_id(jObject2.optString("user_id"));
                        }

                        if (Integer.parseInt(key) == i && key.equals("3")) {
                            key = String.valueOf(key);
                            JSONObject jObject2 = jObject.getJSONObject(key);
                            entity.setWeixin_nickname(jObject2.optString("nickname"));
                            entity.setThird_weixin_Id(jObject2.optString("id"));
                            entity.setWeixin_name(jObject2.optString("name"));
                            entity.setWeixin_user_id(jObject2.optString("user_id"));
                        }

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /*
     * 获取私信列表
     */
    public static ArrayList<MessageInfo> parserMessageListJson(String result) {
        // Unlike the array parsers above, the input is an object whose "lists" key holds the
        // array. The list is never null: bad text or a missing "lists" returns it empty, and a bad
        // element returns the items read before it.
        ArrayList<MessageInfo> loginInfo = null;
        loginInfo = new ArrayList<MessageInfo>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray jsonArray = json.getJSONArray("lists");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                MessageInfo mMessageInfo = new MessageInfo();
                mMessageInfo.setMessage_id(jObject.optString("message_id"));
                mMessageInfo.setUser_id(jObject.optString("user_id"));
                mMessageInfo.setFrom_user_id(jObject.optString("from_user_id"));
                mMessageInfo.setFolder(jObject.optString("folder"));
                mMessageInfo.setType(jObject.optString("type"));
                // The JSON key "new" is stored through setNewType. "relevant" is kept as raw text
                // rather than being parsed here.
                mMessageInfo.setNewType(jObject.optString("new"));
                mMessageInfo.setSubject(jObject.optString("subject"));
                mMessageInfo.setStatus(jObject.optString("status"));
                mMessageInfo.setMessage(jObject.optString("message"));
                mMessageInfo.setUp_datetime(jObject.optString("up_datetime"));
                mMessageInfo.setDatetime(jObject.optString("datetime"));
                mMessageInfo.setRelated(jObject.optString("related"));
                mMessageInfo.setClient_id(jObject.optString("client_id"));
                mMessageInfo.setNickname(jObject.optString("nickname"));
                mMessageInfo.setFrom_nickname(jObject.optString("from_nickname"));
                mMessageInfo.setRelevant(jObject.optString("relevant"));
                loginInfo.add(mMessageInfo);
            }
            return loginInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginInfo;
    }

    /*
     * 获取私信列表中comment和post
     */
    public static RelevantInfo parserRelevantInfo(String result) {
        // Always returns a RelevantInfo, blank when the text is empty or cannot be parsed. comment
        // and post come back through optString, so a nested object stays in its JSON text form and
        // can be handed to another parser.
        RelevantInfo loginInfo = new RelevantInfo();
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject jObject = new JSONObject(result);
                loginInfo.setComment(jObject.optString("comment"));
                loginInfo.setPost(jObject.optString("post"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginInfo;
    }

    /*
     * 获取消息中的post信息
     */
    public static DieBaoInfo parserMessagePostInfo(String result) {

        // Never returns null: empty or unparseable text gives a blank DieBaoInfo. Compared with
        // parserContentGet it also reads client_id, recommend, thumb, the up_user fields, title,
        // class, item and pageview, but not avatar, the support, against and favorites id fields,
        // or user_symbol.
        DieBaoInfo loginInfo = new DieBaoInfo();
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject jObject = new JSONObject(result);
                loginInfo.setAgainst(jObject.optString("against"));
                loginInfo.setAttachment(jObject.optString("attachment"));
                loginInfo.setClient_id(jObject.optString("client_id"));
                loginInfo.setComment(jObject.optString("comment"));
                loginInfo.setCompanyId(jObject.optString("company_id"));
                loginInfo.setCompanyName(jObject.optString("company_name"));
                loginInfo.setContent(jObject.optString("content"));
                loginInfo.setDatetime(jObject.optString("datetime"));
                loginInfo.setFavorites(jObject.optString("favorites"));
                loginInfo.setIdentity(jObject.optString("identity"));
                loginInfo.setInvestorId(jObject.optString("investor_id"));
                loginInfo.setInvestorName(jObject.optString("investor_name"));
                loginInfo.setLastreply(jObject.optString("lastreply"));
                loginInfo.setListorder(jObject.optString("listorder"));
                loginInfo.setPostId(jObject.optString("post_id"));
                loginInfo.setRecommend(jObject.optString("recommend"));
                loginInfo.setShare(jObject.optString("share"));
                loginInfo.setStatus(jObject.optString("status"));
                loginInfo.setSupport(jObject.optString("support"));
                loginInfo.setThumb(jObject.optString("thumb"));
                loginInfo.setType(jObject.optString("type"));
                loginInfo.setUpDatetime(jObject.optString("up_datetime"));
                loginInfo.setUp_user_id(jObject.optString("up_user_id"));
                loginInfo.setUp_user_name(jObject.optString("up_user_name"));
                loginInfo.setUserId(jObject.optString("user_id"));
                loginInfo.setUserName(jObject.optString("user_name"));
                loginInfo.setTitle(jObject.optString("title"));
                // The JSON key "class" is stored through setClasss.
                loginInfo.setClasss(jObject.optString("class"));
                loginInfo.setItem(jObject.optString("item"));
                loginInfo.setPageview(jObject.optString("pageview"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginInfo;
    }

    /*
     * 获取消息中的comment信息
     */
    public static CommentInfo parserMessageCommentInfo(String result) {
        // Returns a blank CommentInfo, never null, on empty or unparseable text. It reads the same
        // keys as parserCommentJson, without the support_id and user_symbol that
        // parserCommentListJson reads.
        CommentInfo loginInfo = new CommentInfo();
        if (!StringUtils.isEmpty(result)) {

            try {
                JSONObject jObject = new JSONObject(result);
                loginInfo.setComment_id(jObject.optString("comment_id"));
                loginInfo.setPost_id(jObject.optString("post_id"));
                loginInfo.setUser_id(jObject.optString("user_id"));
                loginInfo.setUser_name(jObject.optString("user_name"));
                loginInfo.setUp_user_id(jObject.optString("up_user_id"));

                loginInfo.setUp_user_name(jObject.optString("up_user_name"));
                loginInfo.setTo_user_id(jObject.optString("to_user_id"));
                loginInfo.setTo_user_name(jObject.optString("to_user_name"));
                loginInfo.setLevel(jObject.optString("level"));
                loginInfo.setIdentity(jObject.optString("identity"));

                loginInfo.setComment(jObject.optString("comment"));
                loginInfo.setContent(jObject.optString("content"));
                loginInfo.setDatetime(jObject.optString("datetime"));
                loginInfo.setAttachment(jObject.optString("attachment"));
                loginInfo.setType(jObject.optString("type"));

                // This key is "updatetime" with no underscore, unlike the "up_datetime" key read
                // for posts.
                loginInfo.setUpdatetime(jObject.optString("updatetime"));
                loginInfo.setStatus(jObject.optString("status"));
                loginInfo.setSupport(jObject.optString("support"));
                loginInfo.setTo_Level(jObject.optString("to_level"));

                loginInfo.setAvatar(jObject.optString("avatar"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginInfo;
    }

    /*
     * 解析收藏炮班列表
     */
    public static ArrayList<DieBaoInfo> parserCollectBrokeList(String json_array) {
        // There is no empty or "null" check: such text fails in the JSONArray constructor and the
        // empty list is returned, so the result is never null. Fields match parserContentLists,
        // but nothing is saved.
        ArrayList<DieBaoInfo> listsArray = new ArrayList<DieBaoInfo>();
        try {
            JSONArray jsonArray = new JSONArray(json_array);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                DieBaoInfo entity = new DieBaoInfo();

                entity.setPostId(jObject.optString("post_id"));
                entity.setCompanyId(jObject.optString("company_id"));
                entity.setCompanyName(jObject.optString("company_name"));
                entity.setInvestorId(jObject.optString("investor_id"));
                entity.setInvestorName(jObject.optString("investor_name"));
                entity.setUserId(jObject.optString("user_id"));
                entity.setUserName(jObject.optString("user_name"));
                entity.setAvatar(jObject.optString("avatar"));
                entity.setAttachment(jObject.optString("attachment"));
                entity.setType(jObject.optString("type"));
                entity.setIdentity(jObject.optString("identity"));
                entity.setStatus(jObject.optString("status"));
                entity.setContent(jObject.optString("content"));
                entity.setDatetime(jObject.optString("datetime"));
                entity.setUpDatetime(jObject.optString("up_datetime"));
                entity.setLastreply(jObject.optString("lastreply"));
                entity.setListorder(jObject.optString("listorder"));
                entity.setComment(jObject.optString("comment"));
                entity.setShare(jObject.optString("share"));
                entity.setSupport(jObject.optString("support"));
                entity.setSupportID(jObject.optString("support_id"));
                entity.setAgainst(jObject.optString("against"));
                entity.setAgainstID(jObject.optString("against_id"));
                entity.setFavorites(jObject.optString("favorites"));
                entity.setFavoritesID(jObject.optString("favorites_id"));
                entity.setUser_symbol(jObject.optInt("user_symbol"));

                listsArray.add(entity);

            }
            return listsArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listsArray;
    }

    /*
     * 添加公司企业成员和投资方的实体类
     */
    public static ArrayList<CompanyInfo> parserCompanyAndInvestorData(String result) {
        // Null for empty or "null" text; otherwise a list of companies with id, full name, short
        // name and member, the member count kept as text.
        ArrayList<CompanyInfo> listArray = null;
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return null;
        } else {
            listArray = new ArrayList<CompanyInfo>();
        }
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                CompanyInfo entity = new CompanyInfo();

                entity.setCompanyId(jObject.optString("company_id"));
                entity.setCompanyFullName(jObject.optString("company_full_name"));
                entity.setCompanyName(jObject.optString("company_name"));
                entity.setMember(jObject.optString("member"));
                listArray.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The save is after the catch, so even when parsing stops at a bad element the items read
        // so far are written to the database. An empty result, including text that failed to
        // parse, skips the write.
        if (listArray.size() > 0) {
            SQLiteManager.getInstance().saveCompanyLists(listArray);
        }
        return listArray;
    }

    /*
     * 解析投资方的实体类
     */
    public static ArrayList<InvestorInfo> parserInvestorData(String result) {
        // Null for empty or "null" text, otherwise a possibly empty list; nothing is stored. Each
        // item combines company keys with a person's username, user_id and avatar.
        ArrayList<InvestorInfo> listArray = null;
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return null;
        } else {
            listArray = new ArrayList<InvestorInfo>();
        }
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                InvestorInfo entity = new InvestorInfo();

                entity.setCompanyId(jObject.optString("company_id"));
                entity.setCompanyName(jObject.optString("company_name"));
                entity.setRelated(jObject.optString("related"));
                entity.setUsername(jObject.optString("username"));
                entity.setUserId(jObject.optString("user_id"));
                entity.setAvatar(jObject.optString("avatar"));
                listArray.add(entity);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }

    /*
     * 获取Search数据：公司/组织
     */
    public static ArrayList<CompanyInfo> parserCompanySearchAll_Company(String result) {
        // Both search parsers return a non-null list, empty when the text is empty, "null" or
        // unparseable. Elements read before a bad one are kept.
        ArrayList<CompanyInfo> listArray = new ArrayList<CompanyInfo>();
        if (!StringUtils.isEmpty(result) && !result.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    CompanyInfo model = new CompanyInfo();
                    model.setCompanyId(jObject.optString("company_id"));
                    model.setCompanyName(jObject.optString("company_name"));
                    model.setCompanyFullName(jObject.optString("company_full_name"));
                    listArray.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listArray;
    }

    /*
     * 获取Search数据：机构/投资人
     */
    public static ArrayList<InvestorInfo> parserCompanySearchAll_Investor(String result) {
        // Same fields as parserInvestorData, but the result is never null.
        ArrayList<InvestorInfo> listArray = new ArrayList<InvestorInfo>();
        if (!StringUtils.isEmpty(result) && !result.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    InvestorInfo model = new InvestorInfo();
                    model.setCompanyId(jObject.optString("company_id"));
                    model.setCompanyName(jObject.optString("company_name"));
                    model.setRelated(jObject.optString("related"));
                    model.setUsername(jObject.optString("username"));
                    model.setUserId(jObject.optString("user_id"));
                    model.setAvatar(jObject.optString("avatar"));
                    listArray.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listArray;
    }

    /*
     * 炮班详情
     */
    public static DieBaoInfo parserContentGet(String result) {
        // Reads a single post object with the same keys as one element of parserContentLists. It
        // returns null for empty or "null" text and a blank DieBaoInfo if the text is not a JSON
        // object, and nothing is saved.
        DieBaoInfo entity = null;
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return null;
        } else
            entity = new DieBaoInfo();

        try {
            JSONObject jObject = new JSONObject(result);

            entity.setPostId(jObject.optString("post_id"));
            entity.setCompanyId(jObject.optString("company_id"));
            entity.setCompanyName(jObject.optString("company_name"));
            entity.setInvestorId(jObject.optString("investor_id"));
            entity.setInvestorName(jObject.optString("investor_name"));
            entity.setUserId(jObject.optString("user_id"));
            entity.setUserName(jObject.optString("user_name"));
            entity.setAvatar(jObject.optString("avatar"));
            entity.setAttachment(jObject.optString("attachment"));
            entity.setType(jObject.optString("type"));
            entity.setIdentity(jObject.optString("identity"));
            entity.setStatus(jObject.optString("status"));
            entity.setContent(jObject.optString("content"));
            entity.setDatetime(jObject.optString("datetime"));
            entity.setUpDatetime(jObject.optString("up_datetime"));
            entity.setLastreply(jObject.optString("lastreply"));
            entity.setListorder(jObject.optString("listorder"));
            entity.setComment(jObject.optString("comment"));
            entity.setShare(jObject.optString("share"));
            entity.setSupport(jObject.optString("support"));
            entity.setSupportID(jObject.optString("support_id"));
            entity.setAgainst(jObject.optString("against"));
            entity.setAgainstID(jObject.optString("against_id"));
            entity.setFavorites(jObject.optString("favorites"));
            entity.setFavoritesID(jObject.optString("favorites_id"));

            entity.setUser_symbol(jObject.optInt("user_symbol"));

            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /*
     * 获取评论列表实体类
     */
    public static List<CommentInfo> parserCommentListJson(String result) {

        // The empty check sits inside the try, but the effect matches the methods that return
        // early: an empty list for empty or "null" text, and otherwise the elements read before
        // any failure.
        List<CommentInfo> list = new ArrayList<CommentInfo>();
        try {
            if (!StringUtils.isEmpty(result) && !result.equals("null")) {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    CommentInfo loginInfo = new CommentInfo();
                    loginInfo.setComment_id(jObject.optString("comment_id"));
                    loginInfo.setPost_id(jObject.optString("post_id"));
                    loginInfo.setUser_id(jObject.optString("user_id"));
                    loginInfo.setUser_name(jObject.optString("user_name"));
                    loginInfo.setUp_user_id(jObject.optString("up_user_id"));

                    loginInfo.setUp_user_name(jObject.optString("up_user_name"));
                    loginInfo.setTo_user_id(jObject.optString("to_user_id"));
                    loginInfo.setTo_user_name(jObject.optString("to_user_name"));
                    loginInfo.setLevel(jObject.optString("level"));
                    loginInfo.setIdentity(jObject.optString("identity"));

                    loginInfo.setComment(jObject.optString("comment"));
                    loginInfo.setContent(jObject.optString("content"));
                    loginInfo.setDatetime(jObject.optString("datetime"));
                    loginInfo.setAttachment(jObject.optString("attachment"));
                    loginInfo.setType(jObject.optString("type"));

                    loginInfo.setUpdatetime(jObject.optString("updatetime"));
                    // support_id and user_symbol are read only in this list parser and not in
                    // parserCommentJson or parserMessageCommentInfo, so a single comment parsed by
                    // those two leaves them unset.
                    loginInfo.setSupport_id(jObject.optString("support_id"));
                    loginInfo.setStatus(jObject.optString("status"));
                    loginInfo.setSupport(jObject.optString("support"));
                    loginInfo.setTo_Level(jObject.optString("to_level"));

                    loginInfo.setAvatar(jObject.optString("avatar"));
                    loginInfo.setUser_symbol(jObject.optInt("user_symbol"));
                    list.add(loginInfo);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /*
     * 获取评论转换成实体类
     */
    public static CommentInfo parserCommentJson(String result) {

        // Returns a blank CommentInfo, never null, for empty, "null" or unparseable text; a filled
        // one only when the object parses.
        CommentInfo loginInfo = new CommentInfo();
        try {
            if (!StringUtils.isEmpty(result) && !result.equals("null")) {
                JSONObject jObject = new JSONObject(result);

                loginInfo.setComment_id(jObject.optString("comment_id"));
                loginInfo.setPost_id(jObject.optString("post_id"));
                loginInfo.setUser_id(jObject.optString("user_id"));
                loginInfo.setUser_name(jObject.optString("user_name"));
                loginInfo.setUp_user_id(jObject.optString("up_user_id"));

                loginInfo.setUp_user_name(jObject.optString("up_user_name"));
                loginInfo.setTo_user_id(jObject.optString("to_user_id"));
                loginInfo.setTo_user_name(jObject.optString("to_user_name"));
                loginInfo.setLevel(jObject.optString("level"));
                loginInfo.setIdentity(jObject.optString("identity"));

                loginInfo.setComment(jObject.optString("comment"));
                loginInfo.setContent(jObject.optString("content"));
                loginInfo.setDatetime(jObject.optString("datetime"));
                loginInfo.setAttachment(jObject.optString("attachment"));
                loginInfo.setType(jObject.optString("type"));

                loginInfo.setUpdatetime(jObject.optString("updatetime"));
                loginInfo.setStatus(jObject.optString("status"));
                loginInfo.setSupport(jObject.optString("support"));
                loginInfo.setTo_Level(jObject.optString("to_level"));

                loginInfo.setAvatar(jObject.optString("avatar"));

                return loginInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginInfo;
    }

    /*
     * 解析企业主页面实体类
     */
    public static CompanyInfo parserCompanyHomeData(String result) {
        // Null only for empty or "null" text; all fields come from the nested "data" object,
        // fetched through optJSONObject.
        CompanyInfo entity = null;
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return null;
        } else {
            entity = new CompanyInfo();
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject jObject2 = json.optJSONObject("data");
            entity.setMember(jObject2.optString("member"));
            entity.setCompany_Content(jObject2.optString("company_content"));
            entity.setCompanyName(jObject2.optString("company_name"));
            entity.setCompany_Avatar(jObject2.optString("company_avatar"));
            entity.setCompanyId(jObject2.optString("company_id"));// 以上是公共的
            entity.setCompanyFullName(jObject2.optString("company_full_name"));
            entity.setCompany_website(jObject2.optString("website"));
            // The server keys "invest_scope" and "invst_state" feed setField and setStage. The
            // second key must match the server's spelling exactly for the value to be found.
            entity.setField(jObject2.optString("invest_scope"));
            entity.setStage(jObject2.optString("invst_state"));
            entity.setSymbol(jObject2.optString("symbol"));
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /*
     * 解析投资者主页面实体类
     */
    public static InvestorInfo parserInvetorPeopleHomeData(String result) {
        // The InvestorInfo is created only after "data" is found, so a missing "data" object, like
        // empty text, returns null.
        InvestorInfo entity = null;
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject jObject2 = json.getJSONObject("data");
            entity = new InvestorInfo();

            entity.setNickname(jObject2.optString("nickname"));
            entity.setUsername(jObject2.optString("username"));
            entity.setUserId(jObject2.optString("user_id"));
            entity.setAvatar(jObject2.optString("avatar"));
            entity.setGrade(jObject2.optInt("grade"));
            // score and score_count may hold decimal integer text, for example "12" becomes 12. A
            // missing key or a non-integer value falls back to 0, because both are read with
            // optInt, like grade.
            entity.setScore(jObject2.optInt("score"));
            entity.setScore_count(jObject2.optInt("score_count"));
            entity.setCompanyId(jObject2.optString("company_id"));
            entity.setCompanyName(jObject2.optString("company_name"));
            entity.setFull_name(jObject2.optString("company_full_name"));
            entity.setAvatar(jObject2.optString("avatar"));
            entity.setCompany_related(jObject2.optString("company_related"));
            entity.setCompany_avatar(jObject2.optString("company_avatar"));
            entity.setCompany(jObject2.optString("company"));
            entity.setNotice(jObject2.optString("notice"));
            entity.setNumber(jObject2.optString("number"));
            entity.setEmail(jObject2.optString("email"));
            entity.setMobile(jObject2.optString("mobile"));
            entity.setPresentation(jObject2.optString("presentation"));
            // is_grade, from_score, is_attention and investors_symbol are integer flags and
            // counts, so missing values read as 0.
            entity.setIs_grade(jObject2.optInt("is_grade"));
            entity.setFrom_score(jObject2.optInt("from_score"));
            entity.setIs_attention(jObject2.optInt("is_attention"));
            entity.setInvestors_symbol(jObject2.optInt("investors_symbol"));
            entity.setInvestorsClaimId(jObject2.optString("investors_claim_id"));
            entity.setClaim_id(jObject2.optString("claim_id"));
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /*
     * 解析推荐匹配公司名称的实体类
     */
    public static ArrayList<CompanyInfo> parserSearchRecommendCompany(String result) {
        // Null on empty or "null" text; each item keeps only the company id and name.
        ArrayList<CompanyInfo> listArray = null;
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return null;
        } else {
            listArray = new ArrayList<CompanyInfo>();
        }
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                CompanyInfo entity = new CompanyInfo();
                entity.setCompanyId(jObject.optString("company_id"));
                entity.setCompanyName(jObject.optString("company_name"));

                listArray.add(entity);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }

    /*
     * 解析推荐匹配用户名的实体类
     */
    public static ArrayList<InvestorInfo> parserSearchRecommendInvestor(String result) {
        // Unlike parserSearchRecommendCompany, returns an empty list rather than null for empty or
        // "null" text. Each item keeps only username and user_id.
        ArrayList<InvestorInfo> listArray = new ArrayList<InvestorInfo>();
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return listArray;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                InvestorInfo entity = new InvestorInfo();
                entity.setUsername(jObject.optString("username"));
                entity.setUserId(jObject.optString("user_id"));

                listArray.add(entity);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }

    /*
     * 解析个人标签的实体类
     */
    public static ArrayList<String> parserUserTag(String result) {
        // Expects an array of tag strings; ["a","b"] gives a two-item list in the same order. Null
        // for empty or "null" text.
        ArrayList<String> listArray = null;
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return null;
        } else {
            listArray = new ArrayList<String>();
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                String Array = jsonArray.getString(i);
                listArray.add(Array);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }

    // 解析他人用户信息
    public static UserInfo parserTAInfoJson(String result) {
        // Builds a new UserInfo for another user rather than touching the shared one in
        // MyApplication, and never saves it. Null only for empty or "null" text; an unreadable
        // body or a missing "data" returns a blank UserInfo.
        UserInfo vo = null;
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return null;
        } else {
            vo = new UserInfo();
        }
        try {
            JSONObject jObject2 = new JSONObject(result);
            JSONObject jObject = jObject2.getJSONObject("data");
            vo.setUser_id(jObject.optString("user_id"));
            vo.setUsername(jObject.optString("username"));
            vo.setNumber(jObject.optString("number"));
            vo.setEmail(jObject.optString("email"));
            vo.setMobile(jObject.optString("mobile"));
            vo.setNickName(jObject.optString("nickname"));

            vo.setReply(jObject.optString("reply"));
            vo.setComments(jObject.optString("comments"));
            vo.setCreated(jObject.optString("created"));
            vo.setFavorites(jObject.optString("favorites"));
            vo.setLast_ip(jObject.optString("last_ip"));
            vo.setLast_login(jObject.optString("last_login"));
            vo.setMessage(jObject.optString("message"));
            vo.setNotice(jObject.optString("notice"));
            vo.setPost(jObject.optString("post"));
            vo.setAvatar(jObject.optString("avatar"));
            // As in parserUserInfoJson, the expiry time is the clock reading at parse time, not a
            // server value.
            vo.setExpired_time((TimeUtils.getCurrentTimeInLong()) + "");
            vo.setCompany(jObject.optString("company"));
            vo.setPosition(jObject.optString("position"));
            vo.setAge(jObject.optString("age"));
            vo.setSex(jObject.optString("sex"));
            vo.setIntroduce(jObject.optString("presentation"));
            vo.setBg_img_url(jObject.optString("backgroundimg"));
            vo.setTag(jObject.optString("tag"));
            // is_attention_user is read here but not in parserUserInfoJson; a missing value reads
            // as 0.
            vo.setIs_attention_user(jObject.optInt("is_attention_user"));
            vo.setBg_img_url(jObject.optString("backgroundimg"));

            vo.setUser_Symbol(jObject.optInt("user_symbol"));
            vo.setInvestors_symbol(jObject.optInt("investors_symbol"));
            vo.setIs_attention_num(jObject.optInt("is_attention_num"));
            vo.setFans_num(jObject.optInt("fans_num"));
            vo.setLevel(jObject.optInt("level"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /*
     * 解析我的关注投资方的实体类
     */
    public static ArrayList<InvestorInfo> parserMyAttentionInvestorList(String result) {
        // Returns an empty list, never null, for empty, "null" or unparseable text. Adds stoptime
        // and investors_symbol to the usual investor fields.
        ArrayList<InvestorInfo> listArray = new ArrayList<InvestorInfo>();
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return listArray;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                InvestorInfo entity = new InvestorInfo();
                entity.setUsername(jObject.optString("username"));
                entity.setUserId(jObject.optString("user_id"));
                entity.setAvatar(jObject.optString("avatar"));
                entity.setCompanyId(jObject.optString("company_id"));
                entity.setCompanyName(jObject.optString("company_name"));
                entity.setRelated(jObject.optString("related"));
                entity.setStoptime(jObject.optString("stoptime"));
                entity.setInvestors_symbol(jObject.optInt("investors_symbol"));

                listArray.add(entity);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }

    /*
     * 解析关注推荐投资方的实体类
     */
    public static ArrayList<InvestorInfo> parserAttentionRecommendInvestorData(String result) {
        // Same contract as parserMyAttentionInvestorList, with position read in place of related
        // and stoptime.
        ArrayList<InvestorInfo> listArray = new ArrayList<InvestorInfo>();
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return listArray;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                InvestorInfo entity = new InvestorInfo();
                entity.setUsername(jObject.optString("username"));
                entity.setUserId(jObject.optString("user_id"));
                entity.setAvatar(jObject.optString("avatar"));
                entity.setCompanyId(jObject.optString("company_id"));
                entity.setCompanyName(jObject.optString("company_name"));
                entity.setPosition(jObject.optString("position"));
                entity.setInvestors_symbol(jObject.optInt("investors_symbol"));
                listArray.add(entity);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }

    /*
     * 解析我的关注列表中的用户
     */
    public static ArrayList<UserInfo> parserMyAttentionUserList(String result) {
        // Reads the full profile for each user, plus company_avatar and datetime; a missing key
        // gives an empty string. Never null.
        ArrayList<UserInfo> listArray = new ArrayList<UserInfo>();
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return listArray;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                UserInfo vo = new UserInfo();
                vo.setUser_id(jObject.optString("user_id"));
                vo.setUsername(jObject.optString("username"));
                vo.setNumber(jObject.optString("number"));
                vo.setEmail(jObject.optString("email"));
                vo.setMobile(jObject.optString("mobile"));
                vo.setNickName(jObject.optString("nickname"));

                vo.setReply(jObject.optString("reply"));
                vo.setComments(jObject.optString("comments"));
                vo.setCreated(jObject.optString("created"));
                vo.setFavorites(jObject.optString("favorites"));
                vo.setLast_ip(jObject.optString("last_ip"));
                vo.setLast_login(jObject.optString("last_login"));
                vo.setMessage(jObject.optString("message"));
                vo.setNotice(jObject.optString("notice"));
                vo.setPost(jObject.optString("post"));
                vo.setAvatar(jObject.optString("avatar"));
                // Each item is stamped with the clock reading taken when that item is parsed.
                vo.setExpired_time((TimeUtils.getCurrentTimeInLong()) + "");
                vo.setCompany(jObject.optString("company"));
                vo.setPosition(jObject.optString("position"));
                vo.setCompany_avatar(jObject.optString("company_avatar"));
                vo.setAge(jObject.optString("age"));
                vo.setSex(jObject.optString("sex"));
                vo.setIntroduce(jObject.optString("presentation"));
                vo.setBg_img_url(jObject.optString("backgroundimg"));
                vo.setTag(jObject.optString("tag"));

                vo.setDatetime(jObject.optString("datetime"));
                vo.setUser_Symbol(jObject.optInt("user_symbol"));
                listArray.add(vo);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }

    /*
     * 解析关注推荐列表中的用户
     */
    public static ArrayList<UserInfo> parserAttentionRecommendUserData(String result) {
        // Returns an empty list for empty, "null" or unparseable text; elements read before a bad
        // one are kept.
        ArrayList<UserInfo> listArray = new ArrayList<UserInfo>();
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return listArray;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                UserInfo vo = new UserInfo();
                // The JSON "nickname" is stored through setUsername, not setNickName, so code
                // reading these items finds the display name in the username field.
                // parserRecentVisitMelist does the same.
                vo.setUsername(jObject.optString("nickname"));
                vo.setUser_id(jObject.optString("user_id"));
                vo.setAvatar(jObject.optString("avatar"));
                vo.setCompany(jObject.optString("company"));
                vo.setPosition(jObject.optString("position"));

                vo.setUser_Symbol(jObject.optInt("user_symbol"));

                vo.setDatetime(jObject.optString("datetime"));

                listArray.add(vo);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }

    /*
     * 解析最近来访列表中的用户
     */
    public static ArrayList<UserInfo> parserRecentVisitMelist(String result) {
        // Same fields as parserAttentionRecommendUserData plus is_attention_user; never null.
        ArrayList<UserInfo> listArray = new ArrayList<UserInfo>();
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return listArray;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                UserInfo vo = new UserInfo();
                vo.setUsername(jObject.optString("nickname"));
                vo.setUser_id(jObject.optString("user_id"));
                vo.setAvatar(jObject.optString("avatar"));
                vo.setCompany(jObject.optString("company"));
                vo.setPosition(jObject.optString("position"));

                vo.setDatetime(jObject.optString("datetime"));

                vo.setIs_attention_user(jObject.optInt("is_attention_user"));
                vo.setUser_Symbol(jObject.optInt("user_symbol"));

                listArray.add(vo);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }

    /*
     * 解析个人私信列表
     */
    public static ArrayList<SendPersonalMsgInfo> parserPersonalMsglist(String result) {
        // Returns an empty list for empty, "null" or unparseable text. type is read as an int, so
        // a missing value becomes 0, while the ids stay strings.
        ArrayList<SendPersonalMsgInfo> listArray = new ArrayList<SendPersonalMsgInfo>();
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return listArray;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                SendPersonalMsgInfo entity = new SendPersonalMsgInfo();
                entity.setContent(jObject.optString("content"));
                entity.setSend_user_id(jObject.optString("send_user_id"));
                entity.setAvatar(jObject.optString("avatar"));
                entity.setSend_message_id(jObject.optString("send_message_id"));
                entity.setReceive_user_id(jObject.optString("receive_user_id"));
                entity.setDatetime(jObject.optString("datetime"));
                entity.setType(jObject.optInt("type"));
                entity.setNickname(jObject.optString("nickname"));
                entity.setUser_symbol(jObject.optInt("user_symbol"));
                listArray.add(entity);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }

    /*
     * 解析申请认证信息
     */
    public static AttcClaimInfo parserAttcClaimInfo(String result, int type) {

        // The entity is created before any check, so empty, "null" or unparseable text returns a
        // blank AttcClaimInfo, never null.
        AttcClaimInfo entity = new AttcClaimInfo();
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return entity;
        }
        try {
            JSONObject jObject = new JSONObject(result);
            // type chooses which claim id fills the single UserClaimID field: 1 reads
            // "user_claim_id", and any other value, such as 2, reads "investors_claim_id". The
            // remaining fields are read the same way for both.
            if (type == 1) {
                entity.setUserClaimID(jObject.optString("user_claim_id"));
            } else {
                entity.setUserClaimID(jObject.optString("investors_claim_id"));
            }
            entity.setUserID(jObject.optString("user_id"));
            entity.setNickName(jObject.optString("nickname"));
            entity.setMobile(jObject.optString("mobile"));
            entity.setUserName(jObject.optString("username"));
            entity.setIdentityCard(jObject.optString("identity_card"));
            entity.setCompanyName(jObject.optString("company_name"));
            entity.setPosition(jObject.optString("position"));
            entity.setImgurl(jObject.optString("imgurl"));
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /*
     * 解析我的个人粉丝列表实体类
     */
    public static ArrayList<UserInfo> parserMyFansList(String result) {
        // Returns an empty list for empty, "null" or unparseable text. Each fan keeps the nickname
        // in setNickName, unlike the recommendation and visitor lists, which put it into the
        // username field.
        ArrayList<UserInfo> listArray = new ArrayList<UserInfo>();
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            return listArray;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                UserInfo entity = new UserInfo();
                entity.setUser_id(jObject.optString("user_id"));
                entity.setNickName(jObject.optString("nickname"));
                entity.setCompany(jObject.optString("company"));
                entity.setPosition(jObject.optString("position"));
                entity.setAvatar(jObject.optString("avatar"));
                entity.setUser_Symbol(jObject.optInt("user_symbol"));
                entity.setIs_attention_user(jObject.optInt("is_attention_user"));
                entity.setDatetime(jObject.optString("datetime"));
                listArray.add(entity);
            }
            return listArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listArray;
    }
}
