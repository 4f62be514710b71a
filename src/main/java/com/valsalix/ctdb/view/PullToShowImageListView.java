/*
 * Extends ListView so that dragging down at the top stretches a caller-given background view. It
 * does this by shrinking that view's negative top and bottom margins, and the margins snap back to
 * mHideSide when the finger lifts. Separately, it swaps footer rows: a load-more row, a
 * no-more-data row, and two caller-supplied rows kept after them. firstAdd registers those two
 * extra rows, and showFoot and showNoFoot then rebuild the footers in a fixed order.
 */
package com.valsalix.ctdb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.valsalix.ctdb.R;

import org.zyf.utils.LogUtil;

/**
 * 拉动列表时背景图可以跟着伸缩的ListView
 * 
 */
public class PullToShowImageListView extends ListView {

	public PullToShowImageListView(Context context) {
		super(context);
		init(context, false);
	}

	public PullToShowImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, false);
	}

	private LayoutInflater inflater;
	public View loadMoreBtn;
	public View loadingLayout;
	public View toLoadLayout;
	private LinearLayout footView;
	private View endFootView;
	private View firstView = null;
	private View secondView = null;
	/** 禁止滑动的 */
	private boolean shutTouch = false;
	/** 滑动的方向 */
	private State state = State.NOMAL;
	/**
	 * Direction of the latest move compared with the previous touch point; NOMAL marks no drag in
	 * progress.
	 */
	private enum State {
		UP, DOWN, NOMAL
	}

	private void init(Context context, boolean showFoot) {
		inflater = LayoutInflater.from(context);
		// Both footers share one layout; endFootView only replaces its hint with the no-more-data
		// text.
		footView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		loadMoreBtn = footView.findViewById(R.id.xlistview_footer_content);
		toLoadLayout = footView.findViewById(R.id.xlistview_footer_hint_textview);
		loadingLayout = footView.findViewById(R.id.xlistview_footer_progressbar);
		endFootView = inflater.inflate(R.layout.xlistview_footer, null);
		((TextView) endFootView.findViewById(R.id.xlistview_footer_hint_textview)).setText(R.string.not_more_data);
		// Both constructors pass false, so the list starts with no footer until showFoot or
		// firstAdd is called.
		if (showFoot) {
			addFooterView(footView, null, false);
		}
		isRefreshable = false;
		// Tapping load-more switches the footer to its progress view before asking the listener
		// for the next page.
		loadMoreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toLoadLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				if (refreshListener != null) {
					refreshListener.onDownRefresh();
				}
			}
		});
		recoverScrollMode();
	}

	/**
	 * Removes all footers and re-adds them in the order load-more or end row, then firstView, then
	 * secondView, so the extra rows always stay last.
	 */
	public void showFoot(boolean isvalid) {// 是否有下一页

		if (isvalid) {
			showLoading(false);

			if (firstView != null && secondView != null) {
				// Removal runs only when at least two footers exist; removing a footer that is
				// absent is a no-op in ListView.
				if (getFooterViewsCount() >= 2) {
					removeFooterView(footView);
					removeFooterView(endFootView);
					removeFooterView(firstView);
					removeFooterView(secondView);
				}
				addFooterView(footView, null, false);
				addFooterView(firstView);
				addFooterView(secondView);

			} else {
				if (getFooterViewsCount() > 0) {
					removeFooterView(footView);
					removeFooterView(endFootView);
				}
				addFooterView(footView, null, false);
			}
		} else {
			if (firstView != null && secondView != null) {
				if (getFooterViewsCount() >= 2) {
					removeFooterView(footView);
					removeFooterView(endFootView);
					removeFooterView(firstView);
					removeFooterView(secondView);
				}
				addFooterView(endFootView, null, false);
				addFooterView(firstView);
				addFooterView(secondView);
			} else {
				if (getFooterViewsCount() > 0) {
					removeFooterView(footView);
					removeFooterView(endFootView);
				}
				addFooterView(endFootView, null, false);
			}
		}
	}

	/**
	 * Drops the load-more and end rows but keeps the extra rows when they exist.
	 */
	public void showNoFoot() {
		showLoading(false);
		if (firstView != null && secondView != null) {
			if (getFooterViewsCount() >= 2) {
				removeFooterView(footView);
				removeFooterView(endFootView);
				removeFooterView(firstView);
				removeFooterView(secondView);
			}
			addFooterView(firstView);
			addFooterView(secondView);
		} else {
			if (getFooterViewsCount() > 0) {
				removeFooterView(footView);
				removeFooterView(endFootView);
			}
		}
	}

	/**
	 * Call this before showFoot or showNoFoot so that those methods keep the two rows after the
	 * loading footer.
	 */
	public void firstAdd(View firstView, View secondView) {
		this.firstView = firstView;
		this.secondView = secondView;
		addFooterView(firstView);
		addFooterView(secondView);
	}

	public void showLoading(boolean isloading) {
		if (isloading) {
			toLoadLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			toLoadLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Used by the load-more tap; setonRefreshListener also marks the list refreshable.
	 */
	OnRefreshListener refreshListener ;
	
	public interface OnRefreshListener{
		void onRefresh();
		void onDownRefresh();
		void onScrollChange();
	}
	public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		this.refreshListener = onRefreshListener;
		isRefreshable = true;
	}
	
	public void setAdapter(ListAdapter adapter,String time) {
		super.setAdapter(adapter);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ListAdapter adapter = getAdapter();
		if (adapter != null) {
			if (adapter instanceof WrapperListAdapter) {
				((WrapperListAdapter) adapter).getWrappedAdapter();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	boolean isRefreshable = false;

	private View bgView;
	
	public void setBgView(View view){
		this.bgView = view;
	}
	private View inner;

	@Override
	protected void onFinishInflate() {
		// Caches the first visible child, which getInnerTop compares against 0 to detect the list
		// at its top; invalidate refreshes this cache.
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public void invalidate() {
		super.invalidate();
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	/**
	 * Returns -1 when there is no child, so the pull-down branch never fires on an empty list.
	 */
	private int getInnerTop() {
		int top = -1;
		if (inner != null) {
			top = inner.getTop();
		}
		return top;
	}

	private int viewTopMargin() {
		int margin = -1;
		if (bgView != null) {
			// bgView must have LinearLayout.LayoutParams, or this cast throws.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bgView.getLayoutParams();
			margin = params.topMargin;
		}
		return margin;
	}
	/** 触摸事件交给pullToOnTouchEvent处理 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isChange = pullToOnTouchEvent(ev);
		return isChange;
	}
	/** 隐藏的距离 */
	private int mHideSide = 50;
	/**
	 * Applies the new hidden distance at once, because the NOMAL state sets the margin straight
	 * from mHideSide.
	 */
	public void setHideSide(int run) {
		mHideSide = run;
		changeHideSide(run, State.NOMAL);
	}

	/** 改变的距离 */
	private boolean changeHideSide(int run, State state) {
		// In NOMAL the requested distance is ignored and the rest margin is restored.
		if(state == State.NOMAL){
			run = mHideSide;
		}
		// A negative run, from dragging more than three times mHideSide, is skipped, so the image
		// never shows beyond its full height.
		if (run >= 0 && bgView != null ) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bgView.getLayoutParams();
			params.setMargins(0, -run, 0, -run);
			bgView.setLayoutParams(params);
			postInvalidate();
		}
		return shutTouch;
	}

	/** 控制图片是否可以跟着滑动 */
	public boolean pullToOnTouchEvent(MotionEvent ev) {
		boolean isChange = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initTouchY = ev.getY();
			touchY = ev.getY();
			state = State.NOMAL;
			break;
		case MotionEvent.ACTION_UP:
			state = State.NOMAL;
			initTouchY = 0;
			touchY = 0;
			showAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			float curY = ev.getY();
			// A coordinate of 0 means "not set yet", so a move without a prior down starts
			// tracking here.
			if (initTouchY == 0) {
				initTouchY = curY;
			}
			if (touchY == 0) {
				touchY = curY;
			}
			if (curY > touchY) {
				state = State.DOWN;
			} else if (curY < touchY) {
				state = State.UP;
			}
			touchY = curY;
			// Total drag since the gesture began, not since the last move event.
			deltaY = touchY - initTouchY;
			// For example, with mHideSide 50 and a downward drag of 90, the margins become -20,
			// revealing 30 more pixels; the event is consumed so the list does not scroll.
			if (getInnerTop() == 0 && state == State.DOWN) {
				changeHideSide((int) (mHideSide - (deltaY / 3)), state);
				return isChange;
			}else if((state == State.UP)&&(bgView != null)&&(-viewTopMargin() < mHideSide)){
				changeHideSide((int) (mHideSide - (deltaY / 3)), state);
				return isChange;
			}
			break;

		default:
			state = State.NOMAL;
			initTouchY = 0;
			touchY = 0;
			showAnimation();
			break;
		}
		// Events the image did not consume go to normal ListView scrolling.
		isChange = super.onTouchEvent(ev);
		return isChange;
	}

	private void showAnimation() {
		changeHideSide(mHideSide, state);
	}

	private float initTouchY;
	private float touchY;
	private float deltaY;

	/**
	 * API 14 及以上关闭列表的越界滚动效果
	 */
	@SuppressLint("NewApi")
	private void recoverScrollMode() {
		// Build.VERSION.SDK is a string; if it cannot be parsed, the version stays 0 and
		// overscroll is left as it was.
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			LogUtil.e(e);
		}

		if (sdkVersion > 13) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}
}
