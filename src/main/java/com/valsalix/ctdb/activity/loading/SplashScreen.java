/*
 * Builds every guide page once: one inflated page per guidePages background, then a last page
 * whose button ends the guide. The adapter hands these same view objects to the ViewPager and
 * takes them back off when pages scroll away. Pressing the button records that the guide was seen,
 * opens the home screen and closes the guide.
 */
package com.valsalix.ctdb.activity.loading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.home.HomeMainActivity;

import java.util.ArrayList;

/**
 * 引导页
 * 首次安装时由欢迎页打开，滑动浏览引导图，最后一页“立即体验”进入首页。
 */
public class SplashScreen extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private ArrayList<View> pageViews = new ArrayList<View>();

	/** 引导图（最后一页的图在 splash_screen_last 中） */
	private int[] guidePages = { R.drawable.guide_page_first,
			R.drawable.guide_page_second };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initView();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.splash_viewPager);

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < guidePages.length; i++) {
			View page = inflater.inflate(R.layout.splash_screen, null);
			page.setBackgroundResource(guidePages[i]);
			pageViews.add(page);
		}
		View lastPage = inflater.inflate(R.layout.splash_screen_last, null);
		Button btn_experience = (Button) lastPage
				.findViewById(R.id.immediate_experience_btn);
		btn_experience.setOnClickListener(this);
		pageViews.add(lastPage);

		viewPager.setAdapter(new GuidePagerAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.immediate_experience_btn:// 立即体验
			// 引导页只显示一次
			MyApplication.getInstance().getSysConfig().setIsFirst(false);
			// finish() removes the guide, so back from the home screen does not return to it.
			startActivity(new Intent(this, HomeMainActivity.class));
			finish();
			break;
		}
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pageViews.get(position);
			// A view can have only one parent, so destroyItem must remove it before it is added
			// again; the list keeps it alive in between.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
