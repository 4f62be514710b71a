/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching Intent, with a
 * one-based "n/total" counter, and closes on a single tap. onCreate reads the list and start index
 * and finishes at once if the list is missing or empty. Otherwise loadAlbum installs the pager's
 * adapter. The page-change listener keeps mPosition and the counter current, and onSaveClick uses
 * mPosition to write the image on screen into the download directory.
 */
package com.valsalix.ctdb.bigbitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.config.SysConfig;

import java.io.File;
import java.util.List;

import org.zyf.utils.LogUtil;
import org.zyf.utils.PictureUtils;
import org.zyf.utils.ToastUtil;

public class BigBitmapActivity extends Activity implements MatrixImageView.OnSingleTapListener {

	public static final String TAG = "AlbumDetailAty";
	private AlbumViewPager mViewPager;
	/**
	 * URLs from the "list" extra; read once in onCreate and indexed by mPosition.
	 */
	private List<String> mImageList;
	private int mPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_bitmap);
		mImageList = getIntent().getStringArrayListExtra("list");
		if(mImageList != null && mImageList.size() > 0){
			// The start index is read only when there is something to show, and it is not checked
			// against the list size here.
			mPosition = getIntent().getIntExtra("position", 0);
		}
		LogUtil.e(TAG ,"position --"+mPosition+"   ***   "+(mImageList == null ? 0 : mImageList.size()));
		// With nothing to page through, the activity closes before touching any views.
		if (mImageList == null || mImageList.size() == 0) {
			finish();
			return;
		} else {
			mViewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);
			mViewPager.setOnPageChangeListener(pageChangeListener);
			mViewPager.setOnSingleTapListener(this);
			String intentName = null;
			if(getIntent().getExtras() != null){
				intentName = getIntent().getExtras().getString("path");
			}
			if (intentName != null) {
				File file = new File(intentName);
				intentName = file.getName();
				if (intentName.indexOf(".") > 0) {
					String title = intentName
							.substring(0, intentName.lastIndexOf("."));

				}
			}
			loadAlbum();
		}
	}

	public void loadAlbum() {
		mViewPager.setAdapter(mViewPager.new ViewPagerAdapter(mImageList));
		mViewPager.setCurrentItem(mPosition);
		// The pager reports no selection for the page it starts on, so its counter is set here.
		pageChangeListener.onPageSelected(mPosition);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// Example: position 2 in a five-image list gives the title "3/5", because the counter
			// adds one to the zero-based position.
			mPosition = position;
			if (mViewPager.getAdapter() != null) {
				String title = new StringBuilder().append(position + 1)
						.append("/").append(mViewPager.getAdapter().getCount())
						.toString();
				((TextView) findViewById(R.id.tv_title)).setText(title);
			}
		}
	};

	@Override
	public void onSingleTap() {
		// A single tap on an image dismisses the viewer.
		this.finish();
	}
	public void onSaveClick(View view){
		LogUtil.e(TAG , "保存");
		final String url = mImageList.get(mPosition);
		// The file name keeps its leading slash: for a URL ending in /a/b.jpg, substring from
		// lastIndexOf("/") gives "/b.jpg", which is appended to SysConfig.PAHT_DOWNLOAD_IMG.
		final String save_path = SysConfig.PAHT_DOWNLOAD_IMG+url.substring(url.lastIndexOf("/"), url.length());
		// A bitmap already in the memory cache is saved and reported at once. loadImage below runs
		// either way, and its completion callback saves to the same path again.
		Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
		if(bitmap != null){
			PictureUtils.savePictrueToSDCard(save_path, bitmap);
			ToastUtil.showMessage(this,save_path);
		}

		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// Only successful completion saves and shows the path; failure and cancellation do
				// nothing, so no message appears then.
				PictureUtils.savePictrueToSDCard(save_path, bitmap);
				ToastUtil.showMessage(BigBitmapActivity.this, save_path);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
}
