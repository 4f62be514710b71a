/*
 * Shows UserInfo rows with avatar, nickname, company and position, plus a follow CheckBox on each
 * row. setMyFansList fills mList, and getView binds each row through a tagged ViewHolder that also
 * acts as the checkbox's click listener. The row position is stored as the checkbox tag, which
 * links a click back to its item. A click that leaves the box checked locks it, sets the item's
 * is_attention_user to 1 and reports to the listener given through setOnRadioButtonChangeListener.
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

public class MyFansAdapter extends BaseGCAdapter {
    private List<UserInfo> mList = new ArrayList<UserInfo>();
    public Context context;
    private DisplayImageOptions options;
    /**
     * May stay null; a follow click then updates only the row and the item.
     */
    private BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener;

    public MyFansAdapter(Context context) {
        super(context);
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_header)
                .showImageForEmptyUri(R.drawable.default_header)
                .showImageOnFail(R.drawable.default_header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * A null list is ignored even when isAdd is false; otherwise false clears the rows before
     * appending. No notifyDataSetChanged is called here, so the view redraws only when the caller
     * asks.
     */
    public void setMyFansList(List<UserInfo> list, boolean isAdd) {
        if (list != null) {
            if (!isAdd) {
                mList.clear();
            }
            mList.addAll(list);
        }
    }

    public List<UserInfo> getMyFansList() {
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // mInflater is not declared in this class, so it comes from BaseGCAdapter. The context
            // field is set in the constructor and is used below for strings and colors.
            convertView = mInflater.inflate(R.layout.item_my_fans, null);
            viewHolder = new ViewHolder();
            viewHolder.img_ta = (ImageHeaderView) convertView
                    .findViewById(R.id.img_ta_header);
            viewHolder.tv_nickname = (TextView) convertView
                    .findViewById(R.id.tv_nickname);
            viewHolder.tv_company = (TextView) convertView
                    .findViewById(R.id.tv_company);
            viewHolder.tv_position = (TextView) convertView
                    .findViewById(R.id.tv_position);
            viewHolder.img_company_position = (ImageView) convertView
                    .findViewById(R.id.tv_company_position_line);
            viewHolder.cb_attention_fans = (CheckBox) convertView.findViewById(R.id.cb_attention_fans);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserInfo userInfo = mList.get(position);

        if (userInfo != null) {
            viewHolder.img_ta.displayImage(userInfo.getAvatar(), options);
            viewHolder.tv_nickname.setText(userInfo.getNickName());

            String company = userInfo.getCompany();
            String position2 = userInfo.getPosition();
            if (StringUtils.isEmpty(company) || StringUtils.isEmpty(position2)) {
                viewHolder.img_company_position.setVisibility(View.GONE);
                viewHolder.tv_company.setText("");
                viewHolder.tv_position.setText("");
            } else {
                viewHolder.img_company_position.setVisibility(View.VISIBLE);
                viewHolder.tv_company.setText(company);
                viewHolder.tv_position.setText(position2);

            }

            // A value of 1 shows the box checked, labelled has_been_attention, in text_color_s and
            // disabled so it cannot be clicked again. Any other value restores the clickable
            // tv_add_attention state. Both branches are needed because a recycled row still
            // carries the previous row's settings.
            int is_attention_user = userInfo.getIs_attention_user();
            if (is_attention_user == 1) {
                viewHolder.cb_attention_fans.setChecked(true);
                viewHolder.cb_attention_fans.setText(context.getString(R.string.has_been_attention));
                viewHolder.cb_attention_fans.setTextColor(context.getResources().getColor(R.color.text_color_s));
                viewHolder.cb_attention_fans.setEnabled(false);

            } else {
                viewHolder.cb_attention_fans.setChecked(false);
                viewHolder.cb_attention_fans.setText(context.getString(R.string.tv_add_attention));
                viewHolder.cb_attention_fans.setTextColor(context.getResources().getColor(R.color.text_color_c));
                viewHolder.cb_attention_fans.setEnabled(true);
            }
            // A user symbol of exactly 1 passes true to setAttt, and any other value passes false.
            int sysbol = userInfo.getUser_Symbol();
            LogUtil.e("sysbol" , "sysbol--- "+ sysbol);
            if (sysbol == 1) {
                viewHolder.img_ta.setAttt(true);
            } else {
                viewHolder.img_ta.setAttt(false);
            }
        }
        // The listener and position tag are set on every bind, outside the null check, because a
        // recycled checkbox still holds the tag of the row it showed before. onClick reads this
        // tag to find the item in mList.
        viewHolder.cb_attention_fans.setOnClickListener(viewHolder);
        viewHolder.cb_attention_fans.setTag(position);

        convertView.setTag(R.string.key_tag_info, userInfo);

        return convertView;
    }

    public void setOnRadioButtonChangeListener(BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener) {
        this.onRadioButtonChangeListener = onRadioButtonChangeListener;
    }

    /**
     * Each holder listens only to its own row's checkbox, so cb_attention_fans inside onClick is
     * the same view as the clicked v.
     */
    public class ViewHolder implements View.OnClickListener {
        ImageHeaderView img_ta;
        TextView tv_nickname;
        TextView tv_company;
        TextView tv_position;
        ImageView img_company_position;
        CheckBox cb_attention_fans;

        @Override
        public void onClick(View v) {
            // CompoundButton flips its checked state before calling the click listener, so
            // isChecked below already reports the new state.
            int tag = (Integer) v.getTag();

            UserInfo userInfo = mList.get(tag);

            if (userInfo != null) {

                switch (v.getId()) {
                    case R.id.cb_attention_fans:
                        // Only the unchecked-to-checked path acts. A checked box is disabled here
                        // and in getView, so a click cannot uncheck it.
                        if (cb_attention_fans.isChecked()) {
                            cb_attention_fans.setEnabled(false);
                            cb_attention_fans.setTextColor(context.getResources().getColor(R.color.text_color_s));
                            cb_attention_fans.setText(context.getString(R.string.has_been_attention));

                            // Writing the flag into the item keeps the row checked and disabled
                            // when getView rebinds it later; the same object is set back at its
                            // index.
                            userInfo.setIs_attention_user(1);
                            mList.set(tag, userInfo);

                            // Reports true with the clicked checkbox, whose tag holds the row
                            // position.
                            if (onRadioButtonChangeListener != null) {
                                onRadioButtonChangeListener.onButtonClick(v, true);
                            }

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
