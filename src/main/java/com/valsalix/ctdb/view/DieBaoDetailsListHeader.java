/*
 * Renders the top of a post's detail list: an avatar with a badge, an optional attached picture
 * sized to the screen, and a line of tappable name, investor and company links. It also shows the
 * post text, a timestamp, praise and comment counts, and praise, step and attention buttons plus
 * share. initData copies a DieBaoInfo into the views and keeps it in the info field. onClick reads
 * and changes that same object in place, so initData has to run before any button is tapped.
 * Clicks on praise, step, share and attention are reported to the host through the
 * OnRadioButtonChangeListener, which must be set before those taps.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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

import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

public class DieBaoDetailsListHeader extends RelativeLayout implements
		View.OnClickListener {

	private ImageHeaderView img_header;
	private ImageView img_image;
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_praise_num;
	private TextView tv_comment_num;
	private TextView tv_time;
	private RadioButton rb_praise;
	private RadioButton rb_step;
	private RadioButton rb_attention;
	private ImageView img_share;
	private Context context;
	/**
	 * Avatar load options: the default header drawable shows while loading, for an empty URI and
	 * on failure, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	private TextView img_aniamtion;
	/**
	 * The post last passed to initData; the link spans and click handling read and update this
	 * same object, so counts and IDs changed here are seen by any other holder of the reference.
	 */
	private DieBaoInfo info;
	/**
	 * Attachment options with the same caching, but a plain loading colour in place of the default
	 * avatar.
	 */
	private DisplayImageOptions optionsBitmap;
	private BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener;

	public DieBaoDetailsListHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public DieBaoDetailsListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public DieBaoDetailsListHeader(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		// The layout is inflated without a parent and then added as this RelativeLayout's child.
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_diebao_details_header, null);
		img_header = (ImageHeaderView) v.findViewById(R.id.img_header);
		img_image = (ImageView) v.findViewById(R.id.img_image);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_content = (TextView) v.findViewById(R.id.tv_content);
		tv_praise_num = (TextView) v.findViewById(R.id.tv_praise_num);
		tv_comment_num = (TextView) v.findViewById(R.id.tv_comment_num);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		rb_praise = (RadioButton) v.findViewById(R.id.rb_praise);
		rb_step = (RadioButton) v.findViewById(R.id.rb_step);
		rb_attention = (RadioButton) v.findViewById(R.id.rb_attention);

		img_share = (ImageView) v.findViewById(R.id.img_share);
		img_aniamtion = (TextView) v.findViewById(R.id.img_animation);
		addView(v);

		// All five clickable views route to this class's onClick, which tells them apart by view
		// ID.
		rb_praise.setOnClickListener(this);
		rb_step.setOnClickListener(this);
		rb_attention.setOnClickListener(this);
		img_share.setOnClickListener(this);
		img_header.setOnClickListener(this);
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

	public void initData(DieBaoInfo dieBaoInfo) {
		// A null post is ignored and leaves the previous content on screen.
		if (dieBaoInfo != null) {
			info = dieBaoInfo;
			img_header.displayImage(info.getAvatar(), options);
			setImgBitmap();
			setAssessNameCompany();

			String content = info.getContent();
			if (!StringUtils.isEmpty(content)) {
				tv_content.setVisibility(View.VISIBLE);
				tv_content.setText(content);
				// The plain text is replaced with the result of getExpressionString, given the
				// text size in pixels.
				tv_content.setText(FaceConversionUtil.getInstace()
						.getExpressionString(context, info.getContent(),
								(int) tv_content.getTextSize()));
			} else {
				tv_content.setText("");
				tv_content.setVisibility(View.GONE);
			}

			String time = info.getDatetime();
			if (!StringUtils.isEmpty(time)) {
				tv_time.setVisibility(View.VISIBLE);
				// datetime is multiplied by 1000 before formatting, so a value of "60" is passed
				// on as 60000.
				tv_time.setText(TimeUtils.getTime(Long.valueOf(time) * 1000));
			} else {
				tv_time.setText("");
				tv_time.setVisibility(View.GONE);
			}

			// A user_symbol of 1 shows the avatar badge; any other value hides it.
			int user_symbol = info.getUser_symbol();
			if (user_symbol == 1) {
				img_header.setAttt(true);
			} else {
				img_header.setAttt(false);
			}
			setStatus();

			// Each clickable view carries the post under key_tag_info, so a listener that receives
			// only the view can get the post back.
			rb_praise.setTag(R.string.key_tag_info, info);
			rb_step.setTag(R.string.key_tag_info, info);
			rb_attention.setTag(R.string.key_tag_info, info);
			img_share.setTag(R.string.key_tag_info, info);
		}
	}

	/**
	 * Builds name, the assess string padded by two spaces on each side, investor, "·" and company
	 * into one line, and places spans by counting lengths. For example, lengths 4, 6, 3 and 5 give
	 * a 19-char string: name [0,4), investor [10,13), dot [13,14), company [14,19). Any change to
	 * the pieces of text needs matching offsets.
	 */
	private void setAssessNameCompany() {
		String name = info.getUserName();
		// Identity "2" appends the anonymous label, which then counts toward the name span length.
		if (info.getIdentity().equals("2")) {
			name += "(" + context.getResources().getString(R.string.anonymous)
					+ ")";
		}
		String assess = "  " + context.getResources().getString(R.string.assess)
				+ "  ";
		String investorName = info.getInvestorName();
		String companyName = info.getCompanyName();
		String investor_company = name + assess + investorName + "·"
				+ companyName;

		SpannableString spanableInfo = new SpannableString(investor_company);

		// For identity "2" the name is only greyed; any other identity makes it a link to a
		// profile.
		if (info.getIdentity().equals("2")) {
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.text_color_h)), 0, name.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
					// A logged-in reader tapping their own name opens their own page with no
					// extra; anyone else's name opens TAHomePageActivity with user_id.
					if (MyApplication.getInstance().getUserConfig().isLogin()
							&& info.getUserId()
									.equals(MyApplication.getInstance()
											.getUserInfo().getUser_id())) {
						Intent intent = new Intent(context,
								UserHomePageActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								TAHomePageActivity.class);
						intent.putExtra("user_id", info.getUserId());
						context.startActivity(intent);
					}
				}
			}, 0, name.length(), 0x11);
		}

		// The investor link starts right after the name and padded assess string, and opens
		// InvestmentPeopleHomeActivity with the investor's ID and name.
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
				investmentIntent
						.putExtra("investor_name", info.getInvestorName());
				context.startActivity(investmentIntent);
			}
		}, name.length() + assess.length(), name.length() + assess.length()
				+ investorName.length(), 0x11);

		// Colours only the one-character separator, found by counting back from the end past the
		// company name and then one more.
		spanableInfo.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.text_color_s)), investor_company.length()
				- companyName.length() - 1, investor_company.length()
				- companyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The company link covers the last companyName.length() characters and opens
		// InvestmentCompanyHomeActivity.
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
				investor_company.length(), 0x11);
		// LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
		// highlight keeps a tapped link from showing a background.
		tv_name.setHighlightColor(android.graphics.Color.TRANSPARENT);
		tv_name.setMovementMethod(LinkMovementMethod.getInstance());
		tv_name.setText(spanableInfo);

		// Base colour for the text that no span covers, which is the padded assess string.
		tv_name.setTextColor(context.getResources().getColor(
				R.color.text_color_n));
	}

	/**
	 * Fills the count labels from the post's string counts. Each button is checked when its
	 * matching ID (support, against or favorites) is non-empty, so a non-empty ID marks a choice
	 * already made.
	 */
	private void setStatus() {
		tv_praise_num.setText(String.format(context.getResources().getString(
				R.string.praise_num), info.getSupport()));
		tv_comment_num.setText(String.format(context.getResources().getString(
				R.string.comment_num), info.getComment()));
		if (StringUtils.isEmpty(info.getSupportID())) {
			rb_praise.setChecked(false);
		} else {
			rb_praise.setChecked(true);
		}

		if (StringUtils.isEmpty(info.getAgainstID())) {
			rb_step.setChecked(false);
		} else {
			rb_step.setChecked(true);
		}

		if (StringUtils.isEmpty(info.getFavoritesID())) {
			rb_attention.setChecked(false);
		} else {
			rb_attention.setChecked(true);
		}

	}

	/**
	 * Parses the attachment JSON into URL, width and height, then sizes the picture box and picks
	 * a scale type before loading.
	 */
	private void setImgBitmap() {
		BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(info
				.getAttachment());
		if (bitmapInfo != null) {
			String url = bitmapInfo.getUrl();
			int bitW = Integer.parseInt(bitmapInfo.getWidth());
			int bitH = Integer.parseInt(bitmapInfo.getHeight());
			// images larger than 3/5 of the screen width are scaled down; very long ones are cropped
			int temp = ScreenUtil.getWidth(context) * 3 / 5;

			int imgW;
			int imgH;
			ImageView.ScaleType type = ImageView.ScaleType.CENTER_CROP;
			// Images within the cap keep their own size; with a cap of 648, a 500x300 image stays
			// 500x300.
			if (bitW <= temp && bitH <= temp) {
				imgW = bitW;
				imgH = bitH;
			} else {
				// Otherwise the longer side is set to the cap. A side more than four times the
				// other gives a cropped strip of cap by cap/4: 2000x400 becomes 648x162 with
				// CENTER_CROP. A less extreme image keeps its ratio: 1200x900 becomes 648x486 with
				// CENTER_INSIDE.
				if (bitW >= bitH) {
					imgW = temp;
					if (bitW > bitH * 4) {
						imgH = temp / 4;
						type = ImageView.ScaleType.CENTER_CROP;
					} else {
						imgH = bitH * imgW / bitW;
						type = ImageView.ScaleType.CENTER_INSIDE;
					}
				} else {
					imgH = temp;
					if (bitH > bitW * 4) {
						imgW = temp / 4;
						type = ImageView.ScaleType.CENTER_CROP;
					} else {
						imgW = bitW * imgH / bitH;
						type = ImageView.ScaleType.CENTER_INSIDE;
					}
				}
			}

			// The size is applied even when the URL turns out to be empty; the view is then just
			// hidden.
			ViewGroup.LayoutParams params = img_image
					.getLayoutParams();
			params.height = imgH;
			params.width = imgW;
			img_image.setLayoutParams(params);
			img_image.setScaleType(type);
			if (!StringUtils.isEmpty(url)) {
				img_image.setVisibility(View.VISIBLE);
				// ImageDownLoad is given the view, the options and the attachment's reported pixel
				// size.
				new ImageDownLoad(context, url, img_image, optionsBitmap,
						new ImageSize(bitW, bitH));
			} else {
				img_image.setVisibility(View.GONE);
			}
		} else {
			// When the parser returns null, the picture is hidden.
			img_image.setVisibility(View.GONE);
		}

	}

	public void setOnRadioButtonChangeListener(
			BLHInterface.OnRadioButtonChangeListener onRadioButtonChangeListener) {
		this.onRadioButtonChangeListener = onRadioButtonChangeListener;
	}

	/**
	 * The buttons are RadioButtons, which check themselves on click and cannot be unchecked by
	 * one. Each branch therefore confirms or resets the checked state to match the post. checked
	 * becomes true only when a new praise, step or favourite is recorded.
	 */
	@Override
	public void onClick(final View v) {
		boolean checked = false;
		switch (v.getId()) {
		case R.id.img_header:
			// Only identity "1" avatars navigate; other identities, including the anonymous "2",
			// do nothing.
			if (info.getIdentity().equals("1")) {
				if (MyApplication.getInstance().getUserConfig().isLogin()
						&& info.getUserId()
								.equals(MyApplication.getInstance()
										.getUserInfo().getUser_id())) {
					Intent intent = new Intent(context,
							UserHomePageActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							TAHomePageActivity.class);
					intent.putExtra("user_id", info.getUserId());
					context.startActivity(intent);
				}
			}
			break;
		case R.id.rb_praise:
			// An existing praise stays checked and nothing is reported.
			if (!StringUtils.isEmpty(info.getSupportID())) {
				rb_praise.setChecked(true);
			} else {
				// Praise and step exclude each other: on a post already stepped on, the click's
				// check is undone and nothing is reported.
				if (StringUtils.isEmpty(info.getAgainstID())) {
					// The count is a string, so it is parsed, incremented and written back ("7"
					// becomes "8"). The post ID fills supportID so setStatus will show it as
					// praised.
					info.setSupport((Integer.valueOf(info.getSupport()) + 1)
							+ "");
					info.setSupportID(info.getPostId());
					rb_praise.setChecked(true);
					checked = true;
					tv_praise_num.setText(String.format(context.getResources()
							.getString(R.string.praise_num), info.getSupport()));

					// The animation view fades from opaque to clear while rising twice its own
					// height over 2000 ms, and is hidden when the set ends.
					img_aniamtion.setVisibility(View.VISIBLE);
					AnimationSet set = new AnimationSet(true);
					AlphaAnimation aa = new AlphaAnimation(1.f, 0.f);
					aa.setDuration(2000);
					set.addAnimation(aa);
					TranslateAnimation translate = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.000f,
							Animation.RELATIVE_TO_SELF, 0.000f,
							Animation.RELATIVE_TO_SELF, 0.000f,
							Animation.RELATIVE_TO_SELF, -2.0f);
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
					// Reported only after the local count, ID and label are updated.
					onRadioButtonChangeListener.onButtonClick(v, checked);
				} else {
					rb_praise.setChecked(false);
				}
			}
			break;
		case R.id.rb_step:
			if (!StringUtils.isEmpty(info.getAgainstID())) {
				rb_step.setChecked(true);
			} else {
				if (StringUtils.isEmpty(info.getSupportID())) {
					// Mirrors praise for the against count; no label shows that count, so only the
					// post object changes.
					info.setAgainst((Integer.valueOf(info.getAgainst()) + 1)
							+ "");
					info.setAgainstID(info.getPostId());
					rb_step.setChecked(true);
					checked = true;
					onRadioButtonChangeListener.onButtonClick(v, checked);
				} else {
					rb_step.setChecked(false);
				}
			}
			break;
		case R.id.img_share:
			// Share is always reported with checked false.
			onRadioButtonChangeListener.onButtonClick(v, checked);
			break;
		case R.id.rb_attention:
			// When logged in, attention toggles: a non-empty favorites ID is cleared and the
			// button unchecked; otherwise the post ID is stored and the button checked.
			if (MyApplication.getInstance().getUserConfig().isLogin()) {
				if (!StringUtils.isEmpty(info.getFavoritesID())) {
					info.setFavoritesID("");
					rb_attention.setChecked(checked);
				} else {
					info.setFavoritesID(info.getPostId());
					checked = true;
					rb_attention.setChecked(checked);
				}
			} else {
				// When logged out, the button state is inverted and the post is left unchanged,
				// with checked still false.
				rb_attention.setChecked(!rb_attention.isChecked());
			}
			// Every attention click is reported, with checked true only when a favourite was just
			// added.
			onRadioButtonChangeListener.onButtonClick(v, checked);
			break;

		default:
			break;
		}
	}
}
