/*
 * Shows and edits the signed-in user's account links: the phone number, a password-change entry,
 * QQ, Weibo and WeChat bindings, and sign-out. onCreate builds the views and paints labels from
 * cached user info through setThridStatus. When logged in, it then asks the server for the current
 * bindings on a GetDateThread, and the reply comes back through getMessage. Taps go through
 * onItemClick: without a phone number the password and binding entries are refused with a toast; a
 * bound platform opens an unbind dialog, and an unbound one starts ShareSDK authorization whose
 * result is sent to the server. Bind flags live in the shared user config and are rewritten after
 * replies, while EventBus brings phone-number updates in and sends sign-out notices out.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.my.BindPhoneNumActivity;
import com.valsalix.ctdb.activity.my.UpdatePwdActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.ThirdUserInfo;
import com.valsalix.ctdb.db.SQLiteManager;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.PersonalCenterView;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;

import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * 账号管理窗口
 */
public class AccountManagementActivity extends BaseActivity implements TitleView.OnTitleClickListener, Dialog_model.OnDialogClickListener {
    /**
     * 标题
     */
    private TitleView titleView;
    /**
     * 当前手机号
     */
    private PersonalCenterView loginAccountPersonalCenterView;

    /**
     * 绑定新浪
     */
    private PersonalCenterView sina;
    /**
     * 绑定QQ
     */
    private PersonalCenterView qq;
    /**
     * 绑定微信
     */
    private PersonalCenterView weixin;
    /**
     * 登入状态（0未登入 ，1新浪、2QQ、3微信登入）
     */
    private int LoginType = 0;

    /**
     * 加载状态
     */
    private RelativeLayout rlyt_status;
    /**
     * QQ登入参数
     */
    private String qq_username, qq_openid, qq_access_token, qq_expires_in;
    /**
     * 微信登入参数
     */
    private String weixin_username, weixin_openid, weixin_access_token, weixin_expires_in;
    /**
     * 新浪微博登入参数
     */
    private String weibo_username, weibo_openid, weibo_access_token, weibo_expires_in;

    /**
     * 解绑的类型(1 qq解绑 2新浪解绑 3微信解绑)
     */
    private int unbind_type;

    /**
     * 提示窗口
     */
    private Dialog_model dialog_model;

