/*
 * Keeps RadioButtons at any depth below this LinearLayout mutually exclusive. attachRadioButtons
 * walks each added subtree and installs one shared listener on every button. That listener
 * unchecks the previously recorded button through findViewById, records the new id and notifies
 * OnCheckedChangeListener.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的RadioGroup：子布局里任意层级的RadioButton互斥，
 * 任一按钮被选中（点击或代码setChecked(true)）都会回调OnCheckedChangeListener。
 */
public class NestRadioGroup extends LinearLayout {

	/**
	 * Id of the currently checked button, or NO_ID before any is checked.
	 */
	private int mCheckedId = View.NO_ID;
	/** 取消上一个选中按钮时不处理它的回调 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks produce no callback, including the one this listener causes on the previous
			// button.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			int id = buttonView.getId();
			mProtectFromCheckedChange = true;
			if (mCheckedId != View.NO_ID && mCheckedId != id) {
				setCheckedStateForView(mCheckedId, false);
			}
			mProtectFromCheckedChange = false;
			mCheckedId = id;
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(NestRadioGroup.this, id);
			}
		}
	};

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			attachRadioButtons(getChildAt(i));
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// super.addView runs first so that the new subtree is already inside this group, where
		// findViewById can reach its buttons.
		super.addView(child, index, params);
		attachRadioButtons(child);
	}

	/**
	 * 给child及其所有子孙里的RadioButton挂上监听；已选中的按钮记为当前选中项
	 */
	private void attachRadioButtons(View child) {
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			// When two buttons start checked, the one reached later wins. For example, A then B
			// both checked leaves A unchecked and mCheckedId at B.
			if (button.isChecked()) {
				if (mCheckedId != View.NO_ID && mCheckedId != button.getId()) {
					mProtectFromCheckedChange = true;
					setCheckedStateForView(mCheckedId, false);
					mProtectFromCheckedChange = false;
				}
				mCheckedId = button.getId();
			}
			button.setOnCheckedChangeListener(mChildListener);
		} else if (child instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) child;
			for (int i = 0; i < group.getChildCount(); i++) {
				attachRadioButtons(group.getChildAt(i));
			}
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		// Searches this group's whole subtree; an id that is missing or does not belong to a
		// RadioButton is ignored.
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}
}
