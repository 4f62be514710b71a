/*
 * Builds the rows of a list of news messages. For each MessageInfo, getView parses the JSON
 * "relevant" payload into a RelevantInfo, and setAssessNameCompany parses that payload's comment
 * and post parts. From these it builds a styled headline and a body line. The headline is a
 * SpannableString whose wording depends on the message type. Its sender, investor and company
 * pieces are clickable spans that open the matching home page activity. The rows live in mList,
 * which setNewsList fills and the adapter callbacks read by position.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.activity.my.UserHomePageActivity;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.MessageInfo;
import com.valsalix.ctdb.bean.RelevantInfo;
import com.valsalix.ctdb.emoji.FaceConversionUtil;
import com.valsalix.ctdb.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;

public class LatestNewsAdapter extends BaseGCAdapter {
	/**
	 * Owned by the adapter. setNewsList copies element references into it, so later changes to the
	 * caller's list don't show here, while getNewsList hands out this same list object.
	 */
	private List<MessageInfo> mList = new ArrayList<MessageInfo>();
	public Context context;
	public LayoutInflater mInflater;

	public LatestNewsAdapter(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * With isAdd false the rows are replaced; with true the new items are appended after the
	 * existing ones. A null list leaves the rows untouched either way, even when a replace was
	 * asked for.
	 */
	public void setNewsList(List<MessageInfo> mList, boolean isAdd) {
		if (mList != null) {
			if (!isAdd) {
				this.mList.clear();
			}
			this.mList.addAll(mList);
		}
	}

	public List<MessageInfo> getNewsList() {
		return mList;
	}

	public void removeData() {
		this.mList.clear();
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
		// The position doubles as the id, so an id follows the slot, not the message, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		// Holder pattern: a recycled row reuses the holder stored in its tag instead of looking
		// its views up again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_latest_news, null);
			viewHolder = new ViewHolder();

			viewHolder.tv_user = (TextView) convertView
					.findViewById(R.id.item_news_username);
			viewHolder.tv_news_info = (TextView) convertView
					.findViewById(R.id.item_news_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows keep the previous item's text and visibility, and setAssessNameCompany may
		// have hidden tv_user, so both views are reset before binding.
		viewHolder.tv_user.setText("");
		viewHolder.tv_news_info.setText("");
		
		viewHolder.tv_user.setVisibility(View.VISIBLE);
		viewHolder.tv_news_info.setVisibility(View.VISIBLE);

		final MessageInfo info = mList.get(position);
		// When the item is null, its relevant JSON is empty or parsing returns null, the row stays
		// with both views visible and empty.
		if (info != null) {
			String relevant = info.getRelevant();
			if (!StringUtils.isEmpty(relevant)) {
				RelevantInfo rInfo = JsonParser.parserRelevantInfo(info
						.getRelevant());
				if (rInfo != null) {
					setAssessNameCompany(viewHolder, rInfo, info);
				}
			}
		}

		// Stored under its own key so it doesn't replace the ViewHolder tag; it is set even when
		// info is null.
		convertView.setTag(R.string.key_tag_info, info);
		return convertView;
	}

	public class ViewHolder {
		TextView tv_user;
		TextView tv_evaluation_to_who;
		TextView tv_news_info;
	}

	/**
	 * Chooses the headline wording by messageInfo's type and writes the headline to tv_user and
	 * the body to tv_news_info. Types 1, 3 and 4 take the body from the comment, types 2, 5 and 6
	 * from the post; any other type leaves the headline null.
	 */
	private void setAssessNameCompany(ViewHolder holder, RelevantInfo rInfo,
			final MessageInfo messageInfo) {

		LogUtil.e("type", "type????--" + messageInfo.getType());

		String type = messageInfo.getType();

		String cinfo = rInfo.getComment();
		String pinfo = rInfo.getPost();
		CommentInfo comment = null;
		DieBaoInfo dieBaoInfo = null;

		// A comment of "[]" is treated like no comment, so comment stays null and identity stays
		// 1.
		if (!StringUtils.isEmpty(cinfo) && !cinfo.equals("[]")) {
			comment = JsonParser.parserMessageCommentInfo(cinfo);
		}
		if (!StringUtils.isEmpty(pinfo)) {
			dieBaoInfo = JsonParser.parserMessagePostInfo(pinfo);
		}

		// Without a post, every investor and company value is empty; assess_name and
		// assess_company repeat investor_name and company_name.
		String investor_id = dieBaoInfo == null ? "" : dieBaoInfo
				.getInvestorId();
		String investor_name = dieBaoInfo == null ? "" : dieBaoInfo
				.getInvestorName();
		String company_id = dieBaoInfo == null ? "" : dieBaoInfo.getCompanyId();
		String company_name = dieBaoInfo == null ? "" : dieBaoInfo
				.getCompanyName();

		String assess_name = dieBaoInfo == null ? "" : dieBaoInfo
				.getInvestorName();
		String assess_company = dieBaoInfo == null ? "" : dieBaoInfo
				.getCompanyName();

		String comment_name = "";
		String content = "";

		// Identity defaults to 1; only a comment with a non-empty identity can change it, and the
		// value 2 switches the sender to the anonymous form below.
		int identity = 1;

		SpannableString spanableInfo = null;

		String user_name = messageInfo.getFrom_nickname();
		comment_name = null == comment ? "" : comment.getUser_name();

		if (null != comment && !StringUtils.isEmpty(comment.getIdentity())) {

			identity = Integer.parseInt(comment.getIdentity());

		}
		if (identity == 2) {

			// The displayed name becomes the commenter's user_name plus the localized anonymous
			// marker. Later the name is coloured text_color_h and gets no link.
			user_name = comment_name + "(" + context.getResources().getString(R.string.anonymous) + ")";

		}
		
		// name shown without the trailing spaces; the user link covers only this part
		String show_name = user_name;

		// The two trailing spaces separate the name from the wording after it. Colour spans cover
		// them, but the user link stops at show_name: for "Amy" the colour runs over 0..5 and the
		// link over 0..3.
		user_name = user_name + "  ";
		// The investor name and company name are joined by a single "·", so the company part
		// starts one character after the investor name ends.
		String evocation = assess_name + "·" + assess_company;

		// Final copies so the anonymous span classes below can capture them.
		final String eid = investor_id;
		final String ename = investor_name;

		// All three spans draw in text_color_s without an underline; this one opens the investor
		// page with the post's investor id and name.
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.text_color_s));
				ds.setUnderlineText(false);
			}

			public void onClick(View widget) {
				Intent intent = new Intent(context,
						InvestmentPeopleHomeActivity.class);
				intent.putExtra("investor_id", eid);
				intent.putExtra("investor_name", ename);
				context.startActivity(intent);
			}
		};

		final String cid = company_id;
		final String cname = company_name;
		ClickableSpan ccClickableSpan = new ClickableSpan() {
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.text_color_s));
				ds.setUnderlineText(false);
			}

			public void onClick(View widget) {
				Intent intent = new Intent(context,
						InvestmentCompanyHomeActivity.class);
				intent.putExtra("company_id", cid);
				intent.putExtra("company_name", cname);
				context.startActivity(intent);
			}
		};
		
		// Opens the user's own home page when logged in and the sender id equals the current user
		// id; otherwise opens the sender's page, passing the sender id.
		ClickableSpan uClickableSpan = new ClickableSpan() {
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.text_color_s));
				ds.setUnderlineText(false);
			}

			public void onClick(View widget) {
				if(MyApplication.getInstance().getUserConfig().isLogin() && messageInfo.getFrom_user_id().equals(MyApplication.getInstance().getUserInfo().getUser_id())){
					Intent intent = new Intent(context,
							UserHomePageActivity.class);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,
						TAHomePageActivity.class);
					intent.putExtra("user_id", messageInfo.getFrom_user_id());
					context.startActivity(intent);
				}
			}
		};

		// span offsets follow the fixed wording around the names in the format strings
		if (type.equals("2")) {

			// Example: user_name "Amy  " (length 5) and assess_name "Li" put the investor link
			// over 12..14 and the company link from 15 up to three characters before the end. The
			// colour span covers 12..17, the length of "Li·Co".
			String contentString = user_name
					+ String.format(
							context.getResources().getString(R.string.praise_you_to),
							evocation);

			content = dieBaoInfo == null ? "" : dieBaoInfo.getContent();

			// Without an investor name no headline is built, so tv_user later gets null text.
			if (!StringUtils.isEmpty(assess_name)) {
				spanableInfo = new SpannableString(contentString);

				spanableInfo.setSpan(clickableSpan, user_name.length()
						+ 7, user_name.length()
						+ 7 + assess_name.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				spanableInfo.setSpan(ccClickableSpan, user_name.length()
						+ 7 + assess_name.length() + 1,
						contentString.length() - 3,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				spanableInfo.setSpan(new ForegroundColorSpan(context
						.getResources().getColor(R.color.text_color_s)),
						user_name.length() + 7,
						user_name.length() + 7
								+ evocation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Anonymous senders are only recoloured; all others get a coloured name plus the
				// user link.
				if(identity == 2){
					spanableInfo.setSpan(new ForegroundColorSpan(context
							.getResources().getColor(R.color.text_color_h)),
							0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					spanableInfo.setSpan(new ForegroundColorSpan(context
							.getResources().getColor(R.color.text_color_s)),
							0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					spanableInfo.setSpan(uClickableSpan,
							0, show_name.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				
				

			}

		} else if (type.equals("1")) {
			// Same span layout as type 2 with different wording; here the body comes from the
			// comment, not the post.
			String contentString = user_name
					+ String.format(context.getResources().getString(R.string.reply_you_to), evocation);

			content = comment == null ? "" : comment.getContent();

			if (!StringUtils.isEmpty(assess_name)) {
				spanableInfo = new SpannableString(contentString);

				spanableInfo.setSpan(clickableSpan, user_name.length()
						+ 7, user_name.length() + 7
						+ assess_name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				spanableInfo.setSpan(ccClickableSpan, user_name.length()
						+ 7 + assess_name.length() + 1,
						contentString.length() - 3,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				spanableInfo.setSpan(new ForegroundColorSpan(context
						.getResources().getColor(R.color.text_color_s)),
						user_name.length() + 7,
						user_name.length() + 7
								+ evocation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				if(identity == 2){
					spanableInfo.setSpan(new ForegroundColorSpan(context
							.getResources().getColor(R.color.text_color_h)),
							0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					spanableInfo.setSpan(new ForegroundColorSpan(context
							.getResources().getColor(R.color.text_color_s)),
							0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					spanableInfo.setSpan(uClickableSpan,
							0, show_name.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

			}
		} else if (type.equals("4")) {
			String contentString = user_name
					+ context.getResources().getString(R.string.praise_you_comment);

			content = comment == null ? "" : comment.getContent();

			// Types 4 and 3 always build a headline, because they carry no investor or company
			// spans and so don't depend on assess_name.
			spanableInfo = new SpannableString(contentString);
			
			if(identity == 2){
				spanableInfo.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.text_color_h)), 0, user_name.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				spanableInfo.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.text_color_s)), 0, user_name.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				spanableInfo.setSpan(uClickableSpan,
						0, show_name.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

		} else if (type.equals("3")) {
			String contentString = user_name
					+ context.getResources().getString(R.string.reply_you_comment);

			content = comment == null ? "" : comment.getContent();

			spanableInfo = new SpannableString(contentString);
			
			if(identity == 2){
				spanableInfo.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.text_color_h)), 0, user_name.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				spanableInfo.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.text_color_s)), 0, user_name.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanableInfo.setSpan(uClickableSpan,
						0, show_name.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

		} else if (type.equals("5")) {

			// There is no sender prefix here, so the spans start at the fixed offset 5 instead of
			// after user_name, and the company link ends six characters before the end.
			String conString = String.format(context.getResources().getString(R.string.attention_investor_new_evaluation), evocation);

			content = dieBaoInfo == null ? "" : dieBaoInfo.getContent();

			if (!StringUtils.isEmpty(assess_name)) {
				spanableInfo = new SpannableString(conString);

				spanableInfo.setSpan(clickableSpan, 5, assess_name.length() + 5,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				spanableInfo.setSpan(
						ccClickableSpan,
						assess_name.length() + 5 + 1,
						conString.length() - 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				spanableInfo.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.text_color_s)), 5, evocation.length() + 5,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

		} else if (type.equals("6")) {

			// The sender name goes into the wording with its two trailing spaces, so both the
			// colour and the link from offset 5 cover those spaces too.
			String conString = String.format(context.getResources().getString(R.string.attention_user_publish_evaluation),
					user_name);

			content = dieBaoInfo == null ? "" : dieBaoInfo.getContent();

			spanableInfo = new SpannableString(conString);

			spanableInfo.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.text_color_s)), 5, user_name.length() + 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			spanableInfo.setSpan(uClickableSpan,
					5, 5 + user_name.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		}

		// A transparent highlight keeps tapped links from showing a coloured background;
		// LinkMovementMethod is what lets the clickable spans receive taps.
		holder.tv_user.setHighlightColor(0x00000000);
		holder.tv_user.setMovementMethod(LinkMovementMethod.getInstance());
		holder.tv_user.setText(spanableInfo);
		// Sets the base colour for text outside the spans; the spans keep their own colours.
		holder.tv_user.setTextColor(context.getResources().getColor(R.color.text_color_b));
		// An empty body hides the headline entirely and shows the no-message hint instead.
		// Otherwise the body goes through FaceConversionUtil at the view's current text size.
		if (!StringUtils.isEmpty(content)) {
			holder.tv_news_info.setVisibility(View.VISIBLE);
			holder.tv_news_info.setText(FaceConversionUtil.getInstace()
					.getExpressionString(context, content, (int) holder.tv_news_info.getTextSize()));
		} else {
			holder.tv_user.setVisibility(View.GONE);
			holder.tv_news_info.setVisibility(View.VISIBLE);
			holder.tv_news_info.setText(context.getString(R.string.message_no_hint));
		}
	}

}
