/*
 * Shows another user's home page: a header with their profile, a list of their posts, and buttons
 * to follow them or send them a private message. Each request runs on a GetDateThread that is
 * given the activity's handler, and the replies arrive in getMessage, picked apart by msg.what: 57
 * for the profile, 58 for the post list, 49 for following and 42 for post votes. onCreate starts
 * the profile request and the first list page together, and isGetData counts the first replies so
 * the loading view closes after both. Loading more posts asks for those after the last shown
 * post's datetime.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.adapter.TaHomeAdapter;
import com.valsalix.ctdb.bean.BitmapInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.ShowBgImgScaleListView;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.TaHomePageHeader;
import com.valsalix.ctdb.view.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class TAHomePageActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, AdapterView.OnItemClickListener, BLHInterface.OnRadioButtonChangeListener, ShowBgImgScaleListView.IXListViewListener, View.OnClickListener {
	/** 受访用户id **/
	private String user_id;
	/** 标题栏 **/
	private TitleView titleView;
	/** 信息显示的列表 **/
	private ShowBgImgScaleListView xListView;
	private TaHomePageHeader taHomePageHeader;
	private TaHomeAdapter adapter;
	private TextView tv_add_attention;
	private TextView tv_send_personal_msg;
	private UserInfo userInfo;
	private String imgUrl;
	/**
	 * Page number sent with the first list request; nothing in this class changes it, so a 58
	 * reply always passes the page == 1 check and updates the header's post count.
	 */
	private int page = 1;
	private RelativeLayout rlyt_status;
	/** 已返回的首次请求数（信息和列表），达到2时关闭加载框 **/
	private int isGetData = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ta_home_page);
		// The launching intent must carry extras with a "user_id" string, since getExtras() is
		// dereferenced directly.
		this.user_id = getIntent().getExtras().getString("user_id");
		// Must run before the requests below, which hand the handler to their threads.
		getHttpHandler();
		initView();
		initData();
		// 获取TA的主页信息
		getTaHomePageInfo();
		// Type 0 matches the msg.arg1 == 0 branches for reply 58. Those branches count toward
		// isGetData and set the no-data row; type 2 is the load-more case.
		getTaHomePageList(0, page, null);
	}

	/**
	 * 获取TA的动态列表
	 * 
	 * @param type
	 */
	private void getTaHomePageList(int type, int page, String datatime) {
		if (!isNetWork()) {
			// 100003 is not 10000, so setDataStatus shows the error view if the list is empty, or
			// a toast otherwise.
			setDataStatus(0, 100003);
		} else {
			new GetDateThread(handler, 58, user_id, page, datatime, type).start();
		}
	}

	/**
	 * 根据TA的id获取TA的信息
	 */
	private void getTaHomePageInfo() {
		if (isNetWork()) {
			// The loading view appears only when a request actually starts; the 57 and 58 replies
			// then close it.
			showLoadingDialog(rlyt_status);
			GetDateThread investorThread = new GetDateThread(handler, 57, user_id, getSN());
			investorThread.start();
		}

	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setOnTitleClickListener(this);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		xListView = (ShowBgImgScaleListView) findViewById(R.id.ta_home_page_list);
		taHomePageHeader = new TaHomePageHeader(TAHomePageActivity.this);
		// The header is added before setAdapter, which older ListView versions need. It takes
		// position 0, which is why onItemClick subtracts 1.
		xListView.addHeaderView(taHomePageHeader);
		xListView.setBgView(taHomePageHeader.getBgView());
		setBgSize(taHomePageHeader.getBgView());
		adapter = new TaHomeAdapter(this);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setPullRefreshEnable(false);
		// Load more stays off until setListStatus sees a first page that is not the last.
		xListView.setPullLoadEnable(false);
		xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
		adapter.setOnRadioButtonChangeListener(this);
		tv_add_attention = (TextView) findViewById(R.id.tv_add_attention);
		tv_send_personal_msg = (TextView) findViewById(R.id.tv_send_personal_msg);
		tv_add_attention.setOnClickListener(this);
		tv_send_personal_msg.setOnClickListener(this);
		rlyt_status.setVisibility(View.GONE);
	}

	/**
	 * 设置主页背景图的宽高
	 * 
	 * @param vgInfoBg
	 */
	private void setBgSize(View vgInfoBg) {
		int toWidth = ScreenUtil.getWidth(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vgInfoBg.getLayoutParams();
		params.width = toWidth;
		params.height = toWidth;
		// Integer math gives a fifth of the screen width. For example, 1080 / 10 = 108 and 108 * 2
		// = 216 pixels. The background itself is a square, width by width.
		int hideSide = toWidth / 10 * 2;
		vgInfoBg.setLayoutParams(params);
		xListView.setHideSide(hideSide);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.ta_home_page));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 57:
			// 获取用信息的反馈信息
			HttpResult httpResult = (HttpResult) msg.obj;
			// This counts before the status check, so a failed reply still counts toward closing
			// the loading view.
			isGetData++;
			if (isGetData == 2) {
				dissLoadingDialog(rlyt_status);
				isGetData = 0;
			}
			if (httpResult.getStatus() == 10000) {
				userInfo = (UserInfo) httpResult.getResultObject();
				if (userInfo != null) {
					taHomePageHeader.initData(userInfo);
					int is_attention_user = userInfo.getIs_attention_user();
					if (is_attention_user == 1) {
						setAttentionTaSuccess();
					} else {
						tv_add_attention.setText(getString(R.string.add_attention));
					}

				}
			} else {
				ToastUtil.showMessage(TAHomePageActivity.this, getString(R.string.failure_please_try));
				// Without a profile the page has nothing to show, so it closes.
				finish();
			}
			break;
		case 58:
			HttpResult httpResult2 = (HttpResult) msg.obj;
			// Only the first-load reply counts; load-more replies must not touch the shared
			// counter.
			if (msg.arg1 == 0) {
				isGetData++;
				if (isGetData == 2) {
					dissLoadingDialog(rlyt_status);
					isGetData = 0;
				}
			}
			boolean isLast = false;
			if (httpResult2.getStatus() == 10000) {
				ArrayList<DieBaoInfo> dataList = (ArrayList<DieBaoInfo>) httpResult2.getResultObject();
				// On success the third result object must be an Integer, because unboxing null
				// would throw.
				int total = (Integer) httpResult2.getResultObject3();
				if(page == 1){
					taHomePageHeader.setEvaluationNum(total);
				}
				if (dataList != null && dataList.size() > 0) {
					adapter.setIsNoData(false);
					// The second argument tells the adapter whether this reply came from load
					// more.
					adapter.setList(dataList, msg.arg1 == 2);
					// A page of fewer than 20 posts ends the list. For example, 15 posts set
					// isLast and turn load more off, while exactly 20 leave it on.
					if (dataList.size() < 20) {
						isLast = true;
					}
				} else {
					isLast = true;
					// The no-data row is set only on the first load, so an empty later page keeps
					// the rows already shown.
					if (msg.arg1 == 0) {
						adapter.setIsNoData(true);
					}
				}
				adapter.notifyDataSetChanged();
			}
			// This runs on failure too, so the refresh or load-more indicator still stops.
			setListStatus(msg.arg1, isLast);
			setDataStatus(msg.arg1, httpResult2.getStatus());
			break;
		case 49:
			HttpResult httpResult4 = (HttpResult) msg.obj;
			if (httpResult4.getStatus() == 10000) {
				ToastUtil.showMessage(TAHomePageActivity.this, getString(R.string.attention_success));
				if (userInfo != null) {
					// The cached profile is updated so its follow flag matches the button.
					userInfo.setIs_attention_user(1);
				}
				setAttentionTaSuccess();
			} else {
				ToastUtil.showMessage(TAHomePageActivity.this, getString(R.string.attention_failure));
			}
			break;
		case 42:
			HttpResult httpResult3 = (HttpResult) msg.obj;
			// For reply 42 the result object is the vote path that stand() sent. The resulting
			// message is only logged and never shown to the user.
			String url = (String) httpResult3.getResultObject();
			if (!StringUtils.isEmpty(url)) {
				String tips = null;
				boolean isSuccess = false;
				if (httpResult3.getStatus() == 10000) {
					isSuccess = true;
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

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_personal_msg:
			if(!MyApplication.getInstance().getUserConfig().isLogin()){
				Intent intent = new Intent(TAHomePageActivity.this,LoginActivity.class);
				this.startActivity(intent);
			}else{
				if(userInfo!=null){
					MobclickAgent.onEvent(this,"F1");
					//私信
					Intent intent = new Intent(TAHomePageActivity.this,SendPersonalMessageActivity.class);
					intent.putExtra("name", userInfo.getNickName());
					intent.putExtra("id", userInfo.getUser_id());
					this.startActivity(intent);
				}
			}
			break;
		case R.id.tv_add_attention:
			if(!MyApplication.getInstance().getUserConfig().isLogin()){
				Intent intent = new Intent(TAHomePageActivity.this,LoginActivity.class);
				this.startActivity(intent);
			}else{
				MobclickAgent.onEvent(this,"F2");
				addAttentionTa();
			}
			break;
		}
	}
	
	public void setAttentionTaSuccess(){
		tv_add_attention.setText(getString(R.string.has_been_attention));
		tv_add_attention.setTextColor(getResources().getColor(R.color.text_color_n));
		// Disabling the button keeps a user who already follows from sending another follow
		// request.
		tv_add_attention.setEnabled(false);
	}
	
	private void addAttentionTa(){
		if(isNetWork()){
			// Without a network the click does nothing and shows no message.
			new GetDateThread(handler,49,user_id,getSN()).start();
		}
	}
	
	
	private void stand(String url, String post_id) {
		new GetDateThread(handler, 42, url, post_id, getSN()).start();
	}
	
	
	@Override
	public void onButtonClick(View v, boolean isChecked) {
		// The tag holds the row's position as an Integer. It is used both to index the adapter
		// list and as the detail page position.
		int position = (Integer) v.getTag();
		final DieBaoInfo info = adapter.getList().get(position);
		// The position from the tag must be a valid index into the adapter list, or get() throws
		// before this check.
		if (info != null) {
			LogUtil.d(TAG, "点击事件");
			switch (v.getId()) {
			case R.id.rb_praise:
				// isChecked picks between casting the vote and cancelling it; the reply comes back
				// as message 42.
				stand(isChecked ? "post/stand/support" : "post/stand/support_cancel", info.getPostId());
				break;
			case R.id.rb_step:
				stand(isChecked ? "post/stand/against" : "post/stand/against_cancel", info.getPostId());
				break;
			case R.id.img_comment:
				Intent intent = new Intent(TAHomePageActivity.this, DieBaoDetailsActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("post_id", info.getPostId());
				startActivity(intent);
				break;
			case R.id.img_share:
				showShare(info);
				break;
			}
		}
	}
	
	private void showShare(final DieBaoInfo info) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl("http://share.example/mobile/post/detail/" + info.getPostId());
		oks.setText(info.getContent());
		// The field is reset because the share callback below reads it later, and it must not keep
		// the image of an earlier share.
		imgUrl = null;
		String attachment = info.getAttachment();
		if(!StringUtils.isEmpty(attachment)){
			try {
				JSONArray jsonArray = new JSONArray(attachment);
				// An empty attachment array falls back to the bundled share icon; a non-empty one
				// is parsed for an image URL.
				if(jsonArray.length() == 0){
					oks.setImagePath(SysConfig.PAHT_SHARE_ICON + "/share_icon.jpg");
				}else{
					BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(attachment);
					if(bitmapInfo!=null){
						imgUrl = bitmapInfo.getUrl();
						if(!StringUtils.isEmpty(imgUrl))
							oks.setImageUrl(imgUrl);
					}
				}
			} catch (JSONException e) {
				// Malformed attachment JSON only skips the image; the share still opens.
				e.printStackTrace();
			}
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Only this platform's parameters are rewritten; every other platform uses the
				// values set on oks.
				if ("SinaWeibo".equals(platform.getName())) {
					String subString = info.getContent();
					String link = "...http://share.example/mobile/post/detail/" + info.getPostId();
					int linkC = StringUtils.getCharacterNum(link);
					// Content gets half of what 280 leaves after the link's count. For example, a
					// link count of 60 gives (280 - 60) / 2 = 110 characters, cut to the content's
					// length if that is shorter.
					int numW = (280 - linkC) / 2;
					subString = subString.substring(0, Math.min(numW, subString.length()));
					paramsToShare.setText(subString + link);
					if(!StringUtils.isEmpty(imgUrl)){
						paramsToShare.setImageUrl(imgUrl);
					}else{
						// With no image URL the image path is cleared, so the post goes out as
						// text only.
						paramsToShare.setImagePath(null);
					}
					platform.share(paramsToShare);
				}
			}
		});
		oks.setUrl("http://share.example/mobile/post/detail/" + info.getPostId());
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://share.example/mobile/post/detail/" + info.getPostId());
		oks.show(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		LogUtil.e(TAG, "点击item---" + position);
		// Position 0 is the header. Position 1 is skipped when the adapter shows its no-data row.
		// Any other position maps to list index position - 1, so position 3 opens index 2.
		if (position != 0 && !(adapter.getIsNoData() && position == 1)) {
			// Each row view must carry its DieBaoInfo under this tag key, or getPostId() below
			// throws.
			DieBaoInfo info =  (DieBaoInfo) v.getTag(R.string.key_tag_info);
			Intent intent = new Intent(this, DieBaoDetailsActivity.class);
			intent.putExtra("position", position - 1);
			intent.putExtra("post_id", info.getPostId());
			intent.putExtra("type", 1);
			startActivity(intent);
		}
	}
	
	private void setListStatus(int type, boolean isLast) {
		switch (type) {
		case 1:
			xListView.stopRefresh();
			break;
		case 2:
			xListView.stopLoadMore();
			break;
		}
		// This turns load more off after the last page; setListStatus is the only place that turns
		// it on.
		xListView.setPullLoadEnable(!isLast);
	}

	
	private void setDataStatus(int type, int status) {
		switch (type) {
		case 0:
			rlyt_status.removeAllViews();
			if (status == 10000) {
				rlyt_status.setVisibility(View.GONE);
			} else {
				// With no rows the full-page error view replaces the list; with rows already
				// shown, a toast reports the error and the rows stay visible.
				if (adapter.getCount() <= 0) {
					rlyt_status.addView(new DataStatus(TAHomePageActivity.this, 1009));
					rlyt_status.setVisibility(View.VISIBLE);
				} else {
					showTips(getString(R.string.all_error));
					rlyt_status.setVisibility(View.GONE);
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
		if (isNetWork()) {
			// The oldest shown post's datetime is the cursor for the next page. The list is not
			// empty here, because load more is turned off after an empty first page.
			String time = adapter.getList().get(adapter.getList().size() - 1).getDatetime();
			if (!StringUtils.isEmpty(time)) {
				getTaHomePageList(2, 1, time);
				return;
			}
		}
		// The indicator is stopped here when no request could be sent, since no reply will arrive
		// to stop it.
		xListView.stopLoadMore();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
