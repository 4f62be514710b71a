/*
 * Lays children out in rows from left to right. A new row starts whenever the next child, with its
 * margins, would pass the right padding edge. onMeasure and onLayout apply the same wrapping rule:
 * the first sums row widths and heights, the second places each child. onLayout then reports the
 * tallest child height and the row count to OnFlowListener. Children carry MarginLayoutParams,
 * which both passes cast to.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View（标签）从左到右排列，一行放不下时换行。
 * 布局完成后通过OnFlowListener告知单行高度和行数，由调用方据此设置本View的高度。
 */
public class SearchRecordAddView extends ViewGroup {

	private OnFlowListener onFlowListener;
	/**
	 * Values last sent to the listener. Starting at -1 makes the first layout always notify, even
	 * one with 0 rows.
	 */
	private int lastRowHeight = -1;
	private int lastRowCount = -1;

	public SearchRecordAddView(Context context) {
		super(context);
	}

	public SearchRecordAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchRecordAddView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnFlowListener(OnFlowListener onFlowListener) {
		this.onFlowListener = onFlowListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so every child fits on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft()
				- getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int totalHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// lineWidth > 0 puts a child wider than the row on a row of its own instead of opening
			// an empty row. For example, with maxWidth 300 and three children 120 wide and 40
			// tall, the third wraps, giving usedWidth 240 and totalHeight 80.
			if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;

		// resolveSize then caps each wanted size at an AT_MOST limit.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
		int height = totalHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		int rowHeight = 0;
		int rowCount = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The first visible child opens row 1; with no visible children rowCount stays 0.
			if (rowCount == 0) {
				rowCount = 1;
			} else if (left > getPaddingLeft() && left + childWidth > maxRight) {
				// 换行
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
				rowCount++;
			}
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			left += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			// rowHeight is the tallest child over all rows, not of one row, and is the value the
			// listener receives.
			rowHeight = Math.max(rowHeight, childHeight);
		}
		// 行高或行数变化时才通知，避免调用方改高度后反复重新布局
		if (onFlowListener != null && (rowHeight != lastRowHeight || rowCount != lastRowCount)) {
			lastRowHeight = rowHeight;
			lastRowCount = rowCount;
			onFlowListener.onFlowLayout(rowHeight, rowCount);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Returning false for other params makes ViewGroup convert them through
		// generateLayoutParams(LayoutParams), so the casts in measure and layout hold.
		return p instanceof MarginLayoutParams;
	}

	public interface OnFlowListener {
		/**
		 * @param rowHeight 单行高度（含子View上下外边距）
		 * @param rowCount 行数
		 */
		void onFlowLayout(int rowHeight, int rowCount);
	}
}
