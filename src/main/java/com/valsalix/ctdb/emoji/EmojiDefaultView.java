/*
 * Builds a paged emoji keyboard for one emoji type. The constructor inflates a layout holding a
 * ViewPager, fetches that type's pages from the FaceConversionUtil singleton, and sets an adapter
 * that creates one GridView per page. When the singleton already holds pages for the type, parsing
 * is skipped. Each cell's ImageView carries its ChatEmoji as a tag so that the click handler
 * outside this class can read it. Subclasses only choose the type passed to the protected
 * constructor.
 */
package com.valsalix.ctdb.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsalix.ctdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认表情面板：ViewPager分页，每页一个7列的GridView（20个表情加末尾的删除键）。
 * 格子的点击由item_face里的android:onClick="onImgItemClick"交给所在Activity，格子的tag是ChatEmoji。
 */
public class EmojiDefaultView extends LinearLayout {

	/** 每页表情数（不含删除键） */
	public static final int PAGE_SIZE = 20;
	/**
	 * With 7 columns, a page of 21 cells (the 20 emojis plus the delete key named in the class
	 * note) fills exactly 3 rows.
	 */
	private static final int COLUMNS = 7;

	protected Context context;
	private int emojiType;
	private ViewPager vp_contains;
	/**
	 * Filled once in init and read by both adapters: the outer list is the pages, each inner list
	 * the cells of one page.
	 */
	private List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();

	/**
	 * The public constructor shows the first default set; subclasses go through the protected one.
	 */
	public EmojiDefaultView(Context context) {
		this(context, FaceConversionUtil.TYPE_EMOJI_DEFAULT);
	}

	protected EmojiDefaultView(Context context, int emojiType) {
		super(context);
		// context and emojiType are assigned before init because loadPages and the adapters read
		// them.
		this.context = context;
		this.emojiType = emojiType;
		init();
	}

	private void init() {
		// Inflated with a null parent, so the root's XML layout params are not applied; addView
		// below supplies MATCH_PARENT in both directions instead.
		View view = LayoutInflater.from(context).inflate(R.layout.view_emoij_leopard, null);
		vp_contains = (ViewPager) view.findViewById(R.id.vp_contains);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// pages is filled before the adapter is attached, because getCount reads it and nothing
		// notifies the adapter of a later change.
		pages.addAll(loadPages());
		vp_contains.setAdapter(new EmojiPagerAdapter());
	}

	/**
	 * 取本类型的分页表情；还没解析过时先解析（unicode表情来自EmojiconHandler，其余来自表情文件）
	 */
	private List<List<ChatEmoji>> loadPages() {
		FaceConversionUtil util = FaceConversionUtil.getInstace();
		List<List<ChatEmoji>> lists = util.getEmojiLists(emojiType);
		// An empty list means this type has not been parsed yet; after parsing, the list is read
		// from the singleton again.
		if (lists.isEmpty()) {
			// Only the unicode set goes through getEmojiData; every other type, the leopard set
			// included, goes through getFileData.
			if (emojiType == FaceConversionUtil.TYPE_EMOJI_DEFAULT3) {
				util.getEmojiData(context, emojiType, PAGE_SIZE);
			} else {
				util.getFileData(context, emojiType, PAGE_SIZE);
			}
			lists = util.getEmojiLists(emojiType);
		}
		return lists;
	}

	private class EmojiPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the GridView itself as the page key, so an identity check
			// matches it and destroyItem can remove it directly.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView gridView = new GridView(context);
			gridView.setNumColumns(COLUMNS);
			gridView.setSelector(android.R.color.transparent);
			// Each page gets its own FaceAdapter over that page's list; GridViews are created anew
			// whenever the pager instantiates a page.
			gridView.setAdapter(new FaceAdapter(pages.get(position)));
			container.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class FaceAdapter extends BaseAdapter {
		private final List<ChatEmoji> list;

		FaceAdapter(List<ChatEmoji> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells arrive carrying the previous emoji's image, tag and enabled state, so
			// all three are reset below for every position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_face, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.item_iv_face);
			ChatEmoji emoji = list.get(position);
			// id 0 marks a filler cell, whose image must be cleared rather than left over from a
			// recycled view.
			if (emoji.getId() != 0) {
				iv.setImageResource(emoji.getId());
			} else {
				iv.setImageDrawable(null);
			}
			iv.setTag(emoji);
			// 补位的空格子不响应点击
			iv.setEnabled(emoji.getId() != 0);
			return convertView;
		}
	}
}
