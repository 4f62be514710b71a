/*
 * Runs the forgot-password screen: the user enters a phone number, asks for a verification code,
 * then submits the code before moving on to ResetPwdActivity. onClick checks the number against
 * telRegex and starts GetDateThread requests with the shared handler. getMessage handles the
 * replies by msg.what 4 and 6, the same numbers passed to the threads. A successful code reply
 * sets isGetCode and stores user_id, and the submit branch sends nothing until isGetCode is set. A
 * CountTimer keeps the send button unclickable for 60 seconds; it is cancelled on a failed code
 * reply or in onDestroy.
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

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.bean.VerificationCodeEntity;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.TitleView;

import org.zyf.utils.CountTimer;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * 找回密码
 *
 */
public class FindPasswordActivity extends BaseActivity implements TitleView.OnTitleClickListener, View.OnClickListener {
	/**
	 * Holds the most recent reply; each message handled in getMessage overwrites it.
	 */
	private HttpResult httpResult;
	private EditText phoneNumEditText, verificationCodeEditText;
	private Button sendverificationCodeBtn, findPwdBtn;
	private TitleView titleView;
	/**
	 * Whole-string match of 11 digits: a leading 1, then 3 to 9, then nine more digits.
	 * "13812345678" and "14812345678" pass, but "12812345678" and "1381234567" do not.
	 */
	private String telRegex = "[1][3-9]\\d{9}";
	/**
	 * Written by onClick and getMessage, then read when the reset screen is started; user_id is
	 * only set by a successful code reply.
	 */
	private String phoneNumber, verificationCode, user_id;
	private CountTimer timeCount;
	/**
	 * Becomes true after the first successful code reply and stays true for the rest of the
	 * activity.
	 */
	private boolean isGetCode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		getHttpHandler();
		initView();
		initData();
	}

	public void initData() {
		titleView.setOnClickType(2);// 标题设置为换页的方式
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.find_pwd));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		phoneNumEditText = (EditText) findViewById(R.id.find_pwd_phone_edittext);
		verificationCodeEditText = (EditText) findViewById(R.id.find_pwd_verification_code_edittext);
		sendverificationCodeBtn = (Button) findViewById(R.id.find_pwd_send_verification_code_btn);
		findPwdBtn = (Button) findViewById(R.id.find_pwd_btn);

		sendverificationCodeBtn.setOnClickListener(this);
		findPwdBtn.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);

		// Starts disabled; the text watchers enable it once both fields hold text.
		findPwdBtn.setEnabled(false);

		setEdTextListener();
	}

	private void setEdTextListener() {
		// Each watcher re-checks the other field, so the button is enabled only while both have
		// text, and clearing either one disables it. The check uses untrimmed text, so a field of
		// spaces enables the button, but onClick trims the input and then shows the empty-input
		// toast.
		phoneNumEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strPhone = s.toString();
				if (!StringUtils.isEmpty(strPhone)) {
					String strPassword = verificationCodeEditText.getText().toString();
					findPwdBtn.setEnabled(!StringUtils.isEmpty(strPassword));
				} else {
					findPwdBtn.setEnabled(false);
				}
			}
		});

		verificationCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strPassword = s.toString();
				if (!StringUtils.isEmpty(strPassword)) {
					String strPhone = phoneNumEditText.getText().toString();
					findPwdBtn.setEnabled(!StringUtils.isEmpty(strPhone));
				} else {
					findPwdBtn.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pwd_send_verification_code_btn:

			// Trimmed, so " 13812345678 " still matches telRegex.
			phoneNumber = phoneNumEditText.getText().toString().trim();

			if (phoneNumber.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.input_phone_not_null));
			} else if (!phoneNumber.matches(telRegex)) {
				ToastUtil.showMessage(this, getString(R.string.input_phone_error));
			} else {
				// 请求验证码时开始倒计时
				timeCount = new CountTimer(60000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						sendverificationCodeBtn.setClickable(false);
						// The remaining milliseconds are divided by 1000 with integer division, so
						// 42300 shows as 42 followed by the seconds string.
						sendverificationCodeBtn.setText(millisUntilFinished / 1000 + getString(R.string.seconds));
					}

					@Override
					public void onFinish() {
						sendverificationCodeBtn.setText(getString(R.string.again_send));
						sendverificationCodeBtn.setClickable(true);
					}
				}.start();
				if (isNetWork()) {
					GetDateThread verificationThread = new GetDateThread(handler, 4,
							phoneNumber);// 验证码
					verificationThread.start();
				}

			}

			break;
		case R.id.find_pwd_btn:

			// Hides the soft keyboard before the checks run.
			isOpenJianPan(false);

			verificationCode = verificationCodeEditText.getText().toString().trim();

			phoneNumber = phoneNumEditText.getText().toString().trim();

			if (phoneNumber.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.input_phone_not_null));
			} else if (!phoneNumber.matches(telRegex)) {
				ToastUtil.showMessage(this, getString(R.string.input_phone_error));
			} else if (verificationCode.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.input_verification_code_not_null));
			} else if (!isGetCode) {
				ToastUtil.showMessage(this, getString(R.string.please_first_get_verification_code));
			} else {
				if (isNetWork()) {
					// Sends user_id and the typed code, not the phone number.
					GetDateThread findPwdThread = new GetDateThread(handler, 6, user_id,
							verificationCode);// 找回密码
					findPwdThread.start();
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
		case 4:
			httpResult = (HttpResult) msg.obj;
			// Only status 10000 counts as success for the code request.
			if (httpResult.getStatus() == 10000) {
				ToastUtil.showMessage(this, getString(R.string.verification_code_send_to_mobile));
				isGetCode = true;

				VerificationCodeEntity yanZhengEntity = (VerificationCodeEntity) httpResult.getResultObject();
				user_id = yanZhengEntity.getData().getUser_id();

			} else {
				ToastUtil.showMessage(this, httpResult.getErrorMsg());
				// timeCount is non-null here because the request thread is only started after the
				// timer is created. Cancelling it and restoring the text lets the user retry at
				// once.
				timeCount.cancel();
				sendverificationCodeBtn.setText(getString(R.string.get_verification_code));
				sendverificationCodeBtn.setClickable(true);
			}
			break;
		case 6:
			httpResult = (HttpResult) msg.obj;
			// Only status 10010 counts as success; the user_id and the code go to ResetPwdActivity
			// as the "user_id" and "key" extras.
			if (httpResult.getStatus() == 10010) {
				Intent intent = new Intent(this, ResetPwdActivity.class);
				intent.putExtra("user_id", user_id);
				intent.putExtra("key", verificationCode);
				startActivity(intent);
			} else {
				ToastUtil.showMessage(this, getString(R.string.input_verification_code_error));
			}
			break;

		default:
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
	public void onDestroy() {
		// Null when no code was ever requested. Cancelling stops the ticks from touching the
		// button after the activity is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	// 隐藏软键盘
	private void isOpenJianPan(Boolean isOpen) {
		// peekDecorView returns null if the window decor is not yet created, and in that case
		// nothing is hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Uses phoneNumEditText's window token whichever field has focus. A false argument
			// passes flag 0, which hides unconditionally, while true would pass
			// HIDE_IMPLICIT_ONLY; both callers pass false.
			inputmanger.hideSoftInputFromWindow(phoneNumEditText.getWindowToken(), isOpen ? 1 : 0);
		}
	}
}
