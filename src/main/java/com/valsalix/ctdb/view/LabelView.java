/*
 * Shows a text tag with an optional delete icon, and passes taps on the text or the icon to
 * separate listeners that the host may leave unset.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.R;

public class LabelView extends RelativeLayout implements View.OnClickListener {

	public static final int LABEL = 0;
	private int type;

	public ImageView img_delete_label;
	public TextView textView;
	private Context context;

	public LabelView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_label,
				null);
		img_delete_label = (ImageView) view
				.findViewById(R.id.img_delete_label);
		// The delete icon starts hidden and appears only after setImgLabelShow(true).
		img_delete_label.setVisibility(View.GONE);
		img_delete_label.setOnClickListener(this);

		textView = (TextView) view.findViewById(R.id.tv_label);
		textView.setOnClickListener(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Wrap-content parameters make the tag as small as its text.
		addView(view, layoutParams);
	}

	public void setImgLabelShow(boolean isShow) {
		if (isShow) {
			img_delete_label.setVisibility(View.VISIBLE);
		} else {
			img_delete_label.setVisibility(View.GONE);
		}
	}

	public void setTextValue(String str) {
		// Null or empty input hides the text view rather than showing a blank tag.
		if (str != null && !str.equals("")) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(str);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	public String getTextValue() {
		// Reads the text even when the view is hidden, so it can return a stale value after
		// setTextValue hid it.
		if (textView != null) {
			return textView.getText().toString();
		} else {
			return null;
		}
	}

	/** 删除标签的点击事件 */
	public interface onDeleteLabelClickListener {
		public void onDeleteLabel(View v);
	}

	/** 删除按钮的点击事件 */
	private onDeleteLabelClickListener onDeleteLabelClickListener;

	/** 设置删除按钮的点击事件 **/
	public void setOnDeleteLabelClickListener(
			onDeleteLabelClickListener onDeleteLabelClickListener) {
		this.onDeleteLabelClickListener = onDeleteLabelClickListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_label:
			// Both listeners are optional; a tap with no listener set does nothing.
			if (onClickLabelListener != null) {
				onClickLabelListener.OnClickLabel(v);
			}
			break;
		case R.id.img_delete_label:
			if (onDeleteLabelClickListener != null) {
				onDeleteLabelClickListener.onDeleteLabel(v);
			}
			break;
		}
	}

	public void setOnClickLabelListener(OnClickLabelListener onClickLabelListener) {
		this.onClickLabelListener = onClickLabelListener;
	}

	public interface OnClickLabelListener {
		public void OnClickLabel(View v);
	}

	/** 点击标签 */
	private OnClickLabelListener onClickLabelListener;

}
