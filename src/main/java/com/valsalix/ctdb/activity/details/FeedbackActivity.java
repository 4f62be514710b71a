/*
 * Collects feedback text and an optional contact string, checks the text length and sends both on
 * a GetDateThread tagged 18, with the user id when logged in and an empty id otherwise. onClick
 * adds a DataLoading view to the overlay, and getMessage removes it when the tag-18 reply arrives.
 * It then finishes on success or shows the returned error message.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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

import org.zyf.utils.ToastUtil;

public class FeedbackActivity extends BaseActivity implements
		TitleView.OnTitleClickListener {
	private RelativeLayout rlyt_status;// 遮罩布局
	private TitleView titleView;
	private EditText contentEditText;
	private EditText contactEditText;
	private Button submitButton;

	/**
	 * Both bounds apply to the trimmed content and are inclusive: 10 and 800 characters pass,
	 * while 9 or 801 are rejected with a toast.
	 */
	private int MAX_LENGTH = 800;// 最大输入长度
	private int MIN_LENGTH = 10;// 最小输入长度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		getHttpHandler();
		initView();
		initData();
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
				getString(R.string.feed_back));
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.title_conter_text_size), 0);
	}

	private void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		contentEditText = (EditText) findViewById(R.id.feedback_edittext);
		contactEditText = (EditText) findViewById(R.id.feedback_contact_edittext);
		submitButton = (Button) findViewById(R.id.feedback_submit_btn);
		submitButton.setOnClickListener(onClickListener);
		titleView.setOnTitleClickListener(this);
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
		switch (msg.what) {
		// 意见反馈
		case 18:
			// Hiding alone would keep the DataLoading view, so removing all children lets the next
			// submit's addView start from an empty overlay.
			rlyt_status.setVisibility(View.GONE);
			rlyt_status.removeAllViews();
			HttpResult httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == 10000) {
				// Status 10000 takes the success branch, which shows the feedback_content_hint
				// string before closing.
				ToastUtil.showMessage(this,
						getString(R.string.feedback_content_hint));
				finish();
			} else
				ToastUtil.showMessage(this, httpResult.getErrorMsg());
			break;

		default:
			break;
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isOpenJianPan(false);
			String contentString = contentEditText.getText().toString().trim();
			String contactString = contactEditText.getText().toString().trim();
			
			// Runs before the length checks, so blank input, including text that is all spaces,
			// gets its own message instead of the too-short one.
			if(contentString.equals("")){
				ToastUtil.showMessage(FeedbackActivity.this, getString(R.string.feed_back_content_not_null));
				return;
			}
			
			if(contentString.length()<MIN_LENGTH){
				ToastUtil.showMessage(FeedbackActivity.this, getString(R.string.feedback_content_min_word_hint));
				return;
			}
			
			if (contentString.length() > MAX_LENGTH) {
				ToastUtil.showMessage(FeedbackActivity.this, getString(R.string.feedback_content_max_word_hint));
				return;
			}
			
			// When isNetWork() is false, this method neither sends a request nor shows a toast.
			if (!isNetWork()) {
				return;
			}
			// The overlay becomes visible only after every check passes, so rejected input never
			// leaves it showing.
			rlyt_status.setVisibility(View.VISIBLE);
			rlyt_status.addView(new DataLoading(FeedbackActivity.this, 1002));
			if (MyApplication.getInstance().isLogin()) {
				GetDateThread feedbackThread = new GetDateThread(handler,
						18, MyApplication.getInstance().getUserInfo().getUser_id(), contentString,
						contactString);
				feedbackThread.start();
			} else {
				GetDateThread feedbackThread = new GetDateThread(handler,
						18, "", contentString,
						contactString);
				feedbackThread.start();
			}

		}
	};

	/**
	 * Hides the soft keyboard through the content field's window token if the decor view exists;
	 * callers pass false, so the flags are 0.
	 */
	private void isOpenJianPan(Boolean isOpen) {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(
					contentEditText.getWindowToken(),
					isOpen ? InputMethodManager.HIDE_IMPLICIT_ONLY : 0);
		}
	}
}
