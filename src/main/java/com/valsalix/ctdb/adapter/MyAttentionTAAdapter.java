/*
 * Shows a list of UserInfo rows with avatar, nickname, company and position. Callers fill the
 * shared mList through setAttentionTaList, which replaces or appends, or through
 * addTopAttentionTaList, which prepends. The list view then reads rows through getCount and
 * getView. getView reuses recycled rows through a ViewHolder stored as the view's tag. Neither
 * fill method calls notifyDataSetChanged, so the caller must trigger the redraw.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.view.ImageHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.StringUtils;

public class MyAttentionTAAdapter extends BaseGCAdapter {
    private List<UserInfo> mList = new ArrayList<UserInfo>();
    public Context context;
    public LayoutInflater mInflater;
    /**
     * Shared by every row: default_header is shown while loading, for an empty URI and on failure,
     * and loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    public MyAttentionTAAdapter(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_header)
                .showImageForEmptyUri(R.drawable.default_header)
                .showImageOnFail(R.drawable.default_header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * A null list leaves the rows untouched even when isAdd is false. Otherwise, with three rows
     * present and a list of two passed, isAdd true gives five rows and isAdd false gives two.
     */
    public void setAttentionTaList(List<UserInfo> list, boolean isAdd) {
        if (list != null) {
            if (!isAdd) {
                mList.clear();
            }
            mList.addAll(list);
        }
    }

    /**
     * Inserts the whole list ahead of the existing rows, keeping its order. Because getItemId
     * returns the position, every existing row's id shifts by the size of the inserted list.
     */
    public void addTopAttentionTaList(List<UserInfo> list) {
        if (list != null) {
            mList.addAll(0, list);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it change what the adapter
     * shows.
     */
    public List<UserInfo> getAttentionTaList() {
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
            convertView = mInflater.inflate(R.layout.item_ta, null);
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
            // Company and position are shown only as a pair. If either is empty, both texts are
            // blanked and the separator image is removed, so a recycled row never keeps the
            // previous user's values.
            if (StringUtils.isEmpty(company) || StringUtils.isEmpty(position2)) {
                viewHolder.img_company_position.setVisibility(View.GONE);
                viewHolder.tv_company.setText("");
                viewHolder.tv_position.setText("");
            } else {
                viewHolder.img_company_position.setVisibility(View.VISIBLE);
                viewHolder.tv_company.setText(company);
                viewHolder.tv_position.setText(position2);

            }

            // Only a value of exactly 1 passes true to setAttt; every other value passes false.
            // Setting it both ways also resets a recycled header.
            int user_symbol = userInfo.getUser_Symbol();
            if (user_symbol == 1) {
                viewHolder.img_ta.setAttt(true);
            } else {
                viewHolder.img_ta.setAttt(false);
            }
        }

        // Stored under a resource-id key beside the ViewHolder tag, so the row view carries both
        // its holder and its bound UserInfo. It is set even when the item is null.
        convertView.setTag(R.string.key_tag_info, userInfo);

        return convertView;
    }

    public class ViewHolder {
        ImageHeaderView img_ta;
        TextView tv_nickname;
        TextView tv_company;
        TextView tv_position;
        ImageView img_company_position;
    }
}
