/*
 * Shows a modal rating dialog with a five-star bar and two buttons, sized to five sixths of the
 * screen width. The star bar's change listener keeps the chosen whole-star count in starGrade,
 * which callers read through getStarGrade. The buttons forward clicks to a listener set by the
 * caller, and only the right button closes the dialog first.
 */
package com.valsalix.ctdb.dialog;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.valsalix.ctdb.R;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;

public class DialogScore extends Dialog implements View.OnClickListener {

	public static final int TYPE_DIALOG_SCORE = 1000;

	private static int theme = R.style.ModelDialog;
	private static int width;

	private OnDialogScoreClickListener listener;

	private EditText et_name;

	/**
	 * 星级评分等级
	 */
	private int starGrade;

	public DialogScore(Context context, int style) {
		// The theme is always ModelDialog. Only TYPE_DIALOG_SCORE inflates content, so any other
		// style leaves the dialog without a layout, and tapping outside never closes it.
		super(context, theme);
		switch (style) {
		case TYPE_DIALOG_SCORE:
			dialogScore(context);
			break;
		}
		setCanceledOnTouchOutside(false);
	}

	@SuppressLint("NewApi")
	private void dialogScore(Context context) {
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_score, null);
		RatingBar starts = (RatingBar) contentView.findViewById(R.id.dialog_ratingbar);
		// 设置星级评分数
		starts.setNumStars(5);
		// 设置滑动一时的星级数
		starts.setStepSize((float) 1);
		// 设置单击屏幕是否变化星级数
		starts.setIsIndicator(false);

		Button btn_left = (Button) contentView.findViewById(R.id.btn_left);
		Button btn_right = (Button) contentView.findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		starts.setOnRatingBarChangeListener(onRatingBarChangeListener);
		// The integer division comes first: a screen 1080 pixels wide gives 1080 / 6 = 180, times
		// 5 = 900. The result is kept in a static field shared by all instances.
		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(contentView, new ActionBar.LayoutParams(width, ActionBar.LayoutParams.WRAP_CONTENT));
	}

	public void setOnDialogClickListener(OnDialogScoreClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// listener must be set before a button is tapped, because it is called without a null
		// check. The left button leaves the dialog open; the right one dismisses it before
		// notifying.
		switch (v.getId()) {
		case R.id.btn_left:
			listener.onDialogScoreClickLeftButton(v);
			break;
		case R.id.btn_right:
			dismiss();
			listener.onDialogScoreClickRightButton(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// With a step size of 1 the rating is already whole, so the cast only drops a zero
			// fraction, e.g. 3.0 becomes 3. starGrade stays 0 until the user touches the bar.
			int ratNum = (int) rating;
			LogUtil.e("DialogScore=", "DialogScore=" + ratNum);
			setStarGrade(ratNum);
		}
	};

	public interface OnDialogScoreClickListener {
		void onDialogScoreClickLeftButton(View v);
		void onDialogScoreClickRightButton(View v);
	}

	public int getStarGrade() {
		return starGrade;
	}

	public void setStarGrade(int starGrade) {
		this.starGrade = starGrade;
	}
}
