/*
 * Loads a remote image into an ImageView through the Universal Image Loader singleton. For two of
 * its constructors, it also makes that view open a full-screen detail activity when clicked. Each
 * constructor does all its work at once: it checks its inputs, optionally tags and wires the view
 * through initView, then starts one of three load paths. The view stays disabled while loading and
 * is enabled only when a non-null bitmap arrives. Because a disabled view fires no clicks, onClick
 * runs only after a successful load, and it reads the URL back from the view's tag.
 */
package com.valsalix.ctdb.bigbitmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.zyf.utils.LogUtil;
import org.zyf.utils.PictureUtils;
import org.zyf.utils.StringUtils;

/**
 * 图片下载类
 */
public class ImageDownLoad implements View.OnClickListener {
	public static final String TAG = ImageDownLoad.class.getSimpleName();
	/**
	 * onClick needs this to start the detail activity; only the two constructors that also
	 * register the click listener set it.
	 */
	private Context context;
	public static final int TYPE_IMG = 0;
	public static final int TYPE_IMG_HEARD = 1;

	public ImageDownLoad(Context context, String url, ImageView iv,
			DisplayImageOptions options, int type) {
		// Any missing argument aborts before the view is touched, so no listener is attached and
		// context stays null.
		if (StringUtils.isEmpty(url)||iv==null||options==null) {
			return;
		}
		this.context = context;
		initView(url, iv);
		// Unknown type values fall back to the plain image path, the same as TYPE_IMG.
		switch (type) {
		case TYPE_IMG:
			getImg(url, iv, options);
			break;
		case TYPE_IMG_HEARD:
			getImgHeard(url, iv, options);
			break;
		default:
			getImg(url, iv, options);
			break;
		}
	}

	public ImageDownLoad(Context context, String url, ImageView iv,
			DisplayImageOptions options, ImageSize targetImageSize) {
		if (StringUtils.isEmpty(url)||iv==null||options==null||targetImageSize==null) {
			return;
		}
		this.context = context;
		initView(url, iv);
		getImgSize(url, iv, options, targetImageSize);
	}

	/**
	 * This form never calls initView, so the view gets no tag and no click listener from here. It
	 * is disabled, and the load callback enables it only when a bitmap arrives.
	 */
	public ImageDownLoad(String url, ImageView iv,
			DisplayImageOptions options, ImageSize targetImageSize) {
		if (StringUtils.isEmpty(url)||iv==null||options==null||targetImageSize==null) {
			return;
		}
		iv.setEnabled(false);
		getImgSize(url, iv, options, targetImageSize);
	}

	private void initView(String url, ImageView iv) {
		// The tag carries the URL to onClick. The view starts disabled so it cannot be clicked
		// before the image exists.
		iv.setTag(url);
		iv.setOnClickListener(this);
		iv.setEnabled(false);
	}

	/**
	 * 获取图片
	 */
	private void getImg(String url, ImageView iv, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, iv, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						// Failure and cancellation leave the view disabled from initView, so only
						// a successful load makes it clickable.
						if (bitmap != null) {
							((ImageView) view).setImageBitmap(bitmap);
							((ImageView) view).setEnabled(true);
						} else {
							((ImageView) view).setEnabled(false);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * 获取头像
	 */
	private void getImgHeard(String url, ImageView iv,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, iv, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						// For header images, the loaded bitmap is replaced by
						// PictureUtils.getRoundedCornerBitmap's version before the view is
						// enabled.
						if (bitmap != null) {
							((ImageView) view).setImageBitmap(PictureUtils
									.getRoundedCornerBitmap(bitmap));
							((ImageView) view).setEnabled(true);
						} else {
							((ImageView) view).setEnabled(false);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * 按指定尺寸获取图片
	 */
	private void getImgSize(String url, ImageView iv,
			DisplayImageOptions options, ImageSize targetImageSize) {
		// Wraps the view in ImageViewAware so the loader can take targetImageSize. The trailing
		// null passes no progress listener.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(iv), options,
				targetImageSize, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						if (bitmap != null) {
							((ImageView) view).setImageBitmap(bitmap);
							((ImageView) view).setEnabled(true);
						} else {
							((ImageView) view).setEnabled(false);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				}, null);
	}

	@Override
	public void onClick(View v) {
		LogUtil.e(TAG, "看大图");
		String imgPath = (String) v.getTag();
		Intent intent = new Intent(context, SpaceImageDetailActivity.class);
		intent.putExtra("images", imgPath);
		// getLocationOnScreen fills this array with the view's x and y in screen pixels, which are
		// sent with its width and height.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);

		intent.putExtra("width", v.getWidth());
		intent.putExtra("height", v.getHeight());
		// context must be an Activity for the cast on the next line. overridePendingTransition(0,
		// 0) turns off the window animation for this start.
		context.startActivity(intent);

		((Activity) context).overridePendingTransition(0, 0);
	}
}
