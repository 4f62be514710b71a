/*
 * Adds pull-to-refresh and load-more, by pulling up or clicking the footer, to a ListView. Its own
 * header, a LinearLayout wrapping the inflated header layout, is added at construction and grows
 * when the list is pulled down at the top. The footer is added on the first setAdapter, and its
 * content's bottom margin grows when the list is pulled up at the bottom. onTouchEvent turns
 * damped finger deltas into header height or footer margin and updates the hint states. On release
 * it may call IXListViewListener.onRefresh or onLoadMore, then animates the size back with one
 * Scroller stepped in computeScroll, with mScrollBack choosing the target. The view listens to its
 * own scroll events to track the item count and forwards them to both outer listeners.
 */
package com.valsalix.ctdb.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.valsalix.ctdb.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 自带的刷新头部是列表的第0个头部，加载更多的底部在第一次setAdapter时加入。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Hint states shared by header and footer: pull, release to trigger, and loading.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Header and footer animations share one Scroller, so starting one replaces the other; these
	 * values record which one computeScroll should apply.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离（像素）松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Damping divisor for pulls: a finger move of 90 px changes the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Last raw Y of the finger; -1 means no baseline, and it is reset on up or cancel.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;

	/**
	 * The overridden setOnScrollListener stores the caller's listener here, because the ListView's
	 * own slot holds this view.
	 */
	private OnScrollListener mScrollListener;
	private OnXScrollListener mXScrollListener;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private View mHeaderViewContent;
	private View mHeaderProgressBar;
	private TextView mHeaderHintView;
	/**
	 * Cached header content height; 0 means not known yet, and getContentHeight fills it.
	 */
	private int mHeaderViewHeight;
	/**
	 * The last applied header state, which setHeaderState uses to skip repeats.
	 */
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterViewContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Item count from onScroll, headers and footer included; comparing it with the last visible
	 * position detects the bottom.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Calls the super method directly because the override below only stores the listener.
		super.setOnScrollListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		// ListView不按0高度测量列表项，所以把头部布局放进一层外壳，靠改头部布局自身的高度来拉出、收起
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// The wrapped header layout starts at height 0, so nothing shows until it is pulled.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.textView1);
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterViewContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterState(STATE_NORMAL);
		mFooterViewContent.setVisibility(View.GONE);
		mFooterViewContent.setClickable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证它在调用方先加入的底部之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE, unlike GONE, keeps the content's laid-out height, which getContentHeight uses
		// as the refresh threshold.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许加载更多（上拉或点击底部）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.GONE);
			mFooterViewContent.setClickable(false);
			setFooterBottomMargin(0);
		} else {
			mFooterViewContent.setVisibility(View.VISIBLE);
			mFooterViewContent.setClickable(true);
			if (!mPullLoading) {
				setFooterState(STATE_NORMAL);
			}
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		// The flag is cleared before resetHeaderHeight so the header animates to 0 instead of
		// stopping at content height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		// Only the label changes; the footer margin was already reset on release.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setOnXScrollListener(OnXScrollListener l) {
		mXScrollListener = l;
	}

	/**
	 * 外部的滚动监听与OnXScrollListener分开保存，两者都会收到滚动事件
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void startRefresh() {
		if (mPullRefreshing || !mEnablePullRefresh) {
			return;
		}
		mPullRefreshing = true;
		// The header stays open at content height while refreshing; resetHeaderHeight stops there.
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		// Repeated states are skipped, so each move does not reset the same text.
		if (state == mHeaderState) {
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHintView.setText(R.string.pull_to_refresh);
			break;
		case STATE_READY:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHintView.setText(R.string.release_to_refresh);
			break;
		case STATE_LOADING:
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText(R.string.refreshing);
			break;
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_NORMAL:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setText(R.string.pull_to_refresh_from_bottom_pull_label);
			break;
		case STATE_READY:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setText(R.string.pull_to_refresh_from_bottom_release_label);
			break;
		case STATE_LOADING:
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHintView.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
			break;
		}
	}

	private int getHeaderVisibleHeight() {
		// The visible height is the wrapped layout's layout-param height, not its measured height.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getContentHeight() {
		// Uses the laid-out height; if that is still 0, it measures with width at most the list
		// width and unbounded height. A non-zero result is cached.
		if (mHeaderViewHeight == 0) {
			mHeaderViewHeight = mHeaderViewContent.getHeight();
			if (mHeaderViewHeight == 0) {
				mHeaderViewContent.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mHeaderViewHeight = mHeaderViewContent.getMeasuredHeight();
			}
		}
		return mHeaderViewHeight;
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The header is ready to refresh once it is taller than its content.
			setHeaderState(getHeaderVisibleHeight() > getContentHeight() ? STATE_READY : STATE_NORMAL);
		}
		// Keeps position 0, the header, at the top while it grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部已完全拉出时，停在头部内容的高度
		if (mPullRefreshing && height <= getContentHeight()) {
			return;
		}
		// Otherwise the header animates to 0, or to content height while refreshing: with content
		// 60 and height 100, a refresh animates 100 to 60, and no refresh animates 100 to 0.
		int finalHeight = 0;
		if (mPullRefreshing && height > getContentHeight()) {
			finalHeight = getContentHeight();
		}
		mScrollBack = SCROLLBACK_HEADER;
		// The Scroller's Y stands for the header height, not a scroll offset.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterViewContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// The state is chosen from the unclamped value; setFooterBottomMargin clamps negatives to
		// 0.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Animates the margin down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a baseline when no DOWN reached this method first.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch takes precedence; while the header is open, upward moves shrink it
			// before anything else.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 列表在顶部，下拉拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0) && mEnablePullLoad) {
				// 列表在底部，上拉拉高底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Releasing at the top starts a refresh if the header is taller than its content, then
			// animates the header back.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > getContentHeight()) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			// When every row fits on screen, both blocks can run; a footer animation then takes
			// over the shared Scroller.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event also reaches ListView, so the list scrolls as usual during these pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// mScrollBack decides whether the current Y sets the header height or the footer
			// margin.
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	private void invokeOnScrolling() {
		if (mXScrollListener != null) {
			mXScrollListener.onXScrolling(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (mXScrollListener != null) {
			mXScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Cached before forwarding, for the bottom check in onTouchEvent.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mXScrollListener != null) {
			mXScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 头部、底部被拉动时回调onXScrolling
	 */
	public interface OnXScrollListener extends OnScrollListener {
		/**
		 * Called on each move that resizes the header and on every frame of either spring-back
		 * animation.
		 */
		void onXScrolling(View view);
	}

	/**
	 * 刷新、加载更多回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