    /**
     * Sets up the screen in a fixed order: initView must run before initData, because initData
     * writes to the title and row views that initView looks up and may already start a server
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        // Runs before initData, which may start a GetDateThread that reports to handler.
        getHttpHandler();
        initView();
        initData();
        //注册
        EventBus.getDefault().register(this);
        // ShareSDK is set up here, before any tap can reach the bind methods that create platform
        // objects.
        ShareSDK.initSDK(this);
    }

    /**
     * Configures the title bar, then paints the rows from cached data first so the screen is
     * filled while the server query for bindings is still running.
     */
    public void initData() {
        titleView.setOnClickType(2);
        titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.account_management));
        titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
        titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);

        titleView.setOnTitleClickListener(this);
        setThridStatus();
        // Only a logged-in user has a user id to send with the bindings query.
        if (MyApplication.getInstance().isLogin()) {

            getThirdNum();
        }
    }

    /**
     * 获取第三方绑定状态
     */
    private void getThirdNum() {
        // With no network nothing is shown or sent; otherwise the loading overlay stays up until
        // case 22 of getMessage hides it.
        if (isNetWork()) {
            showLoadingDialog(rlyt_status);
            new GetDateThread(handler, 22, MyApplication.getInstance().getUserInfo().getUser_id()).start();
        }
    }

    public void initView() {
        titleView = (TitleView) findViewById(R.id.titleView1);
        loginAccountPersonalCenterView = (PersonalCenterView) findViewById(R.id.pcv_login_account);
        sina = (PersonalCenterView) findViewById(R.id.pcv_sina);
        qq = (PersonalCenterView) findViewById(R.id.pcv_qq);
        weixin = (PersonalCenterView) findViewById(R.id.pcv_weixin);
        titleView.setOnTitleClickListener(this);
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        // The loading overlay starts hidden; showLoadingDialog reveals it while a bindings query
        // runs.
        rlyt_status.setVisibility(View.GONE);
    }

    /**
     * 设置第三方状态
     */
    private void setThridStatus() {
        sina.setRightText(getString(R.string.binding));
        qq.setRightText(getString(R.string.binding));
        weixin.setRightText(getString(R.string.binding));
        loginAccountPersonalCenterView.setRightText(getString(R.string.binding));
        loginAccountPersonalCenterView.setEnabled(true);

        if (MyApplication.getInstance().isLogin()) {
            String mobile = MyApplication.getInstance().getUserInfo().getMobile();
            // A phone value of the literal text "null" or an empty string counts as no number and
            // shows the binding prompt instead.
            loginAccountPersonalCenterView.setRightText(!mobile.equals("null") && !StringUtils.isEmpty(mobile) ? mobile : getString(R.string.binding));
            // The right-hand arrow is shown only when there is no usable number, marking the row
            // as actionable.
            loginAccountPersonalCenterView.setShowOrHideRightImg(mobile.equals("null") || StringUtils.isEmpty(mobile) || mobile.equals(getString(R.string.binding)));
            // 不是手机号 可以点击 反之
            loginAccountPersonalCenterView.setEnabled(!isMobile(mobile));
            // With a phone bound, the stored login type is overwritten with 0. Without one, the
            // stored value is kept: for example, an empty mobile with a stored 2 leaves LoginType
            // at 2, so only the QQ row shows a nickname.
            LoginType = !isMobile(mobile) ? MyApplication.getInstance().getUserInfo().getLoginType() : 0;
            MyApplication.getInstance().getUserInfo().setLoginType(LoginType);
            MyApplication.getInstance().getUserConfig().saveUserInfo();

            // Codes here are 1 Weibo, 2 QQ, 3 WeChat. With 0, every platform whose bind flag is
            // set shows its cached nickname; with any other code only that login platform shows
            // one.
            if (LoginType == 0) {
                //当为0时 需要获取 相应的昵称，以手机号或者第三方登入时需要显示 哪个第三方登入了
                if (MyApplication.getInstance().getUserConfig().isQQBind()) {
                    qq.setRightText(MyApplication.getInstance().getUserInfo().getQq_num());
                }
                if (MyApplication.getInstance().getUserConfig().isWeiBoBind()) {
                    sina.setRightText(MyApplication.getInstance().getUserInfo().getSina_num());
                }
                if (MyApplication.getInstance().getUserConfig().isWeiXinBind()) {
                    weixin.setRightText(MyApplication.getInstance().getUserInfo().getWeixin_num());
                }
            } else if (LoginType == 2) {
                qq.setRightText(MyApplication.getInstance().getUserInfo().getQq_num());
            } else if (LoginType == 1) {
                sina.setRightText(MyApplication.getInstance().getUserInfo().getSina_num());
            } else if (LoginType == 3) {
                weixin.setRightText(MyApplication.getInstance().getUserInfo().getWeixin_num());
            }
        }

    }

    /**
     * 判断是否是手机号
     *
     * @param mobile 手机号
     * @return ture 是手机号 反之
     */
    private boolean isMobile(String mobile) {
        // True only when the value is non-empty, not the text "null", and not the binding prompt
        // itself, which setThridStatus can write as a placeholder.
        return !mobile.equals("null") && !StringUtils.isEmpty(mobile) && !mobile.equals(getString(R.string.binding)) ? true : false;
    }


    /**
     * 条目点击事件
     */
    public void onItemClick(View v) {
        String mobile = MyApplication.getInstance().getUserInfo().getMobile();
        switch (v.getId()) {
            case R.id.pcv_login_account:
                // Opening the phone-binding screen is not gated here; setThridStatus disables this
                // row once a real number exists.
                Intent intent = new Intent(this, BindPhoneNumActivity.class);
                intent.putExtra("loginType", MyApplication.getInstance().getUserInfo().getLoginType());
                startActivity(intent);
                break;
            case R.id.pcv_change_password:
                //修改密码
                if (isMobile(mobile)) {
                    Intent intent1 = new Intent(this, UpdatePwdActivity.class);
                    startActivity(intent1);
                } else {
                    ToastUtil.showMessage(this, getString(R.string.to_bind_phone_num));
                }
                break;
            case R.id.pcv_sina:
                if (isMobile(mobile)) {
                    // A platform counts as bound if it was used to log in or its config flag is
                    // set. Unbind type 5 becomes notBindStatus("1", 5) when the dialog is
                    // confirmed.
                    if (LoginType == 1 || MyApplication.getInstance().getUserConfig().isWeiBoBind()) {
                        unbind_type = 5;
                        showUnbindDialog();
                    } else {
                        //新浪
                        bindWeiBo();
                    }
                } else {
                    ToastUtil.showMessage(this, getString(R.string.to_bind_phone_num));
                }
                break;
            case R.id.pcv_weixin:
                if (isMobile(mobile)) {
                    // Type 6 is later sent with WeChat's platform code "3".
                    if (LoginType == 3 || MyApplication.getInstance().getUserConfig().isWeiXinBind()) {
                        unbind_type = 6;
                        showUnbindDialog();
                    } else {
                        bindWeiXin();
                    }
                } else {
                    ToastUtil.showMessage(this, getString(R.string.to_bind_phone_num));
                }
                break;
            case R.id.pcv_qq:
                if (isMobile(mobile)) {
                    // Type 4 is later sent with QQ's platform code "2".
                    if (LoginType == 2 || MyApplication.getInstance().getUserConfig().isQQBind()) {
                        unbind_type = 4;
                        showUnbindDialog();
                    } else {
                        //qq
                        bindQQ();
                    }
                } else {
                    ToastUtil.showMessage(this, getString(R.string.to_bind_phone_num));
                }
                break;
            case R.id.ama_exit_login:
                // Signing out is always allowed but needs confirmation in the dialog.
                showExitLoginDialog();
                break;
        }
    }

    /**
     * qq绑定
     */
    private void bindQQ() {
        if (isNetWork()) {

            QQ qq = new QQ(this);
            qq.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                }

                @SuppressWarnings({"unused", "unchecked"})
                @Override
                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                    qq_username = arg0.getDb().getUserName();
                    qq_openid = arg0.getDb().getUserId();
                    qq_access_token = arg0.getDb().getToken();
                    qq_expires_in = String.valueOf(arg0.getDb().getExpiresIn());
                    // A null or empty id means no usable authorization, so no bind request is
                    // sent.
                    if (qq_openid != null && !qq_openid.equals("")) {
                        // 第三方登录
                        GetDateThread createQQUserThread = new GetDateThread(handler, 8, qq_openid, "2", qq_access_token,
                                qq_openid, qq_username, "", qq_expires_in, MyApplication.getInstance().getUserInfo().getUser_id());
                        createQQUserThread.start();
                    }
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                }
            });
            qq.authorize();
        }
    }

    /**
     * 新浪绑定
     */
    private void bindWeiBo() {
        if (isNetWork()) {
            SinaWeibo sinaWeibo = new SinaWeibo(this);
            sinaWeibo.SSOSetting(true);
            sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                }

                @SuppressWarnings({"unused", "unchecked"})
                @Override
                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                    weibo_username = arg0.getDb().getUserName();
                    weibo_openid = arg0.getDb().getUserId();
                    weibo_access_token = arg0.getDb().getToken();
                    weibo_expires_in = String.valueOf(arg0.getDb().getExpiresIn());
                    if (weibo_openid != null && !weibo_openid.equals("")) {
                        // 第三方登录
                        GetDateThread createWeiBoUserThread = new GetDateThread(handler, 10, weibo_openid, "1",
                                weibo_access_token, weibo_openid, weibo_username, "", weibo_expires_in, MyApplication.getInstance().getUserInfo()
                                .getUser_id());
                        createWeiBoUserThread.start();
                    }

                }


                @Override
                public void onCancel(Platform arg0, int arg1) {
                }
            });
            sinaWeibo.authorize();
        }
    }

    /**
     * 微信绑定
     */
    private void bindWeiXin() {
        if (isNetWork()) {
            Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
            weixin.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                }

                @SuppressWarnings({"unused", "unchecked"})
                @Override
                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                    weixin_username = arg0.getDb().getUserName();
                    weixin_openid = arg0.getDb().getUserId();
                    weixin_access_token = arg0.getDb().getToken();
                    weixin_expires_in = String.valueOf(arg0.getDb().getExpiresIn());
                    if (weixin_openid != null && !weixin_openid.equals("")) {
                        // 第三方登录
                        GetDateThread createWeiXinUserThread = new GetDateThread(handler, 12, weixin_openid, "3",
                                weixin_access_token, weixin_openid, weixin_username, "", weixin_expires_in,
                                MyApplication.getInstance().getUserInfo().getUser_id());
                        createWeiXinUserThread.start();
                    }
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                }
            });
            weixin.authorize();
        }
    }

    /**
     * 解绑
     *
     * @param oauth_id 1微博,2qq,3微信
     * @param type     1qq解绑 2新浪解绑 3微信解绑
     */
    private void notBindStatus(String oauth_id, int type) {
        if (isNetWork()) {
            GetDateThread notBindDateThread = new GetDateThread(handler, 21, MyApplication.getInstance().getUserInfo()
                    .getUser_id(), oauth_id, type);
            notBindDateThread.start();
        }

    }

    /**
     * Dispatches replies by msg.what, matching the codes passed to GetDateThread; a status of
     * 10000 is treated as success.
     */
    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);

        switch (msg.what) {
            case 8:
                HttpResult qqResult = (HttpResult) msg.obj;
                if (qqResult.getStatus() == 10000) {
                    // A successful bind does not set flags itself; it re-queries the bindings, and
                    // case 22 sets the flags and nicknames.
                    getThirdNum();
                } else {
                    ToastUtil.showMessage(AccountManagementActivity.this, qqResult.getErrorMsg());
                }

                break;
            case 10:
                HttpResult weiboresult = (HttpResult) msg.obj;
                if (weiboresult.getStatus() == 10000) {
                    getThirdNum();

                } else {
                    ToastUtil.showMessage(AccountManagementActivity.this, weiboresult.getErrorMsg());
                }
                break;
            case 12:
                HttpResult weixinResult = (HttpResult) msg.obj;
                if (weixinResult.getStatus() == 10000) {
                    getThirdNum();
                } else {
                    ToastUtil.showMessage(AccountManagementActivity.this, weixinResult.getErrorMsg());
                }
                break;
            case 21:
                HttpResult result = (HttpResult) msg.obj;
                int type = msg.arg1;
                if (result.getStatus() == 10000) {
                    ToastUtil.showMessage(AccountManagementActivity.this, getString(R.string.unbind_success));
                    // Types 1 to 3 clear one flag and reset a single label. Types 4 to 6 clear the
                    // flag and repaint every row through setThridStatus: with a phone bound,
                    // LoginType is 0, so the unbound row falls back to the prompt.
                    switch (type) {
                        case 1:
                            MyApplication.getInstance().getUserConfig().setQQBind(false);
                            qq.setRightText(getString(R.string.binding));
                            break;
                        case 2:
                            MyApplication.getInstance().getUserConfig().setWeiBoBind(false);
                            sina.setRightText(getString(R.string.binding));
                            break;
                        case 3:
                            MyApplication.getInstance().getUserConfig().setWeiXinBind(false);
                            weixin.setRightText(getString(R.string.binding));
                            break;
                        case 4:
                            MyApplication.getInstance().getUserConfig().setQQBind(false);
                            setThridStatus();
                            break;
                        case 5:
                            MyApplication.getInstance().getUserConfig().setWeiBoBind(false);
                            setThridStatus();
                            break;
                        case 6:
                            MyApplication.getInstance().getUserConfig().setWeiXinBind(false);
                            setThridStatus();
                            break;

                    }

                } else {
                    ToastUtil.showMessage(AccountManagementActivity.this, getString(R.string.unbind_failure));
                }
                break;
            case 16:
                HttpResult logoResult = (HttpResult) msg.obj;
                if (logoResult.getStatus() == 10000) {
                    // The avatar is stored only when the name is non-empty, but event 105 is
                    // posted on every successful reply, even with a null name.
                    String name = (String) logoResult.getResultObject();

                    if (name != null && !name.equals("")) {
                        MyApplication.getInstance().getUserInfo().setAvatar(name);
                    }
                    EventInfo eventInfone = new EventInfo();
                    eventInfone.mEvt = 105;
                    eventInfone.mObject = name;
                    EventBus.getDefault().post(eventInfone);
                }
                break;
            case 22:
                // The overlay is hidden whatever the status, so a failed query does not leave it
                // showing.
                dissLoadingDialog(rlyt_status);
                HttpResult thirdResult = (HttpResult) msg.obj;
                if (thirdResult.getStatus() == 10000) {
                    ThirdUserInfo thirdUserInfo = (ThirdUserInfo) thirdResult.getResultObject();
                    if (thirdUserInfo != null) {
                        // A platform counts as bound only when its id field equals that platform's
                        // own code: "2" QQ, "1" Weibo, "3" WeChat. The flags of an earlier user are
                        // cleared first.
                        MyApplication.getInstance().getUserConfig().setQQBind(false);
                        MyApplication.getInstance().getUserConfig().setWeiBoBind(false);
                        MyApplication.getInstance().getUserConfig().setWeiXinBind(false);
                        if (thirdUserInfo.getThird_QQ_Id() != null && !thirdUserInfo.getThird_QQ_Id().equals("")
                                && thirdUserInfo.getThird_QQ_Id().equals("2")) {
                            MyApplication.getInstance().getUserConfig().setQQBind(true);
                            qq.setRightText(thirdUserInfo.getQQ_nickname());
                            MyApplication.getInstance().getUserInfo().setQq_num(thirdUserInfo.getQQ_nickname());
                        }
                        if (thirdUserInfo.getThird_sina_Id() != null && !thirdUserInfo.getThird_sina_Id().equals("")
                                && thirdUserInfo.getThird_sina_Id().equals("1")) {
                            MyApplication.getInstance().getUserConfig().setWeiBoBind(true);
                            sina.setRightText(thirdUserInfo.getSina_nickname());
                            MyApplication.getInstance().getUserInfo().setSina_num(thirdUserInfo.getSina_nickname());
                        }

                        if (thirdUserInfo.getThird_weixin_Id() != null && !thirdUserInfo.getThird_weixin_Id().equals("")
                                && thirdUserInfo.getThird_weixin_Id().equals("3")) {
                            MyApplication.getInstance().getUserConfig().setWeiXinBind(true);
                            weixin.setRightText(thirdUserInfo.getWeixin_nickname());
                            MyApplication.getInstance().getUserInfo().setWeixin_num(thirdUserInfo.getWeixin_nickname());
                        }
                        // Repaints every row from the refreshed flags and nicknames, which can
                        // override the labels set just above. For example, with LoginType 2 only
                        // the QQ row keeps a nickname even if the Weibo flag is true.
                        setThridStatus();

                    }
                }

                break;
        }
    }

    /**
     * EventBus calls this on the main thread, so views can be updated directly. Event 111 carries
     * a newly bound phone number.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EventInfo eventInfo) {
        switch (eventInfo.mEvt) {
            case 111:
                String mobile = (String) eventInfo.mObject;
                // An empty or null number is ignored. Otherwise it is cached and the rows
                // repainted, which sets LoginType to 0 and disables the phone row.
                if (mobile != null && !mobile.equals("")) {
                    loginAccountPersonalCenterView.setRightText(mobile);
                    MyApplication.getInstance().getUserInfo().setMobile(mobile);
                    setThridStatus();
                }
                break;
        }

    }

    @Override
    public void onLeftClick() {
        // The title's left button closes the screen.
        finish();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering events to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 解绑
     */
    private void showUnbindDialog() {
        dialog_model = new Dialog_model(this, 1009);
        dialog_model.setOnDialogClickListener(this);
        dialog_model.show();
    }

    /**
     * 退出登入
     */
    private void showExitLoginDialog() {
        // Dialog type 1010 is the one whose right button signs out.
        dialog_model = new Dialog_model(this, 1010);
        dialog_model.setOnDialogClickListener(this);
        dialog_model.show();
    }

    /**
     * The left button takes no action, so the dialog's own handling is all that happens.
     */
    @Override
    public void onDialogClickLeftButton(View view) {
    }

    @Override
    public void onDialogClickRightButton(View view) {
        // The clicked view's tag is read as the dialog type: 1009 is the value showUnbindDialog
        // passes, and 1010 the value showExitLoginDialog passes.
        int type = (Integer) view.getTag();
        switch (type) {
            case 1009:
                // Maps unbind_type to a platform code: 1 and 4 QQ "2", 2 and 5 Weibo "1", 3 and 6
                // WeChat "3". The type is passed along unchanged for the reply.
                switch (unbind_type) {
                    case 1:
                        notBindStatus("2", 1);
                        break;
                    case 2:
                        notBindStatus("1", 2);
                        break;
                    case 3:
                        notBindStatus("3", 3);
                        break;
                    case 4:
                        notBindStatus("2", 4);
                        break;
                    case 5:
                        notBindStatus("1", 5);
                        break;
                    case 6:
                        notBindStatus("3", 6);
                        break;

                }
                break;
            case 1010:
                // Clears drafts in the local database, marks the user logged out and drops the
                // user info before posting events 109 and 103, so subscribers see the logged-out
                // state.
                SQLiteManager.getInstance().clearDraftUserInfo();
                MyApplication.getInstance().getUserConfig().setIsLogin(false);
                MyApplication.getInstance().getUserConfig().setUserInfo(null);

                EventInfo eventInfo = new EventInfo();
                eventInfo.mEvt = 109;
                EventBus.getDefault().post(eventInfo);

                EventInfo eventInfo1 = new EventInfo();
                eventInfo1.mEvt = 103;
                EventBus.getDefault().post(eventInfo1);
                finish();
                break;
        }

    }

}
