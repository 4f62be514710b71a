/*
 * Supplies a list of age-range strings, one TextView row per string. The constructor copies the
 * caller's list, so later changes to that list do not reach the adapter.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsalix.ctdb.R;

import java.util.ArrayList;

/**
 * 年龄选择列表，每行一个年龄段。
 * 行视图的普通 tag 留给 Dialog_List_model 存放所选年龄，这里不放 ViewHolder。
 */
public class AgeAdapter extends BaseGCAdapter {
	private ArrayList<String> mList = new ArrayList<String>();

	public AgeAdapter(Context context, ArrayList<String> list) {
		super(context);
		// A null list gives an empty adapter.
		if (list != null) {
			mList.addAll(list);
		}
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
		// A recycled row is reused, and its text is set again on every call so it always shows
		// this position's age.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_age, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView1);
		textView.setText(mList.get(position));
		return convertView;
	}
}
