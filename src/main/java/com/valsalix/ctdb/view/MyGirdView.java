/*
 * Measures a GridView at the full height of all its rows, so it can sit in a scrolling parent that
 * does the scrolling.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可嵌在列表行里的GridView：不滚动，高度按全部内容展开
 */
public class MyGirdView extends GridView {

	public MyGirdView(Context context) {
		super(context);
	}

	public MyGirdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGirdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within the 30 bits a MeasureSpec leaves beside its two
		// mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
