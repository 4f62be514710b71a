/*
 * Full-screen viewer for one image that grows out of a thumbnail's on-screen rectangle and shrinks
 * back into it. The view tree is built in code: a black background view under an item_album_pager
 * layout holding a MatrixImageView. Once the layout is measured, the image layer is placed over
 * the thumbnail by scale and translation and animated back to its normal size and place while the
 * background fades in. exit runs the reverse and finishes without a window transition. Without a
 * positive thumbnail size, it opens without animation and closes at once.
 */
package com.valsalix.ctdb.bigbitmap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.ctdb.R;

/**
 * 查看大图：图片从缩略图所在的位置放大到全屏，单击（或返回键）缩回原处后关闭。
 * Extras：images（图片地址，http或file://），locationX、locationY、width、height（缩略图在屏幕上的位置和大小）。
 */
public class SpaceImageDetailActivity extends Activity implements MatrixImageView.OnSingleTapListener {

	/**
	 * Length in milliseconds of both the enter and the exit animation.
	 */
	private static final int DURATION = 300;

	private View bgView;
	private View imageLayout;
	private MatrixImageView imageView;
	private int locationX, locationY, width, height;
	/**
	 * Keeps exit from running twice, for example when back is pressed during the exit animation.
	 */
	private boolean isExiting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("images");
		locationX = getIntent().getIntExtra("locationX", 0);
		locationY = getIntent().getIntExtra("locationY", 0);
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("height", 0);

		FrameLayout root = new FrameLayout(this);
		bgView = new View(this);
		bgView.setBackgroundColor(Color.BLACK);
		root.addView(bgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageLayout = LayoutInflater.from(this).inflate(R.layout.item_album_pager, root, false);
		root.addView(imageLayout);
		setContentView(root);

		imageView = (MatrixImageView) imageLayout.findViewById(R.id.image);
		imageView.setOnSingleTapListener(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);

		// The enter animation needs both thumbnail dimensions to be positive.
		if (width > 0 && height > 0) {
			imageLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removed on the first call, so the animation starts once, at the first frame
					// after layout when the layer's size is known.
					imageLayout.getViewTreeObserver().removeOnPreDrawListener(this);
					startEnterAnimation();
					return true;
				}
			});
		}
	}

	/**
	 * 把图片层缩放、平移到缩略图的位置
	 */
	private void moveToThumbnail() {
		int[] location = new int[2];
		imageLayout.getLocationOnScreen(location);
		// A top-left pivot lets the scale and translation map the layer's top-left corner exactly
		// onto the thumbnail's.
		imageLayout.setPivotX(0);
		imageLayout.setPivotY(0);
		// Example: a 200 px wide thumbnail over a 1080 px wide layer gives scaleX ≈ 0.185.
		// Math.max keeps a zero width from dividing by zero.
		imageLayout.setScaleX((float) width / Math.max(1, imageLayout.getWidth()));
		imageLayout.setScaleY((float) height / Math.max(1, imageLayout.getHeight()));
		// Offset from the layer's own on-screen position to the thumbnail's.
		imageLayout.setTranslationX(locationX - location[0]);
		imageLayout.setTranslationY(locationY - location[1]);
	}

	private void startEnterAnimation() {
		moveToThumbnail();
		bgView.setAlpha(0f);
		bgView.animate().alpha(1f).setDuration(DURATION);
		imageLayout.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(DURATION);
	}

	/**
	 * 缩回缩略图的位置后关闭
	 */
	private void exit() {
		if (isExiting) {
			return;
		}
		isExiting = true;
		if (width <= 0 || height <= 0 || imageLayout.getWidth() == 0) {
			finishNoAnim();
			return;
		}
		// Stops any enter animation still running so it does not compete with the exit.
		imageLayout.animate().cancel();
		bgView.animate().cancel();
		int[] location = new int[2];
		// Translation is cleared before the layer is located, so the measured position leaves out
		// the offset from the enter animation.
		imageLayout.setTranslationX(0);
		imageLayout.setTranslationY(0);
		imageLayout.getLocationOnScreen(location);
		imageLayout.setPivotX(0);
		imageLayout.setPivotY(0);
		bgView.animate().alpha(0f).setDuration(DURATION);
		// Both widths were checked to be non-zero above, so this division is safe to perform.
		imageLayout.animate().scaleX((float) width / imageLayout.getWidth())
				.scaleY((float) height / Math.max(1, imageLayout.getHeight())).translationX(locationX - location[0])
				.translationY(locationY - location[1]).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The activity finishes only after the layer has reached the thumbnail.
						finishNoAnim();
					}
				});
	}

	private void finishNoAnim() {
		finish();
		// 0 and 0 turn off the window transition, so no second animation follows the shrink.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onSingleTap() {
		exit();
	}

	@Override
	public void onBackPressed() {
		exit();
	}
}
