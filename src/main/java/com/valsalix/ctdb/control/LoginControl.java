/*
 * Restores a saved login and refreshes it from the server. autoLogin reads the stored user from
 * the local database. If a token exists and at most 30 whole days have passed since its stored
 * expired_time, it marks the user logged in and calls getUserInfo, which sends request 13. When
 * the status is 10000, the handler stores the reply, saves it and posts events 108 and 121.
 */
package com.valsalix.ctdb.control;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.db.SQLiteManager;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.TimeUtils;

/**
 * 登录控制器
 * 
 */
public class LoginControl {

	public void autoLogin() {
		String token = SQLiteManager.getInstance().getUserInfo().getToken();
		if(token != null && !token.equals("")){
			long firstLoginTime = Long.valueOf(SQLiteManager.getInstance()
					.getUserInfo().getExpired_time());
			long currentTime = TimeUtils.getCurrentTimeInLong();
			// Whole days between now and expired_time, with both read as milliseconds. A gap of 45
			// hours gives 1 and passes, while 31 days or more skips the automatic login.
			int dayCount = (int) ((currentTime - firstLoginTime) / (1000 * 60 * 60 * 24));
			if (dayCount <= 30) {
				MyApplication.getInstance().getUserConfig().setIsLogin(true);
				MyApplication.getInstance().getUserConfig()
						.setUserInfo(SQLiteManager.getInstance().getUserInfo());
				getUserInfo(MyApplication.getInstance().getUserInfo().getLoginType());
			}
		}
	}

	/** 调取登录接口 */
	public void getUserInfo(int LoginType) {
		GetDateThread userInfoThread = new GetDateThread(handler,
				13, MyApplication.getInstance()
						.getUserInfo().getUser_id(), MyApplication.getInstance()
						.getUserInfo().getUser_id(), LoginType);
		userInfoThread.start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 获取用户登录信息 */
			case 13:
				HttpResult httpResult = (HttpResult) msg.obj;
				if (httpResult.getStatus() == 10000) {
					UserInfo uInfo = (UserInfo) httpResult.getResultObject();
					// setUserInfo ignores null, so a null result keeps whatever record was held
					// before. Only a non-null result is saved to the database and announced
					// through the two events.
					MyApplication.getInstance().getUserConfig()
							.setIsLogin(true);
					MyApplication.getInstance().getUserConfig()
							.setUserInfo(uInfo);
					if(uInfo != null){
						MyApplication.getInstance().getUserConfig()
								.saveUserInfo();
						EventInfo info = new EventInfo();
						info.mEvt = 108;
						EventBus.getDefault().post(info);

						EventInfo info1 = new EventInfo();
						info1.mEvt = 121;
						EventBus.getDefault().post(info1);
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
