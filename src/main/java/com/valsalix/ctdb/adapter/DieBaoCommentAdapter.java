/*
 * Feeds a comment list that chains two lists, mList followed by myList, into one sequence of
 * positions, or a single placeholder row while the no-data flag is set. Each data row shows the
 * avatar, the name with an anonymous marker or a reply-floor suffix, emoji-converted text, an
 * optional image sized to the screen, the floor, the time and the praise count. The ViewHolder
 * handles clicks on the avatar and name, which open a profile page, and on the praise box, which
 * counts a praise once, plays a rising fade-out and reports to the registered listener. Positions
 * are stored as view tags and mapped back to the two lists the same way in getDataView, onClick
 * and deleteInfo.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.activity.my.UserHomePageActivity;
import com.valsalix.ctdb.bean.BitmapInfo;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bigbitmap.ImageDownLoad;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.emoji.FaceConversionUtil;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.view.ImageHeaderView;

import java.util.ArrayList;

import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

public class DieBaoCommentAdapter extends BaseGCAdapter {

	/**
	 * The two view-type values must stay within 0..getViewTypeCount()-1 for the list's view
	 * recycler.
	 */
	private final int TYPE_NO_DATA = 0; // 没有数据的类型布局
	private final int TYPE_DATA = 1; // 有数据的类型布局

	private BLHInterface.OnRadioButtonChangeListener rbcListener; // 改变监听
	private ArrayList<CommentInfo> mList = new ArrayList<CommentInfo>(); // 列表list
	private ArrayList<CommentInfo> myList = new ArrayList<CommentInfo>(); // 我的评论list
	/**
	 * While true, getCount reports exactly one row, and that row uses the no-data layout.
	 */
	private boolean isNoData = false; // 是否没有数据，false：有数据，true：没有数据

	// 选项配置
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_header)
			.showImageForEmptyUri(R.drawable.default_header)
			.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();

	// 加载图片选项配置
	private DisplayImageOptions optionsBitmap = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.net_img_loading)
			.showImageForEmptyUri(R.color.net_img_loading)
			.showImageOnFail(R.color.net_img_loading).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();

	public DieBaoCommentAdapter(Context context) {
		super(context);
	}

	public void setIsNoData(boolean isNoData) {
		this.isNoData = isNoData;

	}

	/**
	 * 获取是否为没有数据
	 */
	public boolean getIsNoData() {
		return isNoData;

	}

	/**
	 * A non-empty list replaces the current comments unless isNext is true, in which case it is
	 * appended as the next page; null or empty input changes nothing.
	 */
	public void setList(ArrayList<CommentInfo> list, boolean isNext) {
		if (list != null && list.size() > 0) {
			if (!isNext) {
				mList.clear();
			}
			mList.addAll(list);
		}

	}

	public ArrayList<CommentInfo> getList() {
		return mList;

	}

	/**
	 * 添加评论列表数据
	 * 
	 * @param info
	 */
	public void addListInfo(CommentInfo info) {
		// Clearing the flag here makes getCount switch from the single placeholder to the real
		// list sizes.
		if (info != null) {
			if (isNoData) {
				isNoData = false; // 已经有数据，把没有数据的标记修改

			}

			mList.add(info);
		}

	}

	public ArrayList<CommentInfo> getMyList() {
		return myList;

	}

	/**
	 * 删除点击评论
	 * 
	 * @param position
	 */
	public void deleteInfo(int position) {
		// Positions past mList map into myList, e.g. with 3 entries in mList, position 4 removes
		// myList index 1.
		if (position < mList.size()) {
			mList.remove(position);
		} else {
			myList.remove((position - mList.size()));

		}

		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return isNoData ? 1 : (mList.size() + myList.size()); // 判断是否有数据

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is a placeholder; since getCount returns 1 in that state, no other
		// position is asked for.
		return (isNoData && position == 0) ? TYPE_NO_DATA : TYPE_DATA;

	}

	@Override
	public int getViewTypeCount() {
		// Two types keep recycled placeholder views, which carry no ViewHolder tag, away from
		// getDataView's cast.
		return 2; // 两种布局，有数据和无数据

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		return (type == TYPE_NO_DATA) ? getNoDataView(position, convertView,
				parent) : getDataView(position, convertView, parent);

	}

	/**
	 * 没有数据的布局
	 */
	public View getNoDataView(int position, View convertView, ViewGroup parent) {
		// Inflates a new view each time and ignores convertView, since this layout has no bound
		// data.
		return mInflater.inflate(R.layout.item_commmet_notdata, null);
	}

	/**
	 * 有数据的布局
	 */
	public View getDataView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_diebao_details_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.img_header = (ImageHeaderView) convertView
					.findViewById(R.id.img_header);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.img_image = (ImageView) convertView
					.findViewById(R.id.img_image);
			viewHolder.tv_level = (TextView) convertView
					.findViewById(R.id.tv_layer);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.cb_praise = (CheckBox) convertView
					.findViewById(R.id.cb_comment_praise);
			viewHolder.img_aniamtion = (TextView) convertView
					.findViewById(R.id.img_animation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may still show the praise animation view from an earlier click, so it
		// starts hidden.
		viewHolder.img_aniamtion.setVisibility(View.GONE);
		CommentInfo info = null;
		// Same split as deleteInfo: indices below mList.size() come from mList, the rest from
		// myList.
		if (position < mList.size()) {
			info = mList.get(position);
		} else {
			info = myList.get(position - mList.size());
		}

		if (info != null) {
			viewHolder.img_header.displayImage(info.getAvatar(), options);
			String name = info.getUser_name();
			String to_Level = info.getTo_Level();
			// Identity "2" gets the anonymous suffix and a different colour; onClick only opens
			// profiles for identity "1".
			if (info.getIdentity().equals("2")) {
				name += "("
						+ context.getResources().getString(R.string.anonymous)
						+ ")";
				viewHolder.tv_name.setText(name);
				viewHolder.tv_name.setTextColor(context.getResources().getColor(
						R.color.text_color_h));
			} else {
				viewHolder.tv_name.setText(name);
				viewHolder.tv_name.setTextColor(context.getResources().getColor(
						R.color.text_color_s));
			}

			// A non-empty floor other than "0" appends the reply_level text, with the floor value
			// inserted via String.format.
			if (!StringUtils.isEmpty(to_Level) && !to_Level.equals("0")) {
				viewHolder.tv_name.append(String.format(context.getResources()
						.getString(R.string.reply_level), to_Level));
			}

			viewHolder.tv_content.setText(info.getContent());
			String content = info.getContent();
			if (!StringUtils.isEmpty(content)) {
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText(FaceConversionUtil.getInstace()
						.getExpressionString(context, info.getContent(),
								(int) viewHolder.tv_content.getTextSize()));
			} else {
				viewHolder.tv_content.setVisibility(View.GONE);

			}

			// 添加图片
			setImgBitmap(viewHolder, info);

			viewHolder.tv_level.setText(info.getLevel()
					+ context.getResources().getString(R.string.level));
			// The datetime is a count of seconds, so it is scaled by 1000 to the milliseconds
			// TimeUtils.getTime takes.
			viewHolder.tv_time.setText(TimeUtils.getTime(Long.valueOf(
					info.getDatetime()).longValue() * 1000,
					TimeUtils.DEFAULT_DATE_FORMAT));

			if (info.getUser_symbol() == 1) {
				viewHolder.img_header.setAttt(true);
			} else {
				viewHolder.img_header.setAttt(false);
			}

			// 设置点赞状态
			setStatus(viewHolder, info);
			viewHolder.cb_praise.setText(info.getSupport());
			// The plain tag carries the position for onClick; the key_tag_info tag below carries
			// the CommentInfo itself.
			viewHolder.cb_praise.setTag(position);
			viewHolder.cb_praise.setOnClickListener(viewHolder);

			// 设置数据
			viewHolder.cb_praise.setTag(R.string.key_tag_info, info);
			viewHolder.img_header.setTag(position);
			viewHolder.tv_name.setTag(position);

			// 设置监听
			viewHolder.img_header.setOnClickListener(viewHolder);
			viewHolder.tv_name.setOnClickListener(viewHolder);

			convertView.setTag(R.string.key_tag_info, info);
		}
		return convertView;
	}

	/**
	 * 评论点击监听
	 * 
	 */
	class ViewHolder implements View.OnClickListener {
		ImageHeaderView img_header; // 头像
		TextView tv_name; // 名字
		TextView tv_content; // 内容
		ImageView img_image; // 图片
		TextView tv_level; // 楼层
		TextView tv_time; // 发布时间
		CheckBox cb_praise; // 赞
		TextView img_aniamtion; // 点赞动画

		@Override
		public void onClick(View v) {
			// Every view this holder listens to has an Integer position tag set in getDataView, so
			// this cast relies on that.
			int position = (Integer) v.getTag();
			CommentInfo info = null;
			if (position < mList.size()) {
				info = mList.get(position);
			} else {
				info = myList.get(position - mList.size());

			}

			if (info != null) {
				Intent intent = null;
				switch (v.getId()) {
				case R.id.tv_name:
				case R.id.img_header:
					if (info.getIdentity().equals("1")) {

						// The current user's own comment opens UserHomePageActivity; any other
						// identity-"1" author opens TAHomePageActivity with that user's id passed
						// as "user_id".
						if (MyApplication.getInstance().getUserConfig()
								.isLogin()
								&& info.getUser_id().equals(
										MyApplication.getInstance()
												.getUserInfo().getUser_id())) {
							intent = new Intent(context,
									UserHomePageActivity.class);
							context.startActivity(intent);

						} else {
							intent = new Intent(context,
									TAHomePageActivity.class);
							intent.putExtra("user_id", info.getUser_id());
							context.startActivity(intent);

						}

					}

					break;

				case R.id.cb_comment_praise:
					// Praise counts only once: an existing support_id just keeps the box checked,
					// so a second click can't uncheck it or count again.
					if (!StringUtils.isEmpty(info.getSupport_id())) {
						cb_praise.setChecked(true);
					} else {
						cb_praise.setChecked(true);
						// Support is stored as a string, so it is parsed, incremented and stored
						// back, e.g. "7" becomes "8"; setting support_id marks the comment as
						// praised for later binds.
						info.setSupport((Integer.valueOf(info.getSupport()) + 1)
								+ "");
						info.setSupport_id(info.getComment_id());

						if (position < mList.size()) {
							mList.set(position, info);
						} else {
							myList.set(position - mList.size(), info);

						}

						cb_praise.setText(info.getSupport());
						// The +1 view fades from opaque to clear while moving up four times its
						// own height, both over 2000 ms, and is hidden again when the animation
						// ends.
						img_aniamtion.setVisibility(View.VISIBLE);

						// 动画集合
						AnimationSet animationSet = new AnimationSet(true);
						// 渐变动画
						AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,
								0.0f);
						alphaAnimation.setDuration(2000);
						animationSet.addAnimation(alphaAnimation);
						// 平移动画
						TranslateAnimation translateAnimation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF,
								0.0f,
								Animation.RELATIVE_TO_SELF,
								0.0f,
								Animation.RELATIVE_TO_SELF,
								0.0f,
								Animation.RELATIVE_TO_SELF,
								-4.0f);
						translateAnimation.setDuration(2000);
						animationSet.addAnimation(translateAnimation);
						// 开启动画
						img_aniamtion.startAnimation(animationSet);

						animationSet
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										img_aniamtion
												.setVisibility(View.GONE);
									}
								});

						// The listener is told only after a new praise is counted, not on repeat
						// clicks.
						rbcListener.onButtonClick(v, true);
					}

					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 设置点赞状态
	 */
	private void setStatus(ViewHolder viewHolder, CommentInfo info) {
		// Checked exactly when support_id is non-empty, matching the rule onClick uses.
		if (StringUtils.isEmpty(info.getSupport_id())) {
			viewHolder.cb_praise.setChecked(false);
		} else {
			viewHolder.cb_praise.setChecked(true);
		}
	}

	/**
	 * 设置图片
	 */
	private void setImgBitmap(ViewHolder viewHolder, CommentInfo info) {
		BitmapInfo bi = JsonParser.parserBitmapInfo(info.getAttachment());
		if (bi != null) {
			String url = bi.getUrl();
			// The attachment width and height are parsed as integers before any image is loaded.
			int width_b = Integer.parseInt(bi.getWidth());
			int height_b = Integer.parseInt(bi.getHeight());

			// The longer side is capped at three fifths of the screen width, e.g. 648 on a
			// 1080-wide screen.
			int width_as = ScreenUtil.getWidth(context) * 3 / 5;
			int width_a = width_b;
			int height_a = height_b;

			ViewGroup.LayoutParams lp = viewHolder.img_image.getLayoutParams();
			ImageView.ScaleType type = ImageView.ScaleType.CENTER_CROP;
			// For a wide image, e.g. 1200x600 on that screen, the width becomes 648 and the height
			// 600*648/1200 = 324, shown CENTER_INSIDE; one over four times wider, e.g. 3000x500,
			// gets 648x162 and is cropped. Tall images mirror this, and images within the cap keep
			// their own size, cropped.
			if (width_b > width_as || height_b > width_as) {
				if (width_b >= height_b) {
					width_a = width_as;
					if (width_b > height_b * 4) {
						height_a = width_a / 4;
						type = ImageView.ScaleType.CENTER_CROP;
					} else {
						height_a = height_b * width_a / width_b;
						type = ImageView.ScaleType.CENTER_INSIDE;
					}
				} else {
					height_a = width_as;
					if (height_b > width_b * 4) {
						width_a = width_as / 4;
						type = ImageView.ScaleType.CENTER_CROP;
					} else {
						width_a = width_b * height_a / height_b;
						type = ImageView.ScaleType.CENTER_INSIDE;
					}
				}
			}
			lp.height = height_a;
			lp.width = width_a;
			// The size is applied even when the URL is empty and the view is then hidden.
			viewHolder.img_image.setLayoutParams(lp);

			viewHolder.img_image.setScaleType(type);

			if (!StringUtils.isEmpty(url)) {
				viewHolder.img_image.setVisibility(View.VISIBLE);
				// The download is given the original pixel size, not the capped view size.
				new ImageDownLoad(context, url, viewHolder.img_image,
						optionsBitmap, new ImageSize(width_b, height_b));

			} else {
				viewHolder.img_image.setVisibility(View.GONE);

			}

		} else {
			viewHolder.img_image.setVisibility(View.GONE);
		}

	}

	/**
	 * Must be set before a praise click, since onClick calls it without a null check.
	 */
	public void setOnRadioButtonChangeListener(
			BLHInterface.OnRadioButtonChangeListener onClickListener) {
		this.rbcListener = onClickListener;
	}

}
