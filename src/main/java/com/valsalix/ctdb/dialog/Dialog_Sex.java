/*
 * Shows a two-choice dialog, half the screen wide, with a woman row and a man row. Tapping either
 * row closes the dialog and calls the matching method of a listener set by the caller. Both rows
 * carry the style value as their tag, so the listener can tell which dialog type sent the click.
 */
package com.valsalix.ctdb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.R;

import org.zyf.utils.ScreenUtil;

/**
 * 完善资料时弹出的男女
 * 
 */
public class Dialog_Sex extends Dialog implements View.OnClickListener {

	public final static int TYPE_SEX = 1;

	private static int width;
	private static int theme = R.style.ModelDialog;

	private OnDialogClickSexListener listener;
	private Context context;

	public Dialog_Sex(Context context, int style) {
		super(context, theme);
		this.context = context;

		// Only TYPE_SEX inflates the rows; any other style leaves the dialog empty. Outside taps
		// stay ignored unless setDialogOutsideIsDismiss(true) is called.
		switch (style) {
		case TYPE_SEX:
			sexDialog(context, style);
			break;
		}
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 性别
	 */
	private void sexDialog(Context context, final int style) {
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.dialog_sex, null);

		RelativeLayout woman_rlly = (RelativeLayout) contentView
				.findViewById(R.id.woman_rlly);
		RelativeLayout man_rlly = (RelativeLayout) contentView
				.findViewById(R.id.man_rlly);

		woman_rlly.setOnClickListener(this);
		man_rlly.setOnClickListener(this);

		width = ScreenUtil.getWidth(context) / 2;
		setContentView(contentView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The tag is the boxed style int, e.g. 1 for TYPE_SEX, which the listener reads back with
		// getTag().
		woman_rlly.setTag(style);
		man_rlly.setTag(style);
	}

	public void setDialogOutsideIsDismiss(boolean p) {
		setCanceledOnTouchOutside(p);
	}

	public void setOnDialogClickSexListener(
			OnDialogClickSexListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {

		// Each row dismisses the dialog before notifying. listener must already be set, since it
		// is called without a null check.
		switch (v.getId()) {
		case R.id.woman_rlly:
			dismiss();
			listener.onDialogClickWomanButton(v);
			break;
		case R.id.man_rlly:
			dismiss();
			listener.onDialogClickManButton(v);
			break;
		default:
			break;
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface OnDialogClickSexListener {
		void onDialogClickWomanButton(View v);
		void onDialogClickManButton(View v);
	}

}
