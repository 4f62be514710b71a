/*
 * Renders a feed of posts, held as DieBaoInfo entries, as list rows, or a single placeholder row
 * when isNoData is set. setList fills mList, and getView builds each row. A row shows an avatar,
 * an optional image sized to the screen, a name line with clickable links, emoji-converted
 * content, and praise and comment counts. Each ViewHolder is also the click listener for its row.
 * It finds its entry through the position stored in the clicked view's tag and updates that entry
 * in place. It then forwards praise, step, comment and share clicks to rbcListener, so
 * setOnRadioButtonChangeListener must be called before rows can be clicked.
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

public class InvestorHomeAdapter extends BaseGCAdapter {
	/**
	 * Shared by getDataView and ViewHolder.onClick; onClick changes entries in it directly, so
	 * later binds show the new counts and vote state.
	 */
	private ArrayList<DieBaoInfo> mList = new ArrayList<DieBaoInfo>();
	/**
	 * While true, getCount reports one row and getView never reads mList.
	 */
	private boolean isNoData = false;
	/**
	 * Written by getView as a side effect and read by isEnabled, so rows are enabled or not
	 * according to whichever branch was rendered last.
	 */
	private boolean isShowFirst = false;
	/**
	 * Avatar options: default_header appears while loading, for an empty URI and on failure, with
	 * memory and disk caching.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_header).showImageForEmptyUri(R.drawable.default_header).showImageOnFail(R.drawable.default_header)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	/**
	 * Attached-image options use a flat placeholder colour instead of the avatar drawable.
	 */
	private DisplayImageOptions optionsBitmap = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.net_img_loading).showImageForEmptyUri(R.color.net_img_loading).showImageOnFail(R.color.net_img_loading)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	public InvestorHomeAdapter(Context context) {
		super(context);
	}

	/**
	 * A null or empty list is ignored completely, so setList(empty, false) keeps the old rows
	 * instead of clearing them; isAdd true appends after the existing rows.
	 */
	public void setList(ArrayList<DieBaoInfo> list, boolean isAdd) {
		if (list != null && list.size() > 0) {
			if (!isAdd) {
				this.mList.clear();
			}
			this.mList.addAll(list);
		}
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes made through it are seen by getView
	 * and by onClick.
	 */
	public ArrayList<DieBaoInfo> getList() {
		return mList;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disables the row while the placeholder is showing.
		if (isShowFirst) {
			return false;
		} else {
			return true;
		}
	}

	public void setIsNoData(boolean isNoData) {
		this.isNoData = isNoData;
	}

	public boolean getIsNoData() {
		return isNoData;
	}

	@Override
	public int getCount() {
		// The placeholder counts as one row even though mList may hold data.
		if (isNoData) {
			return 1;
		} else {
			return mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed here; callers use getList or the info stored under key_tag_info on
		// the row view.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isNoData) {
			isShowFirst = true;
			return getNoDataView(position, convertView, parent);
		} else {
			isShowFirst = false;
			return getDataView(position, convertView, parent);
		}
	}

	/**
	 * Inflated fresh on every call; convertView is never reused for the placeholder.
	 */
	public View getNoDataView(int position, View convertView, ViewGroup parent) {
		return mInflater.inflate(R.layout.item_score_notdata, null);
	}

	public View getDataView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled placeholder view has no ViewHolder tag, so it has to be inflated again
		// instead of being cast.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = mInflater.inflate(R.layout.item_investor_people_home, null);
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
		DieBaoInfo info = mList.get(position);
		// For a null entry the views keep whatever a recycled row last showed.
		if (info != null) {
			viewHolder.img_header.displayImage(info.getAvatar(), options);
			setImgBitmap(viewHolder, info);
			setAssessNameCompany(viewHolder, info);
			// 解析评论内容转换成表情
			String content = info.getContent();
			if(!StringUtils.isEmpty(content)) {
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText(content);
				// The plain text set just above is replaced at once by the emoji-converted text,
				// which uses the view's current text size.
				viewHolder.tv_content.setText(FaceConversionUtil.getInstace().getExpressionString(context, info.getContent(),(int)viewHolder.tv_content.getTextSize()));
			} else {
				viewHolder.tv_content.setText("");
				viewHolder.tv_content.setVisibility(View.GONE);
			}
			int user_symbol = info.getUser_symbol();
			// Only a user_symbol of 1 turns the header's setAttt flag on; any other value turns it
			// off.
			if (user_symbol == 1) {
				viewHolder.img_header.setAttt(true);
			} else {
				viewHolder.img_header.setAttt(false);
			}
			setStatus(viewHolder, info);
			
			// Listeners and position tags are reset on every bind because recycled views move
			// between positions, and onClick indexes mList by these tags.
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
			// Uses a keyed tag so the ViewHolder stored through setTag(Object) is left in place.
			convertView.setTag(R.string.key_tag_info, info);
		}
		return convertView;
	}
	
	// 点评 投资人 投资公司 如果是成为点评人【身】显示拟名字
	private void setAssessNameCompany(ViewHolder viewHolder, final DieBaoInfo info) {
		// The line reads "name  assess  investor·company". For example, take name "Li", an assess
		// padded to 6 chars, investor "Wang" and company "ABC": the total is 16. The spans then
		// cover 0–2, 8–12, the dot at 12–13, and 13–16.
		String name = info.getUserName();
		// Identity "2" marks an anonymous poster; the name gets a suffix and is only coloured, not
		// made clickable.
		if (info.getIdentity().equals("2")) {
			name += "(" + context.getResources().getString(R.string.anonymous) + ")";
		}
		String assess = "  " + context.getResources().getString(R.string.assess) + "  ";
		String investor_name = info.getInvestorName();
		String company_name = info.getCompanyName();
		final String investor_company = name + assess + investor_name + "·" + company_name;
		SpannableString spanableInfo = new SpannableString(investor_company);
		if (info.getIdentity().equals("2")) {
			// 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_h)), 0, name.length(), 33);
		} else {
			spanableInfo.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(R.color.text_color_s));
					ds.setUnderlineText(false);
				}
	
				@Override
				public void onClick(View widget) {
					/**
					 * 跳转逻辑
					 * 个人：当 已登录 && info【自己点赞、评论的】 需要判断 是否 == 自己的 is 走 自己页面 else 他人页面
					 */
					if(MyApplication.getInstance().getUserConfig().isLogin()&&info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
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

		// The investor link starts right after name plus padded assess and covers exactly the
		// investor name.
		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.text_color_s));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent investmentIntent = new Intent(context, InvestmentPeopleHomeActivity.class);
				investmentIntent.putExtra("investor_id", info.getInvestorId());
				investmentIntent.putExtra("investor_name", info.getInvestorName());
				context.startActivity(investmentIntent);
			}
		}, name.length() + assess.length(), name.length() + assess.length() + investor_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Colours only the single "·" separator, found by counting back from the end past the
		// company name.
		spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_s)), 
				investor_company.length() - company_name.length() - 1, investor_company.length() - company_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.text_color_s));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent investmentIntent = new Intent(context, InvestmentCompanyHomeActivity.class);
				investmentIntent.putExtra("company_id", info.getCompanyId());
				investmentIntent.putExtra("company_name", info.getCompanyName());
				context.startActivity(investmentIntent);
			}
		}, investor_company.length() - company_name.length(), investor_company.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is required for the ClickableSpans to receive taps, and the
		// transparent highlight hides the tap selection. The base colour applies to text with no
		// span, such as the assess word.
		viewHolder.tv_name.setHighlightColor(android.graphics.Color.TRANSPARENT);
		viewHolder.tv_name.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.tv_name.setText(spanableInfo);
		viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_n));
	}
	
	/**
	 * The checked state comes only from whether supportID or againstID is non-empty, so it matches
	 * any vote recorded earlier in onClick.
	 */
	private void setStatus(ViewHolder viewHolder, DieBaoInfo info) {
		viewHolder.tv_praise_num.setText(String.format(context.getResources().getString(R.string.praise_num), info.getSupport()));
		viewHolder.tv_comment_num.setText(String.format(context.getResources().getString(R.string.comment_num), info.getComment()));
		if(StringUtils.isEmpty(info.getSupportID())) {
			viewHolder.rb_praise.setChecked(false);
		} else {
			viewHolder.rb_praise.setChecked(true);
		}
		if(StringUtils.isEmpty(info.getAgainstID())) {
			viewHolder.rb_step.setChecked(false);
		} else {
			viewHolder.rb_step.setChecked(true);
		}
	}

	class ViewHolder implements View.OnClickListener {
		ImageHeaderView img_header;
		ImageView img_image;
		TextView tv_name;
		TextView tv_content;
		RadioButton rb_praise, rb_step;
		ImageView img_comment, img_share;// 点评、分享
		TextView tv_praise_num, tv_comment_num, img_aniamtion;// 点评、评论个数

		@Override
		public void onClick(View v) {
			// The position comes from the tag set in getDataView.
			int position = (Integer)v.getTag();
			DieBaoInfo info = mList.get(position);
			boolean checkedIsNull = false;
			switch (v.getId()) {
			case R.id.rb_praise:
				// Praise and step exclude each other and each can be set once. A repeat praise
				// stays checked, and a praise after a step is unchecked again; in both cases
				// nothing is forwarded.
				if(!StringUtils.isEmpty(info.getSupportID())) {
					rb_praise.setChecked(true);
					break;
				}
				if (!StringUtils.isEmpty(info.getAgainstID())) {
					rb_praise.setChecked(false);
					break;
				}
				// 点赞：更新计数并记录postid
				info.setSupport(String.valueOf(Integer.valueOf(info.getSupport()) + 1));
				// Storing the post id marks this entry as praised for later binds and clicks.
				info.setSupportID(info.getPostId());
				rb_praise.setChecked(true);
				checkedIsNull = true;
				
				mList.set(position, info);
				tv_praise_num.setText(String.format(context.getResources().getString(R.string.praise_num), info.getSupport()));
				img_aniamtion.setVisibility(View.VISIBLE);
				// A floating label fades from opaque to clear while rising two of its own heights
				// over 2 seconds, and is hidden when the animation ends.
				AnimationSet set = new AnimationSet(true);
				AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
				aa.setDuration(2000L);
				set.addAnimation(aa);
				TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2.0f);
				translate.setDuration(2000L);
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
				
				// checkedIsNull is true only when a new vote was just recorded.
				rbcListener.onButtonClick(v, checkedIsNull);
				break;
			case R.id.rb_step:
				if(!StringUtils.isEmpty(info.getAgainstID())) {
					rb_step.setChecked(true);
					break;
				}
				if (!StringUtils.isEmpty(info.getSupportID())) {
					rb_step.setChecked(false);
					break;
				}
				// 踩：更新计数并记录postid
				info.setAgainst(String.valueOf(Integer.valueOf(info.getAgainst()) + 1));
				info.setAgainstID(info.getPostId());
				rb_step.setChecked(true);
				checkedIsNull = true;

				mList.set(position, info);
				rbcListener.onButtonClick(v, checkedIsNull);
				break;
			case R.id.img_comment:
			case R.id.img_share:
				// Comment and share are always forwarded with checkedIsNull false.
				rbcListener.onButtonClick(v, checkedIsNull);
				break;
			case R.id.img_header:
				// 点击头像进入用户主页 仅仅通过userid 判断是否是开放户主
				if(info.getIdentity().equals("1")) {
					/**
			    	 * 个人：当 已登录 需要判断 info【用户自己点评的】 & 是否 == 自己的 is 走 自己页面 else 他人页面
			    	 */
					if(MyApplication.getInstance().getUserConfig().isLogin()&&info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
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
	
	/**
	 * Receives praise, step, comment and share clicks from every row.
	 */
	private BLHInterface.OnRadioButtonChangeListener rbcListener;

	public void setOnRadioButtonChangeListener(BLHInterface.OnRadioButtonChangeListener rbcListener) {
		this.rbcListener = rbcListener;
	}
	
	private void setImgBitmap(ViewHolder viewHolder, DieBaoInfo info) {
		// The attachment is parsed into a BitmapInfo, and its width and height strings are read as
		// ints.
		BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(info.getAttachment());
		if (bitmapInfo != null) {
			String url = bitmapInfo.getUrl();
			int bitW = Integer.parseInt(bitmapInfo.getWidth());
			int bitH = Integer.parseInt(bitmapInfo.getHeight());
			// On a 1080-pixel-wide screen the limit is 648.
			int maxWh = ScreenUtil.getWidth(context) * 3 / 5;
			
			int setW = 0, setH = 0;
			ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP; 
			// A 400x300 image fits and keeps its own size. A 1296x972 image becomes 648x486 with
			// CENTER_INSIDE. A 3000x500 image is more than 4:1, so it becomes 648x162 with
			// CENTER_CROP.
			if(bitW <= maxWh && bitH <= maxWh) {
				setW = bitW;
				setH = bitH;
			} else {
				if(bitW >= bitH) {
					setW = maxWh;
					if(bitW > bitH*4) {
						setH = maxWh/4;
						scaleType = ImageView.ScaleType.CENTER_CROP;
					} else {
						setH = bitH * setW / bitW;
						scaleType = ImageView.ScaleType.CENTER_INSIDE;
					}
				} else {
					setH = maxWh;
					if(bitH > bitW*4) {
						setW = maxWh/4;
						scaleType = ImageView.ScaleType.CENTER_CROP;
					} else {
						setW = bitW * setH / bitH;
						scaleType = ImageView.ScaleType.CENTER_INSIDE;
					}
				}
			}
			
			// The final size is set before loading, so the row takes its height before the image
			// arrives.
			ViewGroup.LayoutParams params = viewHolder.img_image.getLayoutParams();
			params.height = setH;
			params.width = setW;
			viewHolder.img_image.setLayoutParams(params);
			LogUtil.e("A-----","Width----"+viewHolder.img_image.getWidth());
			viewHolder.img_image.setScaleType(scaleType);
			
			if (!StringUtils.isEmpty(url)) {
				viewHolder.img_image.setVisibility(View.VISIBLE);
				// The loader gets the source dimensions as its target size, not the display size.
				new ImageDownLoad(context, url, viewHolder.img_image, optionsBitmap, new ImageSize(bitW, bitH));
			} else {
				viewHolder.img_image.setVisibility(View.GONE);
			}
		} else {
			// With no parseable attachment, the row hides its image view.
			viewHolder.img_image.setVisibility(View.GONE);
		}
	}
}
