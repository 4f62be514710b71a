/*
 * Presents a tappable add-label button whose text is reachable through the public img_add_label
 * field. A tap on the inner layout calls the host's OnAddLabelListener, which must be set before
 * the first tap.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.R;

public class ImgAddView extends RelativeLayout implements View.OnClickListener {
	private RelativeLayout relativeLayout;
	private Context context;
	public TextView img_add_label;
	private OnAddLabelListener onAddLabelListener;

	/**
	 * This is the only constructor and it takes just a Context, so the view is created in code
	 * rather than inflated from XML.
	 */
	public ImgAddView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_add_label_img, null);
		relativeLayout = (RelativeLayout) v.findViewById(R.id.relatelayout);
		img_add_label = (TextView) v.findViewById(R.id.img_add_label);
		relativeLayout.setOnClickListener(this);
		// The inflated button is added with wrap-content size so this view takes the button's
		// size.
		this.addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		onAddLabelListener.onAddLabel();

	}

	public void setOnAddLabelListener(OnAddLabelListener onAddLabelListener) {
		this.onAddLabelListener = onAddLabelListener;
	}

	public interface OnAddLabelListener {
		public void onAddLabel();
	}

}
