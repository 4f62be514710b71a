/*
 * Supplies list rows for users that can be followed, each showing avatar, name, an optional
 * company and position pair, and a follow check box. Items enter mList through setRecommendTaList,
 * and getView binds them to new or recycled rows through a ViewHolder. The holder is also the
 * check box's click listener: it reads the row position from the box's tag, marks the user
 * followed in mList and tells the registered listener. Because binding and clicks share mList, a
 * follow made by a click stays shown when the row is rebound.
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

public class AddAttentionTaAdapter extends BaseGCAdapter {

	private List<UserInfo> mList = new ArrayList<UserInfo>();

	private DisplayImageOptions options;
	/**
	 * Optional callback run after a follow click; it may stay null.
	 */
	private BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener;
	public Context context;

	public AddAttentionTaAdapter(Context context) {
		super(context);
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

	}

	/**
	 * With flag false the current items are replaced; with flag true the new ones are appended. A
	 * null list changes nothing. The adapter does not refresh itself, so callers need
	 * notifyDataSetChanged afterwards.
	 */
	public void setRecommendTaList(List<UserInfo> list, boolean flag) {
		if (list != null) {
			if (!flag) {
				mList.clear();
			}
			mList.addAll(list);
		}
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<UserInfo> getRecommendTaList() {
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
		// A new row is inflated and its child views are looked up once. The holder is kept as the
		// view's plain tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_fans, null);
			holder = new ViewHolder();
			holder.img_ta = (ImageHeaderView) convertView
					.findViewById(R.id.img_ta_header);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.tv_company = (TextView) convertView
					.findViewById(R.id.tv_company);
			holder.tv_position = (TextView) convertView
					.findViewById(R.id.tv_position);
			holder.img_company_position = (ImageView) convertView
					.findViewById(R.id.tv_company_position_line);
			holder.cb_attention_fans = (CheckBox) convertView
					.findViewById(R.id.cb_attention_fans);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo userInfo = mList.get(position);
		if (userInfo != null) {
			holder.img_ta.displayImage(userInfo.getAvatar(), options);
			holder.tv_nickname.setText(userInfo.getUsername());

			String company = userInfo.getCompany();
			String positionStr = userInfo.getPosition();
			// Company and position are shown only as a pair. If either is empty, both texts are
			// cleared and the separator is hidden, which also wipes values left by a recycled row.
			if (StringUtils.isEmpty(company) || StringUtils.isEmpty(positionStr)) {
				holder.img_company_position.setVisibility(View.GONE);
				holder.tv_company.setText("");
				holder.tv_position.setText("");
			} else {
				holder.img_company_position.setVisibility(View.VISIBLE);
				holder.tv_company.setText(company);
				holder.tv_position.setText(positionStr);
			}

			int is_attention = userInfo.getIs_attention_user();
			// A value of 1 draws the box checked and disabled, so a followed user cannot be
			// unfollowed here. Any other value draws it unchecked and clickable.
			if (is_attention == 1) {
				holder.cb_attention_fans.setChecked(true);
				holder.cb_attention_fans.setText(context
						.getString(R.string.has_been_attention));
				holder.cb_attention_fans.setTextColor(context.getResources()
						.getColor(R.color.text_color_s));
				holder.cb_attention_fans.setEnabled(false);
			} else {
				holder.cb_attention_fans.setChecked(false);
				holder.cb_attention_fans.setText(context
						.getString(R.string.tv_add_attention));
				holder.cb_attention_fans.setTextColor(context.getResources()
						.getColor(R.color.text_color_c));
				// a recycled row may still be disabled from a followed item
				holder.cb_attention_fans.setEnabled(true);
			}
			int sysbol = userInfo.getUser_Symbol();
			LogUtil.e("sysbol", "sysbol--- " + sysbol);
			// Only a symbol of exactly 1 calls setAttt(true); every other value calls
			// setAttt(false), so a recycled header never keeps the earlier row's setting.
			if (sysbol == 1) {
				holder.img_ta.setAttt(true);
			} else {
				holder.img_ta.setAttt(false);
			}

		}
		// The position tag is reset on every bind because a recycled box may still carry an older
		// row's position, and onClick uses it to find the user.
		holder.cb_attention_fans.setOnClickListener(holder);
		holder.cb_attention_fans.setTag(position);
		// The user goes under a keyed tag so it does not replace the holder stored in the plain
		// tag.
		convertView.setTag(R.string.key_tag_info, userInfo);
		return convertView;
	}

	public class ViewHolder implements View.OnClickListener {
		ImageView img_company_position;
		ImageHeaderView img_ta;
		TextView tv_nickname, tv_company, tv_position;
		CheckBox cb_attention_fans;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cb_attention_fans:
				int position = (Integer) v.getTag();
				UserInfo info = mList.get(position);
				if (info != null) {
					// Only a change to checked has an effect. The box is locked and restyled, and
					// is_attention_user is set to 1 in mList so a later getView draws the same
					// state. The listener then gets the clicked view, whose tag holds the
					// position, and true.
					if (cb_attention_fans.isChecked()) {
						cb_attention_fans.setEnabled(false);
						cb_attention_fans.setTextColor(context.getResources()
								.getColor(R.color.text_color_s));
						cb_attention_fans.setText(context
								.getString(R.string.has_been_attention));
						info.setIs_attention_user(1);
						mList.set(position, info);
						if (onRadioButtonChangeListener != null) {
							onRadioButtonChangeListener.onButtonClick(v, true);
						}
					}
				}
				break;

			default:
				break;
			}
		}

	}

	public void setOnRadioButtonChangeListener(BLHInterface.OnRadioButtonChangeListener listener) {
		this.onRadioButtonChangeListener = listener;
	}

}
