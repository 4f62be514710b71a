/*
 * Renders a list of DieBaoInfo posts into item_find rows. Each row shows an avatar, an attachment
 * image sized against the screen width, a name line whose user, investor and company parts are
 * clickable spans, emoji-converted content, and praise and comment counts. mList is the state
 * shared by the whole adapter: setList fills it, getView reads it by position, and the ViewHolder
 * click handler finds and changes entries through the position tags that getView sets. Praise,
 * step, comment and share clicks are passed on to the listener from setOnRadioButtonListener, so
 * it has to be set before rows can be clicked.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.emoji.FaceConversionUtil;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.view.ImageHeaderView;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;

public class MyAttentionDieBaoAdapter extends BaseGCAdapter {

    /**
     * Backing list for the rows. setList replaces it or appends to it, removeDieBaoInfo shrinks
     * it, and click handlers look entries up in it by the position stored in each view's tag.
     */
    private ArrayList<DieBaoInfo> mList = new ArrayList<>();
    /**
     * Receives every praise, step, comment and share click. The calls to it have no null check.
     */
    private BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener;

    /**
     * Avatar options: default_header is shown while loading, for an empty URI and on failure, and
     * images are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()//
            .showImageOnLoading(R.drawable.default_header)//
            .showImageForEmptyUri(R.drawable.default_header)//
            .showImageOnFail(R.drawable.default_header)//
            .cacheInMemory(true)//
            .cacheOnDisk(true)//
            .considerExifParams(true)//
            .build();

    /**
     * Attachment options: a flat color resource is used as the placeholder instead of the avatar
     * drawable.
     */
    private DisplayImageOptions optionsBitmap = new DisplayImageOptions.Builder()//
            .showImageOnLoading(R.color.net_img_loading)//
            .showImageForEmptyUri(R.color.net_img_loading)//
            .showImageOnFail(R.color.net_img_loading)//
            .cacheInMemory(true)//
            .cacheOnDisk(true)//
            .considerExifParams(true)//
            .build();

    public MyAttentionDieBaoAdapter(Context context) {
        super(context);
    }

    /**
     * 功能描述: 设置数据（isAdd为false时先清空原有数据）
     *
     * @param list
     * @param isAdd
     */
    public void setList(ArrayList<DieBaoInfo> list, boolean isAdd) {
        // A null or empty list is ignored even when isAdd is false, so the old rows stay. The
        // method does not refresh, so the caller must call notifyDataSetChanged.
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
     * 功能描述: 移除指定位置的数据并刷新
     *
     * @param position
     */
    public void removeDieBaoInfo(int position) {
        // Positions outside the list are ignored. Removing an entry shifts every later entry down
        // by one, and the refresh rebinds the rows so their position tags match again.
        if (position >= 0 && position < getCount()) {
            mList.remove(position);
            this.notifyDataSetChanged();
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

        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated with a null parent. A new row also creates a holder that is stored as the
            // view's plain tag and reused when the view is recycled.
            convertView = mInflater.inflate(R.layout.item_find, null);

            viewHolder = new ViewHolder();

            viewHolder.img_header = (ImageHeaderView) convertView.findViewById(R.id.img_header);
            viewHolder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            viewHolder.tv_praise_num = (TextView) convertView.findViewById(R.id.tv_praise_num);
            viewHolder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);

            viewHolder.rb_praise = (RadioButton) convertView.findViewById(R.id.rb_praise);
            viewHolder.rb_step = (RadioButton) convertView.findViewById(R.id.rb_step);
            viewHolder.img_comment = (ImageView) convertView.findViewById(R.id.img_comment);
            viewHolder.img_share = (ImageView) convertView.findViewById(R.id.img_share);

            viewHolder.img_aniamtion = (TextView) convertView.findViewById(R.id.img_animation);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // If the entry is null, the recycled view is returned with its previous content and tags
        // left unchanged.
        DieBaoInfo info = mList.get(position);

        if (info != null) {
            // 用户头像
            viewHolder.img_header.displayImage(info.getAvatar(), options);

            // 附件图片
            setImgBitmap(viewHolder, info);

            //用户名字 + 投资人 + 公司
            setAssessNameCompany(viewHolder, info);

            //动报的内容
            String content = info.getContent();
            if (!StringUtils.isEmpty(content)) {
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                viewHolder.tv_content.setText(content);
                // Replaces the plain text set just above with the emoji-converted text, sized to
                // the TextView's current text size.
                viewHolder.tv_content.setText(FaceConversionUtil.getInstace().getExpressionString(context, info.getContent(), (int) viewHolder.tv_content.getTextSize()));
            } else {
                viewHolder.tv_content.setText("");
                viewHolder.tv_content.setVisibility(View.GONE);
            }

            //是否为大v
            int user_symbol = info.getUser_symbol();
            // A user_symbol of exactly 1 passes true to setAttt, and any other value passes false.
            // Setting it both ways resets recycled headers.
            if (user_symbol == 1) {
                viewHolder.img_header.setAttt(true);
            } else {
                viewHolder.img_header.setAttt(false);
            }

            // 点赞 评论 转发 +点击事件
            setStatus(viewHolder, info);

            // The holder itself handles clicks. Each clickable view gets its current position as
            // its tag so onClick can find the entry in mList. These tags are set again on every
            // bind because recycled views move to new positions.
            viewHolder.rb_praise.setOnClickListener(viewHolder);
            viewHolder.rb_step.setOnClickListener(viewHolder);
            viewHolder.img_comment.setOnClickListener(viewHolder);
            viewHolder.img_share.setOnClickListener(viewHolder);
            viewHolder.img_header.setOnClickListener(viewHolder);

            viewHolder.rb_praise.setTag(position);
            viewHolder.rb_step.setTag(position);
            viewHolder.img_comment.setTag(position);
            viewHolder.img_share.setTag(position);
            viewHolder.img_header.setTag(position);

            // Stores the entry under the key_tag_info key, separate from the holder kept in the
            // untyped tag.
            convertView.setTag(R.string.key_tag_info, info);
        }

        return convertView;
    }

    /**
     * 功能描述: 投资人或者用户名字 + 投资人 + 投资人公司
     *
     * @param viewHolder
     * @param info
     */
    private void setAssessNameCompany(final ViewHolder viewHolder, final DieBaoInfo info) {

        //用户名字
        final String name = info.getUserName();
        //投资人名字
        final String investor_name_ = info.getInvestorName();
        //投资公司
        final String company_name_ = info.getCompanyName();

        String name_ = name;
        // Identity "2" is the anonymous case: the name gets a parenthesised suffix and is only
        // colored, not made clickable. Any other identity gets a clickable name.
        if (info.getIdentity().equals("2")) {
            name_ = name + "(" + context.getResources().getString(R.string.anonymous) + ")";
        }

        // The assess label is padded with two spaces on each side, and the span offsets below
        // count those spaces.
        String assess = "  " + context.getResources().getString(R.string.assess) + "  ";

        // For example, name "Li", assess text "X", investor "Wang" and company "Acme" give "Li  X
        // Wang·Acme" (16 chars). The spans are: user 0..2, investor 7..11, separator 11..12 and
        // company 12..16.
        final String investor_company = name_ + assess + investor_name_ + "·" + company_name_;
        final SpannableString spanableInfo = new SpannableString(investor_company);

        if (info.getIdentity().equals("2")) {
            spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_h)), 0, name_.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            //用户点击事件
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
                    // If the viewer is logged in and the poster's id matches the current user,
                    // this opens the viewer's own home page. Otherwise it opens the other user's
                    // page with user_id as an extra.
                    if (MyApplication.getInstance().getUserConfig().isLogin()&&info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
                        Intent intent = new Intent(context, UserHomePageActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, TAHomePageActivity.class);
                        intent.putExtra("user_id", info.getUserId());
                        context.startActivity(intent);
                    }
                }
            }, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        //投资人点击事件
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

                Intent investmentIntent = new Intent(context, InvestmentPeopleHomeActivity.class);
                investmentIntent.putExtra("investor_id", info.getInvestorId());
                investmentIntent.putExtra("investor_name", info.getInvestorName());
                context.startActivity(investmentIntent);
            }
        }, name_.length() + assess.length(), name_.length() + assess.length() + investor_name_.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //分隔符颜色 + 公司点击事件
        spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_s)), investor_company.length() - company_name_.length() - 1, investor_company.length() - company_name_.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
        }, investor_company.length() - company_name_.length(), investor_company.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // A highlight color of 0 stops a colored background from appearing when a span is pressed.
        // LinkMovementMethod is needed for ClickableSpan.onClick to receive touches at all.
        viewHolder.tv_name.setHighlightColor(0);
        viewHolder.tv_name.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tv_name.setText(spanableInfo);
        // The base text color applies only to text no span recolors, such as the assess label.
        viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_n));
    }

    /**
     * 功能描述: 设置图片
     *
     * @param viewHolder
     * @param info
     */
    private void setImgBitmap(ViewHolder viewHolder, DieBaoInfo info) {

        //附件的信息
        BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(info.getAttachment());

        // If the attachment cannot be parsed into a BitmapInfo, the image view is hidden.
        if (bitmapInfo != null) {
            String url = bitmapInfo.getUrl();// 请求路径
            // Width and height arrive as strings. A non-numeric value throws NumberFormatException
            // while the row is being bound.
            int bitW = Integer.parseInt(bitmapInfo.getWidth());// 图片原始宽度
            int bitH = Integer.parseInt(bitmapInfo.getHeight());// 图片原始高度

            // 设置图片的高,宽，最长边为屏幕的3/5
            int temp = ScreenUtil.getWidth(context) * 3 / 5;

            // 高、宽都不超过该边长时按原尺寸显示；否则最长边取该边长，另一边按比例缩放
            // 长边超过短边4倍时，短边取边长的1/4并裁剪显示
            ImageView.ScaleType type = ImageView.ScaleType.CENTER_CROP;
            int imgW, imgH;
            // With a limit of 648: a 400x300 image keeps its size with CENTER_CROP, a 1296x972
            // image becomes 648x486 with CENTER_INSIDE, and a 3000x500 image (more than 4x)
            // becomes 648x162 with CENTER_CROP. A square image larger than the limit takes the
            // width branch.
            if (bitW <= temp && bitH <= temp) {
                imgW = bitW;
                imgH = bitH;
            } else {
                if (bitW >= bitH) {
                    imgW = temp;
                    if (bitW > bitH * 4) {// 宽度为高度4倍以上
                        imgH = imgW / 4;
                        type = ImageView.ScaleType.CENTER_CROP;
                    } else {
                        // Multiplying before dividing keeps integer precision. bitW is above the
                        // limit here, so it is never zero.
                        imgH = imgW * bitH / bitW;
                        type = ImageView.ScaleType.CENTER_INSIDE;
                    }
                } else {
                    imgH = temp;
                    if (bitH > bitW * 4) {// 高度为宽度4倍以上
                        imgW = imgH / 4;
                        type = ImageView.ScaleType.CENTER_CROP;
                    } else {
                        // bitH exceeds the limit in this branch, so dividing by it is safe. For
                        // example, 500x1296 becomes 648*500/1296 = 250 wide.
                        imgW = imgH * bitW / bitH;
                        type = ImageView.ScaleType.CENTER_INSIDE;
                    }
                }
            }

            // The existing layout params are changed and set back on every bind, so a recycled row
            // never keeps the previous image's size.
            ViewGroup.LayoutParams params = viewHolder.img_image.getLayoutParams();
            params.height = imgH;
            params.width = imgW;
            viewHolder.img_image.setLayoutParams(params);

            LogUtil.e("A-----", "Width----" + viewHolder.img_image.getWidth());

            viewHolder.img_image.setScaleType(type);

            if (!StringUtils.isEmpty(url)) {
                viewHolder.img_image.setVisibility(View.VISIBLE);
                // The original pixel size is passed as the ImageSize target, while the view itself
                // is limited to the computed imgW x imgH.
                new ImageDownLoad(context, url,
                        viewHolder.img_image, optionsBitmap, new ImageSize(bitW, bitH));
            } else {
                viewHolder.img_image.setVisibility(View.GONE);
            }
        } else {
            viewHolder.img_image.setVisibility(View.GONE);
        }
    }


    /**
     * 功能描述: 设置点赞、评论、转发保存状态
     *
     * @param viewHolder
     */
    private void setStatus(ViewHolder viewHolder, DieBaoInfo info) {

        // Both counts go into the praise_num and comment_num format strings from resources.
        viewHolder.tv_praise_num.setText(String.format(
                context.getResources().getString(R.string.praise_num),
                info.getSupport()));

        viewHolder.tv_comment_num.setText(String.format(
                context.getResources().getString(R.string.comment_num),
                info.getComment()));

        // Checked state depends only on whether supportID or againstID is non-empty. Setting it
        // both ways clears state left on recycled buttons.
        if (StringUtils.isEmpty(info.getSupportID())) {
            viewHolder.rb_praise.setChecked(false);
        } else {
            viewHolder.rb_praise.setChecked(true);
        }

        if (StringUtils.isEmpty(info.getAgainstID())) {
            viewHolder.rb_step.setChecked(false);
        } else {
            viewHolder.rb_step.setChecked(true);
        }
    }

    /**
     * One holder per row, which also handles clicks. As an inner class it reads mList and the
     * adapter's context directly.
     */
    class ViewHolder implements View.OnClickListener {
        ImageHeaderView img_header;
        ImageView img_image;
        TextView tv_name;
        TextView tv_content;
        TextView tv_praise_num;
        TextView tv_comment_num;
        RadioButton rb_praise;
        RadioButton rb_step;
        ImageView img_comment;
        ImageView img_share;
        //点赞时的动画
        TextView img_aniamtion;

        @Override
        public void onClick(View v) {

            // The position comes from the tag set in getView, so the entry must still be at that
            // index in mList.
            int position = (Integer) v.getTag();
            DieBaoInfo info = mList.get(position);

            switch (v.getId()) {
                case R.id.rb_praise://点赞


                    boolean isPraise = false;

                    //已点赞：保持点赞状态
                    if (!StringUtils.isEmpty(info.getSupportID())) {
                        rb_praise.setChecked(true);
                        return;
                    }

                    //若已踩，不可点赞
                    if (!StringUtils.isEmpty(info.getAgainstID())) {
                        rb_praise.setChecked(false);
                        return;
                    }

                    //未点赞且未踩：点击后赞数+1，显示点赞效果
                    info.setSupport((Integer.valueOf(info.getSupport()) + 1) + "");
                    info.setSupportID(info.getPostId());
                    rb_praise.setChecked(true);

                    isPraise = true;
                    mList.set(position, info);

                    // Only this row's count text is updated, with no full list refresh.
                    tv_praise_num.setText(String.format(
                            context.getResources().getString(R.string.praise_num),
                            info.getSupport()));

                    //显示动画
                    img_aniamtion.setVisibility(View.VISIBLE);

                    // The label fades from opaque to clear while moving up by twice its own height
                    // over 2000 ms. The listener then hides it again.
                    AnimationSet set = new AnimationSet(true);

                    AlphaAnimation aa = new AlphaAnimation(1, 0);
                    aa.setDuration(2000);
                    set.addAnimation(aa);

                    TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2f);
                    translate.setDuration(2000);
                    set.addAnimation(translate);

                    img_aniamtion.startAnimation(set);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            img_aniamtion.setVisibility(View.GONE);
                        }
                    });

                    // isPraise is always true when this line is reached. Comment and share clicks
                    // pass false instead.
                    onRadioButtonChangeListener.onButtonClick(v, isPraise);
                    break;
                case R.id.rb_step://踩


                    boolean isCai = false;

                    //已踩：保持踩的状态
                    if (!StringUtils.isEmpty(info.getAgainstID())) {
                        rb_step.setChecked(true);
                        return;
                    }

                    //若已赞，不可点踩
                    if (!StringUtils.isEmpty(info.getSupportID())) {
                        rb_step.setChecked(false);
                        return;
                    }

                    //未点踩且未赞：点击后踩数+1，显示点踩效果
                    info.setAgainst((Integer.valueOf(info.getAgainst()) + 1) + "");
                    info.setAgainstID(info.getPostId());
                    rb_step.setChecked(true);

                    isCai = true;
                    mList.set(position, info);
                    onRadioButtonChangeListener.onButtonClick(v, isCai);

                    break;
                case R.id.img_comment://评论
                case R.id.img_share://转发
                    onRadioButtonChangeListener.onButtonClick(v, false);
                    break;
                case R.id.img_header://头像
                    // Only identity "1" opens a profile from the avatar. Anonymous and other
                    // identities do nothing on this click.
                    if (info.getIdentity().equals("1") ) {
                        if (MyApplication.getInstance().getUserConfig().isLogin()&&info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
                            Intent intent = new Intent(context, UserHomePageActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, TAHomePageActivity.class);
                            intent.putExtra("user_id", info.getUserId());
                            context.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    public void setOnRadioButtonListener(BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener) {
        this.onRadioButtonChangeListener = onRadioButtonChangeListener;
    }
}
