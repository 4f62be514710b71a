/*
 * Shows the details of one certification (type 1) or claim (any other type) application,
 * identified by the "id" extra. onCreate reads the extras and closes at once when id is empty.
 * Otherwise it sets up views, title and static text, then getData starts a GetDateThread with
 * message code 70. The reply comes back through getMessage, which stores the AttcClaimInfo in info
 * and calls setData to fill the fields. setData loads the proof images only when exactly three
 * URLs come back, into squares sized in initView so that three fit across the screen.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.bean.AttcClaimInfo;
import com.valsalix.ctdb.bigbitmap.ImageDownLoad;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class AttcClaimInfoActivity extends BaseActivity implements
		TitleView.OnTitleClickListener {

	private TitleView titleView;
	private RelativeLayout rlyt_status;

	private TextView tv_status_value; // 当前申请状态
	private TextView tv_nickname_value; // 昵称
	private TextView tv_phone_value; // 手机号码
	private TextView tv_name_value; // 姓名
	private TextView tv_id_number_value; // 身份证号码
	private TextView tv_second_node; // 类型
	private TextView tv_company_value; // 公司名称
	private TextView tv_job_value; // 担任职务
	private TextView tv_data; // 权属证明
	private ImageView img_1; // 证明图片
	private ImageView img_2; // 证明图片
	private ImageView img_3; // 证明图片
	// 网络图片加载配置
	private DisplayImageOptions optionsBitmap;

	/**
	 * Also selects the help page in onRightClick: 2 for type 1, 3 otherwise.
	 */
	private int type = 1; // 1:认证 其他：认领
	private String status;
	private AttcClaimInfo info;
	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attc_claim_info);

		// A missing extra falls back to 1, the certification wording.
		type = getIntent().getIntExtra("type", 1);
		id = getIntent().getStringExtra("id");
		status = getIntent().getStringExtra("status");
		// Without an id there is nothing to request, so no views or handler are set up before
		// finishing.
		if (StringUtils.isEmpty(id)) {
			finish();
		} else {
			// Runs before getData, which hands handler to the worker thread.
			getHttpHandler();
			initView();
			initTitle();
			initData();
			getData();
		}
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);

		tv_status_value = (TextView) findViewById(R.id.tv_status_value);
		tv_nickname_value = (TextView) findViewById(R.id.tv_nickname_value);
		tv_phone_value = (TextView) findViewById(R.id.tv_phone_value);
		tv_name_value = (TextView) findViewById(R.id.tv_name_value);
		tv_id_number_value = (TextView) findViewById(R.id.tv_identityd_number_value);
		tv_second_node = (TextView) findViewById(R.id.tv_second_node);
		tv_company_value = (TextView) findViewById(R.id.tv_company_value);
		tv_job_value = (TextView) findViewById(R.id.tv_job_value);
		tv_data = (TextView) findViewById(R.id.tv_data);
		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		img_3 = (ImageView) findViewById(R.id.img_3);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);

		titleView.setOnTitleClickListener(this);

		rlyt_status.setVisibility(View.GONE);

		// imgwh is the screen width less two 60-unit side margins and two 10-unit gaps, split
		// three ways. For example, if the 10 and 60 values come to 30 and 180 px on a 1080 px
		// screen, the result is (1080 - 360 - 60) / 3 = 220.
		int renId = ScreenUtil.getScreenRadius(this, 10);
		int imgwh = (ScreenUtil.getWidth(this) - ScreenUtil.getScreenRadius(
				this, 60) * 2 - renId * 2) / 3;
		RelativeLayout.LayoutParams params_1 = (RelativeLayout.LayoutParams) img_1
				.getLayoutParams();
		params_1.width = imgwh;
		params_1.height = imgwh;
		img_1.setLayoutParams(params_1);

		RelativeLayout.LayoutParams params_2 = (RelativeLayout.LayoutParams) img_2
				.getLayoutParams();
		params_2.width = imgwh;
		params_2.height = imgwh;
		// renId is the gap in front of the second and third image, matching the two gaps
		// subtracted in imgwh.
		params_2.leftMargin = renId;
		img_2.setLayoutParams(params_2);

		RelativeLayout.LayoutParams params_3 = (RelativeLayout.LayoutParams) img_3
				.getLayoutParams();
		params_3.width = imgwh;
		params_3.height = imgwh;
		params_3.leftMargin = renId;
		img_3.setLayoutParams(params_3);

		// 网络图片加载配置
		optionsBitmap = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.net_img_loading)
				.showImageForEmptyUri(R.color.net_img_loading)
				.showImageOnFail(R.color.net_img_loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	private void initTitle() {
		titleView.setOnClickType(2);
		titleView.setTitle(R.drawable.btn_title_left_back, null, getResources()
				.getString(
						type == 1 ? R.string.attc_title_personal
								: R.string.claim_title_investor),
				R.drawable.btn_help, null);
		titleView.setTitelTextColor(null, getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.title_conter_text_size), 0);
	}

	private void initData() {

		// Shows the status string passed by the caller, not one taken from the server reply.
		tv_status_value.setText(status);
		tv_second_node.setText(getString(type == 1 ? R.string.attc_tv_attc_info
                : R.string.claim_tv_claim_info));
		// Must run after initView, because it reads tv_data's text from the layout.
		setProveData();
	}

	private void setData() {
		// A success reply with a null result object is reported the same way as a network failure.
		if (info == null) {
            showTips(getString(R.string.no_network));
		} else {
			tv_nickname_value.setText(info.getNickName());
			tv_phone_value.setText(info.getMobile());
			tv_name_value.setText(info.getUserName());
			tv_id_number_value.setText(info.getIdentityCard());
			tv_company_value.setText(info.getCompanyName());
			tv_job_value.setText(info.getPosition());
			ArrayList<String> list = getUrlList(info.getImgurl());
			if (list != null) {
				// Any count other than three, or a null list, leaves the three image views
				// unchanged. Each ImageDownLoad gets one URL and its view, and the objects are not
				// kept.
				if (list.size() == 3) {
					ImageDownLoad id1 = new ImageDownLoad(this, list.get(0),
							img_1, optionsBitmap, 0);
					ImageDownLoad id2 = new ImageDownLoad(this, list.get(1),
							img_2, optionsBitmap, 0);
					ImageDownLoad id3 = new ImageDownLoad(this, list.get(2),
							img_3, optionsBitmap, 0);
				}
			}
		}

	}

	private void getData() {
		// With no network, no request is made and the page keeps only the static text set in
		// initData.
		if (isNetWork()) {
			showLoadingDialog(rlyt_status);
			// 70 is the code that getMessage matches to recognise this reply.
			GetDateThread thread = new GetDateThread(handler,
					70, type, id);
			thread.start();
		}
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 70:
			dissLoadingDialog(rlyt_status);
			HttpResult httpResult = (HttpResult) msg.obj;
			// 10000 is the success status. Any other status shows a toast and closes the page.
			if (httpResult.getStatus() == 10000) {
				info = (AttcClaimInfo) httpResult.getResultObject();
				LogUtil.e(TAG, "返回成功");
				setData();
			} else {
				ToastUtil.showMessage(AttcClaimInfoActivity.this,
						getString(R.string.failure_please_try));
				finish();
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
		Intent intent = new Intent(this, HelpAttcActivity.class);
		intent.putExtra("type", type == 1 ? 2
                : 3);
		startActivity(intent);
	}

	/**
	 * 解析证明图片url列表
	 * 
	 * @param urls
	 * @return
	 */
	public ArrayList<String> getUrlList(String urls) {
		// Returns null for an empty string or the literal "null". For example,
		// '[{"url":"a"},{"url":"b"}]' yields [a, b]. On a JSON error the entries parsed before it
		// are kept, and optString gives "" for an entry without "url".
		ArrayList<String> list = new ArrayList<String>();
		if (!StringUtils.isEmpty(urls) && !urls.equals("null")) {
			try {
				JSONArray js = new JSONArray(urls);
				for (int i = 0; i < js.length(); i++) {
					JSONObject jo = (JSONObject) js.get(i);
					LogUtil.e(TAG, jo.optString("url") + "   ..");
					list.add(jo.optString("url"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			list = null;
		}

		return list;
	}

	private void setProveData() {
		String str = tv_data.getText().toString();

		SpannableString spanableInfo = new SpannableString(str);
		// Colors characters 12 to length-14 and length-12 to length-6. For a 40-character text
		// that is 12–26 and 28–34, so the text needs at least 26 characters for the first range to
		// be valid.
		spanableInfo.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.text_color_s)), 12, str.length() - 14,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.text_color_s)), str.length() - 12,
				str.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Clears the highlight so that tapping the text leaves no colored background.
		tv_data.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
		// 开始响应点击事件
		tv_data.setMovementMethod(LinkMovementMethod.getInstance());

		tv_data.setText(spanableInfo);

	}
}
