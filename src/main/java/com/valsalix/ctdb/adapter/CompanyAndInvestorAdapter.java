/*
 * Shows a list of companies where each row names the company, puts the first investor parsed from
 * the company's member data in a header slot, and lays out any further investors in a grid fed by
 * a fresh InvestorAdapter on every bind. Each row's ViewHolder is also the click handler for both
 * the header slot and the grid. A click first checks login: if the user is not logged in,
 * LoginActivity opens; otherwise the registered ItemClickListener receives the clicked view and
 * its InvestorInfo. Rows are recycled through the ViewHolder stored as the convertView tag.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.bean.CompanyInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.view.MyGirdView;

import java.util.ArrayList;

/**
 * 公司及投资人列表适配器
 */
public class CompanyAndInvestorAdapter extends BaseGCAdapter {

	/**
	 * Backing rows for getCount and getView; list index equals adapter position.
	 */
	private ArrayList<CompanyInfo> mList = new ArrayList<CompanyInfo>();

	// 选项配置
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_header)
			.showImageForEmptyUri(R.drawable.default_header)
			.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();

	/**
	 * Receives investor clicks only when the user is logged in; both ViewHolder handlers call it
	 * directly.
	 */
	private ItemClickListener itemClickListener;

	/**
	 * 投资人点击接口
	 * 
	 * */
	public static interface ItemClickListener {
		public void itemClickListener(View view, InvestorInfo info);
	}

	/**
	 * 设置投资人Item点击回调
	 * 
	 * */
	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public CompanyAndInvestorAdapter(Context context) {
		super(context);
	}

	/**
	 * Appends rather than replaces; a null or empty list leaves the current rows untouched.
	 */
	public void setList(ArrayList<CompanyInfo> list) {

		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
	}

	public ArrayList<CompanyInfo> getList() {

		return mList;

	}

	@Override
	public int getCount() {

		return mList.size();

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_company_investor,
					null);

			viewHolder = new ViewHolder();
			viewHolder.tv_company = (TextView) convertView
					.findViewById(R.id.tv_company);
			viewHolder.rl_investor = (RelativeLayout) convertView
					.findViewById(R.id.yt_company_boss);
			viewHolder.img_header = (ImageView) convertView
					.findViewById(R.id.img_header);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.llyt_gridview = (LinearLayout) convertView
					.findViewById(R.id.llyt_gridview);
			viewHolder.gv_GridView = (MyGirdView) convertView
					.findViewById(R.id.gridView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CompanyInfo info = mList.get(position);
		if (info != null) {
			viewHolder.tv_company.setText(info.getCompanyName());

			// The first parsed investor is removed, so the header slot shows it and the grid
			// adapter gets only the remaining ones.
			ArrayList<InvestorInfo> list_investor = JsonParser
					.parserInvestorData(info.getMember());
			if (list_investor != null && list_investor.size() > 0) {
				InvestorInfo investorInfo = list_investor.remove(0);
				ImageLoader.getInstance().displayImage(
						investorInfo.getAvatar(), viewHolder.img_header,
						options, null);
				viewHolder.tv_name.setText(investorInfo.getUsername());
				// The InvestorInfo tag is what onClick reads back, so the header click resolves to
				// this row's first investor.
				viewHolder.rl_investor.setTag(investorInfo);

				if (list_investor.size() > 0) {
					viewHolder.llyt_gridview.setVisibility(View.VISIBLE);
					// Forces a measure pass so getMeasuredHeight returns a real value even before
					// the row has been laid out.
					measureView(viewHolder.rl_investor);
					int count = 0;
					int length = list_investor.size();
					// Row count is the ceiling of investors divided by the four grid columns, e.g.
					// 5 remaining investors give 5 % 4 = 1, so 5 / 4 + 1 = 2 rows; 8 give exactly
					// 2.
					if (length % 4 > 0) {
						count = length / 4 + 1;
					} else {
						count = length / 4;
					}

					// Each grid row is taken as one header-slot height plus the 10-pixel vertical
					// spacing set below, so 2 rows of a 60-pixel slot give 140.
					int height = count
							* (viewHolder.rl_investor.getMeasuredHeight() + 10);
					viewHolder.gv_GridView.setVisibility(View.VISIBLE);
					viewHolder.gv_GridView.setBackgroundColor(0);
					viewHolder.gv_GridView.setHorizontalSpacing(10);
					viewHolder.gv_GridView.setVerticalSpacing(10);
					viewHolder.gv_GridView.setCacheColorHint(0);
					viewHolder.gv_GridView.setOnItemClickListener(viewHolder);
					viewHolder.gv_GridView
							.setSelector(new ColorDrawable(Color.TRANSPARENT));

					InvestorAdapter adapter = new InvestorAdapter(context,
							list_investor, 0);
					viewHolder.gv_GridView.setAdapter(adapter);
				} else {
					viewHolder.llyt_gridview.setVisibility(View.GONE);
				}
			} else {
				// A recycled row may still hold an earlier company's investor, so the avatar falls
				// back to the empty-URI placeholder, and the name and tag are cleared; with a null
				// tag, onClick does nothing.
				ImageLoader.getInstance().displayImage(null,
						viewHolder.img_header, options, null);
				viewHolder.tv_name.setText("");
				viewHolder.rl_investor.setTag(null);
				viewHolder.llyt_gridview.setVisibility(View.GONE);
			}

			viewHolder.rl_investor.setOnClickListener(viewHolder);
			viewHolder.info = info;
		}
		return convertView;
	}

	class ViewHolder implements AdapterView.OnItemClickListener, View.OnClickListener {
		TextView tv_company; // 公司名
		RelativeLayout rl_investor; // 投资人布局
		TextView tv_name; // 投资人姓名
		ImageView img_header; // 投资人头像

		LinearLayout llyt_gridview;
		MyGirdView gv_GridView;

		CompanyInfo info;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Grid cells carry their InvestorInfo under key_tag_info rather than the plain tag; a
			// cell without it is ignored.
			InvestorInfo info = (InvestorInfo) view
					.getTag(R.string.key_tag_info);
			if (info != null) {
				// 判断是否登陆
				if (!MyApplication.getInstance().isLogin()) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					itemClickListener.itemClickListener(view, info);
				}
			}
		}

		@Override
		public void onClick(View view) {
			InvestorInfo info = (InvestorInfo) view.getTag();
			if (info != null) {
				// 判断是否登陆
				if (!MyApplication.getInstance().isLogin()) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					itemClickListener.itemClickListener(view, info);
				}
			}
		}
	}

	/**
	 * Builds measure specs by hand: width comes from the layout params against an unspecified
	 * parent, and height is exact when a fixed positive height is set, otherwise unspecified, so
	 * the view takes its content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
