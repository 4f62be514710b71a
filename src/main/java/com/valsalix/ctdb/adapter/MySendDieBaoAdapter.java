/*
 * Shows a list of DieBaoInfo posts. Each row has an avatar header, an optional attached image, a
 * linked line of name, investor and company, and optional content text. Callers fill mList through
 * setList, and removeBrokeInfo drops one row and redraws the view itself. getView binds a recycled
 * row through its ViewHolder and hands the image sizing to setImgBitmap and the linked line to
 * setAssessNameCompany. The row position stored as the header's tag lets the holder's onClick find
 * the item and open a profile screen.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.activity.my.UserHomePageActivity;
import com.valsalix.ctdb.bean.BitmapInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bigbitmap.ImageDownLoad;
import com.valsalix.ctdb.emoji.FaceConversionUtil;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.view.ImageHeaderView;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;

public class MySendDieBaoAdapter extends BaseGCAdapter {
    private ArrayList<DieBaoInfo> mList = new ArrayList<DieBaoInfo>();
    /**
     * Avatar options: default_header is shown while loading, for an empty URI and on failure, with
     * memory and disk caching.
     */
    private DisplayImageOptions options;
    /**
     * Attachment options: the net_img_loading color fills the view while loading, for an empty URI
     * and on failure.
     */
    private DisplayImageOptions optionsBitmap;

    public MySendDieBaoAdapter(Context context) {
        super(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_header)
                .showImageForEmptyUri(R.drawable.default_header)
                .showImageOnFail(R.drawable.default_header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

        optionsBitmap = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.net_img_loading)
                .showImageForEmptyUri(R.color.net_img_loading)
                .showImageOnFail(R.color.net_img_loading).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Ignores null and empty lists alike, so an empty list with isAdd false keeps the old rows.
     * Unlike removeBrokeInfo, this method does not call notifyDataSetChanged.
     */
    public void setList(ArrayList<DieBaoInfo> list, boolean isAdd) {
        if (list != null && list.size() > 0) {
            if (!isAdd) {
                mList.clear();
            }
            mList.addAll(list);
        }
    }

    public ArrayList<DieBaoInfo> getList() {
        return mList;
    }

    /**
     * Out-of-range positions are ignored, which includes every position when the list is empty. A
     * valid position is removed and the view is redrawn at once.
     */
    public void removeBrokeInfo(int position) {
        if (position >= 0 && position < getCount()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // mInflater and context are not declared in this class, so both come from
            // BaseGCAdapter.
            convertView = mInflater.inflate(R.layout.item_my_send_diebao, null);
            viewHolder = new ViewHolder();
            viewHolder.img_header = (ImageHeaderView) convertView.findViewById(R.id.img_header);
            viewHolder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DieBaoInfo info = mList.get(position);

        if (info != null) {
            viewHolder.img_header.displayImage(info.getAvatar(), options);
            // The image and the linked line are rebuilt on every bind, because a recycled row
            // still shows the previous post's size, spans and links.
            setImgBitmap(viewHolder, info);
            setAssessNameCompany(viewHolder, info);

            String content = info.getContent();
            if (!StringUtils.isEmpty(content)) {
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                viewHolder.tv_content.setText(content);

                // This second setText replaces the plain text set just above. It uses the result
                // of getExpressionString, which is given the view's text size in pixels.
                viewHolder.tv_content.setText(FaceConversionUtil.getInstace()
                        .getExpressionString(context, info.getContent(), (int) viewHolder.tv_content.getTextSize()));
            } else {
                viewHolder.tv_content.setText("");
                viewHolder.tv_content.setVisibility(View.GONE);
            }
            int user_symbol = info.getUser_symbol();
            if (user_symbol == 1) {
                viewHolder.img_header.setAttt(true);
            } else {
                viewHolder.img_header.setAttt(false);
            }
            // The listener and position tag are set only for a non-null item. onClick reads the
            // tag back to look up the post.
            viewHolder.img_header.setOnClickListener(viewHolder);
            viewHolder.img_header.setTag(position);

            // Set only inside the non-null branch, so for a null item the view keeps whatever this
            // key held before.
            convertView.setTag(R.string.key_tag_info, info);
        }
        return convertView;
    }

    /**
     * Builds one string, name + assess + investorName + "·" + companyName, and marks parts of it
     * with spans by character offset. For example, with lengths name 3, assess 6, investorName 4
     * and companyName 5, the total is 19. The investor link then covers 9 to 13, the dot 13 to 14
     * and the company link 14 to 19.
     */
    private void setAssessNameCompany(ViewHolder viewHolder, final DieBaoInfo info) {

        String name = info.getUserName();
        // Identity "2" gets R.string.anonymous in parentheses appended before any offset is
        // computed, so name.length() below includes it. getIdentity must not return null here.
        if (info.getIdentity().equals("2")) {
            name = name + "(" + context.getResources().getString(R.string.anonymous) + ")";
        }
        // Padded with two spaces on each side; its length enters the investor span offsets.
        final String assess = "  " + context.getResources().getString(R.string.assess) + "  ";

        final String investorName = info.getInvestorName();
        final String companyName = info.getCompanyName();

        final String investor_company = name + assess + investorName + "·" + companyName;
        SpannableString spanableInfo = new SpannableString(investor_company);

        // For identity "2" the name is only colored text_color_h and is not a link. Every other
        // identity gets a clickable name.
        if (info.getIdentity().equals("2")) {
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_h)), 0,
                    name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {

            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) { // 改变颜色
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.text_color_s));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                    // A logged-in user whose id matches the item's user id goes to
                    // UserHomePageActivity with no extras. Anyone else goes to TAHomePageActivity
                    // with the item's user_id.
                    if (MyApplication.getInstance().getUserConfig().isLogin()
                            && info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
                        Intent intent = new Intent(context, UserHomePageActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, TAHomePageActivity.class);
                        intent.putExtra("user_id", info.getUserId());
                        context.startActivity(intent);
                    }
                }
            }, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) { // 改变颜色
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_color_s));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent investmentIntent = new Intent(context,
                        InvestmentPeopleHomeActivity.class);
                investmentIntent.putExtra("investor_id",
                        info.getInvestorId());
                investmentIntent.putExtra("investor_name",
                        info.getInvestorName());
                context.startActivity(investmentIntent);
            }
        }, name.length() + assess.length(), name.length() + assess.length() + investorName.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // total length minus companyName length minus 1 is exactly the index of the "·", so only
        // the dot is colored text_color_s.
        spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_s)),
                investor_company.length() - companyName.length() - 1, investor_company.length() - companyName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) { // 改变颜色
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_color_s));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent investmentIntent = new Intent(context,
                        InvestmentCompanyHomeActivity.class);
                investmentIntent.putExtra("company_id",
                        info.getCompanyId());
                investmentIntent.putExtra("company_name",
                        info.getCompanyName());
                context.startActivity(investmentIntent);
            }
        }, investor_company.length() - companyName.length(), investor_company.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // ClickableSpan.onClick fires only through LinkMovementMethod. A highlight color of 0
        // keeps a tapped span from showing a colored background.
        viewHolder.tv_name.setHighlightColor(0);
        viewHolder.tv_name.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tv_name.setText(spanableInfo);
        // Sets the color of text outside the spans; the span colors override their own ranges.
        viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_n));
    }

    /**
     * Parses the attachment into a BitmapInfo and hides the image view when parsing gives null.
     * Otherwise it sizes the view from the reported width and height before loading.
     */
    private void setImgBitmap(ViewHolder holder, DieBaoInfo info) {
        BitmapInfo bitmap = JsonParser.parserBitmapInfo(info.getAttachment());

        if (bitmap != null) {
            String bitmapURL = bitmap.getUrl();
            // Width and height must be numeric strings; Integer.parseInt throws
            // NumberFormatException otherwise.
            int bitW = Integer.parseInt(bitmap.getWidth());
            int bitH = Integer.parseInt(bitmap.getHeight());

            // The display limit is three fifths of the screen width, for example 648 px on a 1080
            // px screen.
            int temp = ScreenUtil.getWidth(context) * 3 / 5;

            int imgH = 0;
            int imgW = 0;
            // Images within the limit on both sides keep their own size and this default
            // CENTER_CROP. For example, 500x300 with a limit of 648 stays 500x300.
            ImageView.ScaleType type = ImageView.ScaleType.CENTER_CROP;
            // 判断图片的宽和高是否大于最大值
            if (bitW <= temp && bitH <= temp) {
                imgW = bitW;
                imgH = bitH;
            } else {
                // 当图片的宽或者高 超过最大值的时候要进行等比例缩放图片
                if (bitW >= bitH) {
                    // Landscape or square images over the limit take the full limit as width.
                    // Beyond a 4:1 ratio the height is fixed at a quarter of the limit and
                    // cropped, so 2000x400 becomes 648x162 with CENTER_CROP.
                    imgW = temp;
                    // 判断图片的宽是否比高长出四倍
                    if (bitW > bitH * 4) {
                        imgH = temp / 4;
                        type = ImageView.ScaleType.CENTER_CROP;
                    } else {
                        // Below a 4:1 ratio the height keeps the aspect ratio: 1296x972 becomes
                        // 648x486, shown CENTER_INSIDE.
                        imgH = imgW * bitH / bitW;
                        type = ImageView.ScaleType.CENTER_INSIDE;
                    }

                } else {
                    // Portrait images mirror the landscape case: the height is capped at the
                    // limit, and the 4:1 test compares height with width.
                    imgH = temp;
                    if (bitH > bitW * 4) {
                        imgW = temp / 4;
                        type = ImageView.ScaleType.CENTER_CROP;
                    } else {
                        imgW = imgH * bitW / bitH;
                        type = ImageView.ScaleType.CENTER_INSIDE;
                    }
                }
            }


            // Layout params are written on every bind, so a recycled ImageView is resized for the
            // current post before its image loads.
            ViewGroup.LayoutParams imageParams = holder.img_image.getLayoutParams();
            imageParams.height = imgH;
            imageParams.width = imgW;

            holder.img_image.setLayoutParams(imageParams);
            LogUtil.e("A-----", "Width----" + holder.img_image.getWidth());
            holder.img_image.setScaleType(type);

            // An empty URL hides the view even though its size was already set. ImageDownLoad is
            // given the URL, the target view, optionsBitmap and the bitmap's reported size, and
            // the instance is not kept.
            if (!StringUtils.isEmpty(bitmapURL)) {
                holder.img_image.setVisibility(View.VISIBLE);

                new ImageDownLoad(context, bitmapURL, holder.img_image, optionsBitmap,
                        new ImageSize(bitW,
                                bitH));

            } else {
                holder.img_image.setVisibility(View.GONE);
            }
        } else {
            holder.img_image.setVisibility(View.GONE);
        }
    }

    /**
     * Listens to the header of its own row. tv_assess_name is declared but is not looked up in
     * getView.
     */
    class ViewHolder implements View.OnClickListener {
        ImageHeaderView img_header;
        ImageView img_image;
        TextView tv_name;
        TextView tv_assess_name;
        TextView tv_content;

        @Override
        public void onClick(View v) {
            // The tag is the row position written in getView, so the lookup matches the post this
            // row currently shows.
            int position = (Integer) v.getTag();
            DieBaoInfo info = mList.get(position);

            switch (v.getId()) {

                case R.id.img_header:
                    // Only identity "1" opens a profile; a header click on any other identity does
                    // nothing. The own-profile check matches the one used by the name link.
                    if (info.getIdentity().equals("1")) {

                        if (MyApplication.getInstance().getUserConfig().isLogin()
                                && info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
                            Intent intent = new Intent(context, UserHomePageActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, TAHomePageActivity.class);
                            intent.putExtra("user_id", info.getUserId());
                            context.startActivity(intent);
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    }
}
