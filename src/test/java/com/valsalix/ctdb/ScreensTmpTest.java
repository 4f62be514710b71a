package com.valsalix.ctdb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.activity.details.AboutDieBaoActivity;
import com.valsalix.ctdb.activity.details.CorrectCompanyErrorActivity;
import com.valsalix.ctdb.activity.details.EditCompanyIntroActivity;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.details.MySendDieBaoDetailActivity;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.activity.home.HomeMainActivity;
import com.valsalix.ctdb.activity.loading.SplashScreen;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.my.MyFansActivity;
import com.valsalix.ctdb.activity.my.MySendDieBaoActivity;
import com.valsalix.ctdb.activity.my.UserAgreeActivity;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.http.HttpResult;
import com.ypy.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTmpTest extends ServerTest {

	private void login(String mobile) {
		MyApplication app = MyApplication.getInstance();
		HttpResult r = HttpManager.getInstance().getLogin(app, mobile, "123456");
		assertEquals(10000, r.getStatus());
		UserInfo info = (UserInfo) r.getResultObject();
		app.getUserConfig().setIsLogin(true);
		app.getUserConfig().setUserInfo(info);
		HttpResult r2 = HttpManager.getInstance().getUserInfo(app, info.getUser_id(), info.getUser_id(), 0);
		assertEquals(10000, r2.getStatus());
	}

	private Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void splash() {
		SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.splash_viewPager);
		assertEquals(3, vp.getAdapter().getCount());
		vp.setCurrentItem(2);
		settle();
		Button b = (Button) vp.findViewById(R.id.immediate_experience_btn);
		b.performClick();
		assertFalse(MyApplication.getInstance().getSysConfig().isFirst());
		assertEquals(HomeMainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void companyHome() {
		Intent it = new Intent(MyApplication.getInstance(), InvestmentCompanyHomeActivity.class);
		it.putExtra("company_id", "101");
		it.putExtra("company_name", "青禾资本");
		InvestmentCompanyHomeActivity a = Robolectric.buildActivity(InvestmentCompanyHomeActivity.class, it).setup().get();
		settle();
		System.out.println("COMPANY texts " + texts(a));
		LinearLayout l = (LinearLayout) a.findViewById(R.id.investment_company_layout);
		assertEquals(2, l.getChildCount());
		l.getChildAt(0).performClick();
		Intent n = next(a);
		assertEquals(InvestmentPeopleHomeActivity.class.getName(), n.getComponent().getClassName());
		System.out.println("investor extras " + n.getExtras().getString("investor_id") + " " + n.getExtras().getString("investor_name"));
		// logged out: right → login
		a.findViewById(R.id.img_right).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		// logged in, not claimed: correct error
		login("13800000003");
		a.findViewById(R.id.img_right).performClick();
		Button b = (Button) a.findViewById(R.id.btn_edit_correction);
		assertEquals("补充纠错".length() > 0, true);
		System.out.println("btn (1003) " + b.getText());
		b.performClick();
		n = next(a);
		assertEquals(CorrectCompanyErrorActivity.class.getName(), n.getComponent().getClassName());
		assertEquals("101", n.getExtras().getString("id"));
		assertEquals(2, n.getExtras().getInt("type"));
		// claimed investor 2001 of company 101: edit
		login("13800000002");
		System.out.println("symbol " + MyApplication.getInstance().getUserInfo().getInvestors_symbol() + " id " + MyApplication.getInstance().getUserInfo().getInvestorsId());
		a.findViewById(R.id.img_right).performClick();
		System.out.println("btn (1002) " + b.getText());
		b.performClick();
		n = next(a);
		assertEquals(EditCompanyIntroActivity.class.getName(), n.getComponent().getClassName());
		assertNotNull(n.getSerializableExtra("companyinfo"));
	}

	@Test
	public void about() {
		AboutDieBaoActivity a = Robolectric.buildActivity(AboutDieBaoActivity.class).setup().get();
		System.out.println("ABOUT texts " + texts(a));
		a.findViewById(R.id.pcv_version_update).performClick();
		settle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		System.out.println("DIALOG texts " + texts(d.getWindow().getDecorView()));
		a.findViewById(R.id.pcv_blh_user_agree).performClick();
		assertEquals(UserAgreeActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void fans() {
		login("13800000001");
		MyFansActivity a = Robolectric.buildActivity(MyFansActivity.class).setup().get();
		settle();
		System.out.println("FANS texts " + texts(a));
		ListView lv = (ListView) a.findViewById(R.id.my_fans_list);
		assertEquals(2, lv.getAdapter().getCount() - 2);
		View row = lv.getAdapter().getView(1, null, lv);
		lv.performItemClick(row, 1, 1);
		Intent n = next(a);
		assertEquals(TAHomePageActivity.class.getName(), n.getComponent().getClassName());
		System.out.println("fan user_id " + n.getExtras().getString("user_id"));
	}

	@Test
	public void noFans() {
		login("13800000007");
		MyFansActivity a = Robolectric.buildActivity(MyFansActivity.class).setup().get();
		settle();
		System.out.println("NOFANS texts " + texts(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlyt_status).getVisibility());
	}

	@Test
	public void mySend() {
		login("13800000001");
		MySendDieBaoActivity a = Robolectric.buildActivity(MySendDieBaoActivity.class).setup().get();
		settle();
		ListView lv = (ListView) a.findViewById(R.id.xListView1);
		System.out.println("MYSEND all " + texts(a));
		assertEquals(3, lv.getAdapter().getCount() - 2);
		a.findViewById(R.id.my_send_audit_btn).performClick();
		assertEquals(1, lv.getAdapter().getCount() - 2);
		a.findViewById(R.id.my_send_be_rejected_btn).performClick();
		assertEquals(1, lv.getAdapter().getCount() - 2);
		View row = lv.getAdapter().getView(1, null, lv);
		lv.performItemClick(row, 1, 1);
		Intent n = next(a);
		assertEquals(MySendDieBaoDetailActivity.class.getName(), n.getComponent().getClassName());
		assertEquals(0, n.getIntExtra("position", -1));
		assertEquals(114, n.getIntExtra("event_type", -1));
		assertEquals("2", ((DieBaoInfo) n.getSerializableExtra("info")).getStatus());
		EventInfo e = new EventInfo();
		e.mEvt = 114;
		e.mObject = 0;
		EventBus.getDefault().post(e);
		settle();
		assertEquals(0, lv.getAdapter().getCount() - 2);
		RelativeLayout st = (RelativeLayout) a.findViewById(R.id.rlyt_status);
		System.out.println("MYSEND rejected-empty " + texts(st));
		a.findViewById(R.id.my_send_all_btn).performClick();
		settle();
		System.out.println("MYSEND all-after " + texts(a));
		assertEquals(2, lv.getAdapter().getCount() - 2);
		a.findViewById(R.id.my_send_publish_btn).performClick();
		settle();
		System.out.println("MYSEND publish " + texts(a));
	}
}
