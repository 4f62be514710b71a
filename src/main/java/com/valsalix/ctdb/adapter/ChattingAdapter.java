/*
 * Binds chat messages to two row layouts, one for each side of the conversation. getItemViewType
 * sorts each message into LEFT or RIGHT by its type. getView then hands the row to getLeftView or
 * getRightView, which inflate or recycle their own layout through a holder before filling in
 * content, time and avatar. setPersonalMsgList puts fetched batches at the head of mList, while
 * addListInfo appends single messages at the tail.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.bean.SendPersonalMsgInfo;
import com.valsalix.ctdb.view.ImageHeaderView;

import java.util.ArrayList;

import org.zyf.utils.TimeUtils;

public class ChattingAdapter extends BaseAdapter {
	protected static final String TAG = "ChattingAdapter";
	/**
	 * These constants double as view-type ids, so they must stay between 0 and getViewTypeCount()
	 * - 1.
	 */
	public static final int RIGHT = 0;
	public static final int LEFT = 1;
	private Context context; // 运行上下文
	private ArrayList<SendPersonalMsgInfo> mList = new ArrayList<SendPersonalMsgInfo>(); // 信息集合

	private DisplayImageOptions options;

	public ChattingAdapter(Context context) {
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	public void setPersonalMsgList(ArrayList<SendPersonalMsgInfo> list, boolean flag) {
		if (list != null) {
			if (!flag){
				mList.clear();
			}
			// New batches go in front of the messages already held. With [a, b] held and flag
			// true, passing [x, y] gives [x, y, a, b]; flag false clears first and gives [x, y]. A
			// null list changes nothing.
			mList.addAll(0, list);
		}
		
	}

	public ArrayList<SendPersonalMsgInfo> getPersonalMsgList() {
		return mList;
	}

	/**
	 * Appends one message at the end and ignores null. Callers refresh the list view themselves.
	 */
	public void addListInfo(SendPersonalMsgInfo info) {
		if (info != null) {
			mList.add(info);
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		SendPersonalMsgInfo info = mList.get(position);
		// A null entry falls back to 0, which is RIGHT. Any type other than LEFT also maps to
		// RIGHT, so a message of type 3 gets the right-side layout.
		if (info == null) {
			return 0;
		}
		return info.getType() == LEFT ? LEFT : RIGHT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list view recycles a row only into a position of the same view type, so each branch
		// can cast the recycled row's tag to its own holder class without a mismatch.
		int type = getItemViewType(position);
		if (type == LEFT) {
			return getLeftView(position, convertView, parent);
		} else {
			return getRightView(position, convertView, parent);
		}

	}

	public View getLeftView(int position, View convertView, ViewGroup parent) {
		ViewLeftHolder viewLeftHolder = null;
		if (convertView == null) {
			viewLeftHolder = new ViewLeftHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chating_left, null);
			viewLeftHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewLeftHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewLeftHolder.img_header = (ImageHeaderView) convertView
					.findViewById(R.id.img_header);
			convertView.setTag(viewLeftHolder);
		} else {
			viewLeftHolder = (ViewLeftHolder) convertView.getTag();
		}

		SendPersonalMsgInfo info = mList.get(position);
		if (info != null) {
			viewLeftHolder.tv_content.setText(info.getContent());
			// The stored datetime is multiplied by 1000 before formatting, so 1500000000 becomes
			// 1500000000000.
			viewLeftHolder.tv_time.setText(TimeUtils.getTime(Long.valueOf(info
					.getDatetime()) * 1000L));
			viewLeftHolder.img_header.displayImage(info.getAvatar(), options);
			int user_symbol = info.getUser_symbol();
			if (user_symbol == 1) {
				viewLeftHolder.img_header.setAttt(true);
			} else {
				viewLeftHolder.img_header.setAttt(false);
			}
		} else {
			// A null entry blanks both texts and shows the default avatar, so a recycled row keeps
			// nothing from an earlier message.
			viewLeftHolder.tv_content.setText("");
			viewLeftHolder.tv_time.setText("");
			viewLeftHolder.img_header.getHeaderView().setImageResource(
					R.drawable.default_header);
		}
		return convertView;
	}

	public class ViewLeftHolder {
		TextView tv_time, tv_content;
		ImageHeaderView img_header;
	}

	public View getRightView(int position, View convertView, ViewGroup parent) {
		ViewRightHolder viewRightHolder = null;
		if (convertView == null) {
			viewRightHolder = new ViewRightHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chating_right, null);
			viewRightHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewRightHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewRightHolder.img_header = (ImageHeaderView) convertView
					.findViewById(R.id.img_header);
			viewRightHolder.pb_loading = (ProgressBar) convertView
					.findViewById(R.id.pb_loading);
			viewRightHolder.img_send_failure_hint = (ImageView) convertView
					.findViewById(R.id.img_send_msg_failure);
			convertView.setTag(viewRightHolder);
		} else {
			viewRightHolder = (ViewRightHolder) convertView.getTag();
		}

		SendPersonalMsgInfo info = mList.get(position);
		if (info != null) {
			// Status 1 shows the progress bar, 2 shows the failure icon, and any other value hides
			// both. Every branch sets both views because a recycled row may still show the other
			// state.
			if (info.getStatus() == 1) {
				viewRightHolder.pb_loading.setVisibility(View.VISIBLE);
				viewRightHolder.img_send_failure_hint.setVisibility(View.GONE);
			} else if (info.getStatus() == 2) {
				viewRightHolder.pb_loading.setVisibility(View.GONE);
				viewRightHolder.img_send_failure_hint.setVisibility(View.VISIBLE);
			} else {
				viewRightHolder.pb_loading.setVisibility(View.GONE);
				viewRightHolder.img_send_failure_hint.setVisibility(View.GONE);
			}
			viewRightHolder.tv_content.setText(info.getContent());
			viewRightHolder.tv_time.setText(TimeUtils.getTime(Long.valueOf(info
					.getDatetime()) * 1000L));
			viewRightHolder.img_header.displayImage(info.getAvatar(), options);
			int user_symbol = info.getUser_symbol();
			if (user_symbol == 1) {
				viewRightHolder.img_header.setAttt(true);
			} else {
				viewRightHolder.img_header.setAttt(false);
			}
		} else {
			// Same reset as the left side, plus both status indicators hidden.
			viewRightHolder.pb_loading.setVisibility(View.GONE);
			viewRightHolder.img_send_failure_hint.setVisibility(View.GONE);
			viewRightHolder.tv_content.setText("");
			viewRightHolder.tv_time.setText("");
			viewRightHolder.img_header.getHeaderView().setImageResource(
					R.drawable.default_header);
		}
		return convertView;
	}

	public class ViewRightHolder {
		TextView tv_time, tv_content;
		ProgressBar pb_loading;
		ImageHeaderView img_header;
		ImageView img_send_failure_hint;
	}
}
