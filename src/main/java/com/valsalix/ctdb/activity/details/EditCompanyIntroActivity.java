/*
 * Lets the user edit four company texts (website, field, stage and intro), prefilled from a
 * CompanyInfo in the launching intent, and submits them on a background GetDateThread. onCreate
 * loads the record and prepares the HTTP handler before initView and initData, which read both the
 * record and the views. Text watchers compare each field with its starting value to turn the save
 * button on or off. A save click checks the input and starts the request tagged 62, and getMessage
 * handles that tag by closing the loading overlay and then either finishing or reporting failure.
 */
package com.valsalix.ctdb.activity.details;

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
import com.valsalix.ctdb.bean.CompanyInfo;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.TitleView;

import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class EditCompanyIntroActivity extends BaseActivity implements
		TitleView.OnTitleClickListener {
	private RelativeLayout rlyt_status;
	private TitleView titleView;
	private EditText websiteEditText;
	private EditText fieldEditText;
	private EditText stageEditText;
	private EditText companyIntroEditText;
	private Button saveButton;
	/**
	 * Record from the "companyinfo" extra; it supplies the initial texts, the watchers' baselines
	 * and the company id sent with the request.
	 */
	private CompanyInfo info;
	/**
	 * Filled with the trimmed values on a save click, but only when all four are non-empty.
	 */
	private CompanyInfo editSuccessInfo = new CompanyInfo();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_company_intro);
		info = (CompanyInfo) getIntent().getSerializableExtra("companyinfo");
		getHttpHandler();
		initView();
		initData();
	}

	private void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		websiteEditText = (EditText) findViewById(R.id.edit_company_website);
		fieldEditText = (EditText) findViewById(R.id.edit_company_filed);
		stageEditText = (EditText) findViewById(R.id.edit_company_stage);
		companyIntroEditText = (EditText) findViewById(R.id.edit_company_intro);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(onClickListener);
		titleView.setOnTitleClickListener(this);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
				getString(R.string.edit_company_introduce));
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.title_conter_text_size), 0);
		
		// The fields are filled before setEdTextListener runs, so these setText calls reach no
		// watcher and save stays disabled until the user edits.
		websiteEditText.setText(info.getCompany_website());
		fieldEditText.setText(info.getField());
		stageEditText.setText(info.getStage());
		companyIntroEditText.setText(info.getCompany_Content());
		
		saveButton.setEnabled(false);
		setEdTextListener();
	}

	/**
	 * Adds one watcher per field, each holding its field's starting value as a baseline and
	 * comparing it with the raw, untrimmed text. Non-empty and different enables save, empty
	 * disables it, and text equal to the baseline leaves the button as it was. For example, after
	 * the website is edited and then restored to its original text, save stays enabled. Each
	 * watcher reads only its own field, so emptying any one field disables save.
	 */
	private void setEdTextListener() {
		final String webS = info.getCompany_website();
		final String f = info.getField();
		final String sta = info.getStage();
		final String comIntro = info.getCompany_Content();
		websiteEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if(!StringUtils.isEmpty(str)){
					if(!str.equals(webS)){
						saveButton.setEnabled(true);
					}
				}else{
					saveButton.setEnabled(false);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		fieldEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if(!StringUtils.isEmpty(str)){
					if(!str.equals(f)){
						saveButton.setEnabled(true);
					}
				}else{
					saveButton.setEnabled(false);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		stageEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if(!StringUtils.isEmpty(str)){
					if(!str.equals(sta)){
						saveButton.setEnabled(true);
					}
				}else{
					saveButton.setEnabled(false);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		companyIntroEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if(!StringUtils.isEmpty(str)){
					if(!str.equals(comIntro)){
						saveButton.setEnabled(true);
					}
				}else{
					saveButton.setEnabled(false);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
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
	 * Handles the reply tagged 62. The overlay is closed in both outcomes; status 10000 shows the
	 * success toast and finishes, and any other status keeps the screen open with the failure
	 * toast.
	 */
	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		
		case 62:
			dissLoadingDialog(rlyt_status);
			HttpResult httpResult = (HttpResult) msg.obj;
			if(httpResult.getStatus() == 10000){
				ToastUtil.showMessage(EditCompanyIntroActivity.this, getString(R.string.submit_success));
				finish();
			}else {
				ToastUtil.showMessage(EditCompanyIntroActivity.this, getString(R.string.submit_failure));
			}
			break;
		}
	}
	/**
	 * Texts are trimmed here, so a field holding only spaces counts as empty, though the watchers
	 * saw it as filled. If any value is empty or isNetWork() is false, nothing is sent, no overlay
	 * appears and no tag-62 message follows.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isOpenJianPan(false);
			
			String website = websiteEditText.getText().toString().trim();
			String field = fieldEditText.getText().toString().trim();
			String stage = stageEditText.getText().toString().trim();
			String companyIntro = companyIntroEditText.getText().toString().trim();
			if(!StringUtils.isEmpty(website)&&!StringUtils.isEmpty(field)&&!StringUtils.isEmpty(stage)&&!StringUtils.isEmpty(companyIntro)){
				editSuccessInfo.setCompany_website(website);
				editSuccessInfo.setField(field);
				editSuccessInfo.setStage(stage);
				editSuccessInfo.setCompany_Content(companyIntro);
			}
			if(isNetWork()&&!StringUtils.isEmpty(website)&&!StringUtils.isEmpty(field)&&!StringUtils.isEmpty(stage)&&!StringUtils.isEmpty(companyIntro)){
				showLoadingDialog(rlyt_status);
				// Sends the company id, the getSN() result, then website, field, stage and intro,
				// under tag 62, the value getMessage switches on.
				GetDateThread editCompanyThread = new GetDateThread(handler, 62, info.getCompanyId(), getSN(), website,field,stage,companyIntro);
				editCompanyThread.start();
			}
		}
	};
	/**
	 * Hides the soft keyboard through the website field's window token once the decor view exists;
	 * callers pass false, so the flags are 0.
	 */
	private void isOpenJianPan(Boolean isOpen)
	{
		View view = getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(websiteEditText.getWindowToken(), isOpen?InputMethodManager.HIDE_IMPLICIT_ONLY:0);
		}
	}
}
