/*
 * Loads one company's page by id through a GetDateThread request whose reply arrives in
 * getMessage. It fills the header, the optional website, field and stage rows, the introduction,
 * and one row per member investor. The loaded CompanyInfo and the parsed investor list are kept as
 * shared state. They decide whether a failed reload shows a full error view or a tip, and whether
 * the title's right button offers editing or error correction. Opening the edit screen sets a flag
 * that makes onRestart fetch the page again, so returning shows the new introduction.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.bean.CompanyInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.ImageHeaderView;
import com.valsalix.ctdb.view.TitleView;

import java.util.ArrayList;

import org.zyf.utils.StringUtils;

/**
 * 投资公司主页
 * 公司头像、名称、网站、领域、阶段、介绍及公司的投资人；右上角编辑或纠错。
 */
public class InvestmentCompanyHomeActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, View.OnClickListener {
	/** 纠错类型：公司（投资人为1） */
	private static final int CORRECT_TYPE_COMPANY = 2;

	private TitleView titleView;
	private RelativeLayout rlyt_status;
	private ImageView img_company_icon;
	private TextView tv_company_name;
	private RelativeLayout rlyt_website, rlyt_field, rlyt_stage;
	private TextView tv_website, tv_field, tv_stage, tv_introduce;
	private LinearLayout llyt_investor; // 投资人列表
	private RelativeLayout rlyt_edit_correction;
	private RelativeLayout rlyt_edit_correction_utils;
	private Button btn_edit_correction;

	private DisplayImageOptions options;

	/**
	 * Both come from the intent; the name fills the title until the server sends its own.
	 */
	private String company_id;
	private String company_name;
	/**
	 * Null until the first successful load; getMessage and onRightClick test it.
	 */
	private CompanyInfo companyInfo;
	/**
	 * Rebuilt on each load; canEditCompany reads it, and null means nobody can edit.
	 */
	private ArrayList<InvestorInfo> investorList;
	private boolean isEdit; // 是否在编辑公司介绍（返回时刷新）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_company_home);

		// getExtras() is read with no fallback, so callers must put company_id and company_name
		// into the intent.
		company_id = getIntent().getExtras().getString("company_id");
		company_name = getIntent().getExtras().getString("company_name");

