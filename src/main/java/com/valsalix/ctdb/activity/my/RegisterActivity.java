/*
 * Runs the first registration step: the user enters a phone number, requests a verification code,
 * types the code, ticks the agreement box and submits, and a successful reply opens
 * SetPwdActivity. Both requests run on GetDateThread with the inherited handler, and the replies
 * come back through getMessage, keyed by msg.what 2 (code request) and 3 (registration). The code
 * reply stores verification_user_id and sets isGetCode, and the registration request needs both.
 * yanzhengString is read at submit and reused when the reply arrives. EventBus is registered in
 * onCreate and unregistered in onDestroy, so EventInfo 112 can close this screen.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.RegisterInfo;
import com.valsalix.ctdb.bean.YanZhengEntity;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.CountTimer;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, View.OnClickListener {
	/**
	 * The phone pattern must match the whole trimmed input: 11 digits, a leading 1, then 3 to 9,
	 * e.g. "13800000000".
	 */
	private String phoneString,// 手机号
			yanzhengString, telRegex = "[1][3-9]\\d{9}",// 验证码
			verification_user_id,
			user_id;
	private TitleView titleView;
	private RelativeLayout rlyt_status;
	private EditText phoneEditText, yanzhengEditText;
	private TextView userSegmentTextView;
	private Button getButton, registerButton;
	private CheckBox cBox;
	/**
	 * Holds whichever reply was handled last; each case in getMessage overwrites it.
	 */
	private HttpResult httpResult;
	private ImageView verificationCancel;
	/**
	 * A new timer is created on every valid code request; it is cancelled by a failed code reply
	 * and in onDestroy.
	 */
	private CountTimer timeCount;
	/**
	 * Only a successful code reply sets this, and nothing resets it, so one successful request
	 * unlocks submission for the rest of this screen's life.
	 */
	private boolean isGetCode = false;// 判断是否点击了发送验证码
	/**
	 * ARGB value whose 0xff alpha makes the link text fully opaque.
	 */
	public static int HIGH_LIGHT_COLOR = 0xff02aff8;// 用户协议中高亮部分的字体颜色

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Runs before any click can start a GetDateThread, each of which is handed the inherited
		// handler.
		getHttpHandler();
		// initView must come before initData and setagreement, because both use views it looks up.
		initView();
		initData();
		setagreement();// 用户协议
		EventBus.getDefault().register(this);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setTitleLeft(R.drawable.login_title_left_cancel, null, null);
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(
				R.dimen.title_conter_text_size), 0);
	}

	/**
	 * 初始化UI资源控件
	 * */
	private void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		phoneEditText = (EditText) findViewById(R.id.register_phone_edittext);
		yanzhengEditText = (EditText) findViewById(R.id.register_yanzhengma_edittext);
		userSegmentTextView = (TextView) findViewById(R.id.register_user_agreement); // 用户协议
		cBox = (CheckBox) findViewById(R.id.register_checkbox);
		getButton = (Button) findViewById(R.id.register_get_btn);
		registerButton = (Button) findViewById(R.id.register_register_btn);
		verificationCancel = (ImageView) findViewById(R.id.register_cancel_img);
		getButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		titleView.setOnTitleClickListener(this);
		userSegmentTextView.setOnClickListener(this);
		verificationCancel.setOnClickListener(this);
		verificationCancel.setVisibility(View.GONE);
		// Starts disabled; the watchers in setEdTextListener are the only code that turns it on.
		registerButton.setEnabled(false);
		setEdTextListener();
	}

	/**
	 * Each watcher rereads the other field after every edit, so the button is enabled only while
	 * both fields are non-empty, in whatever order they are typed. For example, phone
	 * "13800000000" with an empty code leaves it disabled. The code watcher also shows the clear
	 * icon only while the code is non-empty.
	 */
	private void setEdTextListener() {
		phoneEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				String strPhone = s.toString();
				if (!StringUtils.isEmpty(strPhone)) {
					String strPassword = yanzhengEditText.getText().toString();
					registerButton.setEnabled(StringUtils
							.isEmpty(strPassword) ? false : true);
				} else {
					registerButton.setEnabled(false);
				}

			}

		});
		yanzhengEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				String strPassword = s.toString();
				if (!StringUtils.isEmpty(strPassword)) {
					verificationCancel.setVisibility(View.VISIBLE);
					String strPhone = phoneEditText.getText().toString();
					registerButton.setEnabled(StringUtils.isEmpty(strPhone) ? false
							: true);
				} else {
					verificationCancel.setVisibility(View.GONE);
					registerButton.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 设置用户协议的样式
	 */
	private void setagreement() {
		// The first 12 characters stay plain and the rest becomes the link; setSpan throws
		// IndexOutOfBoundsException if the trimmed text is shorter than 12.
		String content = userSegmentTextView.getText().toString().trim();
		int size = (int) userSegmentTextView.getTextSize();
		SpannableString spanableInfo = new SpannableString(content);
		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {// 点击content 即可跳转新的Activity
				Intent registerIntent = new Intent(RegisterActivity.this,
						UserAgreeActivity.class);
				startActivity(registerIntent);
			}
		}, 12, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Sets the linked tail to the view's own pixel size, so it matches the plain part.
		spanableInfo.setSpan(new AbsoluteSizeSpan(size), 12, content.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ForegroundColorSpan(HIGH_LIGHT_COLOR), 12,
				content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight keeps the tapped link from showing a colored background.
		userSegmentTextView.setHighlightColor(0);
		// Without LinkMovementMethod the ClickableSpan never receives taps.
		userSegmentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		userSegmentTextView.setText(spanableInfo);
	}

	@Override
	public void onClick(View v) {
		// Read on every click; the register branch validates this value rather than the one used
		// for the code request, because the phone field may have changed since then.
		phoneString = phoneEditText.getText().toString().trim();// 获取手机号
		switch (v.getId()) {
		case R.id.register_get_btn:// 获取验证码
			if (phoneString.equals("")) {
				ToastUtil.showMessage(this,
						getString(R.string.input_phone_not_null));
				break;
			}
			if (!phoneString.matches(telRegex)) {
				ToastUtil.showMessage(this,
						getString(R.string.input_phone_error));
				break;
			}
			// 60S内若是不再点击（包括60S后）可再次点击获取验证码，点击后获取按钮为灰色，显示60S
			timeCount = new CountTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					getButton.setClickable(false);
					getButton
							.setText(millisUntilFinished
									/ 1000
									+ getString(R.string.seconds));
				}

				@Override
				public void onFinish() {
					getButton.setText(getString(R.string.again_send));
					getButton.setClickable(true);
				}
			}.start();
			// The countdown has already started, so with no network it still runs even though no
			// request is sent.
			if (isNetWork()) {
				// Request type 2 keyed by "mobile"; its reply is handled in getMessage case 2.
				GetDateThread yanZhengThread = new GetDateThread(handler, 2,
						"mobile", phoneString);
				yanZhengThread.start();
			}
			break;
		case R.id.register_cancel_img:// 取消输入的验证码
			yanzhengEditText.setText("");
			break;
		case R.id.register_register_btn:// 下一步
			// Hides the keyboard first so the validation toasts below are not covered.
			isOpenJianPan(false);
			yanzhengString = yanzhengEditText.getText().toString().trim();
			if (phoneString.equals("")) {
				ToastUtil.showMessage(this,
						getString(R.string.input_phone_not_null));
				break;
			}
			if (!phoneString.matches(telRegex)) {
				ToastUtil.showMessage(this,
						getString(R.string.input_phone_error));
				break;
			}
			if (yanzhengString.equals("")) {
				ToastUtil.showMessage(this,
						getString(R.string.input_verification_code_not_null));
				break;
			}
			// Checked after the field checks, so a missing phone or code is reported before a
			// missing code request.
			if (!isGetCode) {
				ToastUtil.showMessage(this,
						getString(R.string.please_first_get_verification_code));
				break;
			}
			if (!cBox.isChecked()) {
				ToastUtil.showMessage(this,
						getString(R.string.agree_blh_user_segment));
				break;
			}
			if (isNetWork()) {
				rlyt_status.setVisibility(View.VISIBLE);
				// The overlay added here is removed at the start of getMessage case 3.
				rlyt_status.addView(new DataLoading(this, 1006));
				// Sends the user id from the code reply, not the phone number, together with the
				// typed code.
				GetDateThread registerThread = new GetDateThread(handler, 3,
						verification_user_id, yanzhengString, 0);
				registerThread.start();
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
		case 2:// 获取验证码
			httpResult = (HttpResult) msg.obj;
			// On status 10000, the user id from the reply is stored for the registration request.
			if (httpResult.getStatus() == 10000) {
				ToastUtil.showMessage(this,
						getString(R.string.verification_code_send_to_mobile));
				isGetCode = true;
				YanZhengEntity yanZhengEntity = (YanZhengEntity) httpResult
						.getResultObject();
				verification_user_id = yanZhengEntity.getData().getUser_id();
			} else {
				ToastUtil.showMessage(this, httpResult.getErrorMsg());
				// Stops the countdown and restores the button at once, so the user can retry
				// without waiting 60 seconds.
				timeCount.cancel();
				getButton.setText(getString(R.string.get_verification_code));
				getButton.setClickable(true);
			}
			break;
		case 3:// 注册
			// The overlay is cleared before the status is checked, so it disappears on failure
			// too.
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == 10000) {
				RegisterInfo yanZhengEntity = (RegisterInfo) httpResult
						.getResultObject();
				user_id = yanZhengEntity.getUserInfo().getUser_id();
				// Continues only when both values are non-empty; finish drops this screen, so back
				// from SetPwdActivity does not return here.
				if (!user_id.equals("") && !yanzhengString.equals("")) {
					Intent it = new Intent(this, SetPwdActivity.class);
					it.putExtra("user_id", user_id);
					it.putExtra("code", yanzhengString);
					startActivity(it);
					finish();
				}
			} else {
				ToastUtil.showMessage(this, httpResult.getErrorMsg());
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
	 * EventBus delivers posted EventInfo here on the main thread; 112 closes the screen and other
	 * events are ignored.
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case 112:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Null if no code was ever requested; cancelling stops ticks that would otherwise update a
		// destroyed view.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	/**
	 * Uses the phone field's window token; callers pass only false, which gives flag 0. Nothing
	 * happens if the decor view does not exist yet.
	 */
	private void isOpenJianPan(Boolean isOpen) {
		View view = getWindow().peekDecorView();// 拿到当前的焦点
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(phoneEditText.getWindowToken(),
					isOpen ? 1 : 0); // 如果并没有用到焦点的表单项目，就隐藏输入法
		}
	}
}
