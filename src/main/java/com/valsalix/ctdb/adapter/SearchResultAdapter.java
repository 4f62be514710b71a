/*
 * Shows search results as one flat sequence, with all investors first and then all companies, and
 * a group title on the first row of each group. The query text is stored by setInvestorList and
 * used to highlight matches in each displayed name. The isSend flag passed to the constructor
 * decides whether company rows are bound at all.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.bean.CompanyInfo;
import com.valsalix.ctdb.bean.InvestorInfo;

import java.util.ArrayList;

import org.zyf.utils.StringUtils;

/**
 * 搜索结果adapter
 * 
 */
public class SearchResultAdapter extends BaseGCAdapter {

	private ArrayList<CompanyInfo> companyList = new ArrayList<CompanyInfo>();// 存放公司信息
	private ArrayList<InvestorInfo> investorList = new ArrayList<InvestorInfo>();// 存放投资人信息

	private int search_text_color;// 搜索颜色
	private String q;// 搜索内容
    private boolean isSend;
	public SearchResultAdapter(Context context,Boolean isSend) {
		super(context);
		search_text_color = context.getResources().getColor(R.color.text_color_s);
		 this.isSend =isSend;
	}

	/**
	 * 存放获取的公司信息列表
	 * 
	 * @param mList
	 */
	public void setCompanyList(ArrayList<CompanyInfo> mList) {
		// A null list keeps the current companies; otherwise the list is replaced as a whole.
		if (mList != null) {
			companyList.clear();
			companyList.addAll(mList);
		}
	}

	/**
	 * 获取公司信息列表
	 */
	public ArrayList<CompanyInfo> getCompanyList() {
		return companyList;
	}

	/**
	 * 存放获取的投资人信息
	 * 
	 * @param mList
	 * @param q
	 */
	public void setInvestorList(ArrayList<InvestorInfo> mList, String q) {
		// The query is updated even when mList is null, so highlighting follows the latest search.
		if (mList != null) {
			investorList.clear();
			investorList.addAll(mList);
		}
		this.q = q;
	}

	/**
	 * 获取投资人信息列表
	 */
	public ArrayList<InvestorInfo> getInvestorList() {
		return investorList;
	}

	@Override
	public int getCount() {
		// The count covers both groups; e.g. 3 investors and 2 companies give 5 rows.
		return companyList.size() + investorList.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_result, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Positions below the investor count map to investors, and the rest map to companies
		// offset by that count, so with 3 investors position 3 is company 0 and carries the
		// company title.
		if (position < investorList.size()) {
			// 如果是投资人信息，显示投资人信息
			InvestorInfo investorInfo = investorList.get(position);
			if (position == 0) {
				viewHolder.tv_title.setVisibility(View.VISIBLE);
				viewHolder.tv_title.setText(context.getResources().getString(R.string.search_investor_result));
			} else {
				viewHolder.tv_title.setVisibility(View.GONE);
			}
			viewHolder.tv_content.setText(StringUtils.getExpressionString(context, q, investorInfo.getUsername(), search_text_color));
		} else {

			// When isSend is true, company rows are not bound here.
			if(!isSend){
			// 显示公司信息
			CompanyInfo companyInfo = companyList.get(position - investorList.size());
			if (position == investorList.size()) {
				viewHolder.tv_title.setVisibility(View.VISIBLE);
				viewHolder.tv_title.setText(context.getResources().getString(R.string.search_company_result));
			} else {
				viewHolder.tv_title.setVisibility(View.GONE);
			}
			viewHolder.tv_content.setText(StringUtils.getExpressionString(context, q, companyInfo.getCompanyName(), search_text_color));
			}
		
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_content;
	}

}
