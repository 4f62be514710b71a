/*
 * Shows the installed version on the version row and, on request, asks the server for the latest
 * version through a GetDateThread whose reply comes back to getMessage. The reply's version is
 * compared segment by segment with the installed one. A newer server version marks the row and
 * opens the update dialog; otherwise the other dialog type is shown. The update dialog's right
 * button opens the download address kept from that reply.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.my.UserAgreeActivity;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.PersonalCenterView;
import com.valsalix.ctdb.view.TitleView;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;

/**
 * 关于
 * 显示当前版本，检查更新（19），打开用户协议。
 */
public class AboutDieBaoActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, Dialog_model.OnDialogClickListener {
	private TitleView titleView;
	private PersonalCenterView pcv_version_update; // 版本更新
	private RelativeLayout rlyt_status;
	private Dialog_model dialog_model;

	/**
	 * Stays empty if the package lookup fails, and then any non-empty server version counts as
	 * newer.
	 */
	private String versionName = ""; // 当前版本
	/**
	 * Null until a successful check sets it.
	 */
	private String downloadUrl; // 新版本下载地址

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_diebao);
		getHttpHandler();
		initView();
		initData();
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		pcv_version_update = (PersonalCenterView) findViewById(R.id.pcv_version_update);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		titleView.setOnTitleClickListener(this);
		rlyt_status.setVisibility(View.GONE);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
				getString(R.string.about));
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(
				R.dimen.title_conter_text_size), 0);

		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		pcv_version_update.setShowRightText(getString(R.string.current_version), " " + versionName);
	}

	/**
	 * 列表点击事件
	 */
	public void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.pcv_blh_user_agree: // 用户协议
			Intent intent = new Intent(this, UserAgreeActivity.class);
			startActivity(intent);
			break;
		case R.id.pcv_version_update: // 检查更新
			checkVersion();
			break;
		}
	}

	private void checkVersion() {
		// Without a connection, only a tip is shown and no request starts.
		if (isNetWork()) {
			showLoadingDialog(rlyt_status);
			new GetDateThread(handler, 19).start();
		} else {
			showTips(getString(R.string.no_network));
		}
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 19: // 版本更新：resultObject 为服务器版本号，resultObject2 为下载地址
			// The loading view is cleared before the status check, so failed replies also hide it.
			dissLoadingDialog(rlyt_status);
			HttpResult httpResult = (HttpResult) msg.obj;
			// 10000 is treated as success; any other status gives the generic error tip.
			if (httpResult.getStatus() == 10000) {
				String serverVersion = (String) httpResult.getResultObject();
				downloadUrl = (String) httpResult.getResultObject2();
				LogUtil.d(TAG, "server version---" + serverVersion);
				// For example, server 1.3.0 against installed 1.2.9 gives 3 - 2 = 1, so the row is
				// marked and dialog type 1003 opens.
				if (compareVersion(serverVersion, versionName) > 0) {
					setNewVersionMark();
					dialog_model = new Dialog_model(this, 1003);
				} else {
					dialog_model = new Dialog_model(this, 1001);
				}
				dialog_model.setOnDialogClickListener(this);
				dialog_model.show();
			} else {
				showTips(getString(R.string.all_error));
			}
			break;
		}
	}

	/**
	 * 比较两个版本号（如 1.2.10 与 1.2.9），按点分段逐段比较数字。
	 * 
	 * @return 大于0表示 v1 较新
	 */
	private int compareVersion(String v1, String v2) {
		// An empty v1 returns -1 before v2 is checked, so two empty strings give -1 rather than 0.
		if (StringUtils.isEmpty(v1)) {
			return -1;
		}
		if (StringUtils.isEmpty(v2)) {
			return 1;
		}
		String[] s1 = v1.split("\\.");
		String[] s2 = v2.split("\\.");
		int length = Math.max(s1.length, s2.length);
		for (int i = 0; i < length; i++) {
			// Missing segments count as 0, so 1.2 equals 1.2.0, and 1.2.10 against 1.2.9 returns
			// 10 - 9 = 1.
			int n1 = i < s1.length ? parseNum(s1[i]) : 0;
			int n2 = i < s2.length ? parseNum(s2[i]) : 0;
			if (n1 != n2) {
				return n1 - n2;
			}
		}
		return 0;
	}

	/** 取一段版本号开头的数字部分，没有数字为0 */
	private int parseNum(String s) {
		int i = 0;
		// Only leading digits count, so 3beta gives 3 and rc1 gives 0.
		while (i < s.length() && Character.isDigit(s.charAt(i))) {
			i++;
		}
		return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
	}

	/**
	 * 版本行显示“可更新”标记
	 */
	private void setNewVersionMark() {
		SpannableString mark = new SpannableString("new");
		// The image span draws the drawable in place of the three characters of "new".
		mark.setSpan(new ImageSpan(this, R.drawable.about_broke_update_version), 0,
				mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pcv_version_update.setShowRightText(mark, " " + getString(R.string.version_can_update));
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	/**
	 * 发现新版本对话框：取消
	 */
	@Override
	public void onDialogClickLeftButton(View v) {

	}

	/**
	 * 发现新版本对话框：更新，打开下载地址
	 */
	@Override
	public void onDialogClickRightButton(View v) {
		// Does nothing when no address came back.
		if (!StringUtils.isEmpty(downloadUrl)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
			startActivity(intent);
		}
	}
}
