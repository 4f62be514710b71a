/*
 * Shows whether the user meets the two conditions for personal certification: a bound phone number
 * and an attention count of at least five. The apply button is enabled only when both hold.
 * initData reads both values from MyApplication's user info, and it runs again when EventBus
 * delivers event 111 or 125; event 126 closes the page. Registering in onCreate is paired with
 * unregistering in onDestroy. The rows open phone binding or the follow screen, and apply opens
 * AttcClaimActivity with type 1.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.details.AddAttentionTAActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.view.PersonalCenterView;
import com.valsalix.ctdb.view.TitleView;
import com.valsalix.ctdb.view.VerticalImageSpan;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.StringUtils;

public class AttcTermActivity extends BaseActivity implements
		TitleView.OnTitleClickListener {

	private TitleView titleView;
	private TextView tv_tip;
	private PersonalCenterView pcv_phone;
	private PersonalCenterView pcv_num;
	private TextView tv_prompt;
	private Button btn_apply;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attcterm);

		EventBus.getDefault().register(this);

		initView();
		initTitle();
		initData();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		pcv_phone = (PersonalCenterView) findViewById(R.id.pcv_phone);
		pcv_num = (PersonalCenterView) findViewById(R.id.pcv_num);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		btn_apply = (Button) findViewById(R.id.btn_apply);

		titleView.setOnTitleClickListener(this);

		setVTip();
	}

	private void initTitle() {

		titleView.setOnClickType(2);
		titleView.setTitle(R.drawable.btn_title_left_back, null,
				getString(R.string.attc_title_personal), R.drawable.btn_help,
				null);
		titleView.setTitelTextColor(null, getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.title_conter_text_size), 0);
	}

	private void initData() {
		String phone = MyApplication.getInstance().getUserInfo().getMobile();
		int num = MyApplication.getInstance().getUserInfo()
				.getIs_attention_num();

		pcv_num.setRightText(num + "");

		// Together with the second block, btn_apply ends up enabled only when the phone is
		// non-empty and num >= 5. For example, a bound phone with num 4 leaves it disabled.
		if (!StringUtils.isEmpty(phone)) {
			pcv_phone.setRightText(phone);
			// With a phone bound, the row passes 0 instead of the arrow drawable and is disabled,
			// so it cannot reopen binding.
			pcv_phone.setRightRid(0);
			pcv_phone.setEnabled(false);
			if (num >= 5) {
				btn_apply.setEnabled(true);
			} else {
				btn_apply.setEnabled(false);
			}
		} else {
			pcv_phone.setRightText(getString(R.string.binding));
			pcv_phone.setRightRid(R.drawable.img_arrow);
			pcv_phone.setEnabled(true);
			btn_apply.setEnabled(false);
		}

		if (num >= 5) {
			tv_prompt.setText(getString(R.string.attc_term_satisfy));
			if (!StringUtils.isEmpty(phone)) {
				btn_apply.setEnabled(true);
			} else {
				btn_apply.setEnabled(false);
			}
		} else {
			tv_prompt.setText(getString(R.string.attc_term_dissatisfy));
			btn_apply.setEnabled(false);
		}

	}

	public void onItemClick(View view) {
		switch (view.getId()) {
		case R.id.pcv_phone:
			Intent it = new Intent(AttcTermActivity.this,
					BindPhoneNumActivity.class);
			// BindPhoneNumActivity reads this extra through getExtras() in onCreate, so it has to
			// be supplied.
			it.putExtra("loginType", MyApplication.getInstance().getUserInfo()
					.getLoginType());
			startActivity(it);
			break;
		case R.id.pcv_num:
			Intent it_addsave = new Intent(AttcTermActivity.this,
					AddAttentionTAActivity.class);
			it_addsave.putExtra("isBackTaList", false);
			startActivity(it_addsave);
			break;
		}
	}

	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_apply:
			Intent it_apply = new Intent(this, AttcClaimActivity.class);
			it_apply.putExtra("type", 1);
			startActivity(it_apply);
			break;
		}
	}

	public void onEventMainThread(EventInfo eventInfo) {
		switch (eventInfo.mEvt) {
		// BindPhoneNumActivity posts 111 after a successful binding, and rerunning initData picks
		// up the new mobile.
		case 111:
			initData();
			break;
		case 125:
			initData();
			break;
		case 126:
			finish();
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
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	// 设置v标志
	private void setVTip() {
		// Replaces the first lowercase "v" in the layout text with the icon. The text must contain
		// one, since indexOf's -1 would give setSpan an invalid range.
		String value = tv_tip.getText().toString();
		SpannableString spannableString = new SpannableString(value);
		int size = (int) tv_tip.getTextSize();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_authentication);
		// Scales the icon to a square the height of the text size in pixels, so it lines up with
		// the letters.
		Bitmap bit = Bitmap.createScaledBitmap(bitmap, size, size, true);
		VerticalImageSpan span = new VerticalImageSpan(this, bit);
		spannableString.setSpan(span, value.indexOf("v"),
				value.indexOf("v") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_tip.setText(spannableString);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the activity is torn down, so no events reach it afterwards.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
