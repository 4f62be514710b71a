/*
 * Shows a phone-and-password login screen that also offers QQ, Sina Weibo and WeChat sign-in
 * through ShareSDK, and reports the outcome to other screens over EventBus. Text watchers keep the
 * login button enabled only while both fields hold text, and a click validates the input and
 * starts a GetDateThread with handler code 1. A social login authorizes with the platform, caches
 * the profile in that platform's fields, then starts a lookup by open id. getMessage handles each
 * reply; when a lookup fails and the network is available, it sends a second request carrying the
 * cached profile. Each successful branch stores the user in MyApplication, sets a login type,
 * posts event 120 and finishes.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.TitleView;
import com.valsalix.ctdb.view.TitleView.OnTitleClickListener;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;

import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class LoginActivity extends BaseActivity implements OnClickListener,OnTitleClickListener{
	private ImageView pwdCancelImageView,phoneCancelImageView;
	private EditText phoneNumberEditText,pwdEditText;
	private Button loginButton;
	private TextView forgetPwdTextView,fastRegisterTextView;
	public static int HIGH_LIGHT_COLOR = 0xFF02AFF8;
	private String phoneNum;
	private String pwd;
	/**
	 * Used with String.matches, so the whole trimmed input must be 11 digits: a 1, then a digit
	 * from 3 to 9, then nine more; "13912345678" passes, "12912345678" fails at the second digit
	 * and "1391234567" fails for having only ten.
	 */
	private String telRegex = "[1][3-9]\\d{9}";
	/**
	 * Holds a DataLoading view while the phone login request runs; case 1 of getMessage hides and
	 * empties it again.
	 */
	private RelativeLayout rlyt_status;
	private TitleView titleView;
	//qq 用户名 头像 openId  信息
	private String qq_username,qq_usericon,qq_openid,qq_access_token,qq_expires_in;
	//微博
	private String weibo_username,weibo_usericon,weibo_openid,weibo_access_token,weibo_expires_in;
	//微信
	private String weixin_username,weixin_usericon,weixin_openid,weixin_access_token,weixin_expires_in;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login); //显示登录页面
		getHttpHandler(); //获取handler
		initView();	//初始化控件
		initData();	//初始化页面数据
		ShareSDK.initSDK(this);  //初始化分享sdk
		// Registering here pairs with the unregister in onDestroy; while registered,
		// onEventMainThread receives every posted EventInfo, including the 120 and 129 events this
		// class posts itself.
		EventBus.getDefault().register(this); //注册EventBus
	}
	/**
	 * 初始化页面数据
	 */
	public void initData(){
		titleView.setOnClickType(2);
		titleView.setTitle(R.drawable.login_title_left_cancel, 
				null, 
				null, 
				0, 
				getString(R.string.register_number));
		titleView.setTitelTextColor(null, null, getResources().getColorStateList(R.color.white));
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		phoneNumberEditText = (EditText) findViewById(R.id.login_phone_edittext);
		pwdEditText = (EditText) findViewById(R.id.login_password_edittext);
		forgetPwdTextView = (TextView) findViewById(R.id.login_forget_pwd_textview);
		loginButton = (Button) findViewById(R.id.login_login_btn);
		phoneCancelImageView = (ImageView) findViewById(R.id.login_cancel_phone_img);
		pwdCancelImageView = (ImageView) findViewById(R.id.login_cancel_pwd_img);
		loginButton.setOnClickListener(this);
		forgetPwdTextView.setOnClickListener(this);
		phoneCancelImageView.setOnClickListener(this);
		pwdCancelImageView.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);
		// Both clear icons start hidden and the button disabled because the fields start empty;
		// from here on the watchers in setEdTextListener keep them in step with the text.
		phoneCancelImageView.setVisibility(View.GONE);
		pwdCancelImageView.setVisibility(View.GONE);
		loginButton.setEnabled(false);
		setEdTextListener();
	}
	
	/**
	 * 输入框监听事件
	 */
	private void setEdTextListener(){
		phoneNumberEditText.addTextChangedListener(new TextWatcher() {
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
				// The button may be enabled only when both fields are non-empty, so this watcher
				// also reads the password field; typing a phone while the password is empty shows
				// the clear icon but leaves the button disabled.
				String strPhone = s.toString();
				String strPassword;
				if(!StringUtils.isEmpty(strPhone)){ //手机号输入框内容不为空,显示叉图片
					phoneCancelImageView.setVisibility(View.VISIBLE);
					strPassword = pwdEditText.getText().toString(); //当前密码输入框内容
					if(!StringUtils.isEmpty(strPassword)){	//密码框中内容不为空 登录键可点击
						loginButton.setEnabled(true);
					}else{	//密码框中内容为空
						loginButton.setEnabled(false);
					}
				}else{//手机号输入框内容为空,隐藏叉图片,
					phoneCancelImageView.setVisibility(View.GONE);
					loginButton.setEnabled(false);
				}
			}
		});
		
		pwdEditText.addTextChangedListener(new TextWatcher() {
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
				// Mirror of the phone watcher with the roles swapped: emptying either field hides
				// its own clear icon and disables the button, whatever the other field holds.
				String strPassword = s.toString();
				String strPhone;
				if(!StringUtils.isEmpty(strPassword)){ //密码输入框内容不为空,显示叉图片
					pwdCancelImageView.setVisibility(View.VISIBLE);
					strPhone = phoneNumberEditText.getText().toString(); //当前手机号输入框内容
					if(!StringUtils.isEmpty(strPhone)){ //手机号输入框内容不为空,设置按钮可点击
						loginButton.setEnabled(true);
					}else{
						loginButton.setEnabled(false);
					}
				}else{//密码输入框内容为空,隐藏叉图片,
					pwdCancelImageView.setVisibility(View.GONE);
					loginButton.setEnabled(false);
				}
			}
		});
	}
	
	/**
	 * Handles the three social-login buttons, which initView does not wire to any listener; no
	 * branch runs without a network. Each branch sets its PlatformActionListener before authorize,
	 * so the profile is stored in that platform's fields before the lookup thread starts.
	 */
	public void onClickButtonLogin(View view){
		if(isNetWork()){
			switch (view.getId()) {
			case R.id.login_qq_radiobtn://qq
				QQ qq = new QQ(this);
				qq.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						// The profile is kept in fields because case 7 of getMessage needs it
						// again to create the account when the lookup by open id fails.
						qq_username = arg0.getDb().getUserName(); //获取用户名称
						qq_usericon = arg0.getDb().getUserIcon();//获取用户头像  
						qq_openid = arg0.getDb().getUserId();//获取QQ ID 
						qq_access_token = arg0.getDb().getToken(); //token
						qq_expires_in = String.valueOf(arg0.getDb().getExpiresIn());
						if(qq_openid!=null&&!qq_openid.equals("")){
							// Code 7 is the getMessage case for the QQ lookup reply, and "2" is
							// the same marker sent again when case 7 creates the QQ user; a null
							// or empty open id starts no request.
							GetDateThread qqLoginThread = new GetDateThread(handler, 7, qq_openid, "2");
							qqLoginThread.start();
						}
					}
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
				qq.authorize();
				break;
				
			case R.id.login_weibo_radiobtn://微博
				SinaWeibo pf = new SinaWeibo(this);
				pf.SSOSetting(true);
				pf.setPlatformActionListener(new PlatformActionListener(){
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						weibo_username = arg0.getDb().getUserName(); //获取用户名称
						weibo_usericon = arg0.getDb().getUserIcon();//获取用户头像
						weibo_openid = arg0.getDb().getUserId();//获取用户 ID 
						weibo_access_token = arg0.getDb().getToken(); //token
						weibo_expires_in = String.valueOf(arg0.getDb().getExpiresIn());
						if(weibo_openid!=null&&!weibo_openid.equals("")){
							// Weibo uses code 9 with marker "1"; its create-user follow-up runs
							// under code 10.
							GetDateThread weiboLoginThread = new GetDateThread(handler, 9, weibo_openid, "1");
							weiboLoginThread.start();
						}
					}
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
				pf.authorize();
				break;
				
			case R.id.login_weixin_radiobtn://微信
				// WeChat comes from ShareSDK.getPlatform rather than a constructor, then follows
				// the same pattern with code 11 and marker "3".
				Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);  //执行登录，登录后在回调里面获取用户资料
				weixin.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
						weixin_username = arg0.getDb().getUserName(); //获取昵称
						weixin_usericon = arg0.getDb().getUserIcon();//获取用户头像 
						weixin_openid = arg0.getDb().getUserId();//获取微信 ID 
						weixin_access_token = arg0.getDb().getToken(); //token
						weixin_expires_in = String.valueOf(arg0.getDb().getExpiresIn()); 
						if(weixin_openid!=null&&!weixin_openid.equals("")){
							GetDateThread weixinLoginThread = new GetDateThread(handler, 11, weixin_openid, "3");
							weixinLoginThread.start();
						}
					}
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
				weixin.authorize();
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//点击取消按钮,删除文本框中的内容
		case R.id.login_cancel_phone_img:
			// Setting empty text fires the phone watcher, which hides this icon and disables the
			// login button.
			phoneNumberEditText.setText("");
			break;
			
		case R.id.login_cancel_pwd_img: 
			pwdEditText.setText("");
			break;
			
		case R.id.login_login_btn://登录
			// Passing false selects flag 0 in isOpenJianPan, which hides the keyboard even when
			// the user opened it explicitly.
			isOpenJianPan(false); //点击登录后隐藏键盘
			// Both values are trimmed, so a password of only spaces counts as empty here even
			// though the watcher enabled the button; the checks run in order and the first failure
			// shows a toast and returns.
			phoneNum = phoneNumberEditText.getText().toString().trim();
			pwd = pwdEditText.getText().toString().trim();
			if(phoneNum.equals("")){
				ToastUtil.showMessage(this, getString(R.string.input_phone_not_null));
				return ;
			}
			if(!phoneNum.matches(telRegex)){
				ToastUtil.showMessage(this, getString(R.string.input_phone_error));
				return ;
			}
			if(pwd.equals("")){
				ToastUtil.showMessage(this, getString(R.string.input_password_not_null));
				return ;
			}
			// When isNetWork is false, no request is started and no loading view is added.
			if(isNetWork()){
				rlyt_status.setVisibility(View.VISIBLE);
				rlyt_status.addView(new DataLoading(this,1005));
				// Code 1 is the getMessage case for the phone login reply; the submitted values
				// stay in phoneNum and pwd.
				GetDateThread loginThread = new GetDateThread(handler, 1, phoneNum, pwd);
				loginThread.start();
			}
			break;
			
		case R.id.login_forget_pwd_textview: //忘记密码
			Intent findPwdIntent = new Intent(this,FindPasswordActivity.class);
			startActivity(findPwdIntent);
			break;
		}
	}
	
	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 1://普通登录
			// The loading view is removed before the result is read, so it goes away on both
			// success and failure.
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();
			HttpResult httpResult = (HttpResult) msg.obj;
			if(httpResult.getStatus() == 10000){
				UserInfo info = (UserInfo) httpResult.getResultObject();
				if(httpResult.getStatus() == 10000){
					ToastUtil.showMessage(this, getString(R.string.login_success));
					MyApplication.getInstance().getUserConfig().setIsLogin(true);
					MyApplication.getInstance().getUserConfig().setUserInfo(info);
					MyApplication.getInstance().getUserInfo().setLoginType(0);
					MyApplication.getInstance().getLoginConfig().getUserInfo(0);
					sendEventLogin();
					finish();
				}
			}else{
				// On failure the server's message is shown and the screen stays open so the user
				// can retry.
				ToastUtil.showMessage(this, httpResult.getErrorMsg());
			}
			break;
		case 7: //qq登录
			HttpResult httpResult7 = (HttpResult) msg.obj;
			if(httpResult7.getStatus() == 10000){
				ToastUtil.showMessage(this, getString(R.string.qq_login_success));
				UserInfo info = (UserInfo) httpResult7.getResultObject();
				MyApplication.getInstance().getUserConfig().setIsLogin(true);
				MyApplication.getInstance().getUserConfig().setUserInfo(info);
				MyApplication.getInstance().getUserInfo().setLoginType(2);
				MyApplication.getInstance().getLoginConfig().getUserInfo(2);
				sendEventLogin();
				finish();
			}else{ //可是在数据库没有保存过登录信息
				// A failed lookup falls through to creating the account from the cached QQ
				// profile; the open id fills both the first and fourth slots and the last argument
				// is empty. The request uses code 8, which the next case handles.
				if(isNetWork()){
					GetDateThread createQQUserThread = new GetDateThread(handler, 8, qq_openid, "2", qq_access_token,
							qq_openid, qq_username, qq_usericon, qq_expires_in, "");
					createQQUserThread.start();
				}
			}
			break;
		case 8://QQ用户授权登录
			HttpResult httpResult8 = (HttpResult) msg.obj;
			// Unlike the lookup cases, the create cases log in only when the returned UserInfo is
			// not null, and on failure they show the server's message instead of sending another
			// request.
			if(httpResult8.getStatus() == 10000){
				ToastUtil.showMessage(this, getString(R.string.qq_login_success));
				UserInfo info = (UserInfo) httpResult8.getResultObject();
				if(info!=null){
					MyApplication.getInstance().getUserConfig().setIsLogin(true);
					MyApplication.getInstance().getUserConfig().setUserInfo(info);
					MyApplication.getInstance().getUserInfo().setLoginType(2);
					MyApplication.getInstance().getLoginConfig().getUserInfo(2);
					sendEventLogin();
					finish();
				}
			}else{
				ToastUtil.showMessage(this, httpResult8.getErrorMsg());
			}
			break;
			
		case 9: //微博登录
			HttpResult httpResult9 = (HttpResult) msg.obj;
			if(httpResult9.getStatus() == 10000){
				ToastUtil.showMessage(this, getString(R.string.weibo_login_success));
				UserInfo info = (UserInfo) httpResult9.getResultObject();
				MyApplication.getInstance().getUserConfig().setIsLogin(true);
				MyApplication.getInstance().getUserConfig().setUserInfo(info);
				MyApplication.getInstance().getUserInfo().setLoginType(1);
				MyApplication.getInstance().getLoginConfig().getUserInfo(1);
				sendEventLogin();
				finish();
			}else{ //可是在数据库没有保存过登录信息
				// Same fallback as QQ, using the cached Weibo profile and code 10.
				if(isNetWork()){
					GetDateThread createWeiBoUserThread = new GetDateThread(handler, 10, weibo_openid,"1",weibo_access_token,
							weibo_openid,weibo_username,weibo_usericon,weibo_expires_in,"");
					createWeiBoUserThread.start();
				}
			}
			break;

		case 10://微博用户授权登录
			HttpResult httpResult10 = (HttpResult) msg.obj;
			if(httpResult10.getStatus() == 10000){
				ToastUtil.showMessage(this, getString(R.string.weibo_login_success));
				UserInfo info = (UserInfo) httpResult10.getResultObject();
				if(info!=null){
					MyApplication.getInstance().getUserConfig().setIsLogin(true);
					MyApplication.getInstance().getUserConfig().setUserInfo(info);
					MyApplication.getInstance().getUserInfo().setLoginType(1);
					MyApplication.getInstance().getLoginConfig().getUserInfo(1);
					sendEventLogin();
					finish();
				}
			}else{
				ToastUtil.showMessage(this, httpResult10.getErrorMsg());
			}
			break;
			
		case 11: //微信登录
			HttpResult httpResult11 = (HttpResult) msg.obj;
			if(httpResult11.getStatus() == 10000){
				ToastUtil.showMessage(this, getString(R.string.weixin_login_success));
				UserInfo info = (UserInfo) httpResult11.getResultObject();
				MyApplication.getInstance().getUserConfig().setIsLogin(true);
				MyApplication.getInstance().getUserConfig().setUserInfo(info);
				MyApplication.getInstance().getUserInfo().setLoginType(3);
				MyApplication.getInstance().getLoginConfig().getUserInfo(3);
				sendEventLogin();
				finish();
			}else{
				// Same fallback for WeChat, using the cached profile and code 12.
				if(isNetWork()){
					GetDateThread createWeiXinUserThread = new GetDateThread(handler, 12, weixin_openid, "3",
							weixin_access_token, weixin_openid, weixin_username, weixin_usericon, weixin_expires_in, "");
					createWeiXinUserThread.start();
				}
			}
			break;
			
		case 12://微信用户授权登录
			HttpResult httpResult12 = (HttpResult) msg.obj;
			if(httpResult12.getStatus()==10000){
				ToastUtil.showMessage(this, getString(R.string.weixin_login_success));
				UserInfo info = (UserInfo) httpResult12.getResultObject();
				if(info!=null){
					MyApplication.getInstance().getUserConfig().setIsLogin(true);
					MyApplication.getInstance().getUserConfig().setUserInfo(info);
					MyApplication.getInstance().getUserInfo().setLoginType(3);
					MyApplication.getInstance().getLoginConfig().getUserInfo(3);
					sendEventLogin();
					finish();
				}
			}else{
				ToastUtil.showMessage(this, httpResult12.getErrorMsg());
			}
			break;
		}
	}
	
	/**
	 * Notifies EventBus subscribers with event 120; every success branch calls it just before
	 * finish.
	 */
	private void sendEventLogin(){
		EventInfo info = new EventInfo();
		info.mEvt = 120;
		EventBus.getDefault().post(info);
	}
	/**
	 * EventBus delivers posted EventInfo objects here on the main thread; only event 112 has a
	 * case, and it closes this screen, so the 120 and 129 events this class posts fall through
	 * with no effect.
	 */
	public void onEventMainThread(EventInfo eventInfo){
		switch (eventInfo.mEvt) {
		case 112:
			finish();
			break;
		}
	}
	
	@Override
	public void onLeftClick() {
		isOpenJianPan(false);
		EventInfo info = new EventInfo();
		// Closing from the title bar posts event 129, the same event the back key sends in
		// onKeyDown, so subscribers get one notice for either way out.
		info.mEvt =  129;
		EventBus.getDefault().post(info);
		finish();
	}
	@Override
	public void onRightClick() {
		Intent intent = new Intent(this,RegisterActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  //按返回键时发送事件
		// Only posts the event; the superclass result is still returned, so the default back
		// handling goes on.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			EventInfo info = new EventInfo();
			info.mEvt =  129;
			EventBus.getDefault().post(info);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so that EventBus keeps no reference to the destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Only ever hides the keyboard: true asks the system to hide it only if it was shown
	 * implicitly, and false, which every caller here passes, hides it in either case. When
	 * peekDecorView returns null because the window has no view yet, nothing is done. The phone
	 * field's window token serves for both fields because they share one window.
	 */
	private void isOpenJianPan(Boolean isOpen){
		View view = getWindow().peekDecorView(); //最上面的view
		if (view != null) //当前打开的页面不为空,隐藏键盘
		{
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //从服务层面获取管理器
			inputmanger.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(),isOpen?InputMethodManager.HIDE_IMPLICIT_ONLY:0); //隐藏键盘
		}
	}
}
