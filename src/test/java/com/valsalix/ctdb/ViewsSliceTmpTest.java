package com.valsalix.ctdb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.bigbitmap.SpaceImageDetailActivity;
import com.valsalix.ctdb.emoji.ChatEmoji;
import com.valsalix.ctdb.emoji.EmojiMenu;
import com.valsalix.ctdb.emoji.FaceConversionUtil;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.view.BottomMenu;
import com.valsalix.ctdb.view.NestRadioGroup;
import com.valsalix.ctdb.view.SearchRecordAddView;
import com.valsalix.ctdb.view.TitleView;
import com.valsalix.ctdb.view.VerticalImageSpan;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.dialog.Dialog_model;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsSliceTmpTest {

	private Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void xlistview() {
		Activity a = host();
		XListView list = new XListView(a);
		final List<String> calls = new ArrayList<String>();
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() { calls.add("refresh"); }
			public void onLoadMore() { calls.add("more"); }
		});
		List<String> data = new ArrayList<String>();
		data.add("a"); data.add("b"); data.add("c");
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, data));
		a.setContentView(list, new ViewGroup.LayoutParams(480, 800));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertNotNull(footer);
		footer.performClick();
		assertTrue(calls.isEmpty());
		list.setPullLoadEnable(true);
		footer.performClick();
		assertEquals("[more]", calls.toString());
		TextView hint = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals("正在加载…", hint.getText().toString());
		footer.performClick();
		assertEquals(1, calls.size());
		list.stopLoadMore();
		assertEquals("查看更多", hint.getText().toString());
		// pull down by touch
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 400; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		assertEquals("[more, refresh]", calls.toString());
		list.stopRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void nestRadioGroup() {
		Activity a = host();
		BottomMenu menu = new BottomMenu(a);
		final List<Integer> ids = new ArrayList<Integer>();
		menu.setOnMenuBottomClickListener(new BottomMenu.OnMenuBottomClickListener() {
			public void OnMenuBottomClick(int checkedId, int menuId) { ids.add(checkedId); }
		});
		assertTrue(menu.rb_find.isChecked());
		menu.rb_news.setChecked(true);
		assertFalse(menu.rb_find.isChecked());
		assertEquals(Integer.valueOf(R.id.rb_news), ids.get(0));
		menu.rb_me.performClick();
		assertFalse(menu.rb_news.isChecked());
		assertTrue(menu.rb_me.isChecked());
		assertEquals(2, ids.size());
	}

	@Test
	public void emoji() {
		Activity a = host();
		EmojiMenu menu = new EmojiMenu(a);
		ViewPager vp = (ViewPager) menu.findViewById(R.id.vp_contains);
		assertEquals(2, vp.getAdapter().getCount());
		a.setContentView(menu, new ViewGroup.LayoutParams(480, 400));
		shadowOf(Looper.getMainLooper()).idle();
		View cell = menu.findViewById(R.id.item_iv_face);
		assertNotNull(cell);
		ChatEmoji e = (ChatEmoji) cell.getTag();
		assertEquals("[哈哈]", e.getCharacter());
		SpannableString s = FaceConversionUtil.getInstace().getExpressionString(a, "x[哈哈]y[嘻嘻]", 20);
		assertEquals(2, s.getSpans(0, s.length(), VerticalImageSpan.class).length);
	}

	@Test
	public void flow() {
		Activity a = host();
		RelativeLayout parent = new RelativeLayout(a);
		final SearchRecordAddView flow = new SearchRecordAddView(a);
		parent.addView(flow, new RelativeLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		final int[] got = new int[2];
		flow.setOnFlowListener(new SearchRecordAddView.OnFlowListener() {
			public void onFlowLayout(int rowHeight, int rowCount) { got[0] = rowHeight; got[1] = rowCount; }
		});
		for (int i = 0; i < 6; i++) {
			TextView tv = new TextView(a);
			tv.setText("标签标签" + i);
			ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(100, 40);
			m.setMargins(5, 0, 0, 5);
			tv.setLayoutParams(new android.widget.LinearLayout.LayoutParams(m));
			flow.addView(tv);
		}
		a.setContentView(parent);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(45, got[0]);
		assertEquals(3, got[1]);
		assertEquals(135, flow.getHeight());
	}

	@Test
	public void spaceImage() {
		Intent it = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SpaceImageDetailActivity.class);
		it.putExtra("images", "file:///nonexistent.jpg");
		it.putExtra("locationX", 10);
		it.putExtra("locationY", 20);
		it.putExtra("width", 100);
		it.putExtra("height", 80);
		SpaceImageDetailActivity act = Robolectric.buildActivity(SpaceImageDetailActivity.class, it).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View image = act.findViewById(R.id.image);
		image.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(act.isFinishing());
	}

	@Test
	public void misc() {
		Activity a = host();
		new TitleView(a).setTitle(0, "左", "中", -1, null);
		for (int t = 1001; t <= 1016; t++) new DataStatus(a, t);
		for (int t = 1001; t <= 1009; t++) new DataLoading(a, t);
		for (int t = 1001; t <= 1022; t++) new Dialog_model(a, t);
		new com.valsalix.ctdb.dialog.DialogScore(a, 1000);
		new com.valsalix.ctdb.dialog.Dialog_Sex(a, 1);
		new com.valsalix.ctdb.dialog.Dialog_List_model(a, 1).show();
		new com.valsalix.ctdb.view.AttentionInvestorView(a);
		new com.valsalix.ctdb.view.InvestorListHeader(a);
		new com.valsalix.ctdb.view.DieBaoDetailsListHeader(a);
		new com.valsalix.ctdb.view.TaHomePageHeader(a);
		new com.valsalix.ctdb.view.AddVisitMeView(a);
		new com.valsalix.ctdb.view.ImageDeleteView(a);
		new com.valsalix.ctdb.view.ImgAddView(a);
		new com.valsalix.ctdb.view.LabelView(a);
		new com.valsalix.ctdb.listview.ShowBgImgScaleListView(a);
		android.view.LayoutInflater.from(a).inflate(R.layout.view_account_img, null);
		android.view.LayoutInflater.from(a).inflate(R.layout.activity_big_bitmap, null);
		View pc = android.view.LayoutInflater.from(a).inflate(R.layout.activity_personal_center, null);
		TextView tvl = (TextView) pc.findViewById(R.id.pcv_my_fans).findViewById(R.id.tv_left);
		assertEquals(a.getString(R.string.my_fans), tvl.getText().toString());
		View vi = android.view.LayoutInflater.from(a).inflate(R.layout.view_add_visit_me_img, null);
		com.valsalix.ctdb.view.ImageHeaderView ihv = (com.valsalix.ctdb.view.ImageHeaderView) vi.findViewById(R.id.img_ta_header);
		int px = a.getResources().getDimensionPixelSize(R.dimen.find_hscroll_hearder_height);
		assertEquals(px, ihv.getHeaderView().getLayoutParams().width);
		TitleView tv = new TitleView(a);
		android.widget.LinearLayout ll = new android.widget.LinearLayout(a);
		ll.addView(tv, new android.widget.LinearLayout.LayoutParams(-1, -2));
		a.setContentView(ll, new ViewGroup.LayoutParams(480, 800));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(480, ((View) tv.findViewById(R.id.rlyt_right).getParent()).getWidth());
		com.valsalix.ctdb.listview.ShowBgImgScaleListView sl = new com.valsalix.ctdb.listview.ShowBgImgScaleListView(a);
		final int[] n = new int[1];
		sl.setXListViewListener(new com.valsalix.ctdb.listview.ShowBgImgScaleListView.IXListViewListener() {
			public void onRefresh() {}
			public void onLoadMore() { n[0]++; }
		});
		sl.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] {"x"}));
		sl.setPullLoadEnable(true);
		a.setContentView(sl, new ViewGroup.LayoutParams(480, 800));
		shadowOf(Looper.getMainLooper()).idle();
		sl.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(1, n[0]);
	}
}
