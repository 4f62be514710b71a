/*
 * Shows the signed-in user's own posted reports in a paged list, with four tabs that filter one
 * shared list of everything loaded so far. Requests run on a GetDateThread with request code 26.
 * The result comes back through getMessage, which replaces allList on a first load or appends to
 * it on load-more, then rebuilds the adapter from the current tab. Switching tabs only refilters
 * allList and sends no new request. Load-more uses the datetime of the last loaded item as its
 * cursor, and a deletion posted over EventBus removes the item from both allList and the adapter.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.details.MySendDieBaoDetailActivity;
import com.valsalix.ctdb.adapter.MySendDieBaoAdapter;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;

/**
 * 我发布的爆料
 * 四个标签：全部 / 已发布 / 审核中 / 被驳回。列表（26）按最后一条的 datetime 分页，
 * 各标签按爆料状态（"1" 已发布，"0" 审核中，"2" 被驳回）显示已加载的爆料。
 * 点击进入 MySendDieBaoDetailActivity，删除后由事件 114 带回位置。
 */
public class MySendDieBaoActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	/** 各标签对应的爆料状态，全部为 null */
	private static final String[] TAB_STATUS = { null, "1", "0", "2" };
	/** 各标签为空时的状态视图 */
	private static final int[] TAB_NOT_DATA = { DataStatus.TYPE_ALL_NOT_DATA,
			DataStatus.TYPE_PULISH_NOT_DATA, DataStatus.TYPE_AUDIT_NOT_DATA,
			DataStatus.TYPE_REJIECT_NOT_DATA };

	private TitleView titleView;
	private Button[] tabButtons;
	private XListView xListView;
	private RelativeLayout rlyt_status;
	private MySendDieBaoAdapter adapter;

	/** 已加载的全部爆料（服务器顺序） */
	private ArrayList<DieBaoInfo> allList = new ArrayList<DieBaoInfo>();
	/**
	 * Index of the selected tab. It indexes TAB_STATUS, TAB_NOT_DATA and tabButtons alike, so the
	 * button order in initView must match those arrays.
	 */
	private int currentTab = 0;
	/**
	 * Set only by a successful response whose type is not 2. Until then, tab clicks restyle the
	 * buttons but leave the loading or error view in place.
	 */
	private boolean isLoaded = false; // 首次加载是否成功

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_send_diebao);
		getHttpHandler();
		initView();
		initData();
		// First load: type 0 shows the loading dialog and uses page 1 with an empty time cursor.
		getMySendDieBaoData(0, 1, "");
		// Registers for onEventMainThread, which receives deletions from the detail screen.
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	/**
	 * 获取我发布的爆料
	 * 
	 * @param type
	 *            （0.首次加载 2.加载更多）
	 */
	private void getMySendDieBaoData(int type, int page, String time) {
		// With no network, status 100003 goes straight to setDataStatus. For type 0 that is not
		// 10000, so the error view is shown.
		if (!isNetWork()) {
			setDataStatus(type, 100003);
		} else {
			if (type == 0) {
				showLoadingDialog(rlyt_status);
			}
			// The result returns to getMessage with what 26. getMessage reads msg.arg1 as this
			// type, which decides whether the list is replaced or appended to.
			new GetDateThread(handler, 26, MyApplication.getInstance().getUserInfo()
					.getUser_id(), getSN(), page, time, type).start();
		}
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setOnTitleClickListener(this);

		tabButtons = new Button[] { (Button) findViewById(R.id.my_send_all_btn),
				(Button) findViewById(R.id.my_send_publish_btn),
				(Button) findViewById(R.id.my_send_audit_btn),
				(Button) findViewById(R.id.my_send_be_rejected_btn) };
		for (Button button : tabButtons) {
			button.setOnClickListener(this);
		}

		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		xListView = (XListView) findViewById(R.id.xListView1);
		adapter = new MySendDieBaoAdapter(this);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		// onRefresh does nothing, so pull-to-refresh stays off. Load-more is turned on only by
		// setListStatus after a full page arrives.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		// Pauses ImageLoader while the list scrolls or flings, as the pauseOnScroll and
		// pauseOnFling flags say.
		xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), pauseOnScroll, pauseOnFling));
		// The status area stays hidden until the loading dialog or a load result fills it.
		rlyt_status.setVisibility(View.GONE);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
				getString(R.string.my_send_broke));
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(
				R.dimen.title_conter_text_size), 0);
		setTabStyle();
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 26:
			HttpResult httpResult = (HttpResult) msg.obj;
			boolean isLast = false;
			// 10000 means success. On any other status, allList and the adapter are left as they
			// were, and only the footer and status view are updated.
			if (httpResult.getStatus() == 10000) {
				@SuppressWarnings("unchecked")
				ArrayList<DieBaoInfo> list = (ArrayList<DieBaoInfo>) httpResult
						.getResultObject();
				// Any type other than 2 is a first load, so it replaces the whole list.
				if (msg.arg1 != 2) {
					allList.clear();
					isLoaded = true;
				}
				if (list != null) {
					allList.addAll(list);
				}
				// 不足一页（20）为最后一页
				if (list == null || list.size() < 20) {
					isLast = true;
				}
				showTabList();
			}
			// On failure isLast stays false, which keeps load-more enabled so the user can retry.
			setListStatus(msg.arg1, isLast);
			setDataStatus(msg.arg1, httpResult.getStatus());
			break;
		}
	}

	private void setListStatus(int type, boolean isLast) {
		if (type == 2) {
			xListView.stopLoadMore();
		}
		xListView.setPullLoadEnable(!isLast);
	}

	private void setDataStatus(int type, int status) {
		switch (type) {
		case 0:// 首次加载
			dissLoadingDialog(rlyt_status);
			if (status == 10000) {
				showTabStatus();
			} else {
				rlyt_status.addView(new DataStatus(this, DataStatus.TYPE_ERROR));
				rlyt_status.setVisibility(View.VISIBLE);
			}
			break;
		case 2:// 加载更多
			if (status != 10000) {
				// A failed load-more only shows a tip. Rows already loaded stay.
				showTips(getString(R.string.all_error));
			} else {
				showTabStatus();
			}
			break;
		}
	}

	/**
	 * 当前标签的列表：按状态筛选已加载的爆料
	 */
	private void showTabList() {
		// The "All" tab has status null, which matches every item.
		String status = TAB_STATUS[currentTab];
		ArrayList<DieBaoInfo> tabList = new ArrayList<DieBaoInfo>();
		for (DieBaoInfo info : allList) {
			// Calling equals on the tab's status means an item whose status is null does not
			// throw, and it appears only under "All".
			if (status == null || status.equals(info.getStatus())) {
				tabList.add(info);
			}
		}
		// setList 不接受空列表，先清空
		adapter.getList().clear();
		adapter.setList(tabList, true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 当前标签为空时显示对应的状态视图
	 */
	private void showTabStatus() {
		rlyt_status.removeAllViews();
		// Reads the adapter count, so it must run after showTabList has refilled the adapter.
		if (adapter.getCount() == 0) {
			rlyt_status.addView(new DataStatus(this, TAB_NOT_DATA[currentTab]));
			rlyt_status.setVisibility(View.VISIBLE);
		} else {
			rlyt_status.setVisibility(View.GONE);
		}
	}

	private void setTabStyle() {
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setSelected(i == currentTab);
			tabButtons[i].setTextColor(getResources().getColor(
					i == currentTab ? R.color.text_color_s : R.color.text_color_n));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabButtons.length; i++) {
			// A click on the tab that is already selected does nothing.
			if (v == tabButtons[i] && i != currentTab) {
				currentTab = i;
				setTabStyle();
				// 首次加载未成功时保留加载/出错视图
				if (isLoaded) {
					showTabList();
					showTabStatus();
					// Jumps to the top, because the filtered rows differ from the previous tab.
					xListView.setSelection(0);
				}
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The cursor needs at least one loaded item with a non-empty datetime. Otherwise the
		// footer is stopped at once so it does not spin forever.
		if (isNetWork() && allList.size() > 0) {
			// 以已加载的最后一条爆料的时间为游标
			String time = allList.get(allList.size() - 1).getDatetime();
			if (!StringUtils.isEmpty(time)) {
				// Type 2 appends the response to allList. The page argument is 0 because the time
				// cursor selects what comes next.
				getMySendDieBaoData(2, 0, time);
				return;
			}
		}
		xListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.e(TAG, "点击item---" + position);
		// The item comes from the row's key_tag_info tag, not from the position. Rows without that
		// tag, such as a header or footer, are ignored.
		DieBaoInfo info = (DieBaoInfo) view.getTag(R.string.key_tag_info);
		if (info != null) {
			Intent intent = new Intent(this, MySendDieBaoDetailActivity.class);
			intent.putExtra("info", info);
			// 减去列表头部占用的位置
			intent.putExtra("position", position - 1);
			intent.putExtra("event_type", EventInfo.EVENT_TYPE_MY_SEND_BROKE);
			startActivity(intent);
		}
	}

	/**
	 * 114：详情页删除了爆料，mObject 为其在当前列表中的位置
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case EventInfo.EVENT_TYPE_MY_SEND_BROKE:
			// The position indexes the adapter's current filtered list, not allList. An
			// out-of-range value is ignored.
			int position = (Integer) eventInfo.mObject;
			if (position >= 0 && position < adapter.getCount()) {
				// The item is read from the adapter before removeBrokeInfo removes it. Removing by
				// object keeps allList in step with whatever tab is shown.
				allList.remove(adapter.getList().get(position));
				adapter.removeBrokeInfo(position);
				showTabStatus();
			}
			break;
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
