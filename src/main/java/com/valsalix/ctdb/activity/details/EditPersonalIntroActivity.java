/*
 * Lets the user edit one personal introduction text and submit it with an investor id, both read
 * from the launching intent's extras. Save is enabled only while the trimmed text is non-empty and
 * differs from the starting text. Submission runs on a GetDateThread tagged 64. On a successful
 * reply, getMessage posts the new text on EventBus as an EventInfo and closes the screen.
 */
package com.valsalix.ctdb.activity.details;

import android.annotation.SuppressLint;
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

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class EditPersonalIntroActivity extends BaseActivity implements
		TitleView.OnTitleClickListener {
	private TitleView titleView;
	private EditText editPersonalEditText;
	private Button submitButton;
	private String presentation;
	private String investor_id;
	private RelativeLayout rlyt_status;// 遮罩布局
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_personal_intro);
		// Both extras fall back to "" when missing, so presentation is not null for the setText,
		// setSelection and equals calls below.
		presentation = getIntent().getExtras().getString("presentation", "");
		investor_id = getIntent().getExtras().getString("investor_id", "");
		getHttpHandler();
		initView();
		initData();
	}

	private void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		editPersonalEditText = (EditText) findViewById(R.id.edit_personal_intro_edittext);
		submitButton = (Button) findViewById(R.id.edit_save_btn);
		submitButton.setOnClickListener(onClickListener);
		titleView.setOnTitleClickListener(this);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
				getString(R.string.edit_personal_introduce));
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.title_conter_text_size), 0);
		editPersonalEditText.setText(presentation);
		// Puts the cursor after the prefilled text.
		editPersonalEditText.setSelection(presentation.length());
		
		submitButton.setEnabled(false);
		
		editPersonalEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Trimmed text is compared with the untrimmed starting text. With a starting text of
			// "abc", typing "abc " trims to "abc", so save stays disabled. Empty or all-space text
			// always disables it.
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
				if(!StringUtils.isEmpty(content)){
					submitButton.setEnabled(!content.equals(presentation));
				}else{
					submitButton.setEnabled(false);
				}
			}
		});
		
	}

	/** 提交修改资料 */
	private void submitSupplementary(String content) {

		// If isNetWork() is false, nothing is sent and no overlay shows; content arrives from
		// onClick already trimmed and non-empty.
		if (isNetWork()) {
			showLoadingDialog(rlyt_status);
			GetDateThread correctThread = new GetDateThread(handler,
					64, investor_id, content);
			correctThread.start();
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
	public void getMessage(Message msg) {
		super.getMessage(msg);
		// The overlay is closed in both outcomes. On status 10000, an EventInfo with mEvt 128
		// carries the field's text, re-read and trimmed when the reply arrives, to EventBus
		// subscribers before finish; other statuses show the failure toast.
		switch (msg.what) {
		/** 提交修改资料 */
		case 64:
			dissLoadingDialog(rlyt_status);
			HttpResult httpResult = (HttpResult) msg.obj;
			if(httpResult.getStatus() == 10000){
				EventInfo info = new EventInfo();
				info.mEvt = 128;
				info.mObject = editPersonalEditText.getText().toString().trim();
				EventBus.getDefault().post(info);
				finish();
			}else {
				ToastUtil.showMessage(EditPersonalIntroActivity.this, getString(R.string.submit_failure));
			}
			break;
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isOpenJianPan(false);
			String contentString = editPersonalEditText.getText().toString()
					.trim();
			if (!StringUtils.isEmpty(contentString)) {
				submitSupplementary(contentString);
			}
		}
	};

	/**
	 * Hides the soft keyboard through the edit field's window token if the decor view exists;
	 * callers pass false, so the flags are 0.
	 */
	private void isOpenJianPan(Boolean isOpen) {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(
					editPersonalEditText.getWindowToken(), isOpen ? InputMethodManager.HIDE_IMPLICIT_ONLY	: 0);
		}
	}
}
