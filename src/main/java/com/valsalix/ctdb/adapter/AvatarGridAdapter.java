/*
 * Base for grids of avatar plus name. Subclasses supply the avatar URL, the name and the mark
 * flag, and getView binds an item_investor cell through a ViewHolder. Avatars load with
 * default_header shown while loading, for an empty URI and on failure. Each cell carries its item
 * under key_tag_info, so click handlers read the item from the view instead of computing it from
 * the position.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.view.ImageHeaderView;

import java.util.ArrayList;

/**
 * 头像加名字的网格，InvestorAdapter 与 UserAdapter 共用。每格以 R.string.key_tag_info 携带其条目。
 */
abstract class AvatarGridAdapter<T> extends BaseGCAdapter {
	/**
	 * A copy of the list passed to the constructor. A null list gives an empty grid.
	 */
	private ArrayList<T> mList = new ArrayList<T>();
	private DisplayImageOptions options;

	AvatarGridAdapter(Context context, ArrayList<T> list) {
		super(context);
		if (list != null) {
			mList.addAll(list);
		}
		// One options object is shared by every cell. It caches in memory and on disk and applies
		// EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	abstract String avatar(T info);

	abstract String name(T info);

	/** 是否带认证标记（symbol 为 1） */
	abstract boolean symbol(T info);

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
			// The holder goes in the plain tag and the item in the keyed tag, so the two never
			// overwrite each other.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		T info = mList.get(position);
		viewHolder.img_header.displayImage(avatar(info), options);
		// Set on every bind, including false, so a recycled cell takes this item's mark state.
		viewHolder.img_header.setAttt(symbol(info));
		viewHolder.tv_name.setText(name(info));

		// 点击时由 R.string.key_tag_info 取出条目
		convertView.setTag(R.string.key_tag_info, info);
		return convertView;
	}

	class ViewHolder {
		ImageHeaderView img_header;
		TextView tv_name;
	}
}
