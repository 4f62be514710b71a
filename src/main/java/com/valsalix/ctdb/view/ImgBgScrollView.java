/*
 * Lets a ScrollView stretch a header image, and optionally its enclosing layout, when the content
 * is already at the top and the finger keeps pulling down. On release, it animates the stretch
 * back to zero. onInterceptTouchEvent takes over downward drags at the top, and onTouchEvent turns
 * each move into extra height through setStretch. releaseStretch then starts a Scroller that
 * computeScroll reads frame by frame until both views get back their saved layout heights. A tap
 * that moves less than the touch slop and ends inside the image's screen rectangle fires
 * OnImgBgClickListener.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 带背景图的ScrollView：滚到顶部继续下拉时背景图和它所在的布局一起拉高，松手弹回；
 * 点击落在背景图上（且没有子View处理）时回调OnImgBgClickListener。
 */
public class ImgBgScrollView extends ScrollView {

	private static final int SCROLL_DURATION = 300;
	/**
	 * Finger travel is divided by this before it becomes stretch, so a 10 px move adds 5 px. The
	 * int cast drops fractions, so a 1 px move adds nothing.
	 */
	private static final float OFFSET_RADIO = 2f;

	private ImageView imageView;
	private RelativeLayout relativeLayout;
	private OnImgBgClickListener onImgBgClickListener;

	/**
	 * Measured heights captured when a pull starts. While a value is -1, or 0 from a view not yet
	 * laid out, setStretch leaves that view's size alone.
	 */
	private int imgHeight = -1;
	private int layoutHeight = -1;
	/** 拉伸前的布局参数高度，弹回后恢复 */
	private int imgParamsHeight, layoutParamsHeight;
	/**
	 * Extra pixels currently added to the image and layout; setStretch keeps it at 0 or above.
	 */
	private int stretch = 0;
	private float downX, downY, lastY;
	private boolean isStretching = false;
	private boolean isClick = false;
	private final int touchSlop;
	private final Scroller scroller;

	public ImgBgScrollView(Context context) {
		this(context, null);
	}

	public ImgBgScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context, new DecelerateInterpolator());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** 可拉伸的背景图 */
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	/** 背景图所在、随背景图一起拉高的布局 */
	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}

	public void setOnImgBgClickListener(OnImgBgClickListener onImgBgClickListener) {
		this.onImgBgClickListener = onImgBgClickListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Down positions are also recorded here because a child that takes the down keeps it from
		// reaching onTouchEvent. A move intercepted later still needs valid downY and lastY.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			lastY = ev.getY();
			isClick = true;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getScrollY() == 0 && ev.getY() - downY > touchSlop
				&& imageView != null) {
			// 顶部下拉交给onTouchEvent拉伸背景图
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastY = ev.getY();
			isClick = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > touchSlop || Math.abs(ev.getX() - downX) > touchSlop) {
				isClick = false;
			}
			float deltaY = ev.getY() - lastY;
			lastY = ev.getY();
			// Once stretched, upward moves (negative deltaY) shrink the stretch and are consumed,
			// so the content starts scrolling only after the stretch reaches 0.
			if (imageView != null && getScrollY() == 0 && (deltaY > 0 || stretch > 0)) {
				if (!isStretching) {
					isStretching = true;
					// Stopping a running spring-back lets the finger continue from the current
					// stretch instead of the animation overwriting it.
					scroller.forceFinished(true);
					saveHeights();
				}
				setStretch(stretch + (int) (deltaY / OFFSET_RADIO));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isClick && isOnImage(ev)) {
				if (onImgBgClickListener != null) {
					onImgBgClickListener.onImgBgClick();
				}
			}
			releaseStretch();
			break;
		case MotionEvent.ACTION_CANCEL:
			releaseStretch();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void releaseStretch() {
		isClick = false;
		if (isStretching) {
			isStretching = false;
			if (stretch > 0) {
				// The scroller's y runs from stretch down to 0 over SCROLL_DURATION ms, for
				// example 60 to 0, and computeScroll applies each value.
				scroller.startScroll(0, stretch, 0, -stretch, SCROLL_DURATION);
				invalidate();
			}
		}
	}

	private boolean isOnImage(MotionEvent ev) {
		if (imageView == null || imageView.getVisibility() != VISIBLE) {
			return false;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		int x = (int) ev.getX() + location[0];
		int y = (int) ev.getY() + location[1];
		int[] img = new int[2];
		imageView.getLocationOnScreen(img);
		return x >= img[0] && x < img[0] + imageView.getWidth() && y >= img[1] && y < img[1] + imageView.getHeight();
	}

	private void saveHeights() {
		// Only an unstretched view shows its real heights. A pull that catches a spring-back
		// midway therefore keeps the heights saved before the earlier pull.
		if (stretch == 0) {
			imgHeight = imageView.getHeight();
			imgParamsHeight = imageView.getLayoutParams().height;
			layoutHeight = relativeLayout != null ? relativeLayout.getHeight() : -1;
			layoutParamsHeight = relativeLayout != null ? relativeLayout.getLayoutParams().height : 0;
		}
	}

	private void setStretch(int value) {
		stretch = Math.max(0, value);
		if (imgHeight > 0) {
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			// At 0 the original params height, which may be a wrap or match constant, is restored
			// instead of a fixed size. Otherwise, for example, imgHeight 400 plus stretch 50 gives
			// 450.
			lp.height = stretch == 0 ? imgParamsHeight : imgHeight + stretch;
			imageView.setLayoutParams(lp);
		}
		if (relativeLayout != null && layoutHeight > 0) {
			ViewGroup.LayoutParams lp = relativeLayout.getLayoutParams();
			lp.height = stretch == 0 ? layoutParamsHeight : layoutHeight + stretch;
			relativeLayout.setLayoutParams(lp);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setStretch(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public interface OnImgBgClickListener {
		void onImgBgClick();
	}
}
