package com.valsalix.ctdb.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.AddAttentionTAActivity;
import com.valsalix.ctdb.activity.details.SendPersonalMessageActivity;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.activity.home.FindActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.my.MyAttentionTaActivity;
import com.valsalix.ctdb.activity.my.MyFansActivity;
import com.valsalix.ctdb.activity.my.RecentVisitMeActivity;
import com.valsalix.ctdb.bean.SendDieBaoInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Others' pages, the users I follow, my fans and my recent visitors. */
public class PeopleTest extends ServerTest {

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	private static TAHomePageActivity taPage(String userId) {
		return open(TAHomePageActivity.class,
				new Intent(MyApplication.getInstance(), TAHomePageActivity.class).putExtra("user_id", userId));
	}

	/** The row views of a list (headers and footer left out), as its adapter builds them. */
	static List<View> rows(ListView list) {
		List<View> out = new ArrayList<View>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	static String rowText(View row) {
		return String.join("|", texts(row));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user ids of a list reply. */
	private static List<String> ids(HttpResult r) {
		List<String> ids = new ArrayList<String>();
		for (Object u : (ArrayList<?>) r.getResultObject()) {
			ids.add(((UserInfo) u).getUser_id());
		}
		return ids;
	}

	/** The ids of the users a user follows, as the server lists them (newest first). */
	private static List<String> follows(String userId) {
		return ids(HttpManager.getInstance().getMyAttentionUserList(MyApplication.getInstance(), userId, null));
	}

	@Test
	public void othersPageShowsProfileAndPostsPagedWithTotalFollowsOpensChatAndRecordsTheVisit() {
		for (int i = 0; i < 20; i++) {
			SendDieBaoInfo post = new SendDieBaoInfo();
			post.setUser_Id("1003");
			post.setInvestorId("2002");
			post.setContent("陈总第" + i + "次沟通");
			HttpManager.getInstance().sendContentCreate(MyApplication.getInstance(), post);
		}
		login("13800000001");
		TAHomePageActivity page = taPage("1003");
		assertEquals("王芳", text(page, R.id.tv_user_name));
		assertTrue(text(page, R.id.tv_ta_all_evaluation).endsWith("(22)"));
		assertEquals("已关注", text(page, R.id.tv_add_attention));
		ListView list = (ListView) page.findViewById(R.id.ta_home_page_list);
		List<View> rows = rows(list);
		assertEquals(20, rows.size());
		assertTrue(rowText(rows.get(0)).contains("陈总第19次沟通"));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		rows = rows(list);
		assertEquals(22, rows.size());
		assertTrue(rowText(rows.get(21)).contains("刘总看项目非常专业"));

		page = taPage("1004");
		assertEquals("1001", ids(HttpManager.getInstance().recentVisitMeList(MyApplication.getInstance(), "1004", null)).get(0));
		page.findViewById(R.id.tv_add_attention).performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", text(page, R.id.tv_add_attention));
		assertFalse(page.findViewById(R.id.tv_add_attention).isEnabled());
		assertEquals("1004", follows("1001").get(0));

		page.findViewById(R.id.tv_send_personal_msg).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(SendPersonalMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1004", chat.getStringExtra("id"));
		assertEquals("刘洋", chat.getStringExtra("name"));
	}
}
