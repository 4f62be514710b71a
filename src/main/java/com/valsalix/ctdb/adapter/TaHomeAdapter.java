/*
 * Renders a list of posts, each showing an avatar, an optional attached picture, a clickable
 * "name, verb, investor·company" line, emoji-converted content, praise and comment counts, and
 * praise/step toggles; when the no-data flag is set it shows a single placeholder row instead.
 * setList fills the shared mList, getView chooses the layout by view type, and getDataView binds
 * each row through the private helpers. Each ViewHolder also acts as the click listener for its
 * row: it reads back the position tag set during binding, updates the matching mList entry and
 * forwards the click to the listener from setOnRadioButtonChangeListener, which must be set before
 * any such click.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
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

public class TaHomeAdapter extends BaseGCAdapter {
	/**
	 * View type ids must stay within 0 to getViewTypeCount()-1, because the list keeps one recycle
	 * pool per type.
	 */
	private final int TYPE_NO_DATA = 0;
	private final int TYPE_DATA = 1;

	/**
	 * getList hands out this same instance, so changes a caller makes to it show up in the rows.
	 */
	private ArrayList<DieBaoInfo> mList = new ArrayList<DieBaoInfo>();// 信息

	private BLHInterface.OnRadioButtonChangeListener rbcListener;

	/**
	 * While true, getCount is 1 and only the placeholder row is shown, whatever mList holds.
	 */
	private boolean isNoData = false;

	private DisplayImageOptions options;
	private DisplayImageOptions optionsBitmap;

	/**
	 * A null or empty list is ignored entirely, so calling with an empty list and isAdd false
	 * keeps the old rows. The method does not itself notify the list view of the change.
	 */
	public void setList(ArrayList<DieBaoInfo> list, boolean isAdd) {
		if (list != null && list.size() > 0) {
			if (!isAdd) {
				mList.clear();
			}
			mList.addAll(list);
		}
	}

	public void setIsNoData(boolean b) {
		isNoData = b;
	}

	public boolean getIsNoData() {
		return isNoData;
	}

	/**
	 * Avatars use a drawable placeholder and attachments use a colour placeholder for the loading,
	 * empty-URI and failure states. Both option sets cache in memory and on disk and honour EXIF
	 * orientation.
	 */
	public TaHomeAdapter(Context context) {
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

	public ArrayList<DieBaoInfo> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return isNoData ? 1 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers cannot read rows through getItem; the bound DieBaoInfo is kept on each row view
		// under key_tag_info, or can be taken from getList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 becomes the placeholder, and only while the flag is set.
		return (isNoData && position == 0) ? TYPE_NO_DATA : TYPE_DATA;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		return type == TYPE_NO_DATA ? getNoDataView(position, convertView,
				parent) : getDataView(position, convertView, parent);
	}

	public View getNoDataView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so convertView is never reused for the
		// placeholder.
		return mInflater.inflate(R.layout.item_ta_home_not_data, null);
	}

	/**
	 * convertView is only ever a TYPE_DATA view here, because the two view types are recycled
	 * separately, so the tag cast to ViewHolder holds.
	 */
	public View getDataView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ta_score, null);
			viewHolder = new ViewHolder();
			viewHolder.img_header = (ImageHeaderView) convertView
					.findViewById(R.id.img_header);
			viewHolder.img_image = (ImageView) convertView
					.findViewById(R.id.img_image);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_praise_num = (TextView) convertView
					.findViewById(R.id.tv_praise_num);
			viewHolder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			viewHolder.rb_praise = (RadioButton) convertView
					.findViewById(R.id.rb_praise);
			viewHolder.rb_step = (RadioButton) convertView
					.findViewById(R.id.rb_step);
			viewHolder.img_comment = (ImageView) convertView
					.findViewById(R.id.img_comment);
			viewHolder.img_share = (ImageView) convertView
					.findViewById(R.id.img_share);
			viewHolder.img_aniamtion = (TextView) convertView
					.findViewById(R.id.img_animation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position indexes mList directly, which is valid because getCount equals mList.size()
		// whenever this path runs.
		final DieBaoInfo info = mList.get(position);
		if (info != null) {
			viewHolder.img_header.displayImage(info.getAvatar(), options);
			setImgBitmap(viewHolder, info);

			setAssessNameCompany(viewHolder, info);

			String content = info.getContent();
			if (!StringUtils.isEmpty(content)) {
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText(content);
				// The plain text set just above is replaced by the emoji-converted spannable, with
				// images sized to the current text size.
				viewHolder.tv_content.setText(FaceConversionUtil.getInstace()
						.getExpressionString(context, info.getContent(),
								(int) viewHolder.tv_content.getTextSize()));
			} else {
				// The text is cleared so that a recycled row does not keep the previous post's
				// content while hidden.
				viewHolder.tv_content.setText("");
				viewHolder.tv_content.setVisibility(View.GONE);
			}

			int user_symbol = info.getUser_symbol();
			// A value of 1 turns the header view flag on, and every other value turns it off, so
			// recycled rows are always reset.
			if (user_symbol == 1) {
				viewHolder.img_header.setAttt(true);
			} else {
				viewHolder.img_header.setAttt(false);
			}

			setStatus(viewHolder, info);

			// The holder serves as the listener for all four controls, and the position tags below
			// tell it which row was clicked. Both are reset on every bind, because a recycled view
			// may now show a different row.
			viewHolder.rb_praise.setOnClickListener(viewHolder);
			viewHolder.rb_step.setOnClickListener(viewHolder);
			viewHolder.img_comment.setOnClickListener(viewHolder);
			viewHolder.img_share.setOnClickListener(viewHolder);

			viewHolder.rb_praise.setTag(position);
			viewHolder.rb_step.setTag(position);
			viewHolder.img_comment.setTag(position);
			viewHolder.img_share.setTag(position);

			// This uses a keyed tag, so it does not overwrite the ViewHolder stored with
			// setTag(Object).
			convertView.setTag(R.string.key_tag_info, info);
		}
		return convertView;
	}

	/**
	 * The line is built as name + assess + investor + "·" + company, and span offsets come from
	 * the piece lengths. Example: name 4 chars, assess 6, investor 3, company 5 gives a length of
	 * 19, with name [0,4), investor [10,13), dot [13,14) and company [14,19).
	 */
	private void setAssessNameCompany(ViewHolder viewHolder, final DieBaoInfo info) {
		String name = info.getUserName();
		// Identity "2" appends the anonymous label in parentheses before the spans are measured,
		// so name.length() covers the suffix.
		if (info.getIdentity().equals("2")) {
			name += "("
					+ context.getResources().getString(R.string.anonymous)
					+ ")";
		}

		String assess = "  "
				+ context.getResources().getString(R.string.assess) + "  ";
		String investorName = info.getInvestorName();
		String companyName = info.getCompanyName();

		String investor_company = name + assess + investorName + "·" + companyName;
		SpannableString spanableInfo = new SpannableString(investor_company);

		// An anonymous name is only coloured. Otherwise it gets a ClickableSpan with an empty
		// onClick, so it looks like the other links but opens nothing.
		if (info.getIdentity().equals("2")) {
			spanableInfo.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.text_color_h)), 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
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

				}

			}, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// Tapping the investor name opens the investor page with its id and name.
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
				Intent investmentIntent = new Intent(context,
						InvestmentPeopleHomeActivity.class);
				investmentIntent.putExtra("investor_id", info.getInvestorId());
				investmentIntent.putExtra("investor_name",
						info.getInvestorName());
				context.startActivity(investmentIntent);
			}

		}, name.length() + assess.length(), name.length() + assess.length()
				+ investorName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Colours only the "·" separator, which is the single character just before the company
		// name.
		spanableInfo.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.text_color_s)), investor_company.length()
						- companyName.length() - 1, investor_company.length()
						- companyName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Tapping the company name opens the company page with its id and name.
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
				Intent investmentIntent = new Intent(context,
						InvestmentCompanyHomeActivity.class);
				investmentIntent.putExtra("company_id", info.getCompanyId());
				investmentIntent.putExtra("company_name", info.getCompanyName());
				context.startActivity(investmentIntent);
			}

		}, investor_company.length() - companyName.length(),
				investor_company.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// A highlight colour of 0 removes the pressed-link background. LinkMovementMethod is
		// needed for ClickableSpan.onClick to fire at all.
		viewHolder.tv_name.setHighlightColor(0);
		viewHolder.tv_name.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.tv_name.setText(spanableInfo);

		// This sets the colour of the text that no span covers, such as the assess part.
		viewHolder.tv_name.setTextColor(context.getResources().getColor(
				R.color.text_color_n));// 防止部分字体颜色变暗,可要可不用

	}

	/**
	 * Each radio button is checked exactly when the matching id (supportID or againstID) is
	 * non-empty, and the counts are formatted into their string resources.
	 */
	private void setStatus(ViewHolder viewHolder, DieBaoInfo info) {
		viewHolder.tv_praise_num
				.setText(String.format(context.getResources().getString(
						R.string.praise_num), info.getSupport()));
		viewHolder.tv_comment_num
				.setText(String.format(context.getResources().getString(
						R.string.comment_num), info.getComment()));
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
	 * Width and height come from the attachment JSON as strings and must parse as integers. The
	 * view is capped at temp = 3/5 of the screen width. Example with screen 1080: temp is 648.
	 * 2000x1000 gives 648x324, CENTER_INSIDE. 3000x500 is more than 4:1, so it gives 648x162,
	 * CENTER_CROP. 400x300 fits, so it keeps its native size with CENTER_CROP.
	 */
	private void setImgBitmap(ViewHolder viewHolder, DieBaoInfo info) {
		BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(info
				.getAttachment());
		if (bitmapInfo != null) {
			String url = bitmapInfo.getUrl();
			int bitW = Integer.parseInt(bitmapInfo.getWidth());
			int bitH = Integer.parseInt(bitmapInfo.getHeight());

			int imgW;
			int imgH;
			ImageView.ScaleType type;

			int temp = 3 * ScreenUtil.getWidth(context) / 5;

			if (bitW > temp || bitH > temp) {
				if (bitW >= bitH) {
					imgW = temp;
					if (bitW > 4 * bitH) {
						imgH = temp / 4;
						type = ImageView.ScaleType.CENTER_CROP;
					} else {
						imgH = bitH * imgW / bitW;
						type = ImageView.ScaleType.CENTER_INSIDE;
					}
				} else {
					imgH = temp;
					if (bitH > 4 * bitW) {
						imgW = temp / 4;
						type = ImageView.ScaleType.CENTER_CROP;
					} else {
						imgW = bitW * imgH / bitH;
						type = ImageView.ScaleType.CENTER_INSIDE;
					}
				}
			} else {
				imgW = bitW;
				imgH = bitH;
				type = ImageView.ScaleType.CENTER_CROP;
			}

			// The view is sized before loading so the row reserves its space; the loader receives
			// the picture's original dimensions.
			ViewGroup.LayoutParams params = viewHolder.img_image.getLayoutParams();
			params.height = imgH;
			params.width = imgW;
			viewHolder.img_image.setLayoutParams(params);
			LogUtil.e("A-----", "Width----" + viewHolder.img_image.getWidth());

			viewHolder.img_image.setScaleType(type);

			// Without a URL the view is hidden, even though its size was already set.
			if (!StringUtils.isEmpty(url)) {
				viewHolder.img_image.setVisibility(View.VISIBLE);
				new ImageDownLoad(context, url, viewHolder.img_image,
						optionsBitmap, new ImageSize(bitW, bitH));
			} else {
				viewHolder.img_image.setVisibility(View.GONE);
			}
		} else {
			viewHolder.img_image.setVisibility(View.GONE);
		}
	}

	public void setOnRadioButtonChangeListener(BLHInterface.OnRadioButtonChangeListener rbcl) {
		rbcListener = rbcl;
	}

	/**
	 * Caches a data row's views and handles clicks for that row.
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
		TextView img_aniamtion;

		@Override
		public void onClick(final View v) {
			// This is the position stored during the last bind of this row.
			final int position = (Integer) v.getTag();

			final DieBaoInfo info = mList.get(position);

			boolean isPraised = false;

			switch (v.getId()) {
			case R.id.rb_praise:
				// A click on an already praised post keeps it checked and does nothing else. If
				// the post was already stepped, the toggle the click just checked is unchecked and
				// the listener is not told.
				if (!StringUtils.isEmpty(info.getSupportID())) {
					rb_praise.setChecked(true);
					return;
				}
				if (!StringUtils.isEmpty(info.getAgainstID())) {
					rb_praise.setChecked(false);
				} else {
					// getSupport must hold decimal integer text. The count is bumped by one and
					// stored back as a string, and the post id marks it as praised.
					int num = Integer.valueOf(info.getSupport());
					info.setSupport((num + 1) + "");
					info.setSupportID(info.getPostId());
					rb_praise.setChecked(true);
					isPraised = true;

					mList.set(position, info);

					tv_praise_num.setText(String.format(context.getResources()
							.getString(R.string.praise_num), info.getSupport()));

					img_aniamtion.setVisibility(View.VISIBLE);
					// Fades from 1 to 0 while moving up two of its own heights over 2000 ms, and
					// the view is hidden again when the animation ends.
					AnimationSet set = new AnimationSet(true);
					AlphaAnimation aa = new AlphaAnimation(1, 0);
					aa.setDuration(2000);
					set.addAnimation(aa);
					TranslateAnimation translate = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -2f);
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

					// The listener receives true for a new praise.
					rbcListener.onButtonClick(v, isPraised);

				}
				break;
			case R.id.rb_step:
				// This mirrors praise. Here the against count and id are updated, but no count
				// text or animation is shown. The listener also receives true, so it must tell
				// praise from step by the view id.
				if (!StringUtils.isEmpty(info.getAgainstID())) {
					rb_step.setChecked(true);
					return;
				}
				if (!StringUtils.isEmpty(info.getSupportID())) {
					rb_step.setChecked(false);
				} else {
					int num = Integer.valueOf(info.getAgainst());
					info.setAgainst((num + 1) + "");
					info.setAgainstID(info.getPostId());
					rb_step.setChecked(true);
					isPraised = true;

					mList.set(position, info);

					rbcListener.onButtonClick(v, isPraised);
				}
				break;
			// Share and comment clicks change no state and forward with false.
			case R.id.img_share:
			case R.id.img_comment:
				rbcListener.onButtonClick(v, isPraised);
				break;
			}
		}
	}

}