		// The handler must exist before getCompanyInfo passes it to the request thread.
		getHttpHandler();
		initView();
		initData();
		getCompanyInfo();
	}

	/**
	 * 编辑公司介绍后返回，重新获取公司数据
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before reloading, so later returns from other screens do not fetch
		// again.
		if (isEdit) {
			isEdit = false;
			getCompanyInfo();
		}
	}

	/**
	 * 获取公司主页数据
	 */
	private void getCompanyInfo() {
		if (isNetWork()) {
			showLoadingDialog(rlyt_status);
			new GetDateThread(handler, 28, company_id, getSN()).start();
		} else {
			// When offline, the status area shows the not-connected view instead of loading.
			setDataStatus(DataStatus.TYPE_NOT_NET);
		}
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		img_company_icon = (ImageView) findViewById(R.id.investment_company_icon);
		tv_company_name = (TextView) findViewById(R.id.investment_company_name);
		rlyt_website = (RelativeLayout) findViewById(R.id.investment_company_website_rlly);
		rlyt_field = (RelativeLayout) findViewById(R.id.investment_company_field_rlly);
		rlyt_stage = (RelativeLayout) findViewById(R.id.investment_company_stage_rlly);
		tv_website = (TextView) findViewById(R.id.investment_company_website_click);
		tv_field = (TextView) findViewById(R.id.investment_company_field_text);
		tv_stage = (TextView) findViewById(R.id.investment_company_stage_text);
		tv_introduce = (TextView) findViewById(R.id.investment_company_introduce_info);
		llyt_investor = (LinearLayout) findViewById(R.id.investment_company_layout);
		rlyt_edit_correction = (RelativeLayout) findViewById(R.id.rlyt_company_edit_correction);
		rlyt_edit_correction_utils = (RelativeLayout) findViewById(R.id.rlyt_edit_correction_utils);
		btn_edit_correction = (Button) findViewById(R.id.btn_edit_correction);

		titleView.setOnTitleClickListener(this);
		tv_website.setOnClickListener(this);
		btn_edit_correction.setOnClickListener(this);
		// The cancel button and a tap on the panel itself both close the edit menu.
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		rlyt_edit_correction.setOnClickListener(this);

		// The default header image stands in while loading, for an empty address, and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		rlyt_status.setVisibility(View.GONE);
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitle(R.drawable.btn_title_left_back, null,
				StringUtils.isEmpty(company_name) ? "" : company_name,
				R.drawable.btn_more_set, null);
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(
				R.dimen.title_conter_text_size), 0);
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 28: // 公司主页数据
			dissLoadingDialog(rlyt_status);
			HttpResult httpResult = (HttpResult) msg.obj;
			CompanyInfo info = null;
			if (httpResult.getStatus() == 10000) {
				info = (CompanyInfo) httpResult.getResultObject();
			}
			// info stays null on a non-success status or a null result. With nothing shown yet,
			// the page becomes an error view. After an earlier load the old data stays and only a
			// tip appears, as when a reload after editing fails.
			if (info != null) {
				companyInfo = info;
				setCompanyData();
			} else if (companyInfo == null) {
				setDataStatus(DataStatus.TYPE_ERROR);
			} else {
				showTips(getString(R.string.all_error));
			}
			break;
		}
	}

	private void setDataStatus(int type) {
		// Replaces whatever the status area held, including the loading view.
		rlyt_status.removeAllViews();
		rlyt_status.addView(new DataStatus(this, type));
		rlyt_status.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示公司数据
	 */
	private void setCompanyData() {
		// The server's short name replaces the intent's name only when non-empty, and an empty
		// full name falls back to that short name.
		if (!StringUtils.isEmpty(companyInfo.getCompanyName())) {
			company_name = companyInfo.getCompanyName();
		}
		titleView.setTitle(R.drawable.btn_title_left_back, null, company_name,
				R.drawable.btn_more_set, null);

		ImageLoader.getInstance().displayImage(companyInfo.getCompany_Avatar(),
				img_company_icon, options);
		tv_company_name.setText(StringUtils.isEmpty(companyInfo
				.getCompanyFullName()) ? company_name : companyInfo.getCompanyFullName());

		// Each of these rows is hidden when its value is empty and shown again on a later load
		// that has one.
		setRowText(rlyt_website, tv_website, companyInfo.getCompany_website());
		setRowText(rlyt_field, tv_field, companyInfo.getField());
		setRowText(rlyt_stage, tv_stage, companyInfo.getStage());
		tv_introduce.setText(companyInfo.getCompany_Content());

		setInvestorList();
	}

	/**
	 * 空值时隐藏该行
	 */
	private void setRowText(View row, TextView textView, String text) {
		if (StringUtils.isEmpty(text)) {
			row.setVisibility(View.GONE);
		} else {
			row.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	/**
	 * 公司的投资人，每人一行，点击进入投资人主页
	 */
	private void setInvestorList() {
		// Rows are cleared first so a reload does not duplicate investors.
		llyt_investor.removeAllViews();
		investorList = JsonParser.parserInvestorData(companyInfo.getMember());
		// A null parse leaves the section empty and investorList null, which blocks editing.
		if (investorList == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < investorList.size(); i++) {
			InvestorInfo investorInfo = investorList.get(i);
			View view = inflater.inflate(R.layout.item_investment_company_home, null);
			ImageHeaderView img_header = (ImageHeaderView) view.findViewById(R.id.img_header);
			TextView tv_name = (TextView) view.findViewById(R.id.item_news_username);
			TextView tv_related = (TextView) view.findViewById(R.id.item_news_info);

			img_header.displayImage(investorInfo.getAvatar(), options);
			tv_name.setText(investorInfo.getUsername());
			tv_related.setText(investorInfo.getRelated());

			// View.setTag(int, Object) needs an application resource id as key, so a string
			// resource id serves as one; the click listener reads it back under the same key.
			view.setTag(R.string.key_tag_info, investorInfo);
			view.setOnClickListener(investorClickListener);
			llyt_investor.addView(view);
		}
	}

	private View.OnClickListener investorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InvestorInfo info = (InvestorInfo) v.getTag(R.string.key_tag_info);
			Intent intent = new Intent(InvestmentCompanyHomeActivity.this,
					InvestmentPeopleHomeActivity.class);
			intent.putExtra("investor_id", info.getUserId());
			intent.putExtra("investor_name", info.getUsername());
			startActivity(intent);
		}
	};

	/**
	 * 登录用户已认领的投资人属于本公司时，可编辑公司介绍
	 */
	private boolean canEditCompany() {
		UserInfo userInfo = MyApplication.getInstance().getUserInfo();
		// Editing needs a logged-in user with investors_symbol 1 and a non-empty investorsId.
		if (userInfo == null || userInfo.getInvestors_symbol() != 1
				|| StringUtils.isEmpty(userInfo.getInvestorsId()) || investorList == null) {
			return false;
		}
		for (InvestorInfo investorInfo : investorList) {
			// For example, investorsId 42 matches a member whose userId is 42, so editing is
			// allowed; with no match, the correction screen is used.
			if (userInfo.getInvestorsId().equals(investorInfo.getUserId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.investment_company_website_click: // 打开公司网站
			String website = companyInfo.getCompany_website();
			if (!website.startsWith("http://") && !website.startsWith("https://")) {
				website = "http://" + website;
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
			break;
		case R.id.btn_edit_correction: // 编辑或纠错
			// The menu is hidden before leaving, so it is closed on return.
			cancelEditOrCorrection();
			Intent intent;
			if (canEditCompany()) {
				// Only the edit path sets isEdit, so only it triggers the reload in onRestart.
				isEdit = true;
				intent = new Intent(this, EditCompanyIntroActivity.class);
				intent.putExtra("companyinfo", companyInfo);
			} else {
				intent = new Intent(this, CorrectCompanyErrorActivity.class);
				intent.putExtra("id", company_id);
				// The correction screen gets the company id plus CORRECT_TYPE_COMPANY to tell a
				// company apart from an investor.
				intent.putExtra("type", CORRECT_TYPE_COMPANY);
			}
			startActivity(intent);
			break;
		case R.id.btn_cancel: // 取消
		case R.id.rlyt_company_edit_correction:
			cancelEditOrCorrection();
			break;
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// 未登录或数据未加载时去登录
		if (MyApplication.getInstance().isLogin() && companyInfo != null) {
			// The label is chosen each time the menu opens, so it follows the current login state
			// and member list.
			btn_edit_correction.setText(canEditCompany() ? getString(R.string.edit_company_introduce)
					: getString(R.string.supplementary_error_correction));
			rlyt_edit_correction.setVisibility(View.VISIBLE);
			rlyt_edit_correction_utils.setVisibility(View.VISIBLE);
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		}
	}

	/**
	 * 隐藏编辑/纠错视图
	 */
	private void cancelEditOrCorrection() {
		// Hides the panel and its button group together, the same pair onRightClick shows.
		rlyt_edit_correction.setVisibility(View.GONE);
		rlyt_edit_correction_utils.setVisibility(View.GONE);
	}

}
