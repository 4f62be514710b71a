/*
 * Shows one picked-image slot, either a picture with a delete button or an add placeholder, and
 * keeps the shown path in imgPath. setImage switches between the two states. onClick either
 * previews the picture, asks the host to supply one, or clears the slot. No click does anything
 * until setOnImageDeleteClickListener has supplied a listener, and that includes delete.
 */
package com.valsalix.ctdb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.bigbitmap.SpaceImageDetailActivity;

import org.zyf.utils.PictureUtils;
import org.zyf.utils.StringUtils;

public class ImageDeleteView extends RelativeLayout implements View.OnClickListener {

	private ImageView pic;
	private Button btn_delete;
	private ImageDeleteClickListener listener;
	private Context context;
	private String imgPath;

	public ImageDeleteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ImageDeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ImageDeleteView(Context context) {
		super(context);
		initView(context);
	}

	void initView(Context context) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_imagedelete, null);
		pic = (ImageView) v.findViewById(R.id.img_pic);
		btn_delete = (Button) v.findViewById(R.id.btn_delete);
		addView(v);

		pic.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	/**
	 * A non-empty path decodes the picture and keeps the path. Null or empty shows the add
	 * placeholder and hides delete with INVISIBLE, so the layout keeps its space.
	 */
	public void setImage(String url) {
		if (!StringUtils.isEmpty(url)) {
			btn_delete.setVisibility(View.VISIBLE);
			pic.setImageBitmap(PictureUtils.decodeUriAsBitmap(Uri.parse(url)));
			imgPath = url;
		} else {
			btn_delete.setVisibility(View.INVISIBLE);
			pic.setImageResource(R.drawable.img_upload_pic_add);
			imgPath = null;
		}
	};

	public String getImgPath() {
		return imgPath;
	}

	public interface ImageDeleteClickListener {
		public void ImageListener(ImageDeleteView view);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			switch (v.getId()) {
			case R.id.img_pic:
				if (!StringUtils.isEmpty(imgPath)) {
					Intent intent = new Intent(context,
							SpaceImageDetailActivity.class);

					// The preview gets the path as a file URI plus this thumbnail's screen
					// position and size, and the default transition is turned off; the cast needs
					// the view's context to be an Activity.
					intent.putExtra("images", "file://" + imgPath);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", v.getWidth());
					intent.putExtra("height", v.getHeight());
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0, 0);
				} else {
					// An empty slot asks the host, through the listener, to provide an image.
					listener.ImageListener(this);
				}

				break;
			case R.id.btn_delete:
				// Clearing goes through setImage, so the path, placeholder and delete button reset
				// together.
				setImage(null);
				break;
			default:
				break;
			}
		}
	}

	public void setOnImageDeleteClickListener(ImageDeleteClickListener listener) {
		this.listener = listener;
	}
}
