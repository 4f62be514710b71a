/*
 * Screen where the user types a correction for the record named by the intent's "id" and "type"
 * extras and submits it. A text watcher enables the submit button only while the trimmed text is
 * non-empty. A click hides the keyboard, shows a loading overlay in rlyt_status and starts a
 * GetDateThread with request code 63. The thread's reply comes back through the handler to
 * getMessage, which removes the overlay, shows a success or failure toast and closes the screen on
 * success.
 */
package com.valsalix.ctdb.activity.details;

import android.annotation.SuppressLint;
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

public class CorrectCompanyErrorActivity extends BaseActivity implements
		TitleView.OnTitleClickListener {

	private TitleView titleView;
	private EditText correctErrorEditText;
	private Button submitButton;
	private String id;
	private int type;
	private RelativeLayout rlyt_status;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_correct_company_error);
		// The intent must carry extras; a missing "id" becomes "" and a missing "type" becomes -1,
		// and both go unchanged into the request.
		id = getIntent().getExtras().getString("id", "");
		type = getIntent().getExtras().getInt("type", -1);
		getHttpHandler();
		initView();
		initData();
	}

	private void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);

		titleView = (TitleView) findViewById(R.id.titleView1);
		correctErrorEditText = (EditText) findViewById(R.id.correct_error_edittext);
		submitButton = (Button) findViewById(R.id.correct_error_submit_btn);
		submitButton.setOnClickListener(onClickListener);
		titleView.setOnTitleClickListener(this);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
				getString(R.string.supplementary_error_correction));
		titleView.setTitelTextColor(null, getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(
				R.dimen.title_conter_text_size), 0);

		// The button starts disabled because the field starts empty; the watcher then follows the
		// trimmed text, so typing only spaces keeps it disabled.
		submitButton.setEnabled(false);

		correctErrorEditText.addTextChangedListener(new TextWatcher() {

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
				String content = s.toString().trim();
				if (!StringUtils.isEmpty(content)) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			}
		});
	}

	private void submitSupplementary(String text) {
		// With no network nothing is sent and no message 63 arrives, so the loading overlay is
		// hidden here instead.
		if (isNetWork()) {
			// Request code 63 is the msg.what that getMessage matches, so the two values must
			// change together.
			GetDateThread correctThread = new GetDateThread(handler,
					63, getSN(), id, text, type);
			correctThread.start();
		} else {
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();
		}
	}

	@Override
	public void onLeftClick() {
		// The keyboard is hidden before finish so it does not stay open over the previous screen.
		isOpenJianPan(false);
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);

		// Only code 63 is handled here; any other code reaches only the base class through the
		// super call.
		switch (msg.what) {
		case 63:
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();
			HttpResult httpResult = (HttpResult) msg.obj;
			// Only status 10000 counts as success and closes the screen; any other status keeps
			// the typed text so the user can retry.
			if (httpResult.getStatus() == 10000) {
				ToastUtil.showMessage(this,
						getString(R.string.submit_success));
				finish();
			} else {
				ToastUtil.showMessage(this,
						getString(R.string.submit_failure));
			}

			break;

		default:
			break;
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isOpenJianPan(false);
			String contentString = correctErrorEditText.getText().toString().trim();
			// The text is checked again on click, so the overlay is shown and a request attempted
			// only for non-empty text.
			if (!StringUtils.isEmpty(contentString)) {
				rlyt_status.setVisibility(View.VISIBLE);
				// Each accepted click adds one more loading view, and every one of them is cleared
				// by removeAllViews when the reply arrives or when there is no network.
				rlyt_status.addView(new DataLoading(CorrectCompanyErrorActivity.this, 1002));
				submitSupplementary(contentString);
			}
		}
	};

	/**
	 * 隐藏键盘
	 */
	private void isOpenJianPan(Boolean isOpen) {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(CorrectCompanyErrorActivity.INPUT_METHOD_SERVICE);
			// Both callers pass false, so the flag is 0 and the keyboard is hidden even if the
			// user opened it explicitly.
			inputmanger.hideSoftInputFromWindow(
					correctErrorEditText.getWindowToken(),
					// 隐藏软键盘,第二个参数为隐藏方式
					isOpen ? InputMethodManager.HIDE_IMPLICIT_ONLY : 0);
		}
	}
}
