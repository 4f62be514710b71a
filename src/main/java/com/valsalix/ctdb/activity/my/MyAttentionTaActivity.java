/*
 * Shows the users the current user follows, paged, and lets a long press unfollow one. Pages are
 * fetched by GetDateThread with code 51 and loaded into the adapter in getMessage; load-more
 * passes the last row's datetime as a cursor. Unfollowing removes the row at once and sends code
 * 50, and a failed reply puts the user back at the old index. An EventBus event of type 124
 * carries users that are placed at the top of the list.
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
import com.valsalix.ctdb.activity.details.AddAttentionTAActivity;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.adapter.MyAttentionTAAdapter;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.dialog.Dialog_model;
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
 * 关注的TA页面
 */
public class MyAttentionTaActivity extends BaseActivity implements TitleView.OnTitleClickListener, 
	AdapterView.OnItemClickListener,XListView.IXListViewListener, AdapterView.OnItemLongClickListener,
	Dialog_model.OnDialogClickListener{
	
	private XListView xListView;
	private MyAttentionTAAdapter adapter;
	private RelativeLayout rlyt_status;
	private TitleView titleView;
	/**
	 * Adapter index of the long-pressed row; set here and read when the dialog's left button
	 * confirms.
	 */
	private int selectedPosition;
	private Dialog_model dialog_model;
	private int page = 1;
	/**
	 * The user taken out of the list while the unfollow request is pending, with its old index in
	 * removedPosition. It is cleared when the reply arrives, whether the removal stands or is
	 * undone.
	 */
	private UserInfo removedUser;
	private int removedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention_ta);
		getHttpHandler();
		initView();
		initData();
		getAttentionTaList(0, null);
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Type 0 is the first load, which shows the loading panel and sends a null dateTime. Type 2 is
	 * load-more, with the last row's datetime as cursor.
	 */
	private void getAttentionTaList(int type, String dateTime) {
		if (!isNetWork()) {
			setDataStatus(0, 100003);
		} else {
			if (type == 0) {
				showLoadingDialog(rlyt_status);
			}
			GetDateThread getDateThread = new GetDateThread(handler, 51, getSN(),dateTime,type);
			getDateThread.start();
		}
	}

	public void initView(){
		titleView = (TitleView) findViewById(R.id.titleView1);
		xListView = (XListView) findViewById(R.id.my_attention_ta_list);
		adapter = new MyAttentionTAAdapter(this);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setOnItemLongClickListener(this);//长点击删除指定Item 取消关注
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		titleView.setOnTitleClickListener(this);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		rlyt_status.setVisibility(View.GONE);
		
	}
	
	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitle(R.drawable.btn_title_left_back, null,
				getString(R.string.my_attention_ta), 
				R.drawable.btn_right_add_attention,null);
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
	}
	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 50:
			HttpResult httpResult00 = (HttpResult) msg.obj;
			// On success the removal stands; if it emptied the list, setDataStatus(0, 10000) shows
			// the empty panel.
			if (httpResult00.getStatus() == 10000) {
				LogUtil.e(TAG, "取消关注用户成功");
				removedUser = null;
				if (adapter.getAttentionTaList().size() == 0) {
					setDataStatus(0, 10000);
				}
			} else {
				LogUtil.e(TAG,"取消关注用户失败");
				if (removedUser != null) {
					// The insert index is clamped to the current size. A user removed at index 5
					// while the list now holds 3 rows goes back at index 3, the end, instead of
					// throwing.
					adapter.getAttentionTaList().add(Math.min(removedPosition, adapter.getAttentionTaList().size()), removedUser);
					adapter.notifyDataSetChanged();
					removedUser = null;
				}
			}
			break;
		case 51:
			HttpResult httpResult = (HttpResult) msg.obj;
			boolean isLast = false;
			if (httpResult.getStatus() == 10000) {
				@SuppressWarnings("unchecked")
				ArrayList<UserInfo> list = (ArrayList<UserInfo>) httpResult.getResultObject();
				if (list != null && list.size() > 0) {
					adapter.setAttentionTaList(list,msg.arg1 == 2);
					adapter.notifyDataSetChanged();
					// A full page is 20 rows; fewer rows, or an empty reply, marks the last page
					// and turns pull-load off.
					if (list.size() < 20) {
						isLast = true;
					}
				} else {
					isLast = true;
				}
			}
			setListStatus(msg.arg1, isLast);
			setDataStatus(msg.arg1, httpResult.getStatus());
			break;
		}
	}

	
	/**
	 * Type 1 stops the refresh header and type 2 the load-more footer; then pull-load follows
	 * isLast.
	 */
	private void setListStatus(int type, boolean isLast) {
		switch (type) {
		case 0:
			break;
		case 1:
			xListView.stopRefresh();
			break;
		case 2:
			xListView.stopLoadMore();
			break;
		}
		xListView.setPullLoadEnable(!isLast);
	}
	
	/**
	 * For the first load the loading panel is hidden. Success with an empty adapter adds
	 * DataStatus 1012, and failure adds 1009 only if nothing is listed. Types 1 and 2 just show an
	 * error tip on failure.
	 */
	private void setDataStatus(int type, int status) {
		switch (type) {
		case 0:
			dissLoadingDialog(rlyt_status);
			if (status == 10000) {
				if (type == 0 && adapter.getCount() == 0) {
					rlyt_status.setVisibility(View.VISIBLE);
					rlyt_status.addView(new DataStatus(MyAttentionTaActivity.this,1012));
				}
			}else{
				if (adapter.getCount()<=0) {
					rlyt_status.addView(new DataStatus(MyAttentionTaActivity.this, 1009));
					rlyt_status.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 1:
			if (status != 10000) {
				showTips(getString(R.string.all_error));
			}
			break;
		case 2:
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
		// When there is no network, no rows or a blank datetime, control falls through to
		// stopLoadMore, so the footer never stays spinning.
		if (isNetWork() && adapter.getAttentionTaList().size() > 0) {
			String time = adapter.getAttentionTaList().get(adapter.getAttentionTaList().size() - 1).getDatetime();
			if (!StringUtils.isEmpty(time)) {
				getAttentionTaList(2, time);
				return;
			}
		}
		xListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		LogUtil.e(TAG, "点击item---"+position);
		// The row view's tag under key_tag_info holds its UserInfo, whose user id opens that
		// user's home page.
		UserInfo info = (UserInfo) v.getTag(R.string.key_tag_info);
		Intent intent = new Intent(this, TAHomePageActivity.class);
		intent.putExtra("user_id", info.getUser_id());
		startActivity(intent);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		Intent it =new Intent(this, AddAttentionTAActivity.class);
		// isBackTaList tells the add page it was opened from this list.
		it.putExtra("isBackTaList", true);
		startActivity(it);
	}
	
	private void showCancelAttentionDialog() {
		// Dialog 1011 closes on an outside touch; only its left button acts.
		dialog_model = new Dialog_model(this, 1011);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.setDialogOutsideIsDismiss(true);
		dialog_model.show();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.showCancelAttentionDialog();
		// The list's own pull header is position 0, so the row index is one less.
		this.selectedPosition = position - 1;
		return true;
	}


	@Override
	public void onDialogClickLeftButton(View v) {
		// The row leaves the list before the request is sent and is put back if the server
		// rejects it. Without network nothing is removed and no request is sent.
		if (!isNetWork()) {
			showTips(getString(R.string.all_error));
			return;
		}
		UserInfo userInfo = adapter.getAttentionTaList().remove(selectedPosition);
		adapter.getAttentionTaList().remove(userInfo);
		adapter.notifyDataSetChanged();
		removedUser = userInfo;
		removedPosition = selectedPosition;
		cancelAttentionUser(userInfo);
	}

	/**
	 * Sends the unfollow request, code 50, with the user's id; getMessage case 50 keeps or undoes
	 * the removal.
	 */
	private void cancelAttentionUser(UserInfo userInfo) {
		if (isNetWork()) {
			GetDateThread getDateThread = new GetDateThread(handler,
					50,userInfo.getUser_id(), getSN());
			getDateThread.start();
		}
	}
	
	@Override
	public void onDialogClickRightButton(View v) {
		
	}
	/**
	 * Event 124 first clears the status panel, so an empty-list view does not stay over the new
	 * rows, then adds the users at the top.
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case 124:
			rlyt_status.removeAllViews();
			@SuppressWarnings("unchecked")
			ArrayList<UserInfo> list = (ArrayList<UserInfo>) eventInfo.mObject;
		 	if(list!=null && list.size()>0){
		 		adapter.addTopAttentionTaList(list);
		 		adapter.notifyDataSetChanged();
		 	}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
