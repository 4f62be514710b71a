/*
 * Stretches a caller-supplied background view when the list is pulled down at its top, springs it
 * back on release, and loads more through a footer that grows on an upward pull or is clicked.
 * onTouchEvent drives both gestures: at the top it reduces the background's negative top and
 * bottom margins instead of scrolling, and at the bottom it enlarges the footer content's bottom
 * margin. On release, a fully exposed background calls IXListViewListener.onRefresh and a footer
 * margin past the threshold calls onLoadMore; the caller must then call stopRefresh or
 * stopLoadMore. springBack animates the background back through a Scroller that computeScroll
 * steps each frame.
 */
package com.valsalix.ctdb.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.valsalix.ctdb.R;

/**
 * 顶部背景图可随下拉伸展的ListView（背景图需为LinearLayout.LayoutParams，上下各隐藏hideSide像素），
 * 松手后背景图弹回；底部点击或上拉加载更多。没有自带的头部，调用方加入的第一个头部就是第0项。
 */
public class ShowBgImgScaleListView extends ListView {

	/**
	 * Length in milliseconds of the background spring-back animation.
	 */
	private static final int SCROLL_DURATION = 300;
	/**
	 * Footer bottom margin, in pixels, that must be exceeded at release for load-more to start.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Damping divisor for the footer pull: an upward move of 90 px adds 50 px of margin.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Its layout params must be LinearLayout.LayoutParams; while null, no stretching happens and
	 * getBgHide falls back to mHideSide.
	 */
	private View bgView;
	/** 背景图上下各隐藏的距离 */
	private int mHideSide = 0;
	/**
	 * Y at which the current stretch is anchored; -1 means no gesture is in progress.
	 */
	private float mDownY = -1;
	private float mLastY = -1;
	/**
	 * True from the first stretching move until release; on release it makes the handler cancel
	 * the list's own touch handling.
	 */
	private boolean mStretching = false;
	private Scroller mScroller;

	private IXListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	/**
	 * Only blocks repeated onRefresh calls until stopRefresh clears it.
	 */
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterViewContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public ShowBgImgScaleListView(Context context) {
		super(context);
		init(context);
	}

	public ShowBgImgScaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShowBgImgScaleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		setOverScrollMode(OVER_SCROLL_NEVER);
		// The margin helpers cast the footer content's layout params to LinearLayout.LayoutParams,
		// so the footer layout must give it those.
		mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterViewContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays hidden and unclickable until setPullLoadEnable(true).
		mFooterViewContent.setVisibility(View.GONE);
		mFooterViewContent.setClickable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, on the first setAdapter; later adapters reuse it.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setBgView(View view) {
		// Only stores the view; call setHideSide afterwards to apply the resting margins.
		this.bgView = view;
	}

	/**
	 * 设置背景图上下隐藏的距离并立即生效
	 */
	public void setHideSide(int hideSide) {
		// mHideSide is both the resting hide distance and the upper clamp used by setBgHide.
		mHideSide = hideSide;
		setBgHide(hideSide);
	}

	private int getBgHide() {
		if (bgView == null) {
			return mHideSide;
		}
		// The hide distance is read back from the negative top margin: a topMargin of -120 gives
		// 120.
		return -((LinearLayout.LayoutParams) bgView.getLayoutParams()).topMargin;
	}

	private void setBgHide(int hide) {
		if (bgView == null) {
			return;
		}
		// Clamps to [0, mHideSide]: 0 shows the whole background, mHideSide is the resting
		// position.
		if (hide < 0) {
			hide = 0;
		} else if (hide > mHideSide) {
			hide = mHideSide;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bgView.getLayoutParams();
		// Top and bottom margins both become -hide, so the background is cropped equally at both
		// edges.
		params.setMargins(params.leftMargin, -hide, params.rightMargin, -hide);
		bgView.setLayoutParams(params);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling also clears the loading flag and collapses any pulled footer margin.
		if (!enable) {
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.GONE);
			mFooterViewContent.setClickable(false);
			setFooterBottomMargin(0);
		} else {
			mFooterViewContent.setVisibility(View.VISIBLE);
			mFooterViewContent.setClickable(true);
			// While a load is running, the loading label is left in place.
			if (!mPullLoading) {
				mFooterProgressBar.setVisibility(View.GONE);
				mFooterHintView.setText(R.string.pull_to_refresh_from_bottom_pull_label);
			}
		}
	}

