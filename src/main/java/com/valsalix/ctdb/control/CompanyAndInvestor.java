/*
 * Sends request 32 for the company and person relations on a background thread. The reply lands on
 * this class's handler, which only writes a log line when the status is 10000 and keeps nothing.
 */
package com.valsalix.ctdb.control;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;

import org.zyf.utils.LogUtil;

/**
 * 获取公司和人员关系
 */
public class CompanyAndInvestor {

	/** 初始化信息 */
	public void init() {
		getData();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 获取公司人员关系 */
			case 32:
				HttpResult httpResult = (HttpResult) msg.obj;
				if (httpResult.getStatus() == 10000) {
					LogUtil.e("getCompanyAndInvestor", "获取公司——人员关系");
				}
				break;
			default:
				break;
			}
		}

	};

	/** 获取公司人员关系 */
	public void getData() {
		GetDateThread userInfoThread = new GetDateThread(handler,
				32, "");
		userInfoThread.start();
	}
}
