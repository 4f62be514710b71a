/*
 * Builds the header of an investor's page: an avatar, an average-score star bar, the rater count,
 * name, company, relation, profile text and a follow button. initView inflates the layout and
 * wires the click targets, and initData then fills every view from one InvestorInfo. onClick opens
 * the company's page itself but passes score and follow taps to the two listeners the host sets.
 * After a tap, the host calls back into changeScoreText, setAttentionSuccess, setEvaluationNum or
 * againAssignmentPresentation to update parts of the header without reloading it.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.bean.InvestorInfo;

import org.zyf.utils.LogUtil;
import org.zyf.utils.PictureUtils;
import org.zyf.utils.StringUtils;

public class InvestorListHeader extends RelativeLayout implements View.OnClickListener{
	/** 投资人头像 */
	private ImageView investmentpeopleImg;
	/** 投资人评分的等级 */
	private RatingBar ratingBar;
	/** 投资人滑动评分后的等级 */
	private RatingBar scoreSuccessBar;
	/** 投资人共有多少人给投资人评分 */
	private TextView howManyPeopleScoreText;
	/** 投资人目前的分数 */
	private TextView wellScoreText;
	/** 投资人目前所属机构 */
	private TextView itPeopleGeneraCompanyText;
	/** 关注按钮 */
	private TextView addAttentionText;
	/** 投资人的姓名 */
	private TextView investmentpeopleNameText;
	/** 您之间的关系类别 */
	private TextView relateText;
	/** 评价的数目 */
	private TextView evaluationNumText;
	/** 滑动评分成功以后的提示 */
	private TextView scoreTextView;
	/** 个人简介 */
	private TextView personalProfileTextView;
	/** 滑动评分的控件 */
	private RelativeLayout scoreLayout;
	/**
	 * Holds the scoring area that initData shows or hides by the investor's symbol value.
	 */
	private RelativeLayout score_success_rlly;
	private Context context;
	/**
	 * Set only by initData with a non-null argument; the company branch of onClick reads it, so
	 * initData must run before that tap.
	 */
	private InvestorInfo info;
	/** 图片加载参数 */
	private DisplayImageOptions options;
	/** 关注按钮原始的文字颜色 */
	private ColorStateList attentionTextColors;
	/** 按钮的点击事件 */
	public interface OnClickBtnListener{
		void onClickBtn();
	}
	/** 按钮的点击事件 */
	private OnClickBtnListener onClickBtnListener;
	/**
	 * Must be set before the score area is tapped, because onClick calls it without a null check.
	 */
	public void setOnClickBtnListener(OnClickBtnListener onClickBtnListener) {
		this.onClickBtnListener = onClickBtnListener;
	}
	/** 关注按钮的点击事件 */
	public interface OnAttentionListener{
		void onClickAttentionBtn();
	}
	/** 关注按钮的点击事件 */
	private OnAttentionListener onAttentionListener ;

	/**
	 * Must be set before the follow button is tapped, because onClick calls it without a null
	 * check.
	 */
	public void setOnAttentionListener(OnAttentionListener onAttentionListener) {
		this.onAttentionListener = onAttentionListener;
	}
	public InvestorListHeader(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public InvestorListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public InvestorListHeader(Context context, AttributeSet attrs, int defStyle ) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	private void initView() {
		// Inflated without a parent and then added to this layout by addView below.
		View view = LayoutInflater.from(context).inflate(R.layout.view_invest_list_header, null);
		ratingBar = (RatingBar) view.findViewById(R.id.investment_people_score_ratingBar);
		scoreSuccessBar = (RatingBar) view.findViewById(R.id.investment_people_score_success_ratingBar);
		investmentpeopleImg = (ImageView) view.findViewById(R.id.investment_peope_img);
		howManyPeopleScoreText = (TextView) view.findViewById(R.id.investment_people_how_many_score);
		wellScoreText = (TextView) view.findViewById(R.id.investment_people_score);
		itPeopleGeneraCompanyText = (TextView) view.findViewById(R.id.investment_people_genera_company);
		evaluationNumText = (TextView) view.findViewById(R.id.investment_people_all_evaluation_text);
		investmentpeopleNameText = (TextView) view.findViewById(R.id.investment_people_name);
		relateText = (TextView) view.findViewById(R.id.investment_people_relate);
		scoreTextView = (TextView) view.findViewById(R.id.investment_people_score_success);
		personalProfileTextView = (TextView) view.findViewById(R.id.investment_people_personal_profile_info);
		addAttentionText = (TextView) view.findViewById(R.id.investment_people_add_attention);
		// Saved before anything recolours the button, so initData can restore the original colours
		// after setAttentionSuccess has greyed it out.
		attentionTextColors = addAttentionText.getTextColors();
		score_success_rlly = (RelativeLayout) view.findViewById(R.id.score_success_rlly);
		scoreLayout = (RelativeLayout) view.findViewById(R.id.score_give_rlly);
		scoreLayout.setOnClickListener(this);
		addAttentionText.setOnClickListener(this);
		addView(view);
		itPeopleGeneraCompanyText.setOnClickListener(this);
		
		// The default header image covers loading, an empty URL and a failed load, and results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_header)
		.showImageForEmptyUri(R.drawable.default_header)
		.showImageOnFail(R.drawable.default_header)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	/** 初始化数据 */
	public void initData(final InvestorInfo dieBaoInfo){
		// A null argument leaves every view and the stored info unchanged.
		if(dieBaoInfo != null){
			this.info = dieBaoInfo;
			ImageLoader.getInstance().displayImage(info.getAvatar(), investmentpeopleImg, options,
					new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String url, View view) {

				}

				@Override
				public void onLoadingFailed(String url, View view,
						FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String url, View view,
						Bitmap bitmap) {
					// A loaded bitmap is shown with rounded corners; a null bitmap falls back to
					// the default header image.
					if (bitmap != null) {
						((ImageView) view)
								.setImageBitmap(PictureUtils
										.getRoundedCornerBitmap(bitmap));
					} else {
						((ImageView) view)
								.setImageResource(R.drawable.default_header);
					}
				}

				@Override
				public void onLoadingCancelled(String url, View view) {

				}
			});
			LogUtil.e("---","info.getUserName()---" + info.getUsername() +"  "+ info.getNickname());
			String name = info.getNickname();
			// A null or empty nickname keeps whatever name text the view already shows.
			if(name != null && ! name.equals("")){
				investmentpeopleNameText.setText(name);
			}
			// 投资人的平均评分等级
			final int avgScore = info.getGrade();
			final int grade_count = info.getScore_count();
			// 当前登录用户,是否已给当前投资人评分
			int is_grade = info.getIs_grade();
			int from_score = info.getFrom_score();
			// The average is always refreshed, but the user's own rating is drawn only when
			// is_grade is 1.
			changeScoreGrade(avgScore, grade_count);
			if(is_grade == 1){
				changeScoreText(from_score);
			}
			int is_attention = info.getIs_attention();
			// setAttentionSuccess also greys out and disables the button. The else branch restores
			// the text, the original colour and the enabled state.
			if(is_attention == 1){
				setAttentionSuccess();
			}else{
				addAttentionText.setText(context.getString(R.string.add_attention));
				addAttentionText.setTextColor(attentionTextColors);
				addAttentionText.setEnabled(true);
			}
			itPeopleGeneraCompanyText.setText(info.getCompanyName());
			relateText.setText(info.getCompany_related());
			String personalProfile = info.getPresentation();
			if(!StringUtils.isEmpty(personalProfile)){
				personalProfileTextView.setText(personalProfile);
			}else{
				personalProfileTextView.setText(context.getString(R.string.not_personal_profile));
			}
			
			int symbol = info.getInvestors_symbol();
			// The scoring area shows only for symbol 0 or 3; for example, symbol 2 hides it.
			if(symbol != 0 && symbol != 3){
				score_success_rlly.setVisibility(View.GONE);
			}else{
				score_success_rlly.setVisibility(View.VISIBLE);
			}
		}
	}
	/** 设置评价的数目 */
	public void setEvaluationNum(int num){
		// Appends the count in brackets to the label; for example, 12 gives the label followed by
		// "(12)".
		evaluationNumText.setText(new StringBuilder(context.getString(R.string.investment_people_all_evaluation)).append("(").append(num).append(")").toString());
	}
	/** 关注成功后做的事件 */
	public void setAttentionSuccess(){
		addAttentionText.setText(context.getString(R.string.has_been_attention));
		addAttentionText.setTextColor(context.getResources().getColor(R.color.text_color_s));
		// Disabling the button stops further taps from reaching onClick, so the follow listener is
		// not called again.
		addAttentionText.setEnabled(false);
	}
	
	@Override
	public void onClick(View v) {
		// Only the company name, the score area and the follow button register this listener.
		switch(v.getId()){
		/** 投资机构的点击事件 */
		case R.id.investment_people_genera_company:
			Intent investmentIntent = new Intent(context, InvestmentCompanyHomeActivity.class);
			investmentIntent.putExtra("company_id", info.getCompanyId());
			investmentIntent.putExtra("company_name", info.getCompanyName());
			context.startActivity(investmentIntent);
			break;
			/** 滑动评分的点击事件 */
		case R.id.score_give_rlly:
			onClickBtnListener.onClickBtn();
			break;
		case R.id.investment_people_add_attention :
			onAttentionListener.onClickAttentionBtn();
			break;
		}
	}
	/** 设置投资人的评分和评分人数 */
	public void changeScoreGrade(int grade,int grade_count){
		// The grade is halved to fit five half-step stars: 7 gives 3.5 stars, while the text shows
		// the unhalved float "7.0" followed by the score suffix.
		final float ffAvgScore = (float) grade/2;
		final float wellScore = (float)grade;
		ratingBar.setNumStars(5);
		ratingBar.setStepSize((float) 0.5); // 每次移动的间隔
		ratingBar.setIsIndicator(true);
		ratingBar.setRating(ffAvgScore); // 设置评分等级
		wellScoreText.setText(new StringBuilder(String.valueOf(wellScore)).append(context.getString(R.string.score)).toString());
		howManyPeopleScoreText.setText(new StringBuilder(String.valueOf(grade_count)).append(context.getString(R.string.how_many_people_score)).toString());
	}
	
	/** 滑动取得的等级 */
	public void changeScoreText(int grade) {			
		// Halves the user's own grade as well, so 8 fills 4 stars; the score area is then disabled
		// so it cannot be tapped again.
		float ffAvgScore = (float) grade / 2;
		scoreTextView.setText((context.getString(R.string.your_score)));
		scoreSuccessBar.setVisibility(View.VISIBLE);
		scoreSuccessBar.setNumStars(5);
		scoreSuccessBar.setStepSize(1); // 每次移动的间隔
		scoreSuccessBar.setIsIndicator(true);
		scoreSuccessBar.setRating(ffAvgScore); // 设置评分等级
		// 更改布局
		scoreLayout.setEnabled(false);
	}
	/** 再次赋值自己的简介信息 */
	public void againAssignmentPresentation(String personalProfile){
		// Uses the same fallback as initData, so the profile can be refreshed on its own after an
		// edit.
		if(!StringUtils.isEmpty(personalProfile)){
			personalProfileTextView.setText(personalProfile);
		}else{
			personalProfileTextView.setText(context.getString(R.string.not_personal_profile));
		}
	}
}
