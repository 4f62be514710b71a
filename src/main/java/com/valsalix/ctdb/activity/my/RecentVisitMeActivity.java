/*
 * Shows the people who recently visited the current user in a paged list, and lets the user follow
 * them. The first page is requested on create as type 0; further pages come from pull-to-load as
 * type 2, using the last item's datetime as the cursor. Every list response arrives as message 65
 * with its type in msg.arg1. That type decides whether items are appended, which pull indicator
 * stops and which empty or error view is shown. Checking a row's follow box sends request 49.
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
import com.valsalix.ctdb.adapter.RecentVisitMeAdapter;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.TitleView;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class RecentVisitMeActivity extends BaseActivity implements TitleView.OnTitleClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, BLHInterface.OnRadioButtonChangeListener {
    private TitleView titleView;
    private RelativeLayout rlyt_status;
    private XListView xListView;
    private RecentVisitMeAdapter adapter;
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_my_fans);

	getHttpHandler();
	initView();
	initData();
	getRecentVisitMeList(0, null);
    }

    /**
     * 获取最近访问我的人
     *
     * @param type
     * @param time
     */
    private void getRecentVisitMeList(int type, String time) {
	// Offline, no request is sent, and status 100003 is reported as a type 0 failure whatever the
	// type, so an error view appears if the list is empty.
	if (!isNetWork()) {
	    setDataStatus(0, 100003);
	} else {
	    // Only the first load shows the loading view; the other types rely on the list's own pull
	    // indicators.
	    if (type == 0) {
		showLoadingDialog(rlyt_status);
	    }
	    new GetDateThread(handler, 65, getSN(), time, type).start();
	}

    }

    public void initView() {
	titleView = (TitleView) findViewById(R.id.titleView1);
	xListView = (XListView) findViewById(R.id.my_fans_list);
	adapter = new RecentVisitMeAdapter(this);
	xListView.setAdapter(adapter);
	xListView.setXListViewListener(this);
	xListView.setOnItemClickListener(this);
	// Both pull gestures start disabled; setListStatus turns load-more on after the first response
	// unless that page was the last.
	xListView.setPullLoadEnable(false);
	xListView.setPullRefreshEnable(false);

	titleView.setOnTitleClickListener(this);
	adapter.setOnRadioButtonChangeListener(this);
	
	rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        rlyt_status.setVisibility(View.VISIBLE);
        // A loading view fills the status area before the first request.
        rlyt_status.addView(new DataLoading(this, 1001));
    }

    public void initData() {
    	titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.recent_visit_to_me));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white),
				null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size),0);
    }

    @Override
    public void getMessage(Message msg) {
	super.getMessage(msg);
	switch (msg.what) {
	case 49:// 添加关注接口
	    HttpResult httpResult49 = (HttpResult) msg.obj;
	    if (httpResult49.getStatus() == 10000) {// 正常
		ToastUtil.showMessage(this, getString(R.string.attention_success));
	    }
	    break;
	case 65:// 最近访问我的人
	    HttpResult httpResult65 = (HttpResult) msg.obj;
	    // isLast stays false on a failed request, so load-more is enabled afterwards.
	    boolean isLast = false;
	    if (httpResult65.getStatus() == 10000) {// 正常
		ArrayList<UserInfo> recentVisitMeList = (ArrayList<UserInfo>) httpResult65.getResultObject();
		if (recentVisitMeList != null && recentVisitMeList.size() > 0) {
		    // 加载更多时追加到列表
		    adapter.setRecentVisitMesList(recentVisitMeList, msg.arg1 == 2);
		    adapter.notifyDataSetChanged();
		    // A page with fewer than 20 items, or an empty page, counts as the last page: 12 items
		    // turns further loading off, while 20 keeps it on.
		    if (recentVisitMeList.size() < 20) {
			isLast = true;
		    }
		} else {
		    isLast = true;
		}
	    }
	    setListStatus(msg.arg1, isLast);
	    setDataStatus(msg.arg1, httpResult65.getStatus());
	    break;
	}
    }

    private void setListStatus(int type, boolean has) {
	switch (type) {
	case 1:// 刷新
	    xListView.stopRefresh();
	    break;
	case 2:// 加载更多
	    xListView.stopLoadMore();
	    break;
	}
	// has means the last page was reached, so load-more is turned off.
	xListView.setPullLoadEnable(!has);
    }

    private void setDataStatus(int type, int status) {
	switch (type) {
	case 0:// 最新
	    dissLoadingDialog(rlyt_status);
	    if (status == 10000) {
		if (type == 0) {
		    // A successful but empty first load shows the no-data view, and a failed first load
		    // shows an error view; either is added only while the adapter holds no items.
		    if (adapter.getCount() == 0) {
			rlyt_status.setVisibility(View.VISIBLE);
			rlyt_status.addView(new DataStatus(this, 1014));
		    }
		}
	    } else {
		if(adapter.getCount() <= 0){
		    rlyt_status.addView(new DataStatus(this, 1009));
		    rlyt_status.setVisibility(View.VISIBLE);
		}
	    }
	    break;
	case 1:// 刷新
	    // Refresh and load-more failures show a tip and leave the current items as they are.
	    if (status != 10000) {
		showTips(getString(R.string.all_error));
	    }
	    break;
	case 2:// 加载更多
	    if (status != 10000) {
		showTips(getString(R.string.all_error));
	    }
	    break;
	}
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
	// The datetime of the last loaded visitor is the cursor for the next page; with no network, no
	// items or no datetime, the load indicator stops at once.
	if (isNetWork() && adapter.getRecentVisitMeList().size() > 0) {
	    String time = adapter.getRecentVisitMeList().get(adapter.getRecentVisitMeList().size() - 1).getDatetime();
	    if (!StringUtils.isEmpty(time)) {
		getRecentVisitMeList(2, time);
		return;
	    }
	}
	xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	LogUtil.e(TAG, "点击item---" + position);
	// The row view carries its UserInfo as a tag under key_tag_info, and that user's user_id opens
	// their home page.
	UserInfo userInfo = (UserInfo) view.getTag(R.string.key_tag_info);
	Intent intent = new Intent(this, TAHomePageActivity.class);
	intent.putExtra("user_id",userInfo.getUser_id());
	startActivity(intent);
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
	// The button's tag holds its row position in the adapter's list.
	int pos = (Integer) view.getTag();
	UserInfo userInfo = adapter.getRecentVisitMeList().get(pos);
	if (userInfo != null) {
	    switch (view.getId()) {
	    case R.id.cb_attention_visit_me:// 关注按钮
		// Only checking the box sends a follow request; unchecking it sends nothing.
		if (flag) {
		    addAttentionTa(userInfo.getUser_id());
		}
		break;
	    }
	}
    }

    // 关注Ta
    private void addAttentionTa(String user_id) {
	if (isNetWork()) {
	    new GetDateThread(handler, 49, user_id, getSN()).start();
	}
    }
}
