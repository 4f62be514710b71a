/*
 * Lists past search records by username, with a history heading shown above the first row only.
 * setList replaces the contents and does not call notifyDataSetChanged. getList returns the live
 * list, so changes made through it show up only after the caller notifies the adapter.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.bean.SearchRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录（投资人或公司的名称），第一行带“历史记录”标题。
 */
public class SearchRecordAdapter extends BaseGCAdapter {
	private ArrayList<SearchRecordInfo> mList = new ArrayList<SearchRecordInfo>();

	public SearchRecordAdapter(Context context) {
		super(context);
	}

	/**
	 * 替换全部记录；null 保留原记录
	 */
	public void setList(ArrayList<SearchRecordInfo> list) {
		// A null argument is ignored rather than clearing the records.
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
	}

	/**
	 * 返回列表本身，调用者可直接清空
	 */
	public List<SearchRecordInfo> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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

		// 标题只在第一行显示
		if (position == 0) {
			viewHolder.tv_title.setVisibility(View.VISIBLE);
			viewHolder.tv_title.setText(context.getResources().getString(R.string.search_history_record));
		} else {
			// Hidden explicitly because a recycled view that was row 0 would still show the
			// heading.
			viewHolder.tv_title.setVisibility(View.GONE);
		}
		// Each row shows the record's username field, whatever kind of name it holds.
		viewHolder.tv_content.setText(mList.get(position).getUsername());
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_content;
	}
}
