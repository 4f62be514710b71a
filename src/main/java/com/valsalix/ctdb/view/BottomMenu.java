/*
 * Bottom navigation bar of four radio buttons in a NestRadioGroup, plus a hint icon for new
 * messages. Every constructor inflates view_menu_bottom, gives each label the normal color, and
 * checks rb_find as the starting tab. onCheckedChanged gives the checked label the selected color
 * and the rest the normal color, then reports the checked id and old_rid to the registered
 * listener.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.R;

public class BottomMenu extends RelativeLayout implements NestRadioGroup.OnCheckedChangeListener {

	public RadioButton rb_find, rb_investor, rb_me, rb_news;
	public NestRadioGroup rg_buttom_menu;
	private ImageView msgHintImg;
	private OnMenuBottomClickListener mMenuBottomlistener;
	private Context context;
	/**
	 * Last of rb_find or rb_me to be checked; checking rb_investor or rb_news leaves it unchanged.
	 * It is 0 until one of those two is checked. For example, checking find and then news reports
	 * (rb_news, rb_find).
	 */
	private int old_rid;
	private int text_color_s, text_color_n;

	public BottomMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public BottomMenu(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		View mView = LayoutInflater.from(context).inflate(R.layout.view_menu_bottom, null);
		rg_buttom_menu = (NestRadioGroup) mView.findViewById(R.id.rg_buttom_menu);
		rb_find = (RadioButton) mView.findViewById(R.id.rb_find);
		rb_investor = (RadioButton) mView.findViewById(R.id.rb_investor);
		rb_me = (RadioButton) mView.findViewById(R.id.rb_me);
		rb_news = (RadioButton) mView.findViewById(R.id.rb_news);
		msgHintImg = (ImageView) mView.findViewById(R.id.img_new_news);
		addView(mView);
		// Both colors are read before the first label is colored, and are reused on every change.
		text_color_n = context.getResources().getColor(R.color.menu_text_color_n);
		text_color_s = context.getResources().getColor(R.color.menu_text_color_s);
		rb_find.setTextColor(text_color_n);
		rb_investor.setTextColor(text_color_n);
		rb_me.setTextColor(text_color_n);
		rb_news.setTextColor(text_color_n);

		rg_buttom_menu.setOnCheckedChangeListener(this);
		rb_find.setChecked(true);
	}

	/**
	 * 描述：点击导航条回调方法.
	 * 
	 */
	public interface OnMenuBottomClickListener {
		/**
		 * menuId receives old_rid, not necessarily the tab that was checked.
		 */
		public void OnMenuBottomClick(int checkedId, int menuId);
	}

	/**
	 * 描述：设置导航条回调方法.
	 * 
	 * @param onMenuBottomClickListener
	 */
	public void setOnMenuBottomClickListener(OnMenuBottomClickListener onMenuBottomClickListener) {
		this.mMenuBottomlistener = onMenuBottomClickListener;
	}

	/**
	 * 描述：导航条状态更改.
	 * 
	 * @see NestRadioGroup.OnCheckedChangeListener#onCheckedChanged(NestRadioGroup,
	 *      int)
	 */
	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {

		// 更改导航条字体颜色
		switch (checkedId) {
		case R.id.rb_find:
			rb_find.setTextColor(text_color_s);
			rb_investor.setTextColor(text_color_n);
			rb_me.setTextColor(text_color_n);
			rb_news.setTextColor(text_color_n);
			old_rid = R.id.rb_find;
			break;
		case R.id.rb_investor:
			rb_find.setTextColor(text_color_n);
			rb_investor.setTextColor(text_color_s);
			rb_me.setTextColor(text_color_n);
			rb_news.setTextColor(text_color_n);
			// Unlike find and me, this case leaves old_rid unchanged.
			break;
		case R.id.rb_news:
			rb_find.setTextColor(text_color_n);
			rb_investor.setTextColor(text_color_n);
			rb_me.setTextColor(text_color_n);
			rb_news.setTextColor(text_color_s);
			break;
		case R.id.rb_me:
			rb_find.setTextColor(text_color_n);
			rb_investor.setTextColor(text_color_n);
			rb_me.setTextColor(text_color_s);
			rb_news.setTextColor(text_color_n);
			old_rid = R.id.rb_me;
			break;
		// An id not listed leaves the colors as they are, but the listener is still called.
		default:
			break;
		}

		// 状态改变回调
		if (mMenuBottomlistener != null) {
			mMenuBottomlistener.OnMenuBottomClick(checkedId, old_rid);
		}
	}

	/**
	 * INVISIBLE hides the icon but keeps its space, so the layout does not shift.
	 */
	public void isShowMsgHintIcon(boolean isShow) {
		if (isShow) {
			msgHintImg.setVisibility(View.VISIBLE);
		} else {
			msgHintImg.setVisibility(View.INVISIBLE);
		}
	}
}
