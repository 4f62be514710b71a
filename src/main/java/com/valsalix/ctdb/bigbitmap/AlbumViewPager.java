/*
 * A ViewPager for full-size images, where each page is a zoomable MatrixImageView. The inner
 * ViewPagerAdapter builds pages from image paths, gives each page the pager's single-tap listener,
 * and records the primary page in mCurrentView. onInterceptTouchEvent reads mCurrentView, so a
 * drag pans a zoomed image until its edge is reached and only then turns the page. The tap
 * listener must be set before pages are created, because each page receives it only at creation.
 */
package com.valsalix.ctdb.bigbitmap;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.ctdb.R;

import java.util.List;

/**
 * 大图浏览的ViewPager：每页一张可缩放的图片（MatrixImageView），单击图片回调OnSingleTapListener。
 * 当前页的图片放大后，左右拖动先移动图片，移到边缘才翻页。
 */
public class AlbumViewPager extends ViewPager {

	private MatrixImageView.OnSingleTapListener onSingleTapListener;
	private MatrixImageView mCurrentView;
	private DisplayImageOptions options;

	public AlbumViewPager(Context context) {
		super(context);
		init();
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener onSingleTapListener) {
		this.onSingleTapListener = onSingleTapListener;
	}

	/**
	 * The x position of the last ACTION_DOWN. Later moves compare against it to find the drag
	 * direction.
	 */
	private float mDownX;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mCurrentView != null) {
			// 图片还能朝拖动方向移动时交给图片处理
			int direction = ev.getX() > mDownX ? -1 : 1;
			if (mCurrentView.canScrollHorizontallyInside(direction)) {
				// Not intercepting leaves the move with the page's MatrixImageView, which pans the
				// image.
				return false;
			}
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// 多指操作时ViewPager可能取不到触点
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Same guard as in onInterceptTouchEvent, applied to the pager's own touch handling.
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * 图片地址列表的适配器，每页加载item_album_pager
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Kept as the same list object, not copied.
		 */
		private final List<String> paths;

		public ViewPagerAdapter(List<String> paths) {
			this.paths = paths;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_album_pager, container, false);
			MatrixImageView image = (MatrixImageView) view.findViewById(R.id.image);
			image.setOnSingleTapListener(onSingleTapListener);
			// Loads asynchronously with the pager's options, cached in memory and on disk with
			// EXIF orientation applied.
			ImageLoader.getInstance().displayImage(paths.get(position), image, options);
			container.addView(view);
			return view;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Updated whenever the pager sets a primary page. object is the root view returned by
			// instantiateItem.
			mCurrentView = (MatrixImageView) ((View) object).findViewById(R.id.image);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page is identified by its root view, the same object instantiateItem returned.
			return view == object;
		}
	}
}
