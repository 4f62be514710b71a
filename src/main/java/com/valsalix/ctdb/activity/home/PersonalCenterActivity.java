/*
 * Shows either a sign-in prompt or the signed-in user's avatar, nickname, company and position,
 * and verification status, and opens other screens when rows are tapped. onCreate builds the
 * views, fills them from the MyApplication singleton's login flag and UserInfo through initData,
 * then subscribes to the EventBus. After that, onEventMainThread repaints parts of the screen when
 * logout, login, avatar, profile or verification events arrive. onItemClick re-reads the login
 * flag on each tap and sends logged-out users to LoginActivity for every row except more settings.
 */
package com.valsalix.ctdb.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.details.AccountManagementActivity;
import com.valsalix.ctdb.activity.details.MoreSetActivity;
import com.valsalix.ctdb.activity.my.AttcClaimInfoActivity;
import com.valsalix.ctdb.activity.my.AttcTermActivity;
import com.valsalix.ctdb.activity.my.InviteFriendsActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.my.MyAttentionDieBaoActivity;
import com.valsalix.ctdb.activity.my.MyAttentionTaActivity;
import com.valsalix.ctdb.activity.my.MyFansActivity;
import com.valsalix.ctdb.activity.my.MySendDieBaoActivity;
import com.valsalix.ctdb.activity.my.RecentVisitMeActivity;
import com.valsalix.ctdb.activity.my.UserHomePageActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.view.ImageHeaderView;
import com.valsalix.ctdb.view.PersonalCenterView;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.PictureUtils;
import org.zyf.utils.StringUtils;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity {

	private ImageHeaderView img_user_header;
	private TextView tv_user_name, tv_company, tv_position;
	private ImageView img_company_position;
	private PersonalCenterView pcv_user_authentication;
	/**
	 * rlyt_no_login and rlyt_already_login are always toggled as a pair, one VISIBLE and the other
	 * GONE, so only one of the two headers shows.
	 */
	private RelativeLayout rlyt_already_login, rlyt_no_login, rlyt_login;
	private TitleView titleView;
	/**
	 * Built once in initView and reused by every setHeader call.
	 */
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById returns views only from the
		// content view.
		this.setContentView(R.layout.activity_personal_center);
		getHttpHandler();// 获取网络请求句柄
		initView();
		initData();
		// Registering here pairs with the unregister in onDestroy; without it the screen would
		// miss later login, logout and profile events.
		EventBus.getDefault().register(this);
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		rlyt_no_login = (RelativeLayout) findViewById(R.id.rlyt_no_login);
		rlyt_already_login = (RelativeLayout) findViewById(R.id.rlyt_already_login);
		rlyt_login = (RelativeLayout) findViewById(R.id.rlyt_login);
		img_user_header = (ImageHeaderView) findViewById(R.id.img_user_header);
		img_company_position = (ImageView) findViewById(R.id.tv_company_position_line);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_position = (TextView) findViewById(R.id.tv_position);
		// default_header is shown while loading, for an empty URI and on failure, so the header
		// never stays blank; results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header).showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		pcv_user_authentication = (PersonalCenterView) findViewById(R.id.pcv_user_authentication);
	}

	public void initData() {
		titleView.setTitleCenter(getString(R.string.me));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
		// Chooses the header from the login state at creation time; later changes arrive through
		// events 103 and 108.
		if (MyApplication.getInstance().isLogin()) {
			rlyt_no_login.setVisibility(View.GONE);
			rlyt_already_login.setVisibility(View.VISIBLE);
			setHeader(MyApplication.getInstance().getUserInfo().getAvatar());
			tv_user_name.setText(MyApplication.getInstance().getUserInfo().getNickName());
			// The login type decides whether company and position are filled; see
			// setCompanyPositionText.
			int type = MyApplication.getInstance().getUserInfo().getLoginType();
			setCompanyPositionText(type);
			setAttcStatus();
			setVIsShow(MyApplication.getInstance().getUserInfo());
		} else {
			rlyt_no_login.setVisibility(View.VISIBLE);
			rlyt_already_login.setVisibility(View.GONE);
		}
	}

	/**
	 * Each case reads isLogin at tap time rather than caching it, so a row follows the current
	 * state even after a logout or login event.
	 */
	public void onItemClick(View view) {
		switch (view.getId()) {
		case R.id.rlyt_login:// 个人头像
			if (!MyApplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, UserHomePageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.pcv_my_send_broke:// 我发出的爆料
			if (MyApplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, MySendDieBaoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.pcv_my_collect_broke:// 我关注的爆料
			if (MyApplication.getInstance().isLogin()) {
				// The analytics event is logged only on the logged-in path, just before the target
				// screen starts.
				MobclickAgent.onEvent(this, "G5");
				Intent intent = new Intent(this, MyAttentionDieBaoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.pcv_my_attention_ta:// 我关注的人
			if (MyApplication.getInstance().isLogin()) {
				MobclickAgent.onEvent(this, "G6");
				Intent intent = new Intent(this, MyAttentionTaActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.pcv_my_fans:// 我的粉丝
			if (!MyApplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				MobclickAgent.onEvent(this, "G7");
				Intent intent = new Intent(this, MyFansActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.pcv_recent_visit_to_me:// 最近访问我
			if (!MyApplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				MobclickAgent.onEvent(this, "G8");
				Intent intent = new Intent(this, RecentVisitMeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.pcv_user_authentication:// 用户认证VS+user_Symbol
			if (!MyApplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// A User_Symbol of 0 opens the terms screen. Any other value opens the claim info
				// screen with type 1, the claim id and a status label: 2 gives user_attcing, while
				// any other nonzero value, such as 1, gives user_attced.
				if (MyApplication.getInstance().getUserInfo().getUser_Symbol() == 0) {
					MobclickAgent.onEvent(this, "G9");
					Intent intent = new Intent(this, AttcTermActivity.class);
					startActivity(intent);
				} else {
					MobclickAgent.onEvent(this, "G10");
					Intent intent = new Intent(this, AttcClaimInfoActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("id", MyApplication.getInstance().getUserInfo().getUserClaimId());
					intent.putExtra(
							"status",
							getString(MyApplication.getInstance().getUserInfo().getUser_Symbol() == 2 ? R.string.user_attcing
									: R.string.user_attced));
					startActivity(intent);
				}
			}
			break;
		case R.id.pcv_account_management:// 账号管理
			if (MyApplication.getInstance().isLogin()) {
				MobclickAgent.onEvent(this, "G12");
				Intent intent = new Intent(this, AccountManagementActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.pcv_invite_friends:// 邀请朋友
			if (MyApplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, InviteFriendsActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.pcv_more_set:// 更多设置
			// The only row with no login check, so it opens for any user.
			Intent intent = new Intent(this, MoreSetActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * EventBus calls this on the main thread for every posted EventInfo; codes not listed in the
	 * switch are ignored.
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		case 103:// 退出后刷新为未登录
			// Re-checks the flag, so a 103 that arrives while still logged in changes nothing.
			// Otherwise the screen resets to the prompt, the auth text is cleared and 109 is
			// posted to other subscribers.
			if (!MyApplication.getInstance().isLogin()) {
				rlyt_no_login.setVisibility(View.VISIBLE);
				rlyt_already_login.setVisibility(View.GONE);
				pcv_user_authentication.setRightText("");
				EventInfo info = new EventInfo();
				info.mEvt = 109;
				EventBus.getDefault().post(info);
			}
			break;
		case 105:// 更新头像
			// mObject is cast to String; a null URL is skipped, so the current avatar stays.
			String headUrl = (String) eventInfo.mObject;
			if (headUrl != null) {
				setHeader(headUrl);
			}
			break;
		case 108:// 登录成功刷新数据
			// No isLogin check here; this reads getUserInfo directly and repaints the same fields
			// as the logged-in branch of initData.
			int type = MyApplication.getInstance().getUserInfo().getLoginType();
			rlyt_no_login.setVisibility(View.GONE);
			rlyt_already_login.setVisibility(View.VISIBLE);
			setHeader(MyApplication.getInstance().getUserInfo().getAvatar());
			tv_user_name.setText(MyApplication.getInstance().getUserInfo().getNickName());
			setCompanyPositionText(type);
			setAttcStatus();
			setVIsShow(MyApplication.getInstance().getUserInfo());
			break;
		case 122:// 更新个人信息
			// The return leaves the handler when no UserInfo is attached. Empty fields keep their
			// previous text, and the divider image's visibility is not touched.
			UserInfo userInfo = (UserInfo) eventInfo.mObject;
			if (userInfo == null)
				return;
			String nickname = userInfo.getNickName();
			if (!StringUtils.isEmpty(nickname)) {
				tv_user_name.setText(nickname);
			}
			String company = userInfo.getCompany();
			if (!StringUtils.isEmpty(company)) {
				tv_company.setText(company);
			}
			String position = userInfo.getPosition();
			if (!StringUtils.isEmpty(position)) {
				tv_position.setText(position);
			}
			break;

		case 126:// 刷新认证状态
			setAttcStatus();
			break;
		}
	}

	/** 设置企业职位文字 */
	private void setCompanyPositionText(int type) {
		// Types 0 to 3 all fill the values; any other type leaves the company and position views
		// as they were.
		switch (type) {
		case 0:
			setCompanyPositionValue();
			break;
		case 1:
		case 2:
		case 3:
			setCompanyPositionValue();
			break;
		}
	}

	private void setCompanyPositionValue() {
		String company = MyApplication.getInstance().getUserInfo().getCompany();
		String position = MyApplication.getInstance().getUserInfo().getPosition();
		// Both values must be present. For example, company "A" with position "" hides the divider
		// and clears both texts, so a lone company is never shown.
		if (company == null || company.equals("") || position == null || position.equals("")) {
			img_company_position.setVisibility(View.GONE);
			tv_company.setText("");
			tv_position.setText("");
		} else {
			img_company_position.setVisibility(View.VISIBLE);
			tv_company.setText(company);
			tv_position.setText(position);
		}
	}

	/** 设置头像 */
	private void setHeader(String url) {
		// Loads into the inner header view with the shared options; the listener acts only on
		// completion, where it replaces the plain image with a rounded copy.
		ImageLoader.getInstance().displayImage(url, img_user_header.getHeaderView(), options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// A null bitmap on completion falls back to default_header, matching the
						// placeholders set in options.
						if (loadedImage != null) {
							// 加载成功 设置成圆角头像
							((ImageView) view).setImageBitmap(PictureUtils.getRoundedCornerBitmap(loadedImage));
						} else {// 无图片时显示默认头像
							((ImageView) view).setImageResource(R.drawable.default_header);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * 设置认证状态
	 */
	private void setAttcStatus() {
		// Maps 0, 1 and 2 to the not verified, verified and pending labels; any other value leaves
		// the current right text unchanged.
		switch (MyApplication.getInstance().getUserInfo().getUser_Symbol()) {
		case 0:// 未认证
			pcv_user_authentication.setRightText(getString(R.string.user_not_attc));
			break;
		case 1:// 认证通过成功
			pcv_user_authentication.setRightText(getString(R.string.user_attced));
			break;
		case 2:// 待审核
			pcv_user_authentication.setRightText(getString(R.string.user_attcing));
			break;
		default:
			break;
		}
	}

	/**
	 * 设置V标示是否显示
	 * 
	 * @param userInfo
	 */
	private void setVIsShow(UserInfo userInfo) {
		int user_symbol = userInfo.getUser_Symbol();
		// Only the value 1 turns the mark on, so pending (2) and unverified (0) both show no mark.
		if (user_symbol == 1) {
			img_user_header.setAttt(true);
		} else {
			img_user_header.setAttt(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate; without it the bus would keep delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes every key to the base class unchanged, so back and other keys behave as in
		// BaseActivity.
		return super.onKeyDown(keyCode, event);
	}

}
