/*
 * Holds one user's identity from three social login providers (QQ, sina and weixin), four strings
 * each: a unique third-party id, the provider's raw user id, a name and a nickname. Getters return
 * the stored field. Most setters store the result of StringUtils.isNull on the argument, but the
 * three nickname setters store the argument as given.
 */
package com.valsalix.ctdb.bean;

import org.zyf.utils.StringUtils;

public class ThirdUserInfo {
    private String third_QQ_Id; //qq登录唯一第三方ID
    private String QQ_user_id; //qq 原始user
    private String QQ_name;  //qq 的姓名
    private String QQ_nickname;  //用户昵称
    private String third_sina_Id; //新浪微博唯一第三方ID
    private String sina_user_id;  //sina 原始user
    private String sina_name;  //新浪微博 的姓名
    private String sina_nickname;  //用户昵称
    private String third_weixin_Id; //微信登录唯一第三方ID
    private String weixin_user_id;  //微信 原始user
    private String weixin_name;  //微信 的姓名
    private String weixin_nickname;  //用户昵称

    /**
     * Key strings shared by all three providers; their values match the endings of each provider's
     * field names, for example user_id in QQ_user_id, sina_user_id and weixin_user_id.
     */
    public final static String USER_ID = "user_id";
    public final static String NAME = "name";
    public final static String NICKNAME = "nickname";
    public final static String ID = "id";

    public String getThird_QQ_Id() {
        return third_QQ_Id;
    }
    public void  setThird_QQ_Id(String third_QQ_Id){
        // Third-party ids, raw user ids and names all go through StringUtils.isNull before they
        // are stored, so a getter returns that call's result rather than the raw argument.
        this.third_QQ_Id = StringUtils.isNull(third_QQ_Id);
    }

    public String getQQ_user_id() {
        return QQ_user_id;
    }
    public void setQQ_user_id(String QQ_user_id) {
        this.QQ_user_id = StringUtils.isNull(QQ_user_id);
    }
    public String getQQ_name() {
        return QQ_name;
    }
    public void setQQ_name(String QQ_name) {
        this.QQ_name = StringUtils.isNull(QQ_name);
    }

    public String getQQ_nickname() {
        return QQ_nickname;
    }
    public void setQQ_nickname(String QQ_nickname) {
        // Unlike the other QQ setters, the nickname is stored exactly as passed, with no
        // StringUtils.isNull step, so a null argument stays null.
        this.QQ_nickname = QQ_nickname;
    }

    public String getThird_sina_Id() {
        return third_sina_Id;
    }
    public void  setThird_sina_Id(String third_sina_Id){
        this.third_sina_Id = StringUtils.isNull(third_sina_Id);
    }

    public String getSina_user_id() {
        return sina_user_id;
    }
    public void setSina_user_id(String sina_user_id) {
        this.sina_user_id = StringUtils.isNull(sina_user_id);
    }

    public String getSina_name() {
        return sina_name;
    }
    public void setSina_name(String sina_name) {
        this.sina_name = StringUtils.isNull(sina_name);
    }

    public String getSina_nickname() {
        return sina_nickname;
    }
    public void setSina_nickname(String sina_nickname) {
        // As with QQ_nickname, the value is stored as given, without StringUtils.isNull.
        this.sina_nickname = sina_nickname;
    }

    public String getThird_weixin_Id() {
        return third_weixin_Id;
    }
    public void  setThird_weixin_Id(String third_weixin_Id){
        this.third_weixin_Id = StringUtils.isNull(third_weixin_Id);
    }

    public String getWeixin_user_id() {
        return weixin_user_id;
    }
    public void setWeixin_user_id(String weixin_user_id) {
        this.weixin_user_id = StringUtils.isNull(weixin_user_id);
    }

    public String getWeixin_name() {
        return weixin_name;
    }
    public void setWeixin_name(String weixin_name) {
        this.weixin_name = StringUtils.isNull(weixin_name);
    }

    public String getWeixin_nickname() {
        return weixin_nickname;
    }
    public void setWeixin_nickname(String weixin_nickname) {
        // As with QQ_nickname, the value is stored as given, without StringUtils.isNull.
        this.weixin_nickname = weixin_nickname;
    }
}
