/*
 * Shows one post with its comments and lets the user vote on it, follow it, share it, reply to
 * comments, report them or delete the post or their own comments. onCreate reads post_id,
 * position, event_type and type from the launching intent. initData starts the post fetch (message
 * 35) and the first comment page (message 36) on GetDateThread, and every network reply comes back
 * through getMessage, which switches on msg.what. The fields info, replyInfo, delete_position and
 * isGetData carry state between the tap handlers and those replies. Deleting or unfollowing the
 * post can post an EventInfo carrying the caller's position and event_type before the screen
 * finishes.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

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
import com.valsalix.ctdb.activity.senddiebao.SendDieBaoActivity;
import com.valsalix.ctdb.adapter.DieBaoCommentAdapter;
import com.valsalix.ctdb.bean.BitmapInfo;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DieBaoDetailsListHeader;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class DieBaoDetailsActivity extends BaseActivity implements XListView.IXListViewListener,
		TitleView.OnTitleClickListener, AdapterView.OnItemClickListener, BLHInterface.OnRadioButtonChangeListener,
		Dialog_model.OnDialogClickListener {
	
	private TitleView titleView;
	private XListView mListView;
	private DieBaoDetailsListHeader headerView;
	/**
	 * rlyt_comment_reply and rlyt_reply_utils are shown together when a comment row is tapped and
	 * hidden together by cancelCommmentOrReply. rlyt_status hosts the loading indicator.
	 */
	private RelativeLayout rlyt_comment_reply, rlyt_reply_utils, rlyt_status;
	private Button btn_report;
	
	private DieBaoCommentAdapter adapter;
	private DieBaoInfo info;
	private Dialog_model dialog_model;
	
	/**
	 * The comment picked by the last row tap. It is cleared by the replies to messages 40, 42, 44
	 * and 45, so after any of those a reply or delete needs a fresh tap.
	 */
	private CommentInfo replyInfo;
	/**
	 * delete_position is the adapter index of the tapped comment, and -1 means none is selected.
	 * position and event_type default to -1 when the caller did not send them, which turns off the
	 * EventBus notice on delete and unfollow.
	 */
	private int type, position, event_type, delete_position = -1; 
	private String post_id, imgUrl;
	/**
	 * Counts how many of the two first-load replies (post and first comment page) have arrived.
	 * The loading indicator closes when it reaches 2, and the count then goes back to 0.
	 */
	private int isGetData = 0;
	private int commentNum;
	/**
	 * Decides whether onActivityResult may append a newly posted comment locally. It is recomputed
	 * on each comment page that returns rows.
	 */
	private boolean isScrollBottom = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diebao_details);
		position = getIntent().getIntExtra("position", -1);
		// post_id is read through getExtras() with no default, so the intent must carry extras.
		post_id = getIntent().getExtras().getString("post_id");
		event_type = getIntent().getIntExtra("event_type", -1);
		type = getIntent().getIntExtra("type", -1);
		getHttpHandler();
		initView();
		initData();
		// Registered after the first requests start. onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}
	
	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		mListView = (XListView) findViewById(R.id.xListView1);
		headerView = new DieBaoDetailsListHeader(this);
		mListView.addHeaderView(headerView);
		rlyt_comment_reply = (RelativeLayout) findViewById(R.id.rlyt_comment_reply);
		rlyt_reply_utils = (RelativeLayout) findViewById(R.id.rlyt_reply_utils);
		btn_report = (Button) findViewById(R.id.btn_report);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		
		adapter = new DieBaoCommentAdapter(this);
		mListView.setAdapter(adapter);
		// Pull refresh stays off. Pull load is switched on or off later by setListStatus, based on
		// the size of each page.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
		
		headerView.setOnRadioButtonChangeListener(this);
		adapter.setOnRadioButtonChangeListener(this);
		rlyt_comment_reply.setVisibility(View.GONE);
		rlyt_reply_utils.setVisibility(View.GONE);
		rlyt_status.setVisibility(View.GONE);
	}
	
	private void initData() {
		// Only type 2 gets the delete button on the right. Types 1 and any other value show the
		// back button alone. The reply to message 35 can still add the delete button when the
		// logged-in user wrote the post.
		if (type == 1) {
			titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.diebao_details));
		} else if (type == 2) {
			titleView.setTitle(R.drawable.btn_title_left_back, null, getString(R.string.diebao_details),
					R.drawable.btn_delete_die_bao, null);
		} else {
			titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.diebao_details));
		}
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
		titleView.setOnClickType(2);
		titleView.setOnTitleClickListener(this);
		getDieBaoData();
		// The first page is requested as load type 0 with no time cursor. That 0 is what the reply
		// handler for message 36 compares msg.arg1 against.
		getCommnetLists(0, 1, null);
	}
	
	private void setDieBaoData() {
		headerView.initData(info);
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		if (isNetWork()) {
			// The datetime of the last loaded comment is the cursor for the next page, requested
			// as load type 2. If the time is empty, or there is no network, the footer is simply
			// stopped.
			String time = adapter.getList().get(adapter.getList().size() - 1).getDatetime();
			if (!StringUtils.isEmpty(time)) {
				getCommnetLists(2, 1, time);
				return;
			}
		}
		mListView.stopLoadMore();
	}
	
	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		deleteDieBaoDialog();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are the list's pull header and the post header. When the adapter shows
		// its "no data" row, position 2 is that placeholder and not a comment.
		if (position <= 1 || (adapter.getIsNoData() && (position == 2))) {
			return;
		}
		rlyt_comment_reply.setVisibility(View.VISIBLE);
		rlyt_reply_utils.setVisibility(View.VISIBLE);
		replyInfo = (CommentInfo) view.getTag(R.string.key_tag_info);
		// Subtract the two headers to get the adapter index. Case 45 removes this index once the
		// delete succeeds, so it must stay set until then.
		delete_position = position - 2;
		// The action button reads "delete" only for a logged-in user tapping their own comment. In
		// every other case it reads "report".
		if (!MyApplication.getInstance().isLogin()) {
			btn_report.setText(getString(R.string.report));
		} else {
			if (replyInfo.getUser_id().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
				btn_report.setText(getString(R.string.delete));
			} else {
				btn_report.setText(getString(R.string.report));
			}
		}
	}
	
	public void onBtnClick(View v) {
		switch (v.getId()) {
		// Without a login this opens LoginActivity. Otherwise it opens the composer in mode 3 for
		// the post, and its result returns through onActivityResult under request code 10001.
		case R.id.rlyt_comment:
			if (!MyApplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				MobclickAgent.onEvent(this, "C1");
				Intent intent = new Intent(this, SendDieBaoActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("info", info);
				startActivityForResult(intent, 10001);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
			break;
		case R.id.btn_reply:
			if (replyInfo == null) return;
			if (MyApplication.getInstance().isLogin()) {
				// The panel is hidden before the composer opens, but replyInfo is kept so it can
				// be passed as the target of the reply in mode 4.
				cancelCommmentOrReply();
				Intent intent = new Intent(this, SendDieBaoActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("info", replyInfo);
				startActivityForResult(intent, 10001);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_report:
			// A guest always gets the report dialog. A logged-in user gets the delete dialog for
			// their own comment and the report dialog for anyone else's. If no row is selected,
			// nothing happens.
			if (!MyApplication.getInstance().isLogin()) {
				reportDialog();
			} else if (replyInfo != null) {
				if (replyInfo.getUser_id().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
					deleteCommentDialog();
				} else {
					reportDialog();
				}
			}
			break;
		case R.id.btn_cancel:
			cancelCommmentOrReply();
			break;
		default:
			break;
		}
	}
	
	private void cancelCommmentOrReply() {
		rlyt_comment_reply.setVisibility(View.GONE);
		rlyt_reply_utils.setVisibility(View.GONE);
	}
	
	@Override
	public void onButtonClick(View v, boolean isChecked) {
		switch (v.getId()) {
		case R.id.cb_comment_praise:
			// Only checking the box sends a like. Unchecking it sends no request.
			if (isChecked) {
				CommentInfo commentInfo = (CommentInfo) v.getTag(R.string.key_tag_info);
				commentSupport(commentInfo.getComment_id());
			}
			break;
		case R.id.rb_praise:
			DieBaoInfo dieBaoInfo = (DieBaoInfo) v.getTag(R.string.key_tag_info);
			info = dieBaoInfo;
			// The endpoint path itself is passed as the url. The reply to message 42 reads it back
			// to choose its log text.
			stand(isChecked ? "post/stand/support" : "post/stand/support_cancel", info.getPostId());
			break;
		case R.id.rb_step:
			dieBaoInfo = (DieBaoInfo) v.getTag(R.string.key_tag_info);
			info = dieBaoInfo;
			stand(isChecked ? "post/stand/against" : "post/stand/against_cancel", info.getPostId());
			break;
		case R.id.img_share:
			info = (DieBaoInfo) v.getTag(R.string.key_tag_info);
			showShare(info);
			break;
		case R.id.rb_attention:
			dieBaoInfo = (DieBaoInfo) v.getTag(R.string.key_tag_info);
			info = dieBaoInfo;
			// A user who is not logged in is sent to login, and no request is made in that case.
			if (!MyApplication.getInstance().getUserConfig().isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				if (isChecked) {
					MobclickAgent.onEvent(this, "C2");
					attentionBroke(info.getPostId());
				} else {
					// The same request serves both follow and unfollow. On unfollow, if the caller
					// supplied position and event_type, an event marked isdalete is posted so the
					// calling list can drop the item, and this screen closes.
					attentionBroke(info.getPostId());
					if (position != -1 && event_type != -1) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						bundle.putInt("position", position);
						bundle.putBoolean("isdalete", true);
						
						EventInfo eventInfo = new EventInfo();
						eventInfo.mEvt = event_type;
						eventInfo.mObject = bundle;
						EventBus.getDefault().post(eventInfo);
						finish();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void showShare(DieBaoInfo info) {
		// imgUrl is a field, so the image chosen here is reused later by the Sina Weibo callback.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl 标题跳转链接
		oks.setTitleUrl("http://www.app.example/mobile/post/detail/" + info.getPostId());
		// text是分享文本
		oks.setText(info.getContent());
		// imagePath或者imageUrl是图片路径
		String attachment = info.getAttachment();
		// The attachment is a JSON array. An empty array falls back to the local share icon, and a
		// non-empty one supplies a remote image URL through parserBitmapInfo. Parse errors are
		// only printed, and the share then goes ahead with no image set.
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
		// 新浪微博单独设置分享文本和图片
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {  
			@Override  
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {  
				// Only Sina Weibo gets custom text and image. The other platforms use the values
				// set on oks.
				if ("SinaWeibo".equals(platform.getName())) {  
					String content = info.getContent();
					String link = "...http://www.app.example/mobile/post/detail/" + info.getPostId();
					int linkC = StringUtils.getCharacterNum(link);
					// The space left after the link is halved and used as the limit on content
					// characters. For example, if getCharacterNum reports 60 for the link, numW is
					// (280 - 60) / 2 = 110, so at most 110 characters of content come before the
					// link.
					int numW = (280 - linkC) / 2;
					String subString = content.substring(0, Math.min(numW, content.length()));
					paramsToShare.setText(subString + link);
					if (!StringUtils.isEmpty(imgUrl)) {
						paramsToShare.setImageUrl(imgUrl);
					} else {    
						// With no remote image, the image path is cleared so the local share icon
						// is not sent to Weibo.
						paramsToShare.setImagePath(null);    
					}  
					platform.share(paramsToShare);  
				}    
			}  
		});
		// url是分享链接
		oks.setUrl("http://www.app.example/mobile/post/detail/" + info.getPostId());
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.app.example/mobile/post/detail/" + info.getPostId());
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onDialogClickLeftButton(View v) {
		
	}

	@Override
	public void onDialogClickRightButton(View v) {
		// The tag is compared with the codes that the three dialog helpers pass to Dialog_model:
		// 1005 deletes the post, 1007 deletes the selected comment and 1008 reports.
		int type = (Integer) v.getTag();
		switch (type) {
		case 1005:
			deleteDieBao();
			break;
		case 1007:
			if (replyInfo != null) {
				deleteComment(replyInfo.getComment_id());
			}
			break;
		case 1008:
			if (isNetWork()) {
				ToastUtil.showMessage(this, getString(R.string.report_success));
				break;
			}
			// A report made with no network returns early, so the reply panel stays open and no
			// success toast is shown.
			return;
		default:
			break;
		}
		// The reply panel is hidden after a confirmed delete or a report. The deletes hide it even
		// before their reply arrives.
		rlyt_comment_reply.setVisibility(View.GONE);
		rlyt_reply_utils.setVisibility(View.GONE);
	}

	/************************************************* 网络请求  **************************************************/
	/**
	 * 获取站着内容
	 */
	private void getDieBaoData() {
		if (!isNetWork()) {
			// With no network, the fake status 100003 is passed so that setDataStatus shows the
			// error tip. No request is made.
			setDataStatus(0, 100003);
		} else {
			showLoadingDialog(rlyt_status);
			new GetDateThread(handler, 35, post_id, getSN()).start();
		}
	}
	
	/**
	 * 删除站着
	 */
	public void deleteDieBao() {
		if (isNetWork()) {
			// Uses info.getPostId(), so it relies on the reply to message 35 having already filled
			// info.
			GetDateThread deleteStatusThread = new GetDateThread(handler,
					31, info.getPostId(), getSN());
			deleteStatusThread.start();
		}
	}
	
	/**
	 * 关注站着
	 * @param post_id
	 */
	public void attentionBroke(String post_id) {
		if (isNetWork()) {
			GetDateThread thread = new GetDateThread(handler,
					40, post_id, getSN());
			thread.start();
		}
	}
	
	/**
	 * 执行服务器点赞或踩CBP信息
	 * @param url
	 */
	private void stand(String url, String post_id) {
		if (isNetWork()) {
			new GetDateThread(handler, 42, url, post_id, getSN()).start();
		}
	}
	
	/**
	 * 评论点赞
	 */
	private void commentSupport(String post_id) {
		if (isNetWork()) {
			new GetDateThread(handler, 44, post_id, getSN()).start();
		}
	}
	
	/**
	 * 删除评论
	 */
	private void deleteComment(String post_id) {
		if (isNetWork()) {
			new GetDateThread(handler, 45, post_id, getSN()).start();
		}
	}
	
	private void getCommnetLists(int type, int page, String time) {
		// Unlike the other request helpers, this one does not check for a network before starting
		// its thread.
		new GetDateThread(handler, 36, post_id, getSN(), page, time, type).start();
	}
	
	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 35:
			HttpResult httpResult = (HttpResult) msg.obj;
			// The post reply and the first comment page can arrive in either order. Whichever one
			// arrives second closes the loading indicator.
			isGetData ++;
			if (isGetData == 2) {
				dissLoadingDialog(rlyt_status);
				isGetData = 0;
			}
			// Any status other than 10000 on the post fetch shows a toast and closes the screen.
			if (httpResult.getStatus() == 10000) {
				info = (DieBaoInfo) httpResult.getResultObject();
				if (info != null) {
					if (MyApplication.getInstance().getUserConfig().isLogin() && 
							info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
						titleView.setTitle(R.drawable.btn_title_left_back, null, getString(R.string.diebao_details),
								R.drawable.btn_delete_die_bao, null);
					}
					setDieBaoData();
				}
			} else {
				ToastUtil.showMessage(this, getString(R.string.failure_please_try));
				this.finish();
			}
			break;
		case 36:
			httpResult = (HttpResult) msg.obj;
			if (msg.arg1 == 0) {
				isGetData ++;
				if (isGetData == 2) {
					dissLoadingDialog(rlyt_status);
					isGetData = 0;
				}
				
			}
			boolean isLast = false;
			if (httpResult.getStatus() == 10000) {
				// commentNum is the total comment count, taken from the third result object. Each
				// later check compares the loaded rows against it.
				commentNum = (Integer) httpResult.getResultObject3();
				ArrayList<CommentInfo> mList = (ArrayList<CommentInfo>) httpResult.getResultObject();
				if (mList != null && mList.size() > 0) {
					adapter.setIsNoData(false);
					// The second argument is true only for load-more replies, which is when
					// msg.arg1 equals 2.
					adapter.setList(mList, msg.arg1 == 2);
					// isScrollBottom is true only when the loaded comments number at least
					// commentNum. onActivityResult appends a freshly posted comment locally only in
					// that case.
					if (adapter.getList().size() < commentNum) {
						isScrollBottom = false;
					} else {
						isScrollBottom = true;
					}
					// A page with fewer than 20 rows is treated as the last one. For example, a
					// page of 12 rows sets isLast, and setListStatus then turns pull-load off.
					if (mList.size() < 20) {
						isLast = true;
					}
				} else {
					isLast = true;
					// An empty first page shows the adapter's no-data row, which onItemClick then
					// ignores at position 2.
					if (msg.arg1 == 0) {
						adapter.setIsNoData(true);
						isLast = true;
					}
				}
				adapter.notifyDataSetChanged();
			}
			// On a failed status isLast stays false, so pull-load stays enabled and the user can
			// try again.
			setListStatus(msg.arg1, isLast);
			setDataStatus(msg.arg1, httpResult.getStatus());
			break;
		case 40:
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == 10000) {
				ToastUtil.showMessage(this, getString(R.string.attention_success));
			}
			replyInfo = null;
			delete_position = -1;
			break;
		case 31:
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == 10000) {
				LogUtil.e(TAG, "删除成功");
				// The event carries the caller's position, with isdalete set to true, so the
				// calling list can remove the post. The screen closes after any successful delete,
				// whether or not the event is posted.
				if (position != -1 && event_type != -1) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					bundle.putInt("position", position);
					bundle.putBoolean("isdalete", true);
					
					EventInfo eventInfo = new EventInfo();
					eventInfo.mEvt = event_type;
					eventInfo.mObject = bundle;
					EventBus.getDefault().post(eventInfo);
				}
				finish();
			} else {
				LogUtil.e(TAG, "删除失败");
			}
			break;
		case 42:
			httpResult = (HttpResult) msg.obj;
			// The result object is the endpoint path that was sent in stand(). It is mapped to a
			// log message for each of the four vote actions, and a path that matches none of them
			// logs null.
			String url = (String) httpResult.getResultObject();
			if (!StringUtils.isEmpty(url)) {
				boolean isSuccess = false;
				if (httpResult.getStatus() == 10000) {
					isSuccess = true;
				}
				String tips = null;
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
			replyInfo = null;
			delete_position = -1;
			break;
		case 44:
			httpResult = (HttpResult) msg.obj;
			LogUtil.d(TAG, httpResult.getStatus() == 10000 ? "点赞成功" : "点赞失败");
			replyInfo = null;
			delete_position = -1;
			break;
		case 45:
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == 10000) {
				// Removes the row at the index recorded in onItemClick. The index is reset right
				// after, whether or not the delete succeeded.
				adapter.deleteInfo(delete_position);
			}
			replyInfo = null;
			delete_position = -1;
			LogUtil.d(TAG, httpResult.getStatus() == 10000 ? "删除成功" : "删除失败");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only load-more replies (type 2) need the footer stopped. Every type then sets pull-load from
	 * isLast.
	 */
	private void setListStatus(int type, boolean isLast) {
		switch (type) {
		case 0:
			
			break;
		case 1:
			
			break;
		case 2:
			mListView.stopLoadMore();
			break;
		default:
			break;
		}
		mListView.setPullLoadEnable(isLast ? false : true);
	}
	
	/**
	 * Every load type shows the same error tip when the status is not 10000.
	 */
	private void setDataStatus(int type, int status) {
		switch (type) {
		case 0:
			if (status != 10000) {
				showTips(getString(R.string.all_error));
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
		default:
			break;
		}
	}
	
	/*********************************************** 提示框 ********************************************************/
	private void reportDialog() {
		// Each dialog helper builds a new Dialog_model with its own code, which
		// onDialogClickRightButton reads back.
		dialog_model = null;
		dialog_model = new Dialog_model(this, 1008);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}
	
	private void deleteCommentDialog() {
		dialog_model = null;
		dialog_model = new Dialog_model(this, 1007);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}
	
	private void deleteDieBaoDialog() {
		dialog_model = null;
		dialog_model = new Dialog_model(this, 1005);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10001:
				if (data != null) {
					CommentInfo info = (CommentInfo) data.getSerializableExtra("info");
					String identity = info.getIdentity();
					// When the identity value is 1, the logged-in user's symbol is copied onto the
					// new comment so that it matches the rows sent by the server.
					if (!StringUtils.isEmpty(identity) && Integer.parseInt(identity) == 1) {
						info.setUser_symbol(MyApplication.getInstance().getUserInfo().getUser_Symbol());
					}
					// The comment is appended only when every comment is already loaded
					// (isScrollBottom). Otherwise it would sit out of order before pages not yet
					// fetched. After appending, the list scrolls to the last row.
					if (info != null && isScrollBottom) {
						adapter.addListInfo(info);
						adapter.notifyDataSetChanged();
						mListView.setSelection(adapter.getCount() - 1);
					}
				}
				break;
			}
		}
	}
	
	public void onEventMainThread(EventInfo eventInfo) {
		LogUtil.e(TAG, "登录成功  通知");
		switch (eventInfo.mEvt) {
		case 120:		// 登录成功
			// Event 120 comes after a login, and it refreshes the action button so that the user's
			// own selected comment now reads "delete".
			if (replyInfo != null
					&& replyInfo.getUser_id().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
				btn_report.setText(getString(R.string.delete));
			} else {
				btn_report.setText(getString(R.string.report));
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open reply panel. Only a second press leaves the screen.
			if (rlyt_comment_reply.getVisibility() == View.VISIBLE) {
				cancelCommmentOrReply();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
