/*
 * Shows the logged-in user's fans in an XListView. Pages are fetched through a GetDateThread whose
 * reply reaches getMessage with the request type read from msg.arg1: 0 for the first load, 2 for
 * loading more. Each next page is requested with the datetime of the adapter's last row as cursor,
 * and load-more is turned off once a successful page comes back short or empty. Checking a row's
 * follow box sends a follow request for that fan.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.adapter.MyFansAdapter;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.TitleView;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * 我的粉丝
 * 列表（72）按最后一行的 datetime 分页；可关注粉丝（49）。
 */
public class MyFansActivity extends BaseActivity implements TitleView.OnTitleClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		BLHInterface.OnRadioButtonChangeListener {
	private TitleView titleView;
	private RelativeLayout rlyt_status;
	private XListView xListView;
	private MyFansAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fans);

		getHttpHandler();
		initView();
		initData();
		// type: 0 首次加载, 2 加载更多
		getMyFansList(0, null);
	}

	/**
	 * 获取我的粉丝
	 * 
	 * @param type
	 * @param time
	 */
	private void getMyFansList(int type, String time) {
		if (!isNetWork()) {
			// Offline, status 100003 is not 10000, so a first load with an empty list shows the
			// error view.
			setDataStatus(type, 100003);
		} else {
			// Only the first load shows the full-area loading view; later pages load behind the
			// list footer.
			if (type == 0) {
				showLoadingDialog(rlyt_status);
			}
			new GetDateThread(handler, 72, getSN(), time, type).start();
		}
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		xListView = (XListView) findViewById(R.id.my_fans_list);
		adapter = new MyFansAdapter(this);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		// Both pulls start off, and setListStatus turns load-more on after a full page.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);

		titleView.setOnTitleClickListener(this);
		adapter.setOnRadioButtonChangeListener(this);

		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		rlyt_status.setVisibility(View.GONE);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.my_fans));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 49:// 添加关注
			HttpResult httpResult49 = (HttpResult) msg.obj;
			// Only success is reported; a failed follow gives no message.
			if (httpResult49.getStatus() == 10000) {
				ToastUtil.showMessage(this, getString(R.string.attention_success));
			}
			break;
		case 72:// 我的粉丝
			HttpResult httpResult72 = (HttpResult) msg.obj;
			boolean isLast = false;
			if (httpResult72.getStatus() == 10000) {
				@SuppressWarnings("unchecked")
				ArrayList<UserInfo> fansList = (ArrayList<UserInfo>) httpResult72.getResultObject();
				if (fansList != null && fansList.size() > 0) {
					// 加载更多时追加到列表
					adapter.setMyFansList(fansList, msg.arg1 == 2);
					adapter.notifyDataSetChanged();
					// 不足一页（20）为最后一页
					if (fansList.size() < 20) {
						isLast = true;
					}
				} else {
					isLast = true;
				}
			}
			// For example, a page of 20 keeps load-more on, while a page of 7 or an empty page
			// turns it off.
			setListStatus(msg.arg1, isLast);
			setDataStatus(msg.arg1, httpResult72.getStatus());
			break;
		}
	}

	private void setListStatus(int type, boolean isLast) {
		switch (type) {
		case 2:// 加载更多
			xListView.stopLoadMore();
			break;
		}
		xListView.setPullLoadEnable(!isLast);
	}

	private void setDataStatus(int type, int status) {
		switch (type) {
		case 0:// 首次加载
			dissLoadingDialog(rlyt_status);
			// The empty-state view appears only when no rows exist after the first load.
			if (adapter.getCount() == 0) {
				// 成功且为空：没有粉丝；失败：出错了
				rlyt_status.addView(new DataStatus(this, status == 10000 ? 1013 : 1009));
				rlyt_status.setVisibility(View.VISIBLE);
			}
			break;
		case 2:// 加载更多
			if (status != 10000) {
				showTips(getString(R.string.all_error));
			}
			break;
		}
	}

	/**
	 * 下拉刷新已关闭
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Loading more needs a connection and at least one row to take the cursor from.
		if (isNetWork() && adapter.getCount() > 0) {
			// 以最后一行的时间为游标
			String time = adapter.getMyFansList().get(adapter.getCount() - 1).getDatetime();
			if (!StringUtils.isEmpty(time)) {
				getMyFansList(2, time);
				return;
			}
		}
		// Each path that sends no request stops the footer here, so it does not keep spinning.
		xListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.e(TAG, "点击item---" + position);
		// The row view carries its UserInfo under key_tag_info, and rows without one are ignored.
		UserInfo userInfo = (UserInfo) view.getTag(R.string.key_tag_info);
		if (userInfo != null) {
			Intent intent = new Intent(this, TAHomePageActivity.class);
			intent.putExtra("user_id", userInfo.getUser_id());
			startActivity(intent);
		}
	}

	@Override
	public void onLeftClick() {
		this.finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onButtonClick(View view, boolean flag) {
		// 按钮的 tag 为所在行的位置
		int pos = (Integer) view.getTag();
		UserInfo userInfo = adapter.getMyFansList().get(pos);
		// Only checking the follow box sends a request; unchecking sends nothing.
		if (userInfo != null && view.getId() == R.id.cb_attention_fans && flag) {
			addAttentionTa(userInfo.getUser_id());
		}
	}

	// 关注Ta
	private void addAttentionTa(String user_id) {
		// When offline, the follow request is dropped without a tip.
		if (isNetWork()) {
			new GetDateThread(handler, 49, user_id, getSN()).start();
		}
	}
}
