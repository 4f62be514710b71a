/*
 * Grid of followed investors or users, with a label for when there is nothing to show, a change
 * text and a refresh icon. The owner picks the mode with setUserView, supplies the matching list
 * with setList or setUserList, and then calls initData to attach an InvestorAdapter or
 * UserAdapter. Item taps read from the same list to open the matching detail activity. Taps on the
 * change text are forwarded to an OnChangeBatchListener.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.adapter.InvestorAdapter;
import com.valsalix.ctdb.adapter.UserAdapter;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.bean.UserInfo;

import java.util.ArrayList;

public class AttentionInvestorView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView tv_change;
	private StopScrollGridView myGirdView;
	private ArrayList<InvestorInfo> list;
	private Context context;
	private OnChangeBatchListener onChangeBatchListener;
	private TextView tv_no_investor;
	private ImageView img_refresh;
	private ArrayList<UserInfo> uList;
	private boolean isUserView = false;

	public AttentionInvestorView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		// Added with explicit MATCH_PARENT params, because inflating with a null root drops the
		// layout root's own params.
		View v = LayoutInflater.from(context).inflate(R.layout.view_attention_investor_no_data, null);
		tv_no_investor = (TextView) v.findViewById(R.id.tv_no_investor);
		tv_change = (TextView) v.findViewById(R.id.tv_change);
		img_refresh = (ImageView) v.findViewById(R.id.img_refresh);
		myGirdView = (StopScrollGridView) v.findViewById(R.id.gridView1);
		tv_change.setOnClickListener(this);
		// Registered once here; it works with whichever adapter initData attaches later.
		myGirdView.setOnItemClickListener(this);
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initData() {
		// Returns only when neither list has been set; otherwise it goes on in the mode isUserView
		// selects.
		if (list == null && uList == null) {
			return;
		}
		if (isUserView) {
			tv_no_investor.setText(context.getString(R.string.no_attention_ta));
		} else {
			tv_no_investor.setText(context.getString(R.string.no_attention_investor));
		}

		// A color of 0 is transparent, so the background, cache hint and selector show no color;
		// spacing is 10 px.
		myGirdView.setVisibility(View.VISIBLE);
		myGirdView.setBackgroundColor(0);
		myGirdView.setHorizontalSpacing(10);
		myGirdView.setVerticalSpacing(10);
		myGirdView.setCacheColorHint(0);
		myGirdView.setSelector(new ColorDrawable(0));
		if (isUserView) {
			myGirdView.setAdapter(new UserAdapter(context, uList, 0));
		} else {
			myGirdView.setAdapter(new InvestorAdapter(context, list, 0));
		}
	}

	public void setList(ArrayList<InvestorInfo> list) {
		this.list = list;
	}

	public void setUserList(ArrayList<UserInfo> list) {
		this.uList = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes the list the adapter was built from, so after changing a list, call
		// initData again to keep the taps and the grid in step.
		if (isUserView) {
			UserInfo info = uList.get(position);
			Intent investmentIntent = new Intent(context, TAHomePageActivity.class);
			investmentIntent.putExtra("user_id", info.getUser_id());
			investmentIntent.putExtra("isRecommendUser", true);
			context.startActivity(investmentIntent);
		} else {
			InvestorInfo info = list.get(position);
			Intent investmentIntent = new Intent(context, InvestmentPeopleHomeActivity.class);
			investmentIntent.putExtra("investor_id", info.getUserId());
			investmentIntent.putExtra("investor_name", info.getUsername());
			investmentIntent.putExtra("isRecommendInvestor", true);
			context.startActivity(investmentIntent);
		}
	}

	@Override
	public void onClick(View v) {
		// Only tv_change registers this listener, so every click here comes from it;
		// onChangeBatchListener must be set before the first tap.
		onChangeBatchListener.onChangeABatch();
	}

	public void setOnChangeBatchListener(OnChangeBatchListener onChangeBatchListener) {
		this.onChangeBatchListener = onChangeBatchListener;
	}

	public interface OnChangeBatchListener {
		public void onChangeABatch();
	}

	/**
	 * One full turn about the icon's centre over 2000 ms, run once, not repeated.
	 */
	public void rotateAnimation() {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);
		animation.setFillAfter(false);
		img_refresh.startAnimation(animation);
	}

	public boolean isUserView() {
		return isUserView;
	}

	/**
	 * Takes effect only at the next initData call.
	 */
	public void setUserView(boolean isUserView) {
		this.isUserView = isUserView;
	}

}
