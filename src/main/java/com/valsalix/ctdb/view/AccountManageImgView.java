/*
 * Compound row built from view_account_img: a left icon, left text, an image beside them that can
 * be loaded from a URL and rounded, and a far-right icon. Only the two-argument constructor, the
 * one Android uses when inflating from XML, builds the child views and applies the
 * accountManageImgView attributes. The other constructors only store the context, and the setter
 * methods rely on the child views that init creates.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsalix.ctdb.R;

import org.zyf.utils.PictureUtils;
import org.zyf.utils.StringUtils;

public class AccountManageImgView extends RelativeLayout {
	private ImageView img_left, left_img_right, img_right;
	private TextView tv_left;
	private DisplayImageOptions options;

	public AccountManageImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	public AccountManageImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// init must run before applyAttrs, because applyAttrs writes to the child views that init
		// looks up.
		init();
		applyAttrs(attrs);
	}

	public AccountManageImgView(Context context) {
		super(context);
		this.context = context;
	}

	private Context context;

	private void init() {
		// Inflated with a null root, so the layout root's own layout params are dropped and it is
		// added with RelativeLayout's default wrap-content params.
		View mView = LayoutInflater.from(context).inflate(R.layout.view_account_img, null);
		img_left = (ImageView) mView.findViewById(R.id.img_left);
		tv_left = (TextView) mView.findViewById(R.id.tv_left);
		left_img_right = (ImageView) mView.findViewById(R.id.left_right_img);
		img_right = (ImageView) mView.findViewById(R.id.img_right);
		addView(mView);

		// 图片缓存加载设置
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header).showImageOnFail(R.drawable.default_header).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	/**
	 * A null URL leaves the view unchanged; otherwise the image is made visible and, once the load
	 * completes, the loaded bitmap is replaced by a rounded-corner copy. The other callbacks do
	 * nothing.
	 */
	public void setRightImage(String image_url) {
		if (image_url != null) {
			left_img_right.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(image_url, left_img_right, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
					((ImageView) view).setImageBitmap(PictureUtils.getRoundedCornerBitmap(bitmap));
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		}
	}

	/**
	 * A null bitmap leaves the current image; otherwise a rounded-corner copy is shown.
	 */
	public void setRightBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			left_img_right.setVisibility(View.VISIBLE);
			bitmap = PictureUtils.getRoundedCornerBitmap(bitmap);
			left_img_right.setImageBitmap(bitmap);
		}
	}

	/**
	 * Reads the styleable entries by index: 0 left icon, 1 left text, 2 the image beside them, 3
	 * far-right icon. A missing left icon or left text is set to GONE so it takes no space, while
	 * missing right-side images are only INVISIBLE and keep their space.
	 */
	private void applyAttrs(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typearray = getContext().obtainStyledAttributes(attrs, R.styleable.accountManageImgView, 0, 0);
			Drawable imgLeft = typearray.getDrawable(0);
			if (imgLeft == null) {
				img_left.setVisibility(View.GONE);
			} else {
				img_left.setVisibility(View.VISIBLE);
				img_left.setImageDrawable(imgLeft);
			}
			Drawable img_right_drawable = typearray.getDrawable(3);
			if (img_right_drawable == null) {
				img_right.setVisibility(View.INVISIBLE);
			} else {
				img_right.setVisibility(View.VISIBLE);
				img_right.setImageDrawable(img_right_drawable);
			}
			Drawable lefr_right_drawable = typearray.getDrawable(2);
			if (lefr_right_drawable == null) {
				left_img_right.setVisibility(View.INVISIBLE);
			} else {
				left_img_right.setVisibility(View.VISIBLE);
				left_img_right.setImageDrawable(lefr_right_drawable);
			}
			String left_tv = typearray.getString(1);
			if (StringUtils.isEmpty(left_tv)) {
				tv_left.setVisibility(View.GONE);
			} else {
				tv_left.setVisibility(View.VISIBLE);
				tv_left.setText(left_tv);
			}
			// Returns the TypedArray to the framework; this must come after the last read from it.
			typearray.recycle();
		}
	}
}
