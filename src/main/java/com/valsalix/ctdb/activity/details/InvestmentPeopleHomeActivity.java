/*
 * Shows one investor's page: a header with the investor's profile and score, a paged list of posts
 * about the investor, and actions to claim, post, correct, follow, score, vote and share. onCreate
 * reads the investor id and name from the intent extras and builds the views. It then starts two
 * GetDateThread requests, whose replies come back through getMessage keyed by msg.what: 39 for the
 * profile and 29 for the list page. The loading view in rlyt_status is dismissed once both first
 * replies have arrived, as counted in isGetData. Scoring (41), voting (42) and following (46) take
 * the same thread-to-getMessage path, and EventBus events from other screens patch the loaded
 * InvestorInfo in place.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.valsalix.ctdb.activity.my.AttcClaimActivity;
import com.valsalix.ctdb.activity.my.AttcClaimInfoActivity;
import com.valsalix.ctdb.activity.my.BindPhoneNumActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.senddiebao.SendDieBaoActivity;
import com.valsalix.ctdb.adapter.InvestorHomeAdapter;
import com.valsalix.ctdb.bean.BitmapInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.dialog.DialogScore;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.InvestorListHeader;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * 投资人首页
 * 
 */
public class InvestmentPeopleHomeActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, InvestorListHeader.OnClickBtnListener,
		DialogScore.OnDialogScoreClickListener, DataStatus.OnDataStatusClick,
		BLHInterface.OnRadioButtonChangeListener,
		InvestorListHeader.OnAttentionListener,
		Dialog_model.OnDialogClickListener {
	private TitleView titleView;
	private XListView xListView;
	private InvestorListHeader investorListHeader;
	/**
	 * Holds the DieBaoInfo rows; onButtonClick's view tags and onLoadMore's datetime cursor both
	 * index into its list.
	 */
	private InvestorHomeAdapter adapter;

	private RelativeLayout rlyt_status;

	/**
	 * Shown and hidden together with rlyt_investor as the action panel that holds the claim, post
	 * and correction buttons.
	 */
	private RelativeLayout rlyt_investor_utils;

	/**
	 * Phone-binding prompt created with type 1021; its right button is routed through
	 * onDialogClickRightButton.
	 */
	private Dialog_model dialog_bing;
	/**
	 * Star-score dialog, read by onDialogScoreClickLeftButton when the user confirms.
	 */
	private DialogScore dialog_model;

	/**
	 * Stays null until a profile reply (39) succeeds; the header, the action panel and the claim
	 * flow all read it.
	 */
	private InvestorInfo investorInfo;

	private String investor_id;
	private String investor_name;

	private RelativeLayout rlyt_investor;
	private Button btn_claim, btn_senddiebao, btn_error_correct;
	/**
	 * Image URL of the post being shared, kept in a field so the Weibo share callback can read it
	 * after showShare returns.
	 */
	private String imgUrl;

	/**
	 * One-based page counter; page 1 decides whether the header count and the empty-list row are
	 * set, onLoadMore increments it and a failed load-more decrements it again.
	 */
	private int page = 1;
	/**
	 * Last score sent, twice the star count, reused to update the header text when reply 41
	 * succeeds.
	 */
	private int amount;
	/**
	 * Counts replies in the first-load pair (profile plus first list page); at 2 the loading view
	 * is dismissed and the count reset to 0.
	 */
	private int isGetData = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_people_home);

		// getExtras() must be non-null, so this activity has to be started with extras;
		// investor_id keys every request below.
		investor_id = getIntent().getExtras().getString("investor_id");
		investor_name = getIntent().getExtras().getString("investor_name");

		// Kept ahead of the requests below, each of which hands handler to its thread so that the
		// reply reaches getMessage.
		getHttpHandler();

		// initView must run first because initData configures titleView, which initView looks up;
		// both precede the requests because the replies write into these views.
		initView();
		initData();

		// 获取招商数据
		getInvestorPeopleInfo();
		// 获取判断列表数据
		getInvestmentPeopleAllEvaluation(0, page, "");

		// Needed for onEventMainThread to receive events; paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * 获取投资人信息
	 */
	private void getInvestorPeopleInfo() {
		// Without network nothing is sent and the loading view is not shown, so isGetData is not
		// advanced.
		if (isNetWork()) {
			showLoadingDialog(rlyt_status);
			GetDateThread investorThread = new GetDateThread(handler, 39,
					investor_id, getSN(), getSN());
			investorThread.start();
		}
	}

	/**
	 * 获取判定列表数据
	 * 
	 * @param type
	 *            （0.首次加载 1.刷新 2.加载更多）
	 */
	private void getInvestmentPeopleAllEvaluation(int type, int page, String time) {
		// getMessage reads the type back from msg.arg1 to decide between replacing and appending
		// rows and how to set the list footer.
		if (isNetWork()) {
			GetDateThread investorThread = new GetDateThread(handler, 29,
					investor_id, getSN(), page, time, type);
			investorThread.start();
		}
	}

	@SuppressWarnings("deprecation")
	public void initView() {

		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setOnTitleClickListener(this);

		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		rlyt_investor = (RelativeLayout) findViewById(R.id.rlyt_investor);
		rlyt_investor_utils = (RelativeLayout) findViewById(R.id.rlyt_investor_operation);
		btn_claim = (Button) findViewById(R.id.btn_claim);
		btn_senddiebao = (Button) findViewById(R.id.btn_send_diebao);
		btn_error_correct = (Button) findViewById(R.id.btn_error_correct);

		xListView = (XListView) findViewById(R.id.investment_people_all_evaluation_list);
		investorListHeader = new InvestorListHeader(this);
		xListView.addHeaderView(investorListHeader);

		adapter = new InvestorHomeAdapter(this);
		xListView.setAdapter(adapter);

		// xListView
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);

		// 设置刷新和加载
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);

		// Pauses image loading while the list scrolls or flings, according to the pauseOnScroll
		// and pauseOnFling flags inherited from the base activity.
		xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), pauseOnScroll, pauseOnFling));

		investorListHeader.setOnClickBtnListener(this);
		investorListHeader.setOnAttentionListener(this);

		adapter.setOnRadioButtonChangeListener(this);

		// Hidden until showLoadingDialog or setDataStatus puts something in it.
		rlyt_status.setVisibility(View.GONE);

	}

	@SuppressWarnings("deprecation")
	public void initData() {

		titleView.setOnClickType(2);
		// Uses the name from the intent until the profile reply replaces it with getUsername; a
		// null or empty name gives an empty title.
		titleView.setTitle(R.drawable.btn_title_left_back, null,
				StringUtils.isEmpty(investor_name) ? "" : investor_name,
				R.drawable.btn_more_set, null);
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources()
				.getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
	}

	/**
	 * Requires investorInfo to be non-null; also re-run after event 127 to redraw the header with
	 * the changed claim state.
	 */
	private void setInvestorHeadData() {

		titleView.setTitle(R.drawable.btn_title_left_back, null, investorInfo
				.getUsername(), R.drawable.btn_more_set, null);
		investorListHeader.initData(investorInfo);

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Load-more is only enabled after at least 20 rows, so the adapter list is non-empty when
		// the last row is read below.
		if (isNetWork()) {
			page++;
			// Paging continues from the datetime of the last loaded row rather than from a page
			// number, which is sent as 0 with type 2.
			String time = adapter.getList().get(
					adapter.getCount() - 1).getDatetime();
			if (!StringUtils.isEmpty(time)) {
				getInvestmentPeopleAllEvaluation(2, 0, time);
				return;
			}
		}
		// Reached when there is no network or the last row has no datetime, so the footer stops
		// spinning without a request.
		xListView.stopLoadMore();
	}

	/**
	 * 踩赞
	 */
	private void stand(String url, String post_id) {
		// Tagged 42; the url names the vote action, and getMessage reads it back from the reply to
		// choose the log text.
		new GetDateThread(handler, 42, url, post_id, getSN()).start();
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {

		case 29:
			HttpResult httpResult = (HttpResult) msg.obj;

			boolean isLast = false;

			// 如果请求首页，则判断请求是否全部完成
			if (msg.arg1 == 0) {
				isGetData++;
				if (isGetData == 2) {
					dissLoadingDialog(rlyt_status);
					isGetData = 0;
				}

			}

			// 10000 is the status treated as success here and in every other reply branch.
			if (httpResult.getStatus() == 10000) {

				// getResultObject2 carries the total count as an Integer; it is applied to the
				// header only while page is 1.
				int totalScore = (Integer) httpResult.getResultObject2();

				// 如果是第一页，设置评价总数
				if (page == 1) {
					investorListHeader.setEvaluationNum(totalScore);
				}

				@SuppressWarnings("unchecked")
				ArrayList<DieBaoInfo> dataList = (ArrayList<DieBaoInfo>) httpResult
						.getResultObject();
				if (dataList != null && dataList.size() > 0) {
					adapter.setIsNoData(false);
					// The second argument is true only for load-more replies (arg1 2).
					adapter.setList(dataList, msg.arg1 == 2);
					adapter.notifyDataSetChanged();

					// Example: a full page of 20 rows leaves isLast false, so more may follow; 13
					// rows set isLast, and setListStatus then turns load-more off.
					if (dataList.size() < 20) {
						isLast = true;
					}

				} else {

					// 如果page=1，并且数据为空
					if (page == 1) {
						adapter.setIsNoData(true);
						adapter.notifyDataSetChanged();
					} else {
						isLast = true;
					}

				}
			} else {
				// Undoes the increment made in onLoadMore so that page keeps counting only pages
				// that actually loaded.
				if (msg.arg1 == 2) {
					page--;
				}
			}

			// Both run after success and failure alike; setDataStatus clears rlyt_status before it
			// decides what to show.
			setListStatus(msg.arg1, isLast);

			setDataStatus(msg.arg1, httpResult.getStatus());

			break;

		case 39:
			HttpResult httpResult2 = (HttpResult) msg.obj;

			// The profile reply counts toward isGetData whether it succeeded or not.
			isGetData++;
			if (isGetData == 2) {
				dissLoadingDialog(rlyt_status);
				isGetData = 0;
			}

			if (httpResult2.getStatus() == 10000) {
				investorInfo = (InvestorInfo) httpResult2.getResultObject();
				if (investorInfo != null) {
					setInvestorHeadData();
				}

			} else {
				// A failed profile load closes the page, since the header and every action depend
				// on investorInfo.
				ToastUtil.showMessage(this,
						getString(R.string.failure_please_try));
				finish();
			}

			break;

		case 41:
			HttpResult httpResult7 = (HttpResult) msg.obj;

			if (httpResult7.getStatus() == 10000) {
				// The server's message is shown after both success and failure.
				ToastUtil.showMessage(this, httpResult7.getErrorMsg());
				// The grade arrives as an Integer, while the count arrives as a String in
				// getResultObject3 and is parsed; a non-numeric count throws
				// NumberFormatException.
				int grade = (Integer) httpResult7.getResultObject2();
				int grade_count = Integer.parseInt((String) httpResult7
						.getResultObject3());
				investorListHeader.changeScoreGrade(grade, grade_count);
				// amount is the value sent in onDialogScoreClickLeftButton, still held from that
				// request.
				investorListHeader.changeScoreText(amount);
			} else {
				ToastUtil.showMessage(this, httpResult7.getErrorMsg());

			}

			break;

		case 42:

			HttpResult httpResult6 = (HttpResult) msg.obj;

			// The reply carries back the url the request used; an empty url skips the logging
			// entirely.
			String url = (String) httpResult6.getResultObject();

			if (!StringUtils.isEmpty(url)) {
				String tips = null;
				boolean isSuccess = false;
				if (httpResult6.getStatus() == 10000) {
					isSuccess = true;
				}

				// The four vote endpoints map to success or failure texts; any other url leaves
				// tips null.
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
				// The vote result is only logged, not shown to the user.
				LogUtil.d(TAG, tips);
			}

			break;
		case 46:

			HttpResult http = (HttpResult) msg.obj;
			if (http.getStatus() == 10000) {
				ToastUtil.showMessage(this, getString(R.string.attention_success));

				// Updates the local copy so that later reads of investorInfo see the follow
				// without another fetch.
				if (investorInfo != null) {
					investorInfo.setIs_attention(1);
				}
				investorListHeader.setAttentionSuccess();
			} else {
				ToastUtil.showMessage(this, getString(R.string.attention_failure));
			}

			break;
		default:
			break;

		}
	}

	/**
	 * xListview设置状态
	 * 
	 * @param type
	 *            （0.首页加载 1.刷新 2.加载更多）
	 * @param isLast
	 *            是否到尾页
	 */
	private void setListStatus(int type, boolean isLast) {

		LogUtil.d(TAG, "type --" + type);
		switch (type) {
		case 0: // 首次加载

			// Example: a first page of 20 rows enables load-more, while 19 leaves it off; the
			// threshold matches the page-size test that sets isLast in getMessage.
			if (adapter.getCount() != 0 && adapter.getCount() >= 20) {
				xListView.setPullLoadEnable(true);
			} else {
				xListView.setPullLoadEnable(false);
			}

			break;

		case 2:

			// Every load-more reply stops the footer, but load-more is disabled only when isLast
			// was set.
			xListView.stopLoadMore();

			if (isLast) {
				xListView.setPullLoadEnable(false);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 加载数据前，对界面处理
	 * 
	 * @param type
	 *            （0.首次加载 1.刷新 2.加载更多）
	 * @param status
	 *            ( 请求返回状态)
	 */
	private void setDataStatus(int type, int status) {
		// Clears the previous status view on every call so that DataStatus views never stack up.
		rlyt_status.removeAllViews();

		switch (type) {
		case 0: // 首次加载
			if (status == 10000) { // 数据返回成功

				rlyt_status.setVisibility(View.GONE);

			} else if (status == 100003) {
				// A 100003 status with no rows shows retry view 1001; other failures with no rows
				// add view 1002. When rows already exist, a failure leaves the list as it is.
				if (adapter.getList().size() == 0) {

					rlyt_status.setVisibility(View.VISIBLE);
					DataStatus dataStatus = new DataStatus(this, 1001);
					rlyt_status.addView(dataStatus);
					dataStatus.setOnDataStatusClick(this);
				}

			} else {
				if (adapter.getList().size() == 0) {

					DataStatus dataStatus = new DataStatus(this, 1002);
					rlyt_status.addView(dataStatus);
					dataStatus.setOnDataStatusClick(this);

				}

			}
			break;

		case 1:

			// For refresh, the header is stopped first, then a failure shows no_network for status
			// 100003 and data_fail for anything else.
			xListView.stopRefresh();

			if (status != 10000) {
				if (status == 100003) {
					showTips(getString(R.string.no_network));
				} else {
					showTips(getString(R.string.data_fail));
				}
			}
			break;
		case 2:
			if (status != 10000) {
				if (status == 100003) {
					showTips(getString(R.string.no_network));
				} else {
					showTips(getString(R.string.data_fail));
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// The panel opens only when the user is logged in and the profile has loaded; otherwise
		// LoginActivity opens, even for a logged-in user whose profile has not yet arrived.
		if (MyApplication.getInstance().isLogin() && investorInfo != null) {
			setClaimStatus();
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		LogUtil.e(TAG, "点击item---" + position);
		// Positions 0 and 1 are XListView's pull header and the InvestorListHeader added in
		// initView, so they open nothing.
		if (position > 1) {
			// The row's DieBaoInfo is read from the tapped view's tag under R.string.key_tag_info.
			DieBaoInfo info = (DieBaoInfo) v.getTag(R.string.key_tag_info);
			Intent intent = new Intent(this, DieBaoDetailsActivity.class);
			// 减去列表头部占用的位置
			intent.putExtra("position", position - 2);
			intent.putExtra("post_id", info.getPostId());
			startActivity(intent);

		}

	}

	public void showScoreDialog() {
		dialog_model = new DialogScore(this, 1000);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}

	@Override
	public void onDialogScoreClickLeftButton(View v) {
		int starGrade = dialog_model.getStarGrade();
		// A grade of 0 means no star was chosen, so nothing is sent.
		if (starGrade == 0) {
			ToastUtil.showMessage(this, getString(R.string.please_give_score));
		} else {
			// Example: 4 stars give amount 8, which is sent as the score.
			amount = starGrade * 2;

			if (isNetWork()) {
				GetDateThread investorThread = new GetDateThread(handler, 41,
						investor_id, MyApplication.getInstance().getUserInfo()
								.getUser_id(), amount);
				investorThread.start();
				// The dialog closes only after a request starts; without network it stays open.
				dialog_model.dismiss();
			}
		}

	}

	@Override
	public void onDialogScoreClickRightButton(View v) {
	}

	@Override
	public void onClickBtn() {
		if (MyApplication.getInstance().isLogin()) {
			MobclickAgent.onEvent(this, "D1");
			showScoreDialog();
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		}

	}

	@Override
	public void onButtonClick(View v, boolean isChecked) {
		// The tag holds the adapter index directly, with no header offset, unlike the position - 2
		// adjustment in onItemClick.
		int position = (Integer) v.getTag();
		DieBaoInfo info = adapter.getList().get(position);
		if (info != null) {
			LogUtil.d(TAG, "点击事件");
			switch (v.getId()) {

			case R.id.rb_praise:
				// isChecked picks between the vote action and its cancel endpoint.
				stand(
						isChecked ? "post/stand/support"
								: "post/stand/support_cancel", info.getPostId());
				break;
			case R.id.rb_step:

				stand(
						isChecked ? "post/stand/against"
								: "post/stand/against_cancel",
						(info.getPostId()));
				break;
			case R.id.img_comment:
				Intent intent = new Intent(this, DieBaoDetailsActivity.class);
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

	/**
	 * 分享
	 * 
	 * @param info
	 */
	private void showShare(final DieBaoInfo info) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://posts.example/mobile/post/detail/"
				+ info.getPostId());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(info.getContent());
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		imgUrl = null;
		// An empty JSON array falls back to the bundled share icon, a non-empty one is parsed by
		// JsonParser for the first image URL, and malformed JSON is printed and leaves no image
		// set.
		String attachment = info.getAttachment();
		if (!StringUtils.isEmpty(attachment)) {

			try {
				JSONArray jsonArray = new JSONArray(attachment);
				if (jsonArray.length() == 0) {
					oks.setImagePath(SysConfig.PAHT_SHARE_ICON
							+ "/share_icon.jpg");
				} else {
					BitmapInfo bitmapInfo = JsonParser
							.parserBitmapInfo(attachment);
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

		// Only the platform named "SinaWeibo" is customized: its text becomes truncated content
		// plus the post link, and the callback calls platform.share itself.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				// 重新设置分享内容
				if ("SinaWeibo".equals(platform.getName())) {
					String content = info.getContent();
					String link = "...http://posts.example/mobile/post/detail/"
							+ info.getPostId();
					int linkC = StringUtils.getCharacterNum(link);
					// 截取content的前一部分，并且拼上网页地址链接
					int numW = (280 - linkC) / 2;
					String subString = content.substring(0,
							Math.min(numW, content.length()));
					paramsToShare.setText(subString + link);
					// With no image URL the image path is cleared, so the bundled icon is not sent
					// to Weibo.
					if (!StringUtils.isEmpty(imgUrl)) {
						paramsToShare.setImageUrl(imgUrl);// sina
					} else {
						paramsToShare.setImagePath(null);
					}

					platform.share(paramsToShare);
				}
			}
		});

		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://posts.example/mobile/post/detail/"
				+ info.getPostId());
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://posts.example/mobile/post/detail/"
				+ info.getPostId());
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onAgainLoadingClick() {

		// Re-sends both first-load requests with the current page, so isGetData counts their
		// replies again.
		if (isNetWork()) {
			getInvestorPeopleInfo();
			getInvestmentPeopleAllEvaluation(0, page, "");
		}
	}

	/**
	 * 招商界面状态 （未认领，状态还原） 招商界面状态 ,招商被认领的时候，索要设置认领状态 招商界面状态 ,界面状态恢复成招商人的界面
	 * 投资界面状态 ,招商修改后再跳转回来的状态恢复
	 * 
	 * @param eventInfo
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case 120:
			// 招商被创建后，界面状态恢复成招商人的界面
			if (isNetWork()) {
				// Only the profile request is sent here, so the counter is advanced by one ahead
				// of it; its single reply then reaches 2 and dismisses the loading view. The same
				// isNetWork check gates both, so they stay in step.
				isGetData++;
			}
			getInvestorPeopleInfo();
			break;

		case 127:
			// 招商被认证成功，做必要的操作(在认领招商中，将实体类中的字段设置下)
			// 当前页面的缺省身份都是招商人。
			investorInfo.setInvestors_symbol(2);// 把权限设为认证中
			investorInfo.setInvestorsClaimId(eventInfo.mObject.toString());
			setInvestorHeadData();
			break;

		case 128:
			String string = eventInfo.mObject.toString();
			// An empty presentation is ignored, so neither the header nor investorInfo changes.
			if (!StringUtils.isEmpty(string)) {
				// 重新设置presentation数据
				investorListHeader.againAssignmentPresentation(string);
				investorInfo.setPresentation(string);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClickAttentionBtn() {
		if (MyApplication.getInstance().getUserConfig().isLogin()) {
			MobclickAgent.onEvent(this, "D3");
			addAttentionInvestor();
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		}

	}

	/**
	 * 添加关注-投资人
	 */
	private void addAttentionInvestor() {
		if (isNetWork()) {

			// Tagged 46; the reply is handled in getMessage, which marks the follow in both the
			// header and investorInfo.
			new GetDateThread(handler, 46, getSN(), investor_id).start();
		}
	}

	/**
	 * 按钮点击事件
	 */
	public void onBtnClick(View v) {

		// Read before the switch, so investorInfo must be loaded before any panel button is
		// handled.
		int symbol = investorInfo.getInvestors_symbol();

		switch (v.getId()) {
		case R.id.btn_send_diebao: // 发爆料表白
			MobclickAgent.onEvent(this, "D2");

			// Each action first hides the panel that onRightClick opened.
			cancelEditOrCorrection();
			Intent intent = new Intent(this, SendDieBaoActivity.class);
			intent.putExtra("info", investorInfo);
			intent.putExtra("type", 1);
			startActivity(intent);

			break;
		case R.id.btn_claim: // 认领招商
			cancelEditOrCorrection();
			if (MyApplication.getInstance().getUserConfig().isLogin()) {
				claim(symbol);
			} else {
				Intent it = new Intent(this, LoginActivity.class);
				startActivity(it);
			}
			break;
		case R.id.btn_error_correct:// 纠错

			cancelEditOrCorrection();
			Intent cIntent;
			// Only a claimed investor (symbol 1) whose claim_id equals the current user's id gets
			// the introduction editor; everyone else goes to the correction screen with type 1.
			if (symbol == 1
					&& investorInfo.getClaim_id().equals(
							MyApplication.getInstance().getUserInfo()
									.getUser_id())) {
				cIntent = new Intent(this, EditPersonalIntroActivity.class);
				cIntent
						.putExtra("presentation", investorInfo.getPresentation());
				cIntent.putExtra("investor_id", investor_id);

			} else {

				cIntent = new Intent(this, CorrectCompanyErrorActivity.class);
				cIntent.putExtra("id", investor_id);
				cIntent.putExtra("type", 1);
			}
			startActivity(cIntent);
			break;

		case R.id.btn_cancel:// 取消
			cancelEditOrCorrection();
			break;
		}
	}

	/**
	 * 认领业务
	 * 
	 * @param symbol
	 */
	private void claim(int symbol) {

		// The symbol values match the labels set in setClaimStatus: 0 claim, 1 claimed, 2
		// claiming, 4 send private message. Any other value does nothing here, and setClaimStatus
		// hides the claim button for it.
		switch (symbol) {
		case 0: // 未认证（未添加权限）

			// 判断是否有手机号,如果没有，先跳转绑定界面。
			String mobile = MyApplication.getInstance().getUserInfo()
					.getMobile();
			// A mobile number is required to start a claim; without one, the binding dialog of
			// type 1021 is shown instead.
			if (!StringUtils.isEmpty(mobile)) {
				MobclickAgent.onEvent(this, "D4");
				//认领招商
				Intent intent2 = new Intent(this, AttcClaimActivity.class);
				intent2.putExtra("type", 2);
				intent2.putExtra("info", investorInfo);
				startActivity(intent2);

			} else {
				//显示绑定手机号
				showGiveUpDialog();
			}

			break;
		case 1: // 已认领
			// 跳转认领详情

			Intent intent3 = new Intent(this, AttcClaimInfoActivity.class);
			// States 1 and 2 open the same details screen and differ only in the type and status
			// extras.
			intent3.putExtra("type", 3);
			intent3.putExtra("status", getString(R.string.claimed));
			intent3.putExtra("id", investorInfo.getInvestorsClaimId());
			startActivity(intent3);

			break;
		case 2: // 认领中

			// 跳转认领详情
			Intent intent4 = new Intent(this, AttcClaimInfoActivity.class);
			intent4.putExtra("type", 2);
			intent4.putExtra("id", investorInfo.getInvestorsClaimId());
			intent4.putExtra("status", getString(R.string.claiming));
			startActivity(intent4);

			break;

		case 4:
			// 发私信
			MobclickAgent.onEvent(this, "D5");
			Intent intent5 = new Intent(this, SendPersonalMessageActivity.class);
			intent5.putExtra("name", investor_name);
			intent5.putExtra("id", investor_id);
			startActivity(intent5);

			break;
		default:
			break;
		}

	}

	/**
	 * 设置是否显示编辑或纠错视图及按钮文字
	 */
	private void setClaimStatus() {
		// All five views are made visible first, so that buttons hidden for an earlier symbol come
		// back before this symbol's choices are applied.
		rlyt_investor.setVisibility(View.VISIBLE);
		rlyt_investor_utils.setVisibility(View.VISIBLE);
		btn_claim.setVisibility(View.VISIBLE);
		btn_senddiebao.setVisibility(View.VISIBLE);
		btn_error_correct.setVisibility(View.VISIBLE);

		int symbol = investorInfo.getInvestors_symbol();
		// 根据认领状态，显示一套按钮

		LogUtil.e(TAG, "symbol---- " + symbol);
		if (symbol == 0) {

			btn_claim.setText(getString(R.string.claim));
			btn_senddiebao.setText(getString(R.string.send_diebao_title));
			btn_error_correct.setText(getString(R.string.supplementary_error_correction));

		} else if (symbol == 1) {

			btn_claim.setText(getString(R.string.claimed));
			btn_senddiebao.setVisibility(View.GONE);
			btn_error_correct.setText(getString(R.string.edit_personal_introduce));

		} else if (symbol == 2) {

			btn_claim.setText(getString(R.string.claiming));
			btn_senddiebao.setVisibility(View.GONE);
			btn_error_correct.setVisibility(View.GONE);

		} else if (symbol == 4) {
			btn_claim.setText(getString(R.string.send_personal_message));
			btn_senddiebao.setText(getString(R.string.send_diebao_title));
			btn_error_correct.setText(getString(R.string.supplementary_error_correction));

		} else {

			btn_claim.setVisibility(View.GONE);
			btn_senddiebao.setText(getString(R.string.send_diebao_title));
			btn_error_correct.setText(getString(R.string.supplementary_error_correction));
		}

	}

	/**
	 * 提示绑定手机号的对话框
	 */
	private void showGiveUpDialog() {

		dialog_bing = new Dialog_model(this, 1021);

		dialog_bing.setOnDialogClickListener(this);
		dialog_bing.show();

	}

	@Override
	public void onDialogClickLeftButton(View v) {
	}

	@Override
	public void onDialogClickRightButton(View v) {

		// The tag carries the dialog type; 1021 is the type set in showGiveUpDialog.
		int type = (Integer) v.getTag();
		switch (type) {

		case 1021:
			Intent intent = new Intent(this, BindPhoneNumActivity.class);
			intent.putExtra("loginType", MyApplication.getInstance()
					.getUserInfo().getLoginType());
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 取消编辑，纠错业务的界面状态
	 */
	private void cancelEditOrCorrection() {
		// Only the panel is hidden; the button visibilities stay as they are until setClaimStatus
		// resets them.
		rlyt_investor.setVisibility(View.GONE);
		rlyt_investor_utils.setVisibility(View.GONE);
	}
}
