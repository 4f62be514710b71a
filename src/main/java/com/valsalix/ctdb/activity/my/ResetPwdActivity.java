/*
 * Collects a new password for the user id and code passed in the intent extras "user_id" and
 * "key", then submits them. The reset button is enabled only while both fields are non-empty. A
 * click validates the input and starts a type 5 GetDateThread with the inherited handler, and
 * getMessage case 5 clears the loading overlay and opens LoginActivity when the status is 10000.
 * onCreate calls getHttpHandler before initView, and initView before initData, which uses
 * titleView.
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
import android.widget.RelativeLayout;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.TitleView;

import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity implements TitleView.OnTitleClickListener, View.OnClickListener {
	private Button resetBtn;
	private TitleView titleView;
	private HttpResult httpResult;
	private RelativeLayout rlyt_status;
	private EditText newPwdEditText, confirmNewPwdEditText;
	private String newPwd, confirmNewPwd, user_id, verificationCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		Intent intent = getIntent();
		// getExtras must be non-null; Bundle.getString returns null for a missing key, and that
		// null would be sent in the request.
		user_id = intent.getExtras().getString("user_id");
		verificationCode = intent.getExtras().getString("key");
		getHttpHandler();
		initView();
		initData();
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.reset_pwd));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
	}

	/**
	 * 初始化UI资源控件
	 * */
	private void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		newPwdEditText = (EditText) findViewById(R.id.reset_pwd_new_edittext);
		confirmNewPwdEditText = (EditText) findViewById(R.id.reset_pwd_confirm_new_edittext);
		
		resetBtn = (Button) findViewById(R.id.reset_pwd_reset_btn);
		resetBtn.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);
		// Starts disabled; only the two watchers below enable it.
		resetBtn.setEnabled(false);
		setEdTextListener();
	}

	/**
	 * Each watcher checks both fields after every edit, so the button is enabled only when neither
	 * is empty.
	 */
	private void setEdTextListener() {
		newPwdEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				String strPwd = s.toString();
				if (!StringUtils.isEmpty(strPwd)) {
					String strPwd2 = confirmNewPwdEditText.getText().toString();
					resetBtn.setEnabled(StringUtils.isEmpty(strPwd2) ? false : true);
				} else {
					resetBtn.setEnabled(false);
				}

			}

		});
		confirmNewPwdEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				String strPwd2 = s.toString();
				if (!StringUtils.isEmpty(strPwd2)) {
					String strPwd = newPwdEditText.getText().toString();
					resetBtn.setEnabled(StringUtils.isEmpty(strPwd) ? false : true);
				} else {
					resetBtn.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_pwd_reset_btn:// 重置密码
			isOpenJianPan(false);
			newPwd = newPwdEditText.getText().toString().trim();
			confirmNewPwd = confirmNewPwdEditText.getText().toString().trim();
			// Checks run in this order: empty new password, empty confirmation, mismatch, then
			// length 6 to 12 inclusive. For example, "abc12" typed twice fails only on length,
			// with 5 characters.
			if (newPwd.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.new_pwd_not_null));
				break;
			}
			if (confirmNewPwd.equals("")) {
				ToastUtil.showMessage(this, getString(R.string.confirm_pwd_not_null));
				break;
			}
			if (!newPwd.equals(confirmNewPwd)) {
				ToastUtil.showMessage(this, getString(R.string.twice_pwd_not_consistent));
				break;
			}
			if (newPwd.length() < 6 || newPwd.length() > 12) {
				ToastUtil.showMessage(this, getString(R.string.not_less_six_or_more_twelve_bit));
				break;
			}
			// Because the two passwords are already equal here, this check always gives the same
			// result as the one above.
			if (confirmNewPwd.length() < 6 || confirmNewPwd.length() > 12) {
				ToastUtil.showMessage(this, getString(R.string.not_less_six_or_more_twelve_bit));
				break;
			}
			if (isNetWork()) {
				rlyt_status.setVisibility(View.VISIBLE);
				rlyt_status.addView(new DataLoading(this, 1007));
				// Sends the user id, the code from "key", and both passwords; the reply is handled
				// in getMessage case 5.
				GetDateThread findPwdThread = new GetDateThread(handler, 5, user_id, verificationCode, newPwd, confirmNewPwd);
				findPwdThread.start();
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
		

		case 5:// 找回密码接口
			// The overlay added in onClick is removed before the status is checked, on success and
			// failure alike.
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == 10000) {
				ToastUtil.showMessage(this, getString(R.string.reset_pwd_success));
				// LoginActivity is started without finish, so this screen stays on the back stack.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Failure shows a fixed message rather than the reply's error text.
				ToastUtil.showMessage(this, getString(R.string.reset_pwd_failure));
			}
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

	/**
	 * Hides the keyboard using the new-password field's window token; callers pass only false,
	 * which gives flag 0.
	 */
	private void isOpenJianPan(Boolean isOpen) {
		View view = getWindow().peekDecorView();// 拿到当前的焦点
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(newPwdEditText.getWindowToken(),
					isOpen ? 1 : 0); // 如果并没有用到焦点的表单项目，就隐藏输入法
		}
	}
}