	public void stopRefresh() {
		// Only clears the flag; the background springs back on release regardless.
		mPullRefreshing = false;
	}

	public void stopLoadMore() {
		// Does nothing when no load is running.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setText(R.string.pull_to_refresh_from_bottom_pull_label);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startRefresh() {
		if (mPullRefreshing || !mEnablePullRefresh) {
			return;
		}
		mPullRefreshing = true;
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Also reached from a click on the footer content, so both paths share this guard.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintView.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams();
		// Negative margins are clamped to 0.
		lp.bottomMargin = margin < 0 ? 0 : margin;
		mFooterViewContent.setLayoutParams(lp);
	}

	/** 第一个子View贴着列表顶部 */
	private boolean isAtTop() {
		// An empty list counts as being at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private boolean isAtBottom() {
		// getCount includes header and footer views, so this is true once the footer position is
		// visible.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running spring-back so the new touch continues from the current hide
			// distance.
			mScroller.forceFinished(true);
			mDownY = ev.getY();
			mLastY = ev.getY();
			mStretching = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE can arrive without a DOWN having reached this method; the anchors are set
			// here instead.
			if (mDownY == -1) {
				mDownY = ev.getY();
				mLastY = ev.getY();
			}
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			// 在顶部下拉，或背景图已拉伸时回推：只改变背景图，不滚动列表
			if (bgView != null && isAtTop() && (deltaY > 0 || getBgHide() < mHideSide)) {
				// Re-anchoring at the first stretching move makes the stretch start from zero, not
				// from where the finger first touched.
				if (!mStretching) {
					mStretching = true;
					mDownY = ev.getY();
				}
				// hide = mHideSide - drag/3: with mHideSide 150 and the finger 300 px below the
				// anchor, hide is 50; a drag of 450 px or more reaches 0 after clamping.
				setBgHide((int) (mHideSide - (ev.getY() - mDownY) / 3));
				// Returning without calling super keeps the list from scrolling while the
				// background stretches.
				return true;
			}
			if (mEnablePullLoad && isAtBottom() && (deltaY < 0 || getFooterBottomMargin() > 0)) {
				// The margin grows by the upward movement divided by 1.8; a move of -18 px adds 10
				// px.
				int margin = getFooterBottomMargin() + (int) (-deltaY / OFFSET_RADIO);
				setFooterBottomMargin(margin);
				// The label is not switched while loading, so the loading text stays.
				if (!mPullLoading) {
					mFooterHintView.setText(margin > PULL_LOAD_MORE_DELTA ? R.string.pull_to_refresh_from_bottom_release_label
							: R.string.pull_to_refresh_from_bottom_pull_label);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared so the next gesture re-anchors.
			mDownY = -1;
			mLastY = -1;
			if (mStretching) {
				mStretching = false;
				// 背景图完全拉出时刷新
				if (getBgHide() == 0 && mHideSide > 0) {
					startRefresh();
				}
				springBack();
				// The release is passed to ListView as a cancel, so it ends its gesture without
				// acting on an up.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			}
			// A footer margin over 50 px starts load-more; the margin then snaps to 0 at once,
			// with no animation.
			if (getFooterBottomMargin() > 0) {
				if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterBottomMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void springBack() {
		// Animates from the current hide distance back to mHideSide; nothing runs if it is already
		// there.
		int hide = getBgHide();
		if (hide < mHideSide) {
			mScroller.startScroll(0, hide, 0, mHideSide - hide, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame applies the Scroller's Y as the hide distance and
		// requests another frame.
		if (mScroller.computeScrollOffset()) {
			setBgHide(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 刷新、加载更多回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
