/*
 * Shows a rounded avatar with a small badge overlay whose visibility setAttt controls, hidden at
 * start. displayImage loads a URL through the shared ImageLoader and, once loaded, replaces the
 * bitmap with a rounded-corner copy. When the view is built with a Context and AttributeSet,
 * applyAttrs sizes the avatar from the img_headerview attributes and sizes and shifts the badge
 * relative to that width.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsalix.ctdb.R;

import org.zyf.utils.PictureUtils;

public class ImageHeaderView extends RelativeLayout{

	private ImageView img_header;
	private ImageView img_authentication;
	private Context context;
	
	public ImageHeaderView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Only this constructor reads the styleable size.
	 */
	public ImageHeaderView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		applyAttrs(attrs);
	}
	
	public ImageHeaderView(Context context){
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.view_image_header, null);
		img_header = (ImageView) v.findViewById(R.id.img_header);
		img_authentication = (ImageView) v.findViewById(R.id.img_authentication);
		setAttt(false);
		addView(v);
	}
	
	public ImageView getHeaderView(){
		return this.img_header;
	}
	
	public void setAttt(Boolean attt){
		// INVISIBLE rather than GONE, so hiding the badge keeps its space in the layout.
		img_authentication.setVisibility(attt ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void displayImage(String url, DisplayImageOptions options){
		ImageLoader.getInstance().displayImage(url, img_header,
				options, new ImageLoadingListener(){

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
						// Only a completed load with a bitmap is replaced; the loading, empty and
						// failure images from the options stay as shown.
						if(bitmap!=null){
							((ImageView)view).setImageBitmap(PictureUtils.getRoundedCornerBitmap(bitmap));
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}});
	}
	
	
	
	private void applyAttrs(AttributeSet attrs){
	       if(attrs!=null){
	            // Indexes 0 and 1 are read as width and height, each 40 pixels when absent.
	            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.img_headerview, 0, 0);
	            int img_w = a.getLayoutDimension(0, 40);
	            int img_h = a.getLayoutDimension(1, 40);
	            
	            // The cast relies on the avatar's parent in view_image_header being a
	            // RelativeLayout.
	            LayoutParams params_header = (LayoutParams) img_header.getLayoutParams();
	            params_header.width = img_w;
	            params_header.height = img_h;
	            img_header.setLayoutParams(params_header);
	            
	            LayoutParams params_attt = (LayoutParams) img_authentication.getLayoutParams();
	            // The badge is a square a quarter of the avatar width, pulled left by an eighth of
	            // it: an 80 px avatar gives a 20x20 badge with leftMargin -10.
	            params_attt.width = img_w/4;
	            params_attt.height = img_w/4;
	            params_attt.leftMargin = -img_w/8;
	            img_authentication.setLayoutParams(params_attt);
	            a.recycle();
	       }
	}
	
	
}
