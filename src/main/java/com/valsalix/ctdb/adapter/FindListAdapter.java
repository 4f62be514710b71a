/*
 * Backs a list of feed posts (DieBaoInfo) for an Android list view. setList fills or extends the
 * shared mList. getView recycles rows through a ViewHolder and binds the avatar, an attached image
 * sized from its JSON dimensions, a clickable "user assess investor·company" line, the content
 * text and the like/dislike state. Every clickable view carries its row position as a tag, which
 * both click handlers use to find the item in mList. Like, dislike, comment and share clicks are
 * reported to the listener given to setOnRadioButtonChangeListener, while image taps open a
 * full-screen viewer.
 */
package com.valsalix.ctdb.adapter;

import android.app.Activity;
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
import com.valsalix.ctdb.bigbitmap.SpaceImageDetailActivity;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.emoji.FaceConversionUtil;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.view.ImageHeaderView;

import java.util.ArrayList;

import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;

public class FindListAdapter extends BaseGCAdapter {
	/**
	 * Single backing list read by getView and both click handlers; click handlers change its items
	 * in place, so those changes survive row recycling and rebinding.
	 */
	private ArrayList<DieBaoInfo> mList = new ArrayList<DieBaoInfo>();
	private BLHInterface.OnRadioButtonChangeListener rbcListener;
	public FindListAdapter(Context context) {
		super(context);
	}
	public void setList(ArrayList<DieBaoInfo> list, boolean isAdd){
		// A null or empty list is ignored entirely, even when isAdd is false, so the old rows
		// stay; otherwise the list is replaced or appended to. This method does not notify the
		// list view of the change.
		if (null != list && list.size() > 0) {
			//判断是否为上拉加载更多，如果不是，清空，然后再添加
			if (!isAdd) {
				mList.clear();
			}
			mList.addAll(list);
		}
	}
	public ArrayList<DieBaoInfo> getList(){
		// Returns the live list, not a copy, so a caller's edits change what the adapter shows.
		return mList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		// Always null; item data is reached through getList() or through the row's
		// R.string.key_tag_info tag set in getView.
		return null;
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item when setList replaces or
		// prepends data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only when a new row is inflated; the holder is stored as the view's
		// default tag and reused on recycled rows.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_find,null);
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
		// Every field is rebound for each position, because a recycled row still shows the
		// previous item; each else branch below resets what its if branch set.
		DieBaoInfo info = mList.get(position);
		if (null != info) {
			//设置图片头像
			viewHolder.img_header.displayImage(info.getAvatar(),options);
			//设置图片
			setImgBitmap(viewHolder,info);
			//设置用户名和投资人Name
			setAssessNameCompany(viewHolder,info);
			//设置内容
			String content = info.getContent();
			if (!StringUtils.isEmpty(content)) {
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText(content);
				// Replaces the plain text just set with the string FaceConversionUtil returns for
				// this content, sized to the view's current text size.
				viewHolder.tv_content.setText(FaceConversionUtil.getInstace().getExpressionString(context, info.getContent(),(int) viewHolder.tv_content.getTextSize()));
			} else {
				viewHolder.tv_content.setText("");
				viewHolder.tv_content.setVisibility(View.GONE);
			}
			//头像标识
			int user_symbol = info.getUser_symbol();
			// A user_symbol of 1 turns the avatar mark on; any other value turns it off, which a
			// recycled row needs.
			if (user_symbol == 1) {
				viewHolder.img_header.setAttt(true);
			} else {
				viewHolder.img_header.setAttt(false);
			}
			//设置状态
			setStatus(viewHolder,info);
			
			//设置监听
			viewHolder.rb_praise.setOnClickListener(viewHolder);
			// The holder itself is the click listener, so clicks act on this row's cached views;
			// the position tags set below are refreshed on each bind so a click maps to the item
			// now shown.
			viewHolder.rb_step.setOnClickListener(viewHolder);
			viewHolder.img_comment.setOnClickListener(viewHolder);
			viewHolder.img_share.setOnClickListener(viewHolder);
			viewHolder.img_header.setOnClickListener(viewHolder);
			viewHolder.img_image.setOnClickListener(imgListener);
			
			viewHolder.rb_praise.setTag(position);
			viewHolder.rb_step.setTag(position);
			viewHolder.img_comment.setTag(position);
			viewHolder.img_share.setTag(position);
			viewHolder.img_image.setTag(position);
			viewHolder.img_header.setTag(position);
			// Uses a separate key so the ViewHolder kept under the default tag is not overwritten.
			convertView.setTag(R.string.key_tag_info,info);
		}
		return convertView;
	}
	private void setAssessNameCompany(ViewHolder viewHolder, DieBaoInfo info) {
		// Builds "userName  assess  investorName·companyName" and spans it by character offsets.
		// Example: a 3-char name, a 6-char assess string, investor "Bo" and company "Co" give 14
		// chars; investor span 9–11, dot 11–12, company 12–14.
		String userName = info.getUserName();
		// For identity "2" the anonymous label is appended, so the later userName.length() offsets
		// include that suffix.
		if (info.getIdentity().equals("2")) {
			userName += "("+context.getResources().getString(R.string.anonymous)+")";
		}
		String assess = "  "+context.getResources().getString(R.string.assess)+"  ";
		String investorName = info.getInvestorName();
		String companyName = info.getCompanyName();
		//把每一段文字加上点击事件的效果
		String investor_company = userName+assess+investorName+"·"+companyName;
		SpannableString spanableInfo = new SpannableString(investor_company);
		//判断是不是匿名,不是，则User名可进入详情,加点击效果,是的话只设置字体颜色
		if (info.getIdentity().equals("2")) {
			// An anonymous name is only colored, never clickable, so it cannot lead to a profile.
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_h)), 0, userName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanableInfo.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(R.color.text_color_s));// 设置文字颜色
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View widget) {
					//判断userId是否相等 跳转到不同的界面
					if (MyApplication.getInstance().getUserConfig().isLogin() && info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
						Intent intent = new Intent(context, UserHomePageActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, TAHomePageActivity.class);
						intent.putExtra("user_id", info.getUserId());
						context.startActivity(intent);
					}
				}
			}, 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		//InvestorName
		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.text_color_s));// 设置文字颜色
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
				Intent investmentIntent = new Intent(context, InvestmentPeopleHomeActivity.class);
				investmentIntent.putExtra("investor_id", info.getInvestorId());
				investmentIntent.putExtra("investor_name", info.getInvestorName());
				context.startActivity(investmentIntent);
			}
		}, userName.length()+assess.length(), userName.length()+assess.length() + investorName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		//为点的字体颜色
		spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_s)), investor_company.length()-companyName.length()-1, investor_company.length()-companyName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//组织名
		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.text_color_s));// 设置文字颜色
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
				//跳转到机构详情
				Intent investmentIntent = new Intent(context, InvestmentCompanyHomeActivity.class);
				investmentIntent.putExtra("company_id", info.getCompanyId());
				investmentIntent.putExtra("company_name", info.getCompanyName());
				context.startActivity(investmentIntent);
			}
						
		}, investor_company.length()-companyName.length(), investor_company.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// A highlight color of 0 hides the tint on a pressed span, and LinkMovementMethod is what
		// lets the ClickableSpans receive clicks at all.
		viewHolder.tv_name.setHighlightColor(0);
		viewHolder.tv_name.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.tv_name.setText(spanableInfo);
		// This default color applies to the parts not covered by a span, such as the assess text.
		viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_n));
	}
	//设置状态
	private void setStatus(ViewHolder viewHolder,DieBaoInfo info){
		// Both counts are formatted into string-resource templates with the item's raw values.
		viewHolder.tv_praise_num.setText(String.format(context.getResources().getString(R.string.praise_num), info.getSupport()));
		viewHolder.tv_comment_num.setText(String.format(context.getResources().getString(R.string.comment_num), info.getComment()));
		// Checked state follows whether the item holds a like or dislike id; both branches set it
		// explicitly so a recycled row does not keep another post's state.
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
	//设置图片大小和显示方式
	private void setImgBitmap(ViewHolder viewHolder,DieBaoInfo info){
		//图片先获取宽高，超过屏幕宽度的五分之三时按比例缩小，比例超过4:1时用CenterCrop，否则用CenterInside
		BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(info.getAttachment());
		// The attachment is parsed from its JSON each time; a null result hides the image.
		if (null != bitmapInfo) {
			String url = bitmapInfo.getUrl();
			// Width and height must be numeric strings; parseInt throws NumberFormatException
			// otherwise.
			int bitW = Integer.parseInt(bitmapInfo.getWidth());
			int bitH = Integer.parseInt(bitmapInfo.getHeight());
			//判断显示的方式
			ImageView.ScaleType scaleType;
			int imgW,imgH;
			// Example with a 1080-px screen, so temp is 648: a 2000×400 image is wider than 4:1,
			// giving 648×162 with CENTER_CROP; 1000×800 gives 648×518 (800·648/1000 with integer
			// division) with CENTER_INSIDE; 300×200 fits and stays 300×200 with CENTER_CROP.
			int temp = ScreenUtil.getWidth(context)*3/5;
			if (bitW > temp || bitH > temp) {
				if (bitW >= bitH) {
					imgW = temp;
					if (bitW > bitH * 4) {
						imgH = imgW / 4;
						scaleType = ImageView.ScaleType.CENTER_CROP;
					} else {
						// Keeps the aspect ratio; bitW is above temp here, so it cannot be zero.
						imgH = bitH*imgW/bitW;
					    scaleType = ImageView.ScaleType.CENTER_INSIDE;	
					}
				} else {
					imgH = temp;
					if (bitH > bitW * 4) {
						imgW = imgH / 4;
						scaleType = ImageView.ScaleType.CENTER_CROP;
					} else {
						imgW = bitW*imgH/bitH;
						scaleType = ImageView.ScaleType.CENTER_INSIDE;
					}
				}
			} else {
				imgW = bitW;
				imgH = bitH;
				scaleType = ImageView.ScaleType.CENTER_CROP;
			}
			//根据宽高，比例算出大小来
			ViewGroup.LayoutParams params = viewHolder.img_image.getLayoutParams();
			params.height = imgH;
			params.width = imgW;
			viewHolder.img_image.setLayoutParams(params);
			viewHolder.img_image.setScaleType(scaleType);
			//没有url不显示
			if (!StringUtils.isEmpty(url)) {
				viewHolder.img_image.setVisibility(View.VISIBLE);
				// ImageDownLoad is constructed with the URL, the view, optionsBitmap and the
				// original width and height; the object is not kept.
				new ImageDownLoad(url, viewHolder.img_image, optionsBitmap,new ImageSize(bitW, bitH));
			} else {
				viewHolder.img_image.setVisibility(View.GONE);
			}
		} else {
			viewHolder.img_image.setVisibility(View.GONE);
		}
	}
	/**
	 * Used only for attached post images; avatars use options further down.
	 */
	private DisplayImageOptions optionsBitmap = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.color.net_img_loading) // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.color.net_img_loading) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.color.net_img_loading) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.considerExifParams(true).build(); // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	//打开图片浏览器
	View.OnClickListener imgListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			//获取info点击的item
			int position = (Integer) v.getTag();
			// The position comes from the tag set in getView; the attachment is parsed again
			// because the item keeps only the raw JSON.
			DieBaoInfo info = mList.get(position);
			BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(info.getAttachment());
			if (null != bitmapInfo) {
				String url = bitmapInfo.getUrl();
				if (null != url && !url.equals("")) {
					Intent intent = new Intent(context, SpaceImageDetailActivity.class);
					intent.putExtra("images", url);
					int[] location = new int[2];  
		            // The thumbnail's on-screen x and y, width and height are passed as extras to
		            // the viewer.
		            v.getLocationOnScreen(location);  
		            intent.putExtra("locationX", location[0]);  
		            intent.putExtra("locationY", location[1]);
		            intent.putExtra("width", v.getWidth());  
                    intent.putExtra("height", v.getHeight());
					// The line after this casts context to Activity and uses its parent, so this
					// adapter must be created with an Activity that has a parent activity.
					context.startActivity(intent);
					((Activity) context).getParent().overridePendingTransition(0, 0);
				}
			}
		}
	};
	/**
	 * Used for avatars in getView, with the default header drawable as placeholder.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_header) // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.drawable.default_header) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.default_header) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.considerExifParams(true).build(); // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	/**
	 * Caches one row's views and handles that row's clicks; since the holder moves between
	 * positions, it reads the position from the clicked view's tag.
	 */
	class ViewHolder implements android.view.View.OnClickListener{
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
		TextView img_aniamtion;
		@Override
		public void onClick(View v) {
			//获取点击item和info
			int position = (Integer) v.getTag();
			DieBaoInfo info = mList.get(position);
			// Sent to the listener: true only when this click newly recorded a like or dislike,
			// false for comment and share.
			boolean praise = false;
			switch (v.getId()) {
			case R.id.img_header:
				// Only identity "1" opens a profile; anonymous and any other identity ignore
				// avatar taps.
				if (info.getIdentity().equals("1")) {
					if (MyApplication.getInstance().getUserConfig().isLogin() && info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
						Intent intent = new Intent(context, UserHomePageActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, TAHomePageActivity.class);
						intent.putExtra("user_id", info.getUserId());
						context.startActivity(intent);
					}
				}
				break;
			case R.id.rb_praise:
				//判断赞中有Id
				if (!StringUtils.isEmpty(info.getSupportID())) {
					rb_praise.setChecked(true);
				//判断赞和踩中都没ID可中
				} else if (StringUtils.isEmpty(info.getAgainstID())) {
					int support = Integer.valueOf(info.getSupport());
					info.setSupport((support+1)+"");
					info.setSupportID(info.getPostId());
					rb_praise.setChecked(true);
					praise = true;
					// Stores the updated item back so later binds of this row show the new count
					// and checked state.
					mList.set(position, info);
					tv_praise_num.setText(String.format(context.getResources().getString(R.string.praise_num), info.getSupport()));
					//实现滑动并淡出动画，完成后设为GONE
					img_aniamtion.setVisibility(View.VISIBLE);
					// Fades from opaque to clear while moving up twice its own height, both over
					// 2000 ms, then is hidden at the end.
					AnimationSet animationSet = new AnimationSet(true);
					AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);  
					alphaAnimation.setDuration(2000);
                    animationSet.addAnimation(alphaAnimation);
                    TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,  
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -2.0f);  
                    translateAnimation.setDuration(2000);
                    animationSet.addAnimation(translateAnimation);
                    img_aniamtion.startAnimation(animationSet);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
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
                    rbcListener.onButtonClick(v, praise);
                  //判断赞中无ID，但踩中有
				} else {
					rb_praise.setChecked(false);
				}
				break;
			case R.id.rb_step:
				//判断踩中有Id
				if (!StringUtils.isEmpty(info.getAgainstID())) {
					rb_step.setChecked(true);
					//判断赞和踩中都没ID可中
				} else if (StringUtils.isEmpty(info.getSupportID())) {
					int against = Integer.valueOf(info.getAgainst());
					info.setAgainst((against+1)+"");
					info.setAgainstID(info.getPostId());
					rb_step.setChecked(true);
					praise = true;
					mList.set(position, info);
					rbcListener.onButtonClick(v, praise);
					//判断踩中无ID但，赞中有
				} else {
					rb_step.setChecked(false);
				}
				break;
			case R.id.img_comment:
			// Comment and share are only forwarded, with praise false; this adapter does not act
			// on them itself.
			case R.id.img_share:
				rbcListener.onButtonClick(v, praise);
				break;
			}
		}
	}
	/**
	 * Must be called before any like, dislike, comment or share click, since onClick calls this
	 * listener without a null check.
	 */
	public void setOnRadioButtonChangeListener(BLHInterface.OnRadioButtonChangeListener rbcListener){
		this.rbcListener = rbcListener;
	}
}
