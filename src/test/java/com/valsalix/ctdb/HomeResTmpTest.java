package com.valsalix.ctdb;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeResTmpTest {
	private Activity a() { return Robolectric.buildActivity(Activity.class).setup().get(); }
	private View inf(Activity a, int id) { return LayoutInflater.from(a).inflate(id, null); }
	private void is(View root, int id, Class<?> c) {
		View v = root.findViewById(id);
		assertNotNull(a().getResources().getResourceEntryName(id), v);
		assertTrue(a().getResources().getResourceEntryName(id) + " " + v.getClass(), c.isInstance(v));
	}

	@Test public void layouts() {
		Activity a = a();
		View v = inf(a, R.layout.activity_home_main);
		is(v, R.id.flyt_view, FrameLayout.class); is(v, R.id.bottomMenu1, BottomMenu.class);
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		View me = v.findViewById(R.id.rb_me);
		RadioButton rf=(RadioButton)v.findViewById(R.id.rb_find); System.out.println("rf h="+rf.getHeight()+" pad="+rf.getPaddingTop()+"/"+rf.getPaddingBottom()+" min="+rf.getMinHeight()+" line="+rf.getLineHeight()+" dt="+rf.getCompoundDrawables()[1].getIntrinsicHeight()+" dens="+a.getResources().getDisplayMetrics().density);
		System.out.println("rb_me right=" + (me.getRight()) + " find w=" + v.findViewById(R.id.rb_find).getWidth() + " menu h=" + v.findViewById(R.id.bottomMenu1).getHeight());
		assertEquals(480, v.findViewById(R.id.rg_buttom_menu).getWidth());
		v = inf(a, R.layout.view_menu_bottom);
		is(v, R.id.rg_buttom_menu, NestRadioGroup.class); is(v, R.id.rb_find, RadioButton.class); is(v, R.id.rb_investor, RadioButton.class);
		is(v, R.id.rb_news, RadioButton.class); is(v, R.id.rb_me, RadioButton.class); is(v, R.id.img_new_news, ImageView.class); is(v, R.id.rlyt_news, RelativeLayout.class);
		v = inf(a, R.layout.activity_find);
		is(v, R.id.xListView1, XListView.class); is(v, R.id.rlyt_status, RelativeLayout.class); is(v, R.id.btn_send_diebao, View.class); is(v, R.id.rlyt_search, View.class);
		for (int l : new int[] {R.layout.item_find, R.layout.item_investor_people_home}) {
			v = inf(a, l);
			is(v, R.id.img_header, ImageHeaderView.class); is(v, R.id.img_image, ImageView.class);
			assertNotNull(v.findViewById(R.id.img_image).getLayoutParams());
			for (int t : new int[] {R.id.tv_name, R.id.tv_content, R.id.tv_praise_num, R.id.tv_comment_num, R.id.img_animation}) is(v, t, TextView.class);
			is(v, R.id.rb_praise, RadioButton.class); is(v, R.id.rb_step, RadioButton.class); is(v, R.id.img_comment, ImageView.class); is(v, R.id.img_share, ImageView.class);
		}
		inf(a, R.layout.item_score_notdata);
		v = inf(a, R.layout.view_visit_me);
		is(v, R.id.rlyt_recent_visit_me, RelativeLayout.class); is(v, R.id.tv_recent_visit_me, TextView.class); is(v, R.id.llyt_recent_visit, LinearLayout.class);
		v = inf(a, R.layout.view_add_visit_me_img);
		is(v, R.id.img_ta_header, ImageHeaderView.class);
		assertTrue(((ImageHeaderView) v.findViewById(R.id.img_ta_header)).getHeaderView().getLayoutParams() instanceof RelativeLayout.LayoutParams);
		System.out.println("visit header w=" + ((ImageHeaderView) v.findViewById(R.id.img_ta_header)).getHeaderView().getLayoutParams().width);
		v = inf(a, R.layout.activity_my_attention_investor);
		is(v, R.id.titleView1, TitleView.class); is(v, R.id.my_attention_investor_list, XListView.class); is(v, R.id.rlyt_status, RelativeLayout.class);
		v = inf(a, R.layout.item_my_attention_investor);
		is(v, R.id.img_investor_header, ImageView.class); is(v, R.id.tv_nickname, TextView.class); is(v, R.id.tv_company_relate, TextView.class); is(v, R.id.img_authentication, ImageView.class);
		v = inf(a, R.layout.activity_message);
		is(v, R.id.lily_notice_msg, LinearLayout.class); is(v, R.id.tv_notice, TextView.class); is(v, R.id.tv_personal_msg, TextView.class); is(v, R.id.news_list, XListView.class); is(v, R.id.rlyt_status, RelativeLayout.class);
		v = inf(a, R.layout.item_latest_news);
		is(v, R.id.item_news_username, TextView.class); is(v, R.id.item_news_info, TextView.class);
		v = inf(a, R.layout.item_personal_msg_list);
		is(v, R.id.img_header, ImageHeaderView.class); is(v, R.id.tv_nickname, TextView.class); is(v, R.id.tv_send_time, TextView.class); is(v, R.id.tv_send_content, TextView.class);
		v = inf(a, R.layout.view_personal_msg_not_data);
		is(v, R.id.imgview1, ImageView.class); is(v, R.id.textView1, TextView.class); is(v, R.id.tv_say_hello_to_TA, TextView.class);
		v = inf(a, R.layout.view_search_not_data);
		is(v, R.id.imgview1, ImageView.class); is(v, R.id.textView1, TextView.class); is(v, R.id.btn_recommend_investor, Button.class);
		v = inf(a, R.layout.activity_personal_center);
		is(v, R.id.titleView1, TitleView.class);
		for (int t : new int[] {R.id.rlyt_login, R.id.rlyt_no_login, R.id.rlyt_already_login}) is(v, t, RelativeLayout.class);
		is(v, R.id.img_user_header, ImageHeaderView.class); is(v, R.id.tv_company_position_line, ImageView.class);
		for (int t : new int[] {R.id.tv_user_name, R.id.tv_company, R.id.tv_position}) is(v, t, TextView.class);
		for (int t : new int[] {R.id.pcv_user_authentication, R.id.pcv_my_send_broke, R.id.pcv_my_collect_broke, R.id.pcv_my_attention_ta, R.id.pcv_my_fans,
				R.id.pcv_recent_visit_to_me, R.id.pcv_account_management, R.id.pcv_invite_friends, R.id.pcv_more_set}) is(v, t, PersonalCenterView.class);
		assertFalse(v.findViewById(R.id.btn_login).isClickable());
		v = inf(a, R.layout.item_company_investor);
		is(v, R.id.tv_company, TextView.class); is(v, R.id.yt_company_boss, RelativeLayout.class); is(v, R.id.img_header, ImageView.class);
		is(v, R.id.tv_name, TextView.class); is(v, R.id.llyt_gridview, LinearLayout.class); is(v, R.id.gridView1, MyGirdView.class);
	}

	@Test public void values() {
		Activity a = a();
		Drawable d = a.getResources().getDrawable(R.anim.data_loading);
		assertNotNull(d);
		assertNotNull(a.getResources().getDrawable(R.anim.header_loading));
		assertNotNull(a.getResources().getDrawable(R.color.net_img_loading));
		for (int s : new int[] {R.drawable.rb_praise, R.drawable.rb_step, R.drawable.rb_menu_find, R.drawable.img_notice_bg, R.drawable.share_icon, R.drawable.item_personal_center})
			assertNotNull(a.getResources().getDrawable(s));
		new DataLoading(a, 1001);
		String p = String.format(a.getString(R.string.praise_you_to), "AB·CD");
		assertEquals("AB·CD", p.substring(7, p.length() - 3));
		p = String.format(a.getString(R.string.reply_you_to), "AB·CD");
		assertEquals("AB·CD", p.substring(7, p.length() - 3));
		p = String.format(a.getString(R.string.attention_investor_new_evaluation), "AB·CD");
		assertEquals("AB·CD", p.substring(5, p.length() - 6));
		p = String.format(a.getString(R.string.attention_user_publish_evaluation), "AB  ");
		assertEquals("AB  ", p.substring(5, 9));
		System.out.println(String.format(a.getString(R.string.praise_num), "3") + " " + a.getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size));
		Dialog dlg = new Dialog(a, R.style.ModelDialog);
		dlg.setContentView(R.layout.dialog_cancel_attention);
		dlg.show();
		for (int s : new int[] {R.style.AppTheme, R.style.IMTheme_Basic, R.style.IMTheme_Transparent, R.style.MyRatingBar, R.style.ScoreSuccessRatingBar,
				R.style.DialogRatingBar, R.style.AgreementCheckBox, R.style.NoNmeBorkeCheckBox, R.style.CheckboxAlbumTheme})
			a.getResources().getResourceEntryName(s);
	}
}
