/*
 * Makes the list measure at its full content height instead of scrolling within a bounded height,
 * so the dialog holding it decides the final size.
 */
package com.valsalix.ctdb.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 对话框里的列表：高度随内容展开，由对话框决定整体大小
 */
public class DialogListView extends ListView {

	public DialogListView(Context context) {
		super(context);
	}

	public DialogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialogListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
		// bits store the mode; AT_MOST with it lets ListView measure every row and report their
		// summed height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
