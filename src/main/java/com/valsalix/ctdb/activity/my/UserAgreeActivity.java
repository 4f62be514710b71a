/*
 * Shows the user agreement by requesting it from the server and loading the returned HTML into a
 * WebView. onCreate looks up the views and styles the title, then getData starts a GetDateThread
 * with request code 14 if the network check passes, showing the loading view while it runs.
 * getMessage handles code 14: it hides the loading view, then on status 10000 loads a non-empty
 * content string, and on any other status closes the page.
 */
package com.valsalix.ctdb.activity.my;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.TitleView;

/**
 * @Description 用户协议
 */
public class UserAgreeActivity extends BaseActivity implements
        TitleView.OnTitleClickListener {

    private TitleView titleView; // 页面头部
    private WebView user_agree_webview;
    private RelativeLayout rlyt_status; // 加载框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agree);
        initView();
        initData();
        // getData runs last, after initView has assigned rlyt_status and the WebView that the
        // reply path uses.
        getData();
    }

    /**
     * 获取服务器数据
     */
    private void getData() {
        // getData calls getHttpHandler itself, right before the inherited handler is passed to the
        // thread.
        getHttpHandler();
        if (isNetWork()) {
            showLoadingDialog(rlyt_status);
            // The two fixed strings and 20 are passed to the thread as given; the reply comes back
            // to getMessage under code 14.
            GetDateThread userAgreeThread = new GetDateThread(handler, 14,
                    "0abd5e9e-7180-46d6-aa92-790fd19c",
                    "dce7fc75-b333-4988-86b0-10475541", 20);
            userAgreeThread.start();
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // 设置标题样式
        titleView.setOnClickType(2);// 点击范围
        titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
                getString(R.string.user_segment));// 图片
        titleView.setTitelTextColor(null,
                getResources().getColorStateList(R.color.white), null);// 文字颜色
        titleView.setTitelTextSize(0, getResources()
                .getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);// 文字大小
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titleView = (TitleView) findViewById(R.id.user_agree_titleView1);
        user_agree_webview = (WebView) findViewById(R.id.user_agree_webview);
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        // The loading view starts hidden; showLoadingDialog in getData and dissLoadingDialog in
        // getMessage turn it on and off.
        rlyt_status.setVisibility(View.GONE);
        titleView.setOnTitleClickListener(this);
    }

    /*
     * 标题栏左侧按钮点击事件
     * 
     * @see com.valsalix.ctdb.view.TitleView.OnTitleClickListener#onLeftClick()
     */
    @Override
    public void onLeftClick() {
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
        super.getMessage(msg);
        switch (msg.what) {
            case 14:
                // 获取用户协议
                dissLoadingDialog(rlyt_status);
                HttpResult httpResult = (HttpResult) msg.obj;
                // Status 10000 with null or empty content leaves the WebView blank and the page
                // open.
                if (httpResult.getStatus() == 10000) {
                    // 用户协议内容
                    String content = (String) httpResult.getResultObject();
                    if (content != null && !content.equals("")) {
                        // The HTML is given a UTF-8 content type; the null encoding argument means
                        // the data is not treated as base64.
                        user_agree_webview.loadData(content,
                                "text/html; charset=UTF-8", null);
                    }
                } else {
                    // Any non-success status closes the page without showing a message.
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
