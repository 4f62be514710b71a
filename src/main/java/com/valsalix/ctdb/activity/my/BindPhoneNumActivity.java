/*
 * Binds a phone number to the current account in two server round trips. The get-code button
 * checks the number against telRegex, starts a 60-second countdown and sends request 20. A success
 * reply sets isGetCode and stores the returned user_id. The register button requires isGetCode and
 * sends request 3 with that user_id, the code and loginType. On success, getMessage sets the
 * Weibo, QQ or WeChat flag chosen by msg.arg1, updates the stored mobile, posts event 111 and
 * opens SetPwdActivity. Text watchers keep the register button enabled only while both fields have
 * text.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Intent;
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
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.RegisterInfo;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.CountTimer;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class BindPhoneNumActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, View.OnClickListener {
	private TitleView titleView;
	private EditText phoneEditText;
	private EditText yanzhengEditText;
	private Button getButton;
	private Button registerButton;
	private HttpResult httpResult;
	/**
	 * matches() must cover the whole string, so exactly 11 digits are required. "13812345678"
	 * and "16812345678" pass and "12812345678" fails.
	 */
	private String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第一位为数字1，"[3-9]"代表第二位，"\\d{9}"代表后面是可以是0～9的数字，有9位
	/**
	 * A new timer is created on each valid get-code tap; onDestroy cancels the latest one.
	 */
	private CountTimer timeCount;
	private int loginType;
	private String phoneString;// 得到输入的手机号码
	private String yanzhengString;// 得到输入的验证码
	private String user_id;

	/**
	 * Never changes here, so SetPwdActivity always receives true as from_to_setpwd.
	 */
	private boolean isFromBindToSetPwd = true;// 表示从绑定手机来注册密码的
	/**
	 * Set only by a successful code reply, which is also the point where user_id is filled in;
	 * register refuses to run before then.
	 */
	private boolean isGetCode = false;
	private RelativeLayout rlyt_status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bind_phone_number);
		// getExtras() has to be non-null, so callers must pass loginType, as AttcTermActivity
		// does.
		loginType = this.getIntent().getExtras().getInt("loginType");
		getHttpHandler();
		initView();
		initData();
		EventBus.getDefault().register(this);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
				getString(R.string.bind_phone_number));
		titleView.setTitelTextColor(null, getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.title_conter_text_size), 0);
	}

	private void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		phoneEditText = (EditText) findViewById(R.id.bind_phone_num_phone_edittext);
		yanzhengEditText = (EditText) findViewById(R.id.bind_phone_num_yanzhengma_edittext);
		getButton = (Button) findViewById(R.id.bind_phone_num_get_btn);
		registerButton = (Button) findViewById(R.id.bind_phone_num_register_btn);

		getButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);
		// Starts disabled; the watchers enable it once both fields have text.
		registerButton.setEnabled(false);
		setEdTextListener();

	}

	private void setEdTextListener() {
		// Both watchers apply the same rule from opposite sides: the button is enabled only when
		// this field and the other one are both non-empty.
		phoneEditText.addTextChangedListener(new TextWatcher() {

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
				String phone = s.toString();
				if (!StringUtils.isEmpty(phone)) {
					String code = yanzhengEditText.getText().toString();
					if (!StringUtils.isEmpty(code)) {
						registerButton.setEnabled(true);
					} else {
						registerButton.setEnabled(false);
					}
				} else
					registerButton.setEnabled(false);
			}
		});

		yanzhengEditText.addTextChangedListener(new TextWatcher() {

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
				String code = s.toString();
				if (!StringUtils.isEmpty(code)) {
					String phone = phoneEditText.getText().toString();
					if (!StringUtils.isEmpty(phone)) {
						registerButton.setEnabled(true);
					} else {
						registerButton.setEnabled(false);
					}
				} else
					registerButton.setEnabled(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_phone_num_get_btn:
			phoneString = phoneEditText.getText().toString().trim();
			// Input is trimmed first, so a number made only of spaces counts as empty.
			if (phoneString.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.input_phone_not_null));
			} else if (!phoneString.matches(telRegex)) {
				ToastUtil.showMessage(this, getString(R.string.input_phone_error));
			} else {
				// onTick shows whole seconds left, so 59400 ms reads as 59, and the button stays
				// unclickable until onFinish.
				timeCount = new CountTimer(60000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						getButton.setClickable(false);
						getButton
								.setText(millisUntilFinished / 1000 + getString(R.string.seconds));
					}

					@Override
					public void onFinish() {
						getButton.setText(getString(R.string.again_send));
						getButton.setClickable(true);
					}
				}.start();

				// 从服务端获得验证码
				if (isNetWork()) {
					// 20 is the code matched in getMessage. It sends the stored user's user_id and
					// the phone number.
					GetDateThread yanZhengThread = new GetDateThread(handler,
							20,
							MyApplication.getInstance().getUserInfo().getUser_id(), phoneString);
					yanZhengThread.start();
				}
			}
			break;

		case R.id.bind_phone_num_register_btn:
			isOpenJianPan(false);
			phoneString = phoneEditText.getText().toString().trim();
			yanzhengString = yanzhengEditText.getText().toString().trim();

			if (phoneString.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.input_phone_not_null));
			} else if (!phoneString.matches(telRegex)) {
				ToastUtil.showMessage(this, getString(R.string.input_phone_error));
			} else if (yanzhengString.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.input_verification_code_not_null));
			} else if (!isGetCode) {
				ToastUtil.showMessage(this, getString(R.string.please_first_get_verification_code));
			} else {
				// 到服务器验证验证码
				if (isNetWork()) {
					rlyt_status.setVisibility(View.VISIBLE);
					rlyt_status.addView(new DataLoading(this,
							1003));
					// Uses the user_id returned by the code request, not the one in the stored
					// user info.
					GetDateThread registerThread = new GetDateThread(handler,
							3, user_id,
							yanzhengString, loginType);
					registerThread.start();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {

		// A non-success reply only removes the loading view and shows no message.
		case 3:
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();
			httpResult = (HttpResult) msg.obj;
			// arg1 selects the platform flag: 1 Weibo, 2 QQ, 3 WeChat. Any other value updates
			// neither a flag nor the stored mobile.
			int event_type = msg.arg1;
			if (httpResult.getStatus() == 10000) {
				String phoneNum = "";
				RegisterInfo info = (RegisterInfo) httpResult.getResultObject();
				// With no result object, an empty phoneNum is both stored and posted.
				if (info != null) {
					phoneNum = info.getUserInfo().getMobile();
				}
				switch (event_type) {
				case 1:
					MyApplication.getInstance().getUserConfig()
							.setWeiBoBindPhone(true);
					MyApplication.getInstance().getUserInfo()
							.setMobile(phoneNum);
					break;
				case 2:
					MyApplication.getInstance().getUserConfig()
							.setQQBindPhone(true);
					MyApplication.getInstance().getUserInfo()
							.setMobile(phoneNum);
					break;
				case 3:
					MyApplication.getInstance().getUserConfig()
							.setWeiXinBindPhone(true);
					MyApplication.getInstance().getUserInfo()
							.setMobile(phoneNum);
					break;
				}

				// AttcTermActivity handles event 111 by rereading the user info.
				EventInfo event = new EventInfo();
				event.mEvt = 111;
				event.mObject = phoneNum;
				EventBus.getDefault().post(event);// 发送绑定手机

				Intent it = new Intent(this, SetPwdActivity.class);
				it.putExtra("user_id", user_id);
				it.putExtra("code", yanzhengString);
				it.putExtra("from_to_setpwd", isFromBindToSetPwd);
				startActivity(it);
				// Finishing here means going back from SetPwdActivity skips the binding screen.
				finish();
			}
			break;

		case 20:
			httpResult = (HttpResult) msg.obj;
			// 返回状态
			if (httpResult.getStatus() == 10000) {
				ToastUtil.showMessage(this, getString(R.string.verification_code_send_to_mobile));
				isGetCode = true;
				user_id = (String) httpResult.getResultObject();
			} else {
				ToastUtil.showMessage(this, httpResult.getErrorMsg());
				// timeCount is set here, because request 20 is only sent after the timer is
				// created.
				timeCount.cancel();
				getButton.setText(getString(R.string.get_verification_code));
				getButton.setClickable(true);
			}
			break;
		}
	}

	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		// Event 116 closes this page whatever its state.
		case 116:
			finish();
			break;
		}
	}

	@Override
	public void onLeftClick() {
		isOpenJianPan(false);
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancels the countdown so its callbacks stop updating the button after the page is
		// destroyed.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	// 隐藏键盘
	// flag : true 时只隐藏非强制打开的键盘
	private void isOpenJianPan(Boolean flag) {
		// peekDecorView returns null before the window has a decor view, and then nothing is
		// hidden.
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// false maps to 0 and true to 1, the value of InputMethodManager.HIDE_IMPLICIT_ONLY.
			inputmanger
					.hideSoftInputFromWindow(phoneEditText.getWindowToken(), flag == false ? 0
                            : 1);
		}
	}
}
