/*
 * Shows a strip of recent-visitor avatars: initData fills a horizontal LinearLayout with one
 * ImageHeaderView per UserInfo, enlarges the first one, and sets the title text to the first
 * visitor's nickname. When the list has at least 10 entries, an arrow image that opens
 * RecentVisitMeActivity is also added. Tapping an avatar or the title opens that user's home page:
 * UserHomePageActivity for the logged-in user themself, otherwise TAHomePageActivity with a
 * user_id extra. Clicks on the title and the arrow arrive in onClick and are told apart by view
 * id.
 */
package com.valsalix.ctdb.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.activity.my.RecentVisitMeActivity;
import com.valsalix.ctdb.activity.my.UserHomePageActivity;
import com.valsalix.ctdb.bean.UserInfo;

import java.util.ArrayList;

import org.zyf.utils.PictureUtils;

public class AddVisitMeView extends RelativeLayout implements View.OnClickListener {
	private LinearLayout layout;
	private Context context;
	private DisplayImageOptions options;
	private TextView tv_visit_me;
	private RelativeLayout relativeLayout;
	/**
	 * Fixed id given to the arrow image created in code, so onClick can tell it apart from the
	 * title text view.
	 */
	private static final int IMG_ARROW_RID = 34134;
	private ArrayList<UserInfo> uList;
	/**
	 * Shows a rounded-corner copy of the loaded bitmap, or the default header when the bitmap is
	 * null.
	 */
	ImageLoadingListener listener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}

		@Override
		public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(PictureUtils.getRoundedCornerBitmap(bitmap));
			} else {
				((ImageView) view).setImageResource(R.drawable.default_header);
			}
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}
	};

	public AddVisitMeView(Context context) {
		super(context);
		this.context = context;
		initView();
		// 图片缓存加载设置
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_header).showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	private void initView() {
		View mView = LayoutInflater.from(context).inflate(R.layout.view_visit_me, null);
		relativeLayout = (RelativeLayout) mView.findViewById(R.id.rlyt_recent_visit_me);
		tv_visit_me = (TextView) mView.findViewById(R.id.tv_recent_visit_me);
		tv_visit_me.setOnClickListener(this);
		layout = (LinearLayout) mView.findViewById(R.id.llyt_recent_visit);
		addView(mView);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initData(final ArrayList<UserInfo> list) {
		// A null or empty list returns without touching the views. Each call appends to layout
		// without clearing it; removeLinearLayoutView empties it.
		if (list == null || list.size() <= 0) {
			return;
		}
		// Kept so a title click can open the first visitor.
		uList = list;
		tv_visit_me.setText(list.get(0).getNickName());
		// 定义图片的宽高
		float h = getResources().getDimension(R.dimen.find_hscroll_hearder_height);
		for (int i = 0; i < list.size(); i++) {
			final UserInfo info = list.get(i);
			// Null entries are skipped but still use up an index, so a null first entry means no
			// avatar is enlarged.
			if (info == null) {
				continue;
			}
			int symbol = info.getUser_Symbol();
			View iView = LayoutInflater.from(context).inflate(R.layout.view_add_visit_me_img, null);
			ImageHeaderView img_header = (ImageHeaderView) iView.findViewById(R.id.img_ta_header);
			img_header.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					intentHomePage(info);
				}
			});
			// Only index 0 gets a fixed size of 1.2 × h; for example, h = 50 px gives 60 × 60 px.
			if (i == 0) {
				RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) img_header.getHeaderView().getLayoutParams();
				img_params.height = (int) (h * 1.2);
				img_params.width = (int) (h * 1.2);
				img_header.getHeaderView().setLayoutParams(img_params);
			}
			// Only a symbol of exactly 1 passes true to setAttt; any other value passes false.
			if (symbol == 1) {
				img_header.setAttt(true);
			} else {
				img_header.setAttt(false);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 20 px left margin in raw pixels, not dp.
			lp.setMargins(20, 0, 0, 0);
			iView.setLayoutParams(lp);

			img_header.displayImage(info.getAvatar(), options);
			layout.addView(iView);
			// The check runs after the avatar is added, so indices 0 through 11 are added: at most
			// 12 avatars.
			if (i > 10) {
				break;
			}
		}

		// The arrow is added when list.size() is 10 or more, null entries included. It measures
		// h·0.6/7·4 by h·0.6; for example, h = 100 px gives 34 × 60 px after truncation.
		if (list.size() >= 10) {
			ImageView img_arrow = new ImageView(context);
			img_arrow.setImageResource(R.drawable.img_visit_me_arrow);
			img_arrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_arrow.setId(IMG_ARROW_RID);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (h * 0.6 / 7 * 4), (int) (h * 0.6));
			params.leftMargin = 20;
			params.topMargin = 10;
			params.bottomMargin = 10;
			this.layout.addView(img_arrow, params);
			img_arrow.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case IMG_ARROW_RID:
			Intent intent = new Intent(context, RecentVisitMeActivity.class);
			context.startActivity(intent);
			break;
		case R.id.tv_recent_visit_me:
			// uList stays null until the first non-empty initData; until then, or if the first
			// entry is null, the click does nothing.
			UserInfo userinfo = uList == null ? null : uList.get(0);
			if (userinfo != null) {
				intentHomePage(userinfo);
			}
			break;

		default:
			break;
		}
	}

	private void intentHomePage(UserInfo userinfo) {
		if (userinfo != null) {
			Intent intent = null;
			// Opens the user's own page only when someone is logged in and the user_ids match; in
			// every other case, including when logged out, TAHomePageActivity opens with the id.
			if (MyApplication.getInstance().getUserConfig().isLogin()
					&& userinfo.getUser_id().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
				intent = new Intent(context, UserHomePageActivity.class);
			} else {
				intent = new Intent(context, TAHomePageActivity.class);
				intent.putExtra("user_id", userinfo.getUser_id());
			}
			context.startActivity(intent);
		}
	}

	/**
	 * GONE removes the header row's space entirely, not just its content.
	 */
	public void setRlytVisitity(boolean isVisitity) {
		if (isVisitity) {
			relativeLayout.setVisibility(View.VISIBLE);
		} else {
			relativeLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Removes the avatars and the arrow, but leaves uList and the title text as they were.
	 */
	public void removeLinearLayoutView() {
		layout.removeAllViews();
	}
}
