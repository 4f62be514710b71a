/*
 * Shows the investors the user follows in item_my_attention_investor rows. Each row has a rounded
 * avatar, a name, and a "company·relation" line whose company part opens the company home page.
 * The list is changed by setInvestorList, addTopInvestorList and removeData, none of which refresh
 * the view, so the caller calls notifyDataSetChanged. getView reads the list by position and loads
 * avatars through ImageLoader with a shared listener that rounds the loaded bitmap.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.bean.InvestorInfo;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.PictureUtils;

/**
 * 功能描述： 我的关注--->我的关注投资人列表适配器
 */
public class MyAttentionInvestorAdapter extends BaseGCAdapter {

    /**
     * These hide the inherited fields of the same names. Code in this class uses these copies,
     * which the constructor assigns.
     */
    public LayoutInflater mInflater;
    public Context context;
    private List<InvestorInfo> mList = new ArrayList<InvestorInfo>();

    private DisplayImageOptions options;

    public MyAttentionInvestorAdapter(Context context) {
        super(context);

        this.context = context;
        mInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()//
                .showImageOnLoading(R.drawable.default_header)//
                .showImageForEmptyUri(R.drawable.default_header)//
                .showImageOnFail(R.drawable.default_header)//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .considerExifParams(true)//
                .build();
    }

    /**
     * 功能描述: 设置投资人数据
     *
     * @param list
     * @param isAdd
     */
    public void setInvestorList(List<InvestorInfo> list, boolean isAdd) {

        // Unlike an empty null check, a non-null empty list with isAdd false still clears the
        // list.
        if (list != null) {
            if (!isAdd) {
                mList.clear();
            }
            mList.addAll(list);
        }
    }

    public void addTopInvestorList(List<InvestorInfo> list) {
        if (list != null) {
            // Inserts the new entries at the front in their given order, ahead of the existing
            // ones.
            mList.addAll(0, list);
        }
    }

    /**
     * 功能描述: 获取投资人列表
     *
     * @return List<InvestorInfo>
     */
    public List<InvestorInfo> getInvestorList() {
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
        // Returns the entry itself and throws IndexOutOfBoundsException for an invalid position.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_attention_investor, null);

            holder = new ViewHolder();

            holder.img_investor = (ImageView) convertView.findViewById(R.id.img_investor_header);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_company_relate = (TextView) convertView.findViewById(R.id.tv_company_relate);
            holder.img_authentication = (ImageView) convertView.findViewById(R.id.img_authentication);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The authentication badge is hidden on every bind, recycled rows included, and nothing
        // below shows it again.
        holder.img_authentication.setVisibility(View.GONE);

        InvestorInfo info = mList.get(position);

        if (info != null) {

            //投资人头像
            ImageLoader.getInstance().displayImage(info.getAvatar(), holder.img_investor, options, listener);

            //投资人名字
            holder.tv_nickname.setText(info.getUsername());

            //投资人的公司名字 + 关系描述
            setCompanyRelate(holder, info);

            info.getInvestors_symbol();

        }

        // This runs outside the null check, so a null entry is stored under key_tag_info as null.
        convertView.setTag(R.string.key_tag_info, info);
        return convertView;
    }

    private void setCompanyRelate(ViewHolder holder, final InvestorInfo info) {

        //关系描述
        final String relate = info.getRelated();
        //公司名字
        final String companyName = info.getCompanyName();

        // For example, "Acme" and "lead" give "Acme·lead". The company spans cover 0..4, the
        // relation color covers 5..9, and the dot at index 4 gets no span color.
        final String company_relate = companyName + "·" + relate;
        final SpannableString spanableInfo = new SpannableString(company_relate);

        //公司的点击事件
        spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_s)), 0, companyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(
                        R.color.text_color_s));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

                Intent investmentIntent = new Intent(context, InvestmentCompanyHomeActivity.class);
                investmentIntent.putExtra("company_id", info.getCompanyId());
                investmentIntent.putExtra("company_name", info.getCompanyName());
                context.startActivity(investmentIntent);
            }
        }, 0, companyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //关系描述的字体颜色
        spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_h)), companyName.length() + 1, company_relate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A highlight color of 0 suppresses the pressed background, and LinkMovementMethod lets
        // the ClickableSpan receive taps.
        holder.tv_company_relate.setHighlightColor(0);
        holder.tv_company_relate.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tv_company_relate.setText(spanableInfo);
    }

    public class ViewHolder {
        ImageView img_investor;
        TextView tv_nickname;
        TextView tv_company_relate;
        ImageView img_authentication;
    }


    /**
     * When loading finishes, this casts the view to ImageView and sets a rounded-corner copy of
     * the bitmap, or default_header if the bitmap is null. The other callbacks do nothing.
     */
    ImageLoadingListener listener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
            //画圆角
            if (bitmap != null) {
                ((ImageView) v).setImageBitmap(PictureUtils.getRoundedCornerBitmap(bitmap));
            } else {
                ((ImageView) v).setImageResource(R.drawable.default_header);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

}
