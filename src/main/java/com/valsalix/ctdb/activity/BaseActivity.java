/*
 * Serves as the base for the app's screens. Each screen gets a main-thread Handler that routes
 * every message to the overridable getMessage, plus helpers for the connection check, the login
 * token, and showing or clearing a loading view inside a status layout.
 */
package com.valsalix.ctdb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.view.DataLoading;

import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * 所有页面的基类：网络回调 handler、网络状态、加载中视图、提示。
 */
public class BaseActivity extends Activity {

	/**
	 * Uses the runtime class, so each subclass logs under its own name.
	 */
	protected String TAG = getClass().getSimpleName();
	/** 网络请求的回调，由 getHttpHandler() 创建，所有消息都交给 getMessage */
	protected Handler handler;
	/** 列表滚动/快速滑动时是否暂停图片加载 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	@SuppressLint("HandlerLeak")
	public Handler getHttpHandler() {
		// Each call makes a new Handler and replaces the field; screens call it once in onCreate,
		// before any request is given handler.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				getMessage(msg);
			}
		};
		return handler;
	}

	/** 网络回调，子类覆盖 */
	public void getMessage(Message msg) {
	}

	/** 网络是否连接 */
	public boolean isNetWork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 当前登录用户的 token，未登录时为空串 */
	public String getSN() {
		UserInfo userInfo = MyApplication.getInstance().getUserInfo();
		return userInfo == null ? "" : StringUtils.isNull(userInfo.getToken());
	}

	/** 在 view 中显示加载中 */
	public void showLoadingDialog(RelativeLayout view) {
		// Old children are removed first so a status view and the loading view never stack.
		view.removeAllViews();
		view.addView(new DataLoading(this, DataLoading.TYPE_DATA_LOADING),
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		view.setVisibility(View.VISIBLE);
	}

	/** 隐藏加载中 */
	public void dissLoadingDialog(RelativeLayout view) {
		view.removeAllViews();
		view.setVisibility(View.GONE);
	}

	public void showTips(String msg) {
		ToastUtil.showMessage(this, msg);
	}
}
