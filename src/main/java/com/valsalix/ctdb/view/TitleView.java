/*
 * Provides a reusable title bar with optional left and right buttons, each an image and text, plus
 * a center title, inflated from one layout. setTitle decides each element's visibility, and the
 * left, right and center shortcuts call it with unused parts blanked. The color and size setters
 * change only the parts given a value. Taps reach the registered OnTitleClickListener only after
 * setOnClickType has attached this view to either the side areas or the individual widgets;
 * onClick maps each id to the left or right callback.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.R;

/**
 * Acts as the single click listener for all six clickable children and routes each tap by view id.
 */
public class TitleView extends LinearLayout implements OnClickListener {

	private RelativeLayout rlyt_left, rlyt_right;
	private ImageView img_left, img_right;

	/** 小标题 */
	private TextView tv_center, tv_left, tv_right;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated with no parent, so the XML layout attributes of the root view are dropped
		// before it is added.
		View view = LayoutInflater.from(context).inflate(R.layout.view_title,
				null);
		tv_center = (TextView) view.findViewById(R.id.tv_center);
		rlyt_left = (RelativeLayout) view.findViewById(R.id.rlyt_left);
		img_left = (ImageView) view.findViewById(R.id.img_left);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		rlyt_right = (RelativeLayout) view.findViewById(R.id.rlyt_right);
		img_right = (ImageView) view.findViewById(R.id.img_right);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		addView(view);
	}

	/**
	 * 设置点击类型
	 * 
	 * @param type
	 *            1.Layout区域内()都会执行 2.只有按钮和文字区域会执行点击
	 */
	public final static int TYPE_LAYOUT = 1;
	public final static int TYPE_WIDGET = 2;

	/**
	 * Each type attaches this view to one set of views and clears the other, so switching type
	 * moves handling between levels. Any other value changes nothing, and before the first call no
	 * child has a listener.
	 */
	public void setOnClickType(int type) {
		switch (type) {
		case TYPE_LAYOUT:
			rlyt_left.setOnClickListener(this);
			rlyt_right.setOnClickListener(this);

			img_left.setOnClickListener(null);
			tv_left.setOnClickListener(null);

			img_right.setOnClickListener(null);
			tv_right.setOnClickListener(null);
			break;
		case TYPE_WIDGET:
			rlyt_left.setOnClickListener(null);
			rlyt_right.setOnClickListener(null);

			img_left.setOnClickListener(this);
			tv_left.setOnClickListener(this);

			img_right.setOnClickListener(this);
			tv_right.setOnClickListener(this);
			break;
		}
	}

	public void setTitle(int Rid_left, String str_left, String str_center,
			int Rid_right, String str_right) {
		// Resource ids of 0 or more show the image and negative ids hide it; each text element is
		// hidden when its string is null or empty.
		if (Rid_left >= 0) {
			img_left.setVisibility(View.VISIBLE);
			img_left.setImageResource(Rid_left);
		} else {
			img_left.setVisibility(View.GONE);
		}
		if (str_left != null && !str_left.equals("")) {
			tv_left.setVisibility(View.VISIBLE);
			tv_left.setText(str_left);

		} else {
			tv_left.setVisibility(View.GONE);
		}

		if (Rid_right >= 0) {
			img_right.setVisibility(View.VISIBLE);
			img_right.setImageResource(Rid_right);

		} else {
			img_right.setVisibility(View.GONE);
		}
		if (str_right != null && !str_right.equals("")) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(str_right);
		} else {
			tv_right.setVisibility(View.GONE);
		}
		if (str_center != null && !str_center.equals("")) {
			tv_center.setVisibility(View.VISIBLE);
			tv_center.setText(str_center);
		} else {
			tv_center.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * @param str_other
	 *            中间标题，可空。
	 * @param Rid_right
	 *            右侧按钮资源ID ，可空
	 * @param str_right
	 *            右侧按钮标题，可空。
	 */
	public void setTitleRight(String str_other, int Rid_right, String str_right) {
		// The -1 passed for the unused side's id here and in the setters below takes the
		// hidden branch in setTitle, because only negative ids hide the image.
		setTitle(-1, null, str_other, Rid_right, str_right);
	}

	/**
	 * 
	 * @param Rid_left
	 *            左侧按钮资源ID , 可空。
	 * @param str_left
	 *            左侧按钮标题，可空。
	 * @param str_other
	 *            中间标题，可空。
	 */
	public void setTitleLeft(int Rid_left, String str_left, String str_other) {
		setTitle(Rid_left, str_left, str_other, -1, null);
	}

	public void setTitleCenter(String str_other) {
		// Hides both side buttons, leaving only the center title.
		setTitle(-1, null, str_other, -1, null);
	}

	/**
	 * 设置控件字体颜色
	 * 
	 * @param left_color
	 *            空值不变
	 * @param center_color
	 *            空值不变
	 * @param ritghr_color
	 *            空值不变
	 */
	public void setTitelTextColor(ColorStateList left_color,
			ColorStateList center_color, ColorStateList ritghr_color) {
		// A null argument leaves that text's current color unchanged.
		if (left_color != null) {
			tv_left.setTextColor(left_color);
		}
		if (center_color != null) {
			tv_center.setTextColor(center_color);
		}
		if (ritghr_color != null) {
			tv_right.setTextColor(ritghr_color);
		}

	}

	/**
	 * 
	 * 设置字体大小（像素），非正值不变
	 * 
	 * @param left_size
	 * @param center_size
	 * @param ritghr_size
	 */
	public void setTitelTextSize(int left_size, int center_size, int ritghr_size) {
		// Sizes are applied as raw pixels rather than scaled units, and 0 or a negative value
		// keeps the current size.
		if (left_size > 0) {
			tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, left_size);

		}
		if (center_size > 0) {
			tv_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, center_size);
		}
		if (ritghr_size > 0) {
			tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, ritghr_size);
		}

	}

	/**
	 * Stays null until it is set, and while it is null onClick ignores every tap.
	 */
	private OnTitleClickListener titleListener;

	public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
		this.titleListener = onTitleClickListener;
	}

	@Override
	public void onClick(View v) {
		if (titleListener != null) {
			// Layout ids and widget ids map to the same callback, so routing works under either
			// click type.
			switch (v.getId()) {
			case R.id.rlyt_left:
			case R.id.tv_left:
			case R.id.img_left:
				titleListener.onLeftClick();
				break;
			case R.id.tv_right:
			case R.id.img_right:
			case R.id.rlyt_right:
				titleListener.onRightClick();
				break;
			}
		}
	}

	public interface OnTitleClickListener {
		void onLeftClick();

		void onRightClick();
	}
}
