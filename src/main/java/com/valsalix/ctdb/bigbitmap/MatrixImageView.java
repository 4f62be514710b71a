/*
 * An ImageView that draws its drawable through two combined matrices. mBaseMatrix fits the whole
 * image centered in the view, and mSuppMatrix adds the user's zoom and pan on top of it. Gesture
 * and scale detectors change mSuppMatrix, then checkAndDisplay clamps the result so no blank edge
 * shows where the image is larger than the view, and applies base times supp. A new drawable,
 * bitmap, resource or view size clears the zoom and refits. AlbumViewPager calls
 * canScrollHorizontallyInside to decide whether a drag pans the image or turns the page.
 */
package com.valsalix.ctdb.bigbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放查看的ImageView：图片先按比例居中铺满，双指缩放、双击放大/还原、放大后拖动；
 * 单击（或performClick）回调OnSingleTapListener。
 */
public class MatrixImageView extends ImageView {

	/**
	 * Upper bound for pinch zoom, relative to the fitted size.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	/** 图片居中铺满时的矩阵 */
	private final Matrix mBaseMatrix = new Matrix();
	/** 在mBaseMatrix之上的缩放、平移 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Base times supp, as set by checkAndDisplay. canScrollHorizontallyInside also reads it.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * A reused buffer for getScale, so reading the scale allocates nothing.
	 */
	private final float[] mValues = new float[9];

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private OnSingleTapListener mSingleTapListener;

	public MatrixImageView(Context context) {
		super(context);
		init(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		super.setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once the double-tap window has passed, so a double tap never also
				// triggers the single-tap listener.
				performClick();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above about 1x (1.01 allows for float drift), a double tap returns the image to
				// the fitted size. Otherwise it zooms 2x around the tapped point.
				if (getScale() > 1.01f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				checkAndDisplay();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning happens only while zoomed. At fitted size the drag is ignored here.
				if (getScale() > 1.01f) {
					// The scroll distances are the previous position minus the current one, so
					// they are negated to move the image with the finger.
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					checkAndDisplay();
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Example: at scale 3.5 a factor of 1.25 would give 4.375, so the factor becomes
				// 4/3.5 ≈ 1.143 and the scale lands on 4. At 1.1 a factor of 0.8 would give 0.88,
				// so the factor becomes 1/1.1 and the scale lands on 1.
				float target = getScale() * factor;
				if (target < 1f) {
					factor = 1f / getScale();
				} else if (target > MAX_SCALE) {
					factor = MAX_SCALE / getScale();
				}
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndDisplay();
				return true;
			}
		});
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		mSingleTapListener = listener;
	}

	@Override
	public boolean performClick() {
		// super runs first so a normal OnClickListener still fires. The single-tap listener is
		// then called as well.
		boolean handled = super.performClick();
		if (mSingleTapListener != null) {
			mSingleTapListener.onSingleTap();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true;
	}

	/** 当前相对铺满状态的缩放倍数 */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Scale x stands for the whole zoom because every postScale in this class uses equal x and
		// y factors.
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	private void resetMatrix() {
		// ImageView的构造函数里也会设置图片，那时本类的字段还没初始化
		if (mSuppMatrix == null) {
			return;
		}
		// Any zoom is dropped before refitting, so a new image or size always starts at the fitted
		// view.
		mSuppMatrix.reset();
		updateBaseMatrix();
		checkAndDisplay();
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable, no laid-out size yet, or no intrinsic size, the base stays identity.
		// The later onSizeChanged call refits once a size exists.
		if (d == null || viewW <= 0 || viewH <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewW, viewH);
		// Example: a 2000x1000 image in a 1000x1500 view scales by 0.5 to 1000x500 and sits 500 px
		// down, which centers it.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	/**
	 * 限制平移：图片比控件小的方向居中，比控件大的方向不露出空白
	 */
	private void checkAndDisplay() {
		Drawable d = getDrawable();
		if (d != null) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(rect);
			int viewW = getWidth();
			int viewH = getHeight();
			float dx = 0, dy = 0;
			// Example: a 1000 px wide view and a 600 px image at left 50 gives dx = 200 - 50 =
			// 150, which centers it. A wider image is only moved back where an edge would show a
			// gap.
			if (rect.width() <= viewW) {
				dx = (viewW - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewW) {
				dx = viewW - rect.right;
			}
			if (rect.height() <= viewH) {
				dy = (viewH - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewH) {
				dy = viewH - rect.bottom;
			}
			// The correction goes into mSuppMatrix, so the clamped position carries over into the
			// next gesture.
			mSuppMatrix.postTranslate(dx, dy);
		}
		// Also runs with no drawable, applying base and supp unchanged.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/**
	 * 放大后图片在水平方向还能向direction（负数向左看、正数向右看）移动时返回true，供ViewPager判断是否翻页
	 */
	public boolean canScrollHorizontallyInside(int direction) {
		Drawable d = getDrawable();
		if (d == null || getScale() <= 1.01f) {
			return false;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Uses mDrawMatrix as last set by checkAndDisplay, so it reflects what is on screen.
		mDrawMatrix.mapRect(rect);
		if (direction < 0) {
			// A 1 px margin keeps float rounding at an edge from blocking the page turn.
			return rect.left < -1;
		}
		return rect.right > getWidth() + 1;
	}

	public interface OnSingleTapListener {
		void onSingleTap();
	}
}
