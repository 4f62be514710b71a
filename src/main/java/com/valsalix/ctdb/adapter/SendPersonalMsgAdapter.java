/*
 * Shows a list of sent personal messages, each row with the avatar, nickname, send time and
 * content. Data arrives through setPersonalMsgList or is cleared by removeData, and getView binds
 * it into recycled rows. Tapping an avatar goes through the shared onlistener, which opens
 * TAHomePageActivity for that message's send_user_id.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.bean.SendPersonalMsgInfo;
import com.valsalix.ctdb.view.ImageHeaderView;

import java.util.ArrayList;

import org.zyf.utils.TimeUtils;

/**
 * 发出的个人消息自定义适配器
 * 
 */
public class SendPersonalMsgAdapter extends BaseGCAdapter {

	private ArrayList<SendPersonalMsgInfo> mList = new ArrayList<SendPersonalMsgInfo>();
	public Context context;
	private DisplayImageOptions options;

	public SendPersonalMsgAdapter(Context context) {
		super(context);
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	/**
	 * With isAdd false the list is replaced, and with isAdd true the entries are appended; a null
	 * list leaves the data unchanged.
	 */
	public void setPersonalMsgList(ArrayList<SendPersonalMsgInfo> list,
			boolean isAdd) {

		if (list != null) {
			if (!isAdd) {
				mList.clear();
			}
			mList.addAll(list);
		}
	}

	public ArrayList<SendPersonalMsgInfo> getPersonalMsgList() {
		return mList;
	}

	public void removeData() {
		mList.clear();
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
		ViewHolder holder = null;
		// Child views are looked up only for a new row; a recycled row reuses the holder stored as
		// its tag.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_personal_msg_list, null);
			holder = new ViewHolder();
			holder.img_header = (ImageHeaderView) convertView
					.findViewById(R.id.img_header);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);

			holder.tv_send_time = (TextView) convertView
					.findViewById(R.id.tv_send_time);

			holder.tv_send_content = (TextView) convertView
					.findViewById(R.id.tv_send_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SendPersonalMsgInfo info = mList.get(position);
		if (info != null) {

			holder.img_header.displayImage(info.getAvatar(), options);
			holder.tv_nickname.setText(info.getNickname());
			// The datetime is in seconds and is multiplied by 1000 for TimeUtils.getTime, e.g.
			// "60" becomes 60000.
			holder.tv_send_time.setText(TimeUtils.getTime(Long.valueOf(info
					.getDatetime()) * 1000));
			holder.tv_send_content.setText(info.getContent());
			// 大V标识
			int sysbol = info.getUser_symbol();
			// A value of 1 turns the header badge on, and any other value turns it off, so a
			// recycled row does not keep an earlier badge.
			if (sysbol == 1) {
				holder.img_header.setAttt(true);
			} else {
				holder.img_header.setAttt(false);
			}
		}

		// One listener serves every row; the position tag is refreshed on each bind so a click
		// finds the entry currently shown.
		holder.img_header.setOnClickListener(onlistener);
		holder.img_header.setTag(position);

		// The bound message is stored under a keyed tag, separate from the holder tag.
		convertView.setTag(R.string.key_tag_info, info);

		return convertView;
	}

	public class ViewHolder {

		ImageHeaderView img_header;
		TextView tv_nickname;
		TextView tv_send_time;
		TextView tv_send_content;

	}

	// 点击头像进入对方主页
	View.OnClickListener onlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The index comes from the tag set in getView; a null entry opens nothing.
			int position = (Integer) v.getTag();
			SendPersonalMsgInfo info = mList.get(position);
			if (info != null) {
				Intent intent = new Intent(context, TAHomePageActivity.class);
				// The target page gets the sender's id under the "user_id" key.
				intent.putExtra("user_id", info.getSend_user_id());
		   		context.startActivity(intent);
			}
		}
	};

}
