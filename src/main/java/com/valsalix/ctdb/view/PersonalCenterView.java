/*
 * Draws one settings-style row with an optional left icon, a left label, a right text and a right
 * icon, set from XML attributes or from the setters. Inflation and attribute reading happen in
 * init and applyAttrs, which only the AttributeSet constructor runs, and every setter uses the
 * views they fill.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.R;

import org.zyf.utils.StringUtils;

/**
 * 个人中心listview的布局
 *
 */
public class PersonalCenterView extends RelativeLayout {

	public PersonalCenterView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This is the constructor that inflates the row and applies the XML attributes, so it must be
	 * used for the setters to work.
	 */
	public PersonalCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		applyAttrs(attrs);
	}
	public PersonalCenterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private ImageView img_left;
	private ImageView img_right;
	private TextView tv_left;
	private TextView tv_right;
	private Context context;

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_personal_center, null);
		
		img_left = (ImageView) view.findViewById(R.id.img_left);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		img_right = (ImageView) view.findViewById(R.id.img_right);

		addView(view);
	}

	public void setRightText(String str) {
		// Non-empty text gets the highlight colour; empty or null text leaves the view visible but
		// cleared.
		if (!StringUtils.isEmpty(str)) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(str);
			tv_right.setTextColor(context.getResources().getColor(R.color.text_color_h));
		} else {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("");
		}
	}

	public void setRightRid(int rid) {
		// Only visibility changes here: 0 hides the icon but keeps its space, and any other value
		// shows the drawable already set.
		if (rid == 0) {
			img_right.setVisibility(View.INVISIBLE);
		} else {
			img_right.setVisibility(View.VISIBLE);
		}
	}

	public String getRightText() {
		// Returns trimmed text, or null before init has run.
		return tv_right == null ? null : tv_right.getText().toString().trim();
	}

	public void setShowRightText(CharSequence str, String content) {
		// str must not be null; content is appended after it, and both take the highlight colour.
		if (!StringUtils.isEmpty(str.toString())) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(str);
			tv_right.append(content);
			tv_right.setTextColor(context.getResources().getColor(R.color.text_color_h));
		} else {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("");
		}
	}

	public void setShowOrHideRightImg(boolean bool) {
		if (bool) {
			img_right.setVisibility(View.VISIBLE);
		} else {
			img_right.setVisibility(View.INVISIBLE);
		}
	}

	private void applyAttrs(AttributeSet attrs) {
		if (attrs != null) {
			// Attributes are read by index from perconalCenterView: 0 is the left icon, 1 the left
			// text, 2 the right text and 3 the right icon.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.perconalCenterView, 0, 0);

			Drawable imgLeft = a.getDrawable(0);

			if (imgLeft == null) {
				img_left.setVisibility(View.GONE);
			} else {
				img_left.setVisibility(View.VISIBLE);
				img_left.setImageDrawable(imgLeft);
			}

			Drawable imgRight = a.getDrawable(3);

			if (imgRight == null) {
				// A missing right icon stays INVISIBLE so the row keeps its width, while a missing
				// left icon is GONE.
				img_right.setVisibility(View.INVISIBLE);
			} else {
				img_right.setVisibility(View.VISIBLE);
				img_right.setImageDrawable(imgRight);
			}

			String tvLeft = a.getString(1);

			if (StringUtils.isEmpty(tvLeft)) {
				tv_left.setVisibility(View.GONE);
			} else {
				tv_left.setVisibility(View.VISIBLE);
				tv_left.setText(tvLeft);
			}

			String tvRight = a.getString(2);

			if (StringUtils.isEmpty(tvRight)) {
				tv_right.setVisibility(View.GONE);
			} else {
				tv_right.setVisibility(View.VISIBLE);
				tv_right.setText(tvRight);
			}
			// The TypedArray is returned to the system only after all four values have been read.
			a.recycle();
		}
	}

}
