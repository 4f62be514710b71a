/*
 * Lets a signed-in user change the password by entering the old password and then the new one
 * twice. Three text watchers keep the update button enabled only while all three boxes hold text.
 * onClick trims the inputs and validates them in a fixed order. If they pass, it shows a loading
 * view and starts a GetDateThread with request code 23, sending the passwords and the user id from
 * MyApplication. getMessage removes the loading view for code 23, then closes the page on status
 * 10000 or toasts the server's error message.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.TitleView;

import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * @Description 修改密码页面
 */
public class UpdatePwdActivity extends BaseActivity implements
        TitleView.OnTitleClickListener, View.OnClickListener {

    private TitleView titleView; // 页面头部
    private Button updateButton; // 确定
    private EditText oldPwdEditText; // 旧密码输入框
    private EditText newPwdEditText; // 新密码输入框
    private EditText confirmNewPwdEditText; // 确认密码输入框

    /**
     * Trimmed copies of the three boxes. They are refreshed on each update click before the checks
     * run and then passed to the request thread.
     */
    private String oldPwd;
    private String newPwd;
    private String confirmNewPwd;

    /**
     * Gets a DataLoading child while the request runs; getMessage hides it and removes all of its
     * children.
     */
    private RelativeLayout rlyt_status; // 加载框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        getHttpHandler();
        // initView must run before initData, because initData styles the titleView that initView
        // looks up.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // 设置标题样式
        titleView.setOnClickType(2);// 点击范围
        titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
                getString(R.string.update_password));// 图片
        titleView.setTitelTextColor(null,
                getResources().getColorStateList(R.color.white), null);// 文字颜色
        titleView.setTitelTextSize(0, getResources()
                .getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);// 文字大小

    }

    /**
     * 初始化视图
     */
    private void initView() {
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        titleView = (TitleView) findViewById(R.id.titleView1);
        oldPwdEditText = (EditText) findViewById(R.id.update_pwd_old_password_edittext);
        newPwdEditText = (EditText) findViewById(R.id.update_pwd_new_password_edittext);
        confirmNewPwdEditText = (EditText) findViewById(R.id.update_pwd_confirm_new_password_edittext);
        updateButton = (Button) findViewById(R.id.update_pwd_update_btn);
        updateButton.setOnClickListener(this);
        titleView.setOnTitleClickListener(this);
        // Stays disabled until the watchers see all three boxes filled.
        updateButton.setEnabled(false);

        // 设置按钮是否可以点击的监听器
        setEdTextListener();
    }

    /**
     * 设置按钮是否可以点击的监听器
     */
    private void setEdTextListener() {
        // 旧密码输入框的监听器
        oldPwdEditText.addTextChangedListener(new TextWatcher() {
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
                String strOldPwd = s.toString();
                // The button turns on only when this box and both of the others are non-empty; for
                // example, old and new filled with confirm empty keeps it off.
                if (!StringUtils.isEmpty(strOldPwd)) {
                    // 当编辑框内容改变时要进行的逻辑
                    String strNewPwd = newPwdEditText.getText().toString();
                    String strNewPwd2 = confirmNewPwdEditText.getText()
                            .toString();
                    updateButton
                            .setEnabled((!StringUtils.isEmpty(strNewPwd))
                                    && (!StringUtils.isEmpty(strNewPwd2)));
                } else {
                    updateButton.setEnabled(false);
                }
            }
        });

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
                String strNewPwd = s.toString();
                // Same rule from the new-password box: it needs both the old and the confirm boxes
                // to be non-empty as well.
                if (!StringUtils.isEmpty(strNewPwd)) {
                    String strOldPwd = oldPwdEditText.getText().toString();
                    String strNewPwd2 = confirmNewPwdEditText.getText()
                            .toString();
                    updateButton
                            .setEnabled((!StringUtils.isEmpty(strOldPwd))
                                    && (!StringUtils.isEmpty(strNewPwd2)));
                } else {
                    updateButton.setEnabled(false);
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
                String strNewPwd2 = s.toString();
                // Same rule from the confirm box: it needs both the old and the new boxes to be
                // non-empty as well.
                if (!StringUtils.isEmpty(strNewPwd2)) {
                    String strOldPwd = oldPwdEditText.getText().toString();
                    String strNewPwd = newPwdEditText.getText().toString();
                    updateButton
                            .setEnabled((!StringUtils.isEmpty(strOldPwd))
                                    && (!StringUtils.isEmpty(strNewPwd)));
                } else {
                    updateButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_pwd_update_btn: // 确定

                // Hides the soft keyboard first, whether or not validation passes.
                isOpenJianPan(false);
                oldPwd = oldPwdEditText.getText().toString().trim();
                newPwd = newPwdEditText.getText().toString().trim();
                confirmNewPwd = confirmNewPwdEditText.getText().toString()
                        .trim();
                // Each length is checked before the two passwords are compared. For example, new
                // "abc" with confirm "abcdef" shows the 6 to 12 length toast, not the mismatch
                // toast. Only the first failing check shows a message.
                if (oldPwd.equals("")) {
                    ToastUtil.showMessage(this,
                            getString(R.string.original_pwd_not_null));
                } else if (newPwd.equals("")) {
                    ToastUtil.showMessage(this,
                            getString(R.string.new_pwd_not_null));
                } else if (newPwd.length() < 6 || newPwd.length() > 12) {
                    ToastUtil.showMessage(this,
                            getString(R.string.not_less_six_or_more_twelve_bit));
                } else if (confirmNewPwd.equals("")) {
                    ToastUtil.showMessage(this, getString(R.string.confirm_pwd_not_null));
                } else if (confirmNewPwd.length() < 6
                        || confirmNewPwd.length() > 12) {
                    ToastUtil.showMessage(this,
                            getString(R.string.not_less_six_or_more_twelve_bit));
                } else if (!newPwd.equals(confirmNewPwd)) {
                    ToastUtil
                            .showMessage(
                                    this,
                                    getString(R.string.new_pwd_and_confirm_new_pwd_not_consistent));
                } else {
                    // If isNetWork returns false, no loading view is shown and no request is
                    // started.
                    if (isNetWork()) {
                        // The loading view is made visible and given a fresh DataLoading child;
                        // getMessage undoes both when code 23 arrives.
                        rlyt_status.setVisibility(RelativeLayout.VISIBLE);
                        // 显示加载动画
                        rlyt_status
                                .addView(new DataLoading(this, 1004));
                        // Request code 23 is the value getMessage matches. The user id is read
                        // from MyApplication's current user info when the button is clicked.
                        GetDateThread updateThread = new GetDateThread(handler,
                                23,
                                oldPwd, newPwd, confirmNewPwd, MyApplication
                                .getInstance().getUserInfo().getUser_id());
                        updateThread.start();
                    }
                }
                break;
            default:
                break;
        }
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
        super.getMessage(msg);
        switch (msg.what) {
            case 23:
                // 修改密码
                rlyt_status.setVisibility(RelativeLayout.GONE);
                rlyt_status.removeAllViews();

                HttpResult updateHttpResult = (HttpResult) msg.obj;
                // Status 10000 shows a success toast and closes the page. Any other status shows
                // the server's getErrorMsg text and keeps the inputs for another try.
                if (updateHttpResult.getStatus() == 10000) {
                    ToastUtil.showMessage(this,
                            getString(R.string.update_password_success));
                    finish();
                } else {
                    ToastUtil.showMessage(this, updateHttpResult.getErrorMsg());
                }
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
     * 打开或关闭软键盘
     * 
     * @param isOpen
     *            为true 打开 为false 关闭
     */
    private void isOpenJianPan(Boolean isOpen) {
        // peekDecorView returns null when the window has no decor view yet, and then nothing is
        // done.
        View view = getWindow().peekDecorView();// 用来操作输入法
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the old-password box. isOpen only chooses the flags
            // value, and every call here passes false.
            inputmanger.hideSoftInputFromWindow(oldPwdEditText.getWindowToken(),
                    isOpen ? 1 : 0);
        }
    }
}
