/*
 * Shows the users who recently visited, one row each with avatar, name, company and position,
 * visit time and a follow checkbox. Callers fill the shared list through setRecentVisitMesList,
 * and getView binds each entry into a recycled row kept in a ViewHolder. When a row's user is not
 * yet followed, a tap on its checkbox goes through ViewHolder.onClick. That sets the entry's
 * attention flag to 1 in place and forwards the click to the listener given to
 * setOnRadioButtonChangeListener, so the next bind shows the row as followed and disabled.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.view.ImageHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

/**
 * 最新访问我的List adapter
 * 
 */
public class RecentVisitMeAdapter extends BaseGCAdapter {

	/**
	 * Backing data for every row; getRecentVisitMeList returns this same list object, so changes
	 * made through it appear on the next bind.
	 */
	private List<UserInfo> mList = new ArrayList<UserInfo>();
	public Context context;
	private DisplayImageOptions options;
	private BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener;

	public RecentVisitMeAdapter(Context context) {
		super(context);
		this.context = context;

		// The default header image is shown while loading, for an empty URI and on failure; images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * With isAdd false the list is replaced, and with isAdd true the new entries are appended; a
	 * null list leaves the data untouched in both cases, and no view refresh is triggered here.
	 */
	public void setRecentVisitMesList(List<UserInfo> list, boolean isAdd) {

		if (list != null) {
			if (!isAdd) {
				mList.clear();
			}
			mList.addAll(list);
		}
	}

	public List<UserInfo> getRecentVisitMeList() {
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
		ViewHolder holder = null;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder stored as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recent_visit_me, null);
			holder = new ViewHolder();
			holder.img_ta = (ImageHeaderView) convertView.findViewById(R.id.img_ta_header);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
			holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
			holder.img_company_position = (ImageView) convertView.findViewById(R.id.tv_company_position_line);
			holder.cb_attention_visit_me = (CheckBox) convertView.findViewById(R.id.cb_attention_visit_me);
			holder.tv_time_visit_me = (TextView) convertView.findViewById(R.id.tv_time_visit_me);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo mUser = mList.get(position);
		if (mUser != null) {
			holder.img_ta.displayImage(mUser.getAvatar(), options);
			holder.tv_nickname.setText(mUser.getUsername());
			String company_name = mUser.getCompany();
			String position_name = mUser.getPosition();
			// The divider and both texts appear only when company and position are both non-empty;
			// otherwise the texts are cleared so a recycled row shows no stale values.
			if (!StringUtils.isEmpty(company_name) && !StringUtils.isEmpty(position_name)) {
				holder.img_company_position.setVisibility(View.VISIBLE);
				holder.tv_company.setText(company_name);
				holder.tv_position.setText(position_name);
			} else {
				holder.img_company_position.setVisibility(View.GONE);
				holder.tv_company.setText("");
				holder.tv_position.setText("");
			}

			// A value of 1 means already followed: the box is checked, relabelled and disabled so
			// it cannot be tapped again; any other value leaves it open for a follow.
			if (mUser.getIs_attention_user() == 1) {
				holder.cb_attention_visit_me.setChecked(true);
				holder.cb_attention_visit_me.setText(context.getString(R.string.has_been_attention));
				holder.cb_attention_visit_me.setTextColor(context.getResources().getColor(R.color.text_color_s));
				holder.cb_attention_visit_me.setEnabled(false);
			} else {
				holder.cb_attention_visit_me.setChecked(false);
				holder.cb_attention_visit_me.setText(context.getString(R.string.tv_add_attention));
				holder.cb_attention_visit_me.setTextColor(context.getResources().getColor(R.color.text_color_c));
				holder.cb_attention_visit_me.setEnabled(true);
			}
			String datetime = mUser.getDatetime();
			if (!StringUtils.isEmpty(datetime)) {
				holder.tv_time_visit_me.setVisibility(View.VISIBLE);
				// The stored value is in seconds, so it is multiplied by 1000 before formatting,
				// e.g. "1500" becomes 1500000 ms; a non-numeric string makes Long.valueOf throw
				// NumberFormatException.
				holder.tv_time_visit_me.setText(TimeUtils.getTime(Long.valueOf(datetime) * 1000) + context.getString(R.string.come));
			} else {
				holder.tv_time_visit_me.setVisibility(View.GONE);
				holder.tv_time_visit_me.setText("");
			}

			// 若数值为 1 则显示大V标识
			int sysbol = mUser.getUser_Symbol();
			LogUtil.e("sysbol", "sysbol--- " + sysbol);

			if (sysbol == 1) {
				holder.img_ta.setAttt(true);
			} else {
				holder.img_ta.setAttt(false);
			}

		}

		// The holder handles the click itself, and the position tag is rewritten on every bind so
		// a recycled box points at the entry it currently shows.
		holder.cb_attention_visit_me.setOnClickListener(holder);
		holder.cb_attention_visit_me.setTag(position);

		// The bound user is stored under a keyed tag, separate from the holder tag, and is null
		// when the entry is null.
		convertView.setTag(R.string.key_tag_info, mUser);

		return convertView;
	}

	public class ViewHolder implements View.OnClickListener {
		ImageHeaderView img_ta;
		TextView tv_nickname;
		TextView tv_company;
		ImageView img_company_position;
		TextView tv_position;
		CheckBox cb_attention_visit_me;
		TextView tv_time_visit_me;

		@Override
		public void onClick(View v) {
			// The CheckBox has already toggled itself before onClick runs, so isChecked reports
			// the new state.
			int position = (Integer) v.getTag();
			UserInfo mUser = mList.get(position);
			if (mUser != null) {
				switch (v.getId()) {
				case R.id.cb_attention_visit_me:
					boolean isChecked = cb_attention_visit_me.isChecked();
					// Only the change to checked acts: it marks the user as followed in the shared
					// list so later binds keep the disabled look, then passes the view and state
					// to the listener if one is set.
					if (isChecked) {
						cb_attention_visit_me.setEnabled(false);
						cb_attention_visit_me.setTextColor(context.getResources().getColor(R.color.text_color_s));
						cb_attention_visit_me.setText(context.getString(R.string.has_been_attention));
						mUser.setIs_attention_user(1);
						mList.set(position, mUser);
						LogUtil.e("isChecked", "isChecked----" + isChecked);
						if (onRadioButtonChangeListener != null) {
							LogUtil.e("isChecked", "isChecked----" + isChecked);
							onRadioButtonChangeListener.onButtonClick(v, isChecked);
						}
					}
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * May be null, in which case clicks still update the row and data but notify no one.
	 */
	public void setOnRadioButtonChangeListener(BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener) {
		this.onRadioButtonChangeListener = onRadioButtonChangeListener;
	}

}
