/*
 * Builds the profile header shown at the top of another user's home page. The constructor inflates
 * one layout, keeps its child views and builds avatar display options. initData then fills every
 * field from a UserInfo, and passes the tag string to setUserTag, which parses it into stroked
 * label views inside a SearchRecordAddView. That container reports its wrapped row count back
 * through onFlowLayout, which resizes it. setEvaluationNum updates the review count separately,
 * and getBgView exposes the background image.
 */
package com.valsalix.ctdb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.bigbitmap.ImageDownLoad;
import com.valsalix.ctdb.parser.JsonParser;

import java.util.ArrayList;

import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;

/**
 * Registers itself as the tag container's flow listener so the header can size that container to
 * match its wrapped rows.
 */
public class TaHomePageHeader extends RelativeLayout implements  SearchRecordAddView.OnFlowListener {
	private Context context;
	public ImageView img_bg ;
	private ImageView img_sex,img_company_position;
	private ImageHeaderView img_user;
	private TextView tv_user,tv_company,tv_position,tv_age,tv_introduce,tv_not_label,tv_ta_evaluation_num,tv_attention_num,tv_fans_num;
	private SearchRecordAddView layout;
	/**
	 * Assigned only when initData receives a non-null argument; a null call leaves the previous
	 * content on screen.
	 */
	private UserInfo info;
	private DisplayImageOptions options;
	public TaHomePageHeader(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	private void initView() {
		// Inflated with no parent, so the XML layout attributes of the root view are not applied
		// when it is added below.
		View v=LayoutInflater.from(context).inflate(R.layout.view_ta_home_page_header, null);
		img_bg=(ImageView) v.findViewById(R.id.ta_home_background_image);
		layout=(SearchRecordAddView) v.findViewById(R.id.lily_add);
		img_user=(ImageHeaderView) v.findViewById(R.id.img_user_header);
		img_sex=(ImageView) v.findViewById(R.id.img_sex);
		img_company_position=(ImageView) v.findViewById(R.id.tv_company_position_line);
		// Registered before any tags are added, so every row count the container reports reaches
		// onFlowLayout.
		layout.setOnFlowListener(this);
		tv_user=(TextView) v.findViewById(R.id.tv_user_name);
		tv_company=(TextView) v.findViewById(R.id.tv_company);
		tv_position=(TextView) v.findViewById(R.id.tv_position);
		tv_age=(TextView) v.findViewById(R.id.tv_age);
		tv_introduce=(TextView) v.findViewById(R.id.tv_introduce);
		tv_not_label=(TextView) v.findViewById(R.id.tv_not_label);
		tv_ta_evaluation_num=(TextView) v.findViewById(R.id.tv_ta_all_evaluation);
		tv_attention_num=(TextView) v.findViewById(R.id.tv_attention_num);
		tv_fans_num=(TextView) v.findViewById(R.id.tv_fans_num);
		addView(v);
		// The same default header appears while loading, for an empty URI and on failure, with
		// memory and disk caching; only the avatar load uses these options, not the background.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header) // resource or drawable
				.showImageForEmptyUri(R.drawable.default_header) // resource or drawable
				.showImageOnFail(R.drawable.default_header) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}
	@SuppressLint("NewApi")
	public void initData(UserInfo info){
		if(info!=null){
			this.info=info;
			new ImageDownLoad(context, this.info.getAvatar(), img_user.getHeaderView(),options,1);
			String nickName=info.getNickName();
			if(!StringUtils.isEmpty(nickName)){
				tv_user.setText(nickName);
			}
			String company=info.getCompany();
			String position=info.getPosition();
			// The divider between company and position gets the company text's pixel size as its
			// height, so it matches one line of that text.
			int text_height=(int) tv_company.getTextSize();
			RelativeLayout.LayoutParams Params = (LayoutParams) img_company_position.getLayoutParams();
			Params.height=text_height;
			img_company_position.setLayoutParams(Params);
			// If either value is missing, both fields fall back to placeholder strings rather than
			// showing only one half.
			if(StringUtils.isEmpty(company)||StringUtils.isEmpty(position)){
				img_company_position.setVisibility(View.VISIBLE);
				tv_company.setText(context.getString(R.string.no_company));
				tv_position.setText(context.getString(R.string.no_position));
			}else{
				img_company_position.setVisibility(View.VISIBLE);
				tv_company.setText(company);
				tv_position.setText(position);
			}
			int level=info.getLevel();
			tv_age.setText("LV"+level);
			// The level badge is a rounded pill whose stroke and fill share one color picked by
			// level band; levels outside 1 to 21, such as 0 or 22, keep the white default.
			int w1 = 5;// 描边的宽度
			int color1 = Color.WHITE;// 描边的颜色
			int radius1 = 35;// 圆角半径
			int color2 = Color.WHITE;// 填充颜色
			
			// For example, level 9 falls in the 8 to 14 band and takes the second color for both
			// fill and stroke.
			if(1<=level&&level<=7){
				color1= Color.parseColor("#f21745");
				color2=  Color.parseColor("#f21745");
			}else if(8<=level&&level<=14){
				color1= Color.parseColor("#38baf7");
				color2= Color.parseColor("#38baf7");
			}else if(15<=level&&level<=21){
				color1= Color.parseColor("#f1bc03");
				color2= Color.parseColor("#f1bc03");
			}
			GradientDrawable gd = new GradientDrawable();// 创建drawable
			gd.setColor(color2);
			gd.setCornerRadius(radius1);
			gd.setStroke(w1, color1);
			tv_age.setBackground(gd);
			String introduce=info.getIntroduce();
			if(StringUtils.isEmpty(introduce)){
				tv_introduce.setText(context.getString(R.string.no_signature));
			}else{
				tv_introduce.setText(introduce);
			}
			String sexString=info.getSex();
			// A missing value and any number other than 2 show the male icon; only 2 selects the
			// female icon.
			if(StringUtils.isEmpty(sexString)){
				img_sex.setImageResource(R.drawable.img_man_sex);
			}else{
				int sex =Integer.parseInt(sexString);	
				if(sex==1){
					img_sex.setImageResource(R.drawable.img_man_sex);
				}else if(sex==2){
					img_sex.setImageResource(R.drawable.img_woman_sex);
				}else{
					img_sex.setImageResource(R.drawable.img_man_sex);
				}
			}
			String tagString=info.getTag();
			// With no tags, the placeholder label replaces the tag container, which is set to GONE
			// so it takes no space.
			if(StringUtils.isEmpty(tagString)){
				tv_not_label.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
			}else{
				layout.setVisibility(View.VISIBLE);
				tv_not_label.setVisibility(View.GONE);
				setUserTag(tagString);
			}
			int user_symbol = info.getUser_Symbol();
			// Only a symbol of exactly 1 passes true to setAttt; every other value passes false.
			if(user_symbol==1){
				img_user.setAttt(true);
			}else{
				img_user.setAttt(false);
			}
			
			// The background loads without display options. On completion the decoded bitmap is
			// set, or the default background if no bitmap came back, while failure and cancel
			// leave the view unchanged.
			ImageLoader.getInstance().displayImage(info.getBg_img_url(), img_bg, null, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					if(bitmap!=null){
						 ((ImageView) arg1).setImageBitmap(bitmap);// 给view设置图像
					}else{
						((ImageView) arg1).setImageResource(R.drawable.bg_user_home);
					}
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
			// Both counts are formatted into string resources, so those templates must hold a
			// placeholder that matches the getters' value types.
			tv_attention_num.setText(String.format(context.getString(R.string.attention_num), info.getIs_attention_num()));
			tv_fans_num.setText(String.format(context.getString(R.string.fans_num), info.getFans_num()));
		}
		
	}
	
	/**
	 * 设置用户标签
	 * 
	 * @param tag
	 */
	@SuppressLint("NewApi")
	private void setUserTag(String tag) {

		// The tag string is parsed as JSON into a list of label texts, and each text becomes one
		// LabelView.
		ArrayList<String> list = JsonParser.parserUserTag(tag);
		// Old labels are cleared first, so a repeated initData replaces the tags instead of
		// appending to them.
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			String Label = list.get(i);
			MarginLayoutParams m = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The left margin comes from 26 and the bottom margin from 13, both converted by
			// ScreenUtil.getLabelHeight, to space labels within a row and between rows.
			m.setMargins(ScreenUtil.getLabelHeight(context, (float) 26), 0, 0, ScreenUtil.getLabelHeight(context, (float) 13));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(m);
			LabelView labelView = new LabelView(context);
			labelView.setLayoutParams(params);
	
			int w1 = 3;// 描边的宽度
			int color1 = Color.WHITE;// 描边的颜色
			int radius1 = 10;// 圆角半径
			int color2 = Color.parseColor("#ffffff");// 填充颜色
	
			GradientDrawable gd = new GradientDrawable();// 创建drawable
			gd.setColor(color2);
			gd.setCornerRadius(radius1);
	
			// 随机描边颜色
			int ran = (int) (Math.random() * 16777215 + 1);
			// ran lies in 1 to 16777215; negating it gives a negative int whose hex form has eight
			// digits with ff in the top byte, so the color is always opaque, e.g. ran 1 gives -1
			// and "#ffffffff".
			String yanse = "#" + Integer.toHexString(-ran);
			color1 = Color.parseColor(yanse);
			gd.setStroke(w1, color1);
			labelView.textView.setBackground(gd);
			labelView.setTextValue(Label);
			// The text takes the same random color as the stroke, while the fill stays white.
			labelView.textView.setTextColor(color1);
			labelView.textView.setPadding(ScreenUtil.getLabelHeight(context, (float) 26), ScreenUtil.getLabelHeight(context,(float) 13), ScreenUtil.getLabelHeight(
							context, (float) 26), ScreenUtil.getLabelHeight(context, (float) 13));
			labelView.textView.setGravity(Gravity.CENTER);
			layout.addView(labelView);
		}
	}
	public void setEvaluationNum(int count){
		// The count is appended in parentheses, so 5 gives the string resource followed by "(5)".
		tv_ta_evaluation_num.setText(context.getString(R.string.ta_punlish_evaluation)+"("+count+")");
	}

	@Override
	public void onFlowLayout(int one, int row) {
		// The height is the row count times the per-row height, e.g. 3 rows of 40 px give 120 px.
		// The cast requires the container's params to be RelativeLayout params.
		LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
		layoutParams.height=(row*one);
		layout.setLayoutParams(layoutParams);
		
	}
	public View getBgView(){
		return img_bg;
	}
}
