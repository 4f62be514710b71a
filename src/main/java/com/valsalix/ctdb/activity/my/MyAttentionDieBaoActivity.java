/*
 * Lists posts for the current user (the request carries the stored user id) in a paged XListView,
 * and lets each row be liked, disliked, opened or shared. onCreate asks for the first page on a
 * worker GetDateThread. The reply returns through getMessage, which fills the adapter, decides
 * whether more pages exist, and shows a status panel on failure or an empty list. Load-more uses
 * the datetime of the last row as its cursor. Row buttons send stand requests whose replies are
 * only logged, and an EventBus event of type 115 removes a row whose post is reported deleted.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.details.DieBaoDetailsActivity;
import com.valsalix.ctdb.adapter.MyAttentionDieBaoAdapter;
import com.valsalix.ctdb.bean.BitmapInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;

public class MyAttentionDieBaoActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		DataStatus.OnDataStatusClick, BLHInterface.OnRadioButtonChangeListener {

	private TitleView titleView;
	private RelativeLayout rlyt_status;
	private XListView xListView;
	/**
	 * Row buttons read their index from the view tag and look it up in this adapter's list, so the
	 * list order must match the row order.
	 */
	private MyAttentionDieBaoAdapter myAttentionBrokeAdapter;
	/**
	 * Sent with the first load and reused by the retry in onAgainLoadingClick; onLoadMore
	 * increments it, but its own request is driven by the datetime cursor.
	 */
	private int page=1;
	/**
	 * Image URL of the post being shared. showShare resets it each time, and the Weibo callback
	 * reads it later, so it only ever holds the latest shared post.
	 */
	private String imgUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention_diebao);
		getHttpHandler();
		initView();
		initData();
		getMyAttentionBrokeData(0,page, "");
		// Registered here and unregistered in onDestroy, so onEventMainThread receives
		// row-deletion events for the whole life of the screen.
		EventBus.getDefault().register(this);
	}

	/**
	 * getMessage reads msg.arg1 with the same meaning as type: 0 is the first load, which shows
	 * the loading panel, and 2 is a load-more. Without network no thread starts, and only the
	 * status panel is updated.
	 */
	private void getMyAttentionBrokeData(int type,int page, String time) {
		if (!isNetWork()) {
			setDataStatus(0, 100003);
		} else {
			if (type == 0) {
				showLoadingDialog(rlyt_status);
			}
			// Request code 27 is the one getMessage handles as the list reply.
			GetDateThread myAttententionThread = new GetDateThread(handler,
					27, MyApplication.getInstance()
							.getUserInfo().getUser_id(), page, time, type);
			myAttententionThread.start();
		}
	}

	public void initView() {
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setOnTitleClickListener(this);
		xListView = (XListView) findViewById(R.id.my_attention_broke_listview);
		myAttentionBrokeAdapter = new MyAttentionDieBaoAdapter(this);
		xListView.setAdapter(myAttentionBrokeAdapter);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		// Both pull gestures start off; setListStatus turns load-more on only after a reply that
		// is not the last page.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		myAttentionBrokeAdapter.setOnRadioButtonListener(this);
		xListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
		rlyt_status.setVisibility(View.GONE);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back,
				null, getString(R.string.my_collect_broke));
		titleView.setTitelTextColor(null, getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(
				R.dimen.title_conter_text_size), 0);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Load-more needs a network and at least one row, because the cursor is the last row's
		// datetime. Otherwise the footer is stopped at once so it does not keep spinning.
		if (isNetWork() && myAttentionBrokeAdapter.getCount() > 0) {
			page++;
			String time = myAttentionBrokeAdapter.getList()
					.get(myAttentionBrokeAdapter.getCount() - 1).getDatetime();
			// A last row with no datetime gives no cursor, so no request is made.
			if (!StringUtils.isEmpty(time)) {
				getMyAttentionBrokeData(2,0, time);
			} else {
				xListView.stopLoadMore();
			}
		} else {
			xListView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		LogUtil.e(TAG, "点击item---" + position);
		DieBaoInfo info = (DieBaoInfo) v.getTag(R.string.key_tag_info);
		Intent intent = new Intent(this, DieBaoDetailsActivity.class);
		// The list's pull header takes position 0, so the row index is one less.
		intent.putExtra("position", position - 1);
		intent.putExtra("post_id", info.getPostId());
		// 115 is the same value onEventMainThread matches when a row must be removed.
		intent.putExtra("event_type", 115);
		startActivity(intent);
	}

	/**
	 * Sends a like or dislike request with code 42, where url picks the action. getMessage case 42
	 * only logs the outcome, and the row's state is not changed here.
	 */
	private void stand(String url, String post_id) {
		GetDateThread getDateThread = new GetDateThread(handler,
				42, url, post_id, getSN());
		getDateThread.start();
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 27:
			HttpResult httpResult = (HttpResult) msg.obj;
			boolean isLast = false;
			// Only status 10000 counts as success; any other status leaves the list untouched and
			// is reported by setDataStatus.
			if (httpResult.getStatus() == 10000) {
				@SuppressWarnings("unchecked")
				ArrayList<DieBaoInfo> dataList = (ArrayList<DieBaoInfo>) httpResult.getResultObject();
				if (dataList != null && dataList.size() > 0) {
					// The flag is true only for load-more replies (arg1 2), so the adapter can
					// tell a first page from a follow-up page.
					myAttentionBrokeAdapter.setList(dataList,
							msg.arg1 == 2);
					// A full page is 20 rows. A reply of, say, 15 rows sets isLast, which turns
					// pull-load off in setListStatus; a reply of 20 rows keeps it on.
					if (dataList.size() < 20) {
						isLast = true;
					}
				} else {
					isLast = true;
					if (msg.arg1 == 0) {
						isLast = true;
					}
				}
				myAttentionBrokeAdapter.notifyDataSetChanged();
			}
			setListStatus(msg.arg1, isLast);
			setDataStatus(msg.arg1, httpResult.getStatus());
			break;
		case 42:
			HttpResult httpResult00 = (HttpResult) msg.obj;
			String url = (String) httpResult00.getResultObject();
			// A reply without a url is ignored; otherwise the url picks which of four messages is
			// logged.
			if (!StringUtils.isEmpty(url)) {
				boolean isSuccess;
				String tips = null;
				if (httpResult00.getStatus() == 10000) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
				if (url.equals("post/stand/support")) {
					if (isSuccess) {
						tips = "点赞成功";
					} else {
						tips = "点赞失败";
					}
				} else if (url.equals("post/stand/support_cancel")) {
					if (isSuccess) {
						tips = "取消点赞成功";
					} else {
						tips = "取消点赞失败";
					}
				} else if (url.equals("post/stand/against")) {
					if (isSuccess) {
						tips = "踩成功";
					} else {
						tips = "踩失败";
					}
				} else if (url.equals("post/stand/against_cancel")) {
					if (isSuccess) {
						tips = "取消踩成功";
					} else {
						tips = "取消踩失败";
					}
				}
				LogUtil.d(TAG, tips);
			}
			break;
		}
	}

	/**
	 * Stops the load-more footer for type 2, then allows pulling for more only when this page was
	 * not the last.
	 */
	private void setListStatus(int type, boolean isLast) {
		switch (type) {
		case 0:
			break;
		case 1:

			break;
		case 2:
			xListView.stopLoadMore();
			break;
		}
		xListView.setPullLoadEnable(!isLast);
	}

	/**
	 * For the first load (type 0) the loading panel is hidden and a DataStatus view is added to
	 * rlyt_status: code 1009 on failure, or 1007 when success leaves the adapter empty. Types 1
	 * and 2 keep the list and only show an error tip on failure.
	 */
	private void setDataStatus(int type, int status) {
		switch (type) {
		case 0:
			dissLoadingDialog(rlyt_status);
			if (status != 10000) {
				rlyt_status.addView(new DataStatus(MyAttentionDieBaoActivity.this,
						1009));
				rlyt_status.setVisibility(View.VISIBLE);
			} else {
				if (myAttentionBrokeAdapter.getCount() <= 0) {
					rlyt_status.setVisibility(View.VISIBLE);
					rlyt_status.addView(new DataStatus(
							MyAttentionDieBaoActivity.this,
							1007));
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
	public void onButtonClick(View v, boolean isChecked) {
		// The tag holds the row's index as an Integer. Praise and step pick the set or cancel
		// action from isChecked. Comment opens details with the index as is, unlike onItemClick,
		// which subtracts the header.
		int position = (Integer) v.getTag();
		DieBaoInfo info = myAttentionBrokeAdapter.getList().get(position);
		if (info != null) {
			LogUtil.d(TAG, "点击事件");
			switch (v.getId()) {
			case R.id.rb_praise:
				stand(isChecked ? "post/stand/support"
						: "post/stand/support_cancel",
						info.getPostId());
				break;
			case R.id.rb_step:
				stand(isChecked ? "post/stand/against"
						: "post/stand/against_cancel",
						info.getPostId());
				break;
			case R.id.img_comment:
				Intent intent = new Intent(this, DieBaoDetailsActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("post_id", info.getPostId());
				intent.putExtra("event_type", 115);
				startActivity(intent);
				break;
			case R.id.img_share:
				showShare(info);
				break;
			}
		}

	}
	
	/**
	 * Builds a one-key share whose title is the app name, whose text is the post content, and
	 * whose links point at the post's detail page. The attachment JSON picks the image: an empty
	 * array uses the local share icon, and a non-empty one uses the URL of the parsed BitmapInfo.
	 * Invalid JSON is printed and leaves no image set.
	 */
	private void showShare(DieBaoInfo info) {
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 oks.disableSSOWhenAuthorize();

		 oks.setTitle(getString(R.string.app_name));
		 oks.setTitleUrl("http://share.example/mobile/post/detail/"+info.getPostId());
		 oks.setText(info.getContent());
		 imgUrl = null;
		 String attachment = info.getAttachment();
		 if (!StringUtils.isEmpty(attachment)) {
			try {
				JSONArray jsonArray = new JSONArray(attachment);
				if (jsonArray.length() == 0) {
					oks.setImagePath(SysConfig.PAHT_SHARE_ICON + "/share_icon.jpg");
				} else {
					BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(attachment);
					if (bitmapInfo != null) {
						imgUrl = bitmapInfo.getUrl();
						if (!StringUtils.isEmpty(imgUrl)) {
							oks.setImageUrl(imgUrl);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}

		 // For SinaWeibo only, the text is rebuilt as a prefix of the content followed by "..."
		 // and the link, and the callback itself calls platform.share. If getCharacterNum reports
		 // 60 for the link, numW = (280 - 60) / 2 = 110, so at most the first 110 characters of
		 // the content are kept.
		 oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			 
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if ("SinaWeibo".equals(platform.getName()))//判断指定平台
				{
					String content = info.getContent();
					String link = "..." + "http://share.example/mobile/post/detail/"+info.getPostId();
					int linkC = StringUtils.getCharacterNum(link);
					int numW = (280 - linkC) / 2;
					String subString = content.substring(0, Math.min(numW, content.length()));
					paramsToShare.setText(subString + link);
					if (!StringUtils.isEmpty(imgUrl)) {
						paramsToShare.setImageUrl(imgUrl);
					} else {
						// With no image URL, the Weibo share gets a null image path.
						paramsToShare.setImagePath(null);
					}
					platform.share(paramsToShare);
		        }
			}
		});
		 oks.setUrl("http://share.example/mobile/post/detail/"+info.getPostId());
		 oks.setComment("我是测试评论文本");
		 oks.setSite(getString(R.string.app_name));
		 oks.setSiteUrl("http://share.example/mobile/post/detail/"+info.getPostId());

		// 启动分享GUI
		 oks.show(this);

	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onAgainLoadingClick() {
		// Retries the first load with type 0 and the current page; when offline it does nothing.
		if (isNetWork()) {
			getMyAttentionBrokeData(0,page, "");
		}
	}

	/**
	 * For event 115 the Bundle carries a deletion flag, the post and its list position. The row is
	 * removed only when the post id at that position matches the event's, in case the list changed
	 * after the details page opened. If that empties the list, setDataStatus(0, 10000) shows the
	 * empty panel.
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case 115:
			LogUtil.e(TAG, "EVENT_TYPE_MY_ATTENTION_BROKE");
			Bundle bundle = (Bundle) eventInfo.mObject;
			boolean isdalete = bundle.getBoolean("isdalete", false);
			LogUtil.e(TAG, "isdalete=" + isdalete);
			DieBaoInfo info = (DieBaoInfo) bundle.getSerializable("info");
			int position = bundle.getInt("position", -1);
			if (isdalete) {
				DieBaoInfo info_Old = myAttentionBrokeAdapter.getList().get(position);
				if (info.getPostId().equals(info_Old.getPostId())) {
					myAttentionBrokeAdapter.removeDieBaoInfo(position);
					if (myAttentionBrokeAdapter.getList().size() == 0) {
						setDataStatus(0, 10000);
					}
				}
			}

			break;

		}

	}
}
