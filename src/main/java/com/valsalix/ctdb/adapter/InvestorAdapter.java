package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.view.ImageHeaderView;

import java.util.ArrayList;

/**
 * 投资人网格：头像加姓名。每格以 R.string.key_tag_info 携带其 InvestorInfo。
 */
public class InvestorAdapter extends BaseGCAdapter {
	private ArrayList<InvestorInfo> mList = new ArrayList<InvestorInfo>();
	private DisplayImageOptions options;

	/**
	 * @param type
	 *            显示方式；调用方都传 0，只有这一种
	 */
	public InvestorAdapter(Context context, ArrayList<InvestorInfo> list, int type) {
		super(context);
		if (list != null) {
			mList.addAll(list);
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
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
			convertView = mInflater.inflate(R.layout.item_investor, null);
			viewHolder = new ViewHolder();
			viewHolder.img_header = (ImageHeaderView) convertView.findViewById(R.id.img_header);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		InvestorInfo info = mList.get(position);
		viewHolder.img_header.displayImage(info.getAvatar(), options);
		viewHolder.img_header.setAttt(info.getInvestors_symbol() == 1);
		viewHolder.tv_name.setText(info.getUsername());

		// 点击时由 R.string.key_tag_info 取出投资人
		convertView.setTag(R.string.key_tag_info, info);
		return convertView;
	}

	class ViewHolder {
		ImageHeaderView img_header;
		TextView tv_name;
	}
}
