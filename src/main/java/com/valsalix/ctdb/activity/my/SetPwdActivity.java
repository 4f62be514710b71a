/*
 * Lets the user set a new password after arriving with a user_id and a code in the intent extras.
 * Two text watchers keep the confirm button enabled only while both boxes hold text, and they show
 * or hide each box's clear icon. onClick checks that the boxes are filled, equal and 6 to 12
 * characters long, then starts a GetDateThread with request code 5. getMessage handles code 5: on
 * status 10000 it either posts event 116 on EventBus and finishes, or opens PerfectDataActivity
 * with the user_id. The activity registers with EventBus in onCreate, unregisters in onDestroy,
 * and closes itself when event 112 arrives.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * @Description 设置密码页面
 */
public class SetPwdActivity extends BaseActivity implements
        TitleView.OnTitleClickListener, View.OnClickListener {

    private TitleView titleView; // 页面头部
    private Button confirmBtn; // 确认
    private EditText newPwdEditText; // 新密码输入框
    private EditText confirmNewPwdEditText; // 确认新密码输入框

    private ImageView newImgCancel; // 新密码删除按钮
    private ImageView confirmNewImgCancel; // 确认新密码删除按钮

    /**
     * Read from the intent extras in onCreate; it is sent with the password request and passed on
     * to PerfectDataActivity after success.
     */
    private String user_id;
    /**
     * Read from the intent extras in onCreate and sent unchanged with the password request.
     */
    private String code;
    /**
     * Defaults to false when the extra is absent, which selects the PerfectDataActivity branch in
     * getMessage.
     */
    private boolean bindToSetPwd;  //是否从绑定流程进入设置密码界面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        // getExtras() is used without a null check, so the starting intent must carry extras or
        // this line throws.
        user_id = getIntent().getExtras().getString("user_id");
        code = getIntent().getExtras().getString("code");
        bindToSetPwd = getIntent().getBooleanExtra("from_to_setpwd", false);
        getHttpHandler();
        // initView must run before initData, because initData styles the titleView that initView
        // looks up.
        initView();
        initData();
        // 注册事件通知
        EventBus.getDefault().register(this);

    }

    /**
     * 初始化数据
     */
    public void initData() {
        // 设置标题样式
        titleView.setOnClickType(2);// 点击范围
        titleView.setTitleLeft(R.drawable.btn_title_left_back, null, null);// 图片
        titleView.setTitelTextColor(null,
                getResources().getColorStateList(R.color.white), null);// 文字颜色
        titleView.setTitelTextSize(0, getResources()
                .getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);// 文字大小
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titleView = (TitleView) findViewById(R.id.titleView1);
        newPwdEditText = (EditText) findViewById(R.id.set_pwd_new_edittext);
        confirmNewPwdEditText = (EditText) findViewById(R.id.set_pwd_confirm_new_edittext);
        confirmBtn = (Button) findViewById(R.id.set_pwd_set_btn);

        newImgCancel = (ImageView) findViewById(R.id.set_pwd_new_img_cancel);
        confirmNewImgCancel = (ImageView) findViewById(R.id.set_pwd_confirm_new_img_cancel);

        confirmBtn.setOnClickListener(this);
        titleView.setOnTitleClickListener(this);

        newImgCancel.setOnClickListener(this);
        confirmNewImgCancel.setOnClickListener(this);

        // The watchers react only to later edits, so the hidden icons and the disabled button are
        // the starting state set here.
        newImgCancel.setVisibility(View.GONE);
        confirmNewImgCancel.setVisibility(View.GONE);

        confirmBtn.setEnabled(false);

        // 设置按钮是否可以点击的监听器
        setEdTextListener();
    }

    /**
     * 设置按钮是否可以点击的监听器
     */
    private void setEdTextListener() {
        // 新密码输入框的监听器
        newPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当编辑框内容改变时要进行的逻辑
                String strPwd = s.toString();
                // This watcher checks only the other box, since its own text is already known to
                // be non-empty; for example, typing here while the confirm box is empty shows the
                // clear icon but keeps the button disabled.
                if (!StringUtils.isEmpty(strPwd)) {
                    newImgCancel.setVisibility(View.VISIBLE);
                    String strPwd2 = confirmNewPwdEditText.getText().toString();
                    confirmBtn
                            .setEnabled((!StringUtils.isEmpty(strPwd2)));
                } else {
                    newImgCancel.setVisibility(View.GONE);
                    confirmBtn.setEnabled(false);
                }
            }
        });

        // 确认新密码输入框的监听器
        confirmNewPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当编辑框内容改变时要进行的逻辑
                String strPwd2 = s.toString();
                // Mirrors the new-password watcher: the button turns on only when this box and the
                // new-password box both hold text.
                if (!StringUtils.isEmpty(strPwd2)) {
                    confirmNewImgCancel
                            .setVisibility(View.VISIBLE);
                    String strPwd = newPwdEditText.getText().toString();
                    confirmBtn
                            .setEnabled((!StringUtils.isEmpty(strPwd)));
                } else {
                    confirmNewImgCancel.setVisibility(View.GONE);
                    confirmBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_pwd_set_btn: // 确定
                // Hides the soft keyboard first, whether or not the checks below pass.
                isOpenJianPan(false);
                String newPwd = newPwdEditText.getText().toString().trim();
                String confirmNewPwd = confirmNewPwdEditText.getText()
                        .toString().trim();
                // The checks run in order and only the first failing one shows a toast. The text
                // is trimmed first, so if both boxes hold "  abc  " the equality check passes and
                // the length check fails on 3 characters.
                if (newPwd.equals("")) {
                    ToastUtil.showMessage(this,
                            getString(R.string.new_pwd_not_null));
                } else if (confirmNewPwd.equals("")) {
                    ToastUtil.showMessage(this, getString(R.string.confirm_pwd_not_null));
                } else if (!newPwd.equals(confirmNewPwd)) {
                    ToastUtil.showMessage(this,
                            getString(R.string.twice_pwd_not_consistent));
                } else if (newPwd.length() < 6 || newPwd.length() > 12) {
                    ToastUtil.showMessage(this,
                            getString(R.string.not_less_six_or_more_twelve_bit));
                } else if (confirmNewPwd.length() < 6
                        || confirmNewPwd.length() > 12) {
                    ToastUtil.showMessage(this,
                            getString(R.string.not_less_six_or_more_twelve_bit));
                } else {
                    // If isNetWork returns false, this method starts nothing and does nothing
                    // else.
                    if (isNetWork()) {
                        // Request code 5 is the value getMessage matches on msg.what to handle the
                        // reply; both the new and the confirm passwords are sent.
                        GetDateThread findPwdThread = new GetDateThread(
                                handler, 5, user_id, code, newPwd,
                                confirmNewPwd);
                        findPwdThread.start();
                    }
                }
                break;
            case R.id.set_pwd_new_img_cancel: // 删除新密码按钮
                // Setting empty text fires the watcher, which hides this icon and disables the
                // confirm button.
                newPwdEditText.setText("");
                break;
            case R.id.set_pwd_confirm_new_img_cancel: // 删除确定新密码按钮
                confirmNewPwdEditText.setText("");
                break;
            default:
                break;
        }
    }

    /*
     * 标题栏左侧按钮点击事件
     * 
     * @see com.valsalix.ctdb.view.TitleView.OnTitleClickListener#onLeftClick()
     */
    @Override
    public void onLeftClick() {
        // Hides the keyboard before the page closes.
        isOpenJianPan(false);
        finish();
    }

    /*
     * 标题栏右侧按钮点击事件
     * 
     * @see com.valsalix.ctdb.view.TitleView.OnTitleClickListener#onRightClick()
     */
    @Override
    public void onRightClick() {

    }

    /**
     * 处理服务器返回数据请求
     * 
     * @param msg
     *            服务器返回数据
     * @see com.valsalix.ctdb.activity.BaseActivity#getMessage(android.os.Message)
     */
    @Override
    public void getMessage(Message msg) {
        // Lets BaseActivity see the message before this class handles its own request code.
        super.getMessage(msg);
        switch (msg.what) {
            case 5:
                // 设置密码
                HttpResult httpResult = (HttpResult) msg.obj;
                // Only status 10000 counts as success; any other status shows a generic failure
                // toast and leaves the page open for another try.
                if (httpResult.getStatus() == 10000) {
                    ToastUtil.showMessage(this,
                            getString(R.string.set_password_success));
                    // In the bind flow the page posts event 116 and closes itself. Otherwise it
                    // opens PerfectDataActivity without calling finish, so this page stays beneath
                    // it.
                    if (bindToSetPwd) {
                        //进入到绑定流程
                        EventInfo eventInfo = new EventInfo();
                        eventInfo.mEvt = 116;
                        EventBus.getDefault().post(eventInfo);
                        finish();

                    } else {
                        Intent it = new Intent(this, PerfectDataActivity.class);
                        it.putExtra("user_id", user_id);
                        startActivity(it);
                    }

                } else {
                    ToastUtil.showMessage(this,
                            getString(R.string.set_password_failure));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 接收事件通知，收到事件112时关闭页面
     * 
     * @param eventInfo
     */
    public void onEventMainThread(EventInfo eventInfo) {
        // Only event 112 closes the page; every other event, including the 116 this page posts
        // itself while registered, falls to default and is ignored.
        switch (eventInfo.mEvt) {
            case 112:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The unregister pairs with the register in onCreate, so EventBus stops delivering events
        // to this destroyed activity.
        super.onDestroy();
        // 取消事件通知
        EventBus.getDefault().unregister(this);
    }

    /**
     * 打开或关闭软键盘
     * 
     * @param isOpen
     *            为true 打开 为false 关闭
     */
    private void isOpenJianPan(Boolean isOpen) {
        // peekDecorView returns null when the window has no decor view yet, and then the keyboard
        // call is skipped.
        View view = getWindow().peekDecorView();// 用来操作输入法
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // isOpen only chooses the flags value, 1 or 0, passed to hideSoftInputFromWindow;
            // every call in this class passes false, giving 0.
            inputmanger.hideSoftInputFromWindow(newPwdEditText.getWindowToken(),
                    isOpen ? 1 : 0);
        }
    }
}
