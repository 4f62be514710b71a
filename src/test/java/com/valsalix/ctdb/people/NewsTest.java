/*
 * Exercises the news screen in its two modes, notices and private-message conversations, switched
 * by one toggle view, and the private chat screen. Fixtures come from direct HttpManager calls
 * made as other users (comments, stands, posts, messages) before the test logs in. Results are
 * checked on screen and again through the same server calls. Screen and row helpers come from
 * PeopleTest; rows there leaves headers out, so longPressAndConfirm adds the header count to turn
 * a row index into a list position.
 */
package com.valsalix.ctdb.people;

import static com.valsalix.ctdb.people.PeopleTest.name;
import static com.valsalix.ctdb.people.PeopleTest.open;
import static com.valsalix.ctdb.people.PeopleTest.rows;
import static com.valsalix.ctdb.people.PeopleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.DieBaoDetailsActivity;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.details.SendPersonalMessageActivity;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.activity.home.HomeMainActivity;
import com.valsalix.ctdb.activity.home.MessageActivity;
import com.valsalix.ctdb.activity.my.MyAttentionTaActivity;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.SendDieBaoInfo;
import com.valsalix.ctdb.http.HttpManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The News tab (notices and private-message conversations) and a private chat. */
public class NewsTest extends ServerTest {
	private final Context app = MyApplication.getInstance();
	private final HttpManager http = HttpManager.getInstance();

	/**
	 * An empty replyTo makes a comment on the post itself; a comment id makes a reply to that
	 * comment. The tests expect a different notice text for each case.
	 */
	private void comment(String userId, String postId, String replyTo, String content) {
		CommentInfo c = new CommentInfo();
		c.setUser_id(userId);
		c.setPost_id(postId);
		c.setBeLong_Comment_id(replyTo);
		c.setContent(content);
		http.getCommentCreate(app, c);
	}

	private void post(String userId, String investorId, String content) {
		SendDieBaoInfo p = new SendDieBaoInfo();
		p.setUser_Id(userId);
		p.setInvestorId(investorId);
		p.setContent(content);
		http.sendContentCreate(app, p);
	}

	private static void longPressAndConfirm(ListView list, int row) {
		// rows() leaves header views out, so the adapter position is the header count plus the row
		// index.
		int position = list.getHeaderViewsCount() + row;
		list.getOnItemLongClickListener().onItemLongClick(list, rows(list).get(row), position, position);
		// The confirm button of the delete dialog uses the same id as the unfollow dialog's
		// button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_attention).performClick();
		settle();
	}

	private static String header(View row) {
		return ((TextView) row.findViewById(R.id.item_news_username)).getText().toString();
	}

	private static String body(View row) {
		return ((TextView) row.findViewById(R.id.item_news_info)).getText().toString();
	}

	private static String content(View row) {
		return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void noticesOfRepliesPraisesAndNewPostsShowLinkedNamesOpenThePostDeleteAndClearTheDot() throws Exception {
		// Six server events for the user's posts, comments and follows should yield exactly six
		// notices for user 1001.
		comment("1003", "5004", "", "说得对，吴总很专业");
		http.getStand(app, "post/stand/support", "5004", "1004");
		comment("1003", "5003", "8003", "同意你的看法");
		http.getCommentSupport(app, "8003", "1005");
		post("1004", "2001", "王总决策很快");
		post("1003", "2002", "陈总很有耐心");
		login("13800000001");
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		settle();
		View dot = home.findViewById(R.id.img_new_news);
		// Unread notices exist, so the dot shows; opening the news tab must hide it.
		assertEquals(View.VISIBLE, dot.getVisibility());
		home.findViewById(R.id.rb_news).performClick();
		settle();
		assertNotEquals(View.VISIBLE, dot.getVisibility());
		// Reads HomeMainActivity's private "manager" field by reflection, because the news screen
		// is hosted in that LocalActivityManager under the id "rb_news". Renaming either breaks
		// this test.
		Field f = HomeMainActivity.class.getDeclaredField("manager");
		f.setAccessible(true);
		MessageActivity news = (MessageActivity) ((LocalActivityManager) f.get(home)).getActivity("rb_news");

		ListView list = (ListView) news.findViewById(R.id.news_list);
		List<View> rows = rows(list);
		// Notices come newest first: row 0 is the post made last in the fixtures, and row 5 is the
		// first comment.
		assertEquals(6, rows.size());
		assertEquals("你关注的人王芳  发布了新的爆料", header(rows.get(0)));
		assertEquals("陈总很有耐心", body(rows.get(0)));
		assertEquals("你关注的人王立新·青禾资本有新的评价了", header(rows.get(1)));
		assertEquals("陈静  赞了你的评论", header(rows.get(2)));
		assertEquals("投后服务确实很重要。", body(rows.get(2)));
		assertEquals("王芳  回复了你的评论", header(rows.get(3)));
		assertEquals("同意你的看法", body(rows.get(3)));
		assertEquals("刘洋  赞了你对投资人吴静怡·海川投资的评价", header(rows.get(4)));
		assertEquals("王芳  回复你对投资人吴静怡·海川投资的评价", header(rows.get(5)));
		assertEquals("说得对，吴总很专业", body(rows.get(5)));

		TextView linked = (TextView) rows.get(5).findViewById(R.id.item_news_username);
		final Spanned spans = (Spanned) linked.getText();
		ClickableSpan[] links = spans.getSpans(0, spans.length(), ClickableSpan.class);
		// getSpans does not promise any order, so the links are sorted by start offset to line up
		// with the names array.
		Arrays.sort(links, new Comparator<ClickableSpan>() {
			@Override
			public int compare(ClickableSpan a, ClickableSpan b) {
				return spans.getSpanStart(a) - spans.getSpanStart(b);
			}
		});
		String[] names = {"王芳", "吴静怡", "海川投资"};
		Class<?>[] opens = {TAHomePageActivity.class, InvestmentPeopleHomeActivity.class, InvestmentCompanyHomeActivity.class};
		String[] extras = {"user_id", "investor_name", "company_name"};
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], spans.subSequence(spans.getSpanStart(links[i]), spans.getSpanEnd(links[i])).toString());
			links[i].onClick(linked);
			Intent opened = shadowOf(news).getNextStartedActivity();
			assertEquals(opens[i].getName(), opened.getComponent().getClassName());
			// The first link opens a user page and carries the user id 1003; the other two carry
			// the linked name itself.
			assertEquals(i == 0 ? "1003" : names[i], opened.getStringExtra(extras[i]));
		}

		// Row 3 is the reply on post 5003, so its click must open that post's detail page.
		int position = list.getHeaderViewsCount() + 3;
		list.performItemClick(rows.get(3), position, position);
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(DieBaoDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5003", detail.getStringExtra("post_id"));

		longPressAndConfirm(list, 0);
		View toggle = news.findViewById(R.id.lily_notice_msg);
		toggle.performClick(); // to the conversations and back: the deleted notice stays gone
		settle();
		toggle.performClick();
		settle();
		// After leaving and returning, the deleted notice must still be absent, with the next
		// notice moved up to row 0.
		assertEquals(5, rows(list).size());
		assertEquals("你关注的人王立新·青禾资本有新的评价了", header(rows(list).get(0)));
		assertEquals(5, ((List<?>) http.getLatestNews(app, "1001", 1, null).getResultObject()).size());
		// Logging in again returns the user's info, whose notice count must now read "0".
		assertEquals("0", login("13800000001").getNotice());
	}

	@Test
	public void deletingANoticeWithoutNetworkKeepsItAndSaysTheDeleteFailed() {
		// One comment gives the user at least one notice to try to delete.
		comment("1003", "5004", "", "说得对，吴总很专业");
		login("13800000001");
		MessageActivity news = open(MessageActivity.class, new Intent());
		ListView list = (ListView) news.findViewById(R.id.news_list);
		int shown = rows(list).size();
		network(false);
		longPressAndConfirm(list, 0);
		network(true);

		// A failed delete shows the generic error toast, and both the screen and the server keep
		// the same notice count.
		assertEquals(news.getString(R.string.all_error), ShadowToast.getTextOfLatestToast());
		assertEquals(shown, rows(list).size());
		assertEquals(shown, ((List<?>) http.getLatestNews(app, "1001", 1, null).getResultObject()).size());
	}

	private void send(String from, String to, String content) {
		http.sendPersonalMsg(app, from, to, content);
	}

	/**
	 * Opens the chat with the same "id" and "name" extras that the conversation list puts on its
	 * intent.
	 */
	private static SendPersonalMessageActivity chat(String id, String name) {
		return open(SendPersonalMessageActivity.class, new Intent(MyApplication.getInstance(),
				SendPersonalMessageActivity.class).putExtra("id", id).putExtra("name", name));
	}

	/** The laid-out row of the list that shows this message. */
	private static View shown(ListView list, String message) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without tv_content are skipped, so list rows of another layout cannot match.
			if (row.findViewById(R.id.tv_content) != null && content(row).equals(message)) {
				return row;
			}
		}
		throw new AssertionError("not shown: " + message);
	}

	/**
	 * No settle here, so callers can check the row's pending state before the send finishes.
	 */
	private static void sendInChat(SendPersonalMessageActivity chat, String message) {
		((EditText) chat.findViewById(R.id.et_send_msg)).setText(message);
		chat.findViewById(R.id.tv_send).performClick();
	}

	@Test
	public void privateMessagesOneRowPerConversationWithItsLastMessageOpenTheChatAndLongPressDeletes() {
		// Two messages from 1003 and one from 1004 should make two conversations, each showing
		// only its last message.
		send("1003", "1001", "你好");
		send("1003", "1001", "项目资料发你了");
		send("1004", "1001", "周末有空吗");
		login("13800000001");
		MessageActivity news = open(MessageActivity.class, new Intent());
		View toggle = news.findViewById(R.id.lily_notice_msg);
		toggle.performClick();
		settle();
		ListView list = (ListView) news.findViewById(R.id.news_list);
		List<View> rows = rows(list);
		assertEquals(2, rows.size());
		// The conversation with the most recent message comes first.
		assertEquals("刘洋", name(rows.get(0)));
		assertEquals("周末有空吗", ((TextView) rows.get(0).findViewById(R.id.tv_send_content)).getText().toString());
		assertEquals("王芳", name(rows.get(1)));
		assertEquals("项目资料发你了", ((TextView) rows.get(1).findViewById(R.id.tv_send_content)).getText().toString());

		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(rows.get(1), position, position);
		Intent chat = shadowOf(news).getNextStartedActivity();
		assertEquals(SendPersonalMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1003", chat.getStringExtra("id"));
		assertEquals("王芳", chat.getStringExtra("name"));

		longPressAndConfirm(list, 1);
		// Here the toggle is clicked twice with a single settle, and the deleted conversation must
		// still be gone.
		toggle.performClick(); // to the notices and back: the deleted conversation stays gone
		toggle.performClick();
		settle();
		rows = rows(list);
		assertEquals(1, rows.size());
		assertEquals("刘洋", name(rows.get(0)));
		assertEquals(1, ((List<?>) http.newsPersonalMsgList(app, "1001", null).getResultObject()).size());
	}

	@Test
	public void chatShowsTheThreadOldestFirstPullsBackAPageAndASentMessageReachesTheOtherUsersNewsTab() {
		// Even i sends from 1003 to 1001 and odd i replies, giving 22 alternating messages
		// numbered 0 to 21.
		for (int i = 0; i < 22; i++) {
			send(i % 2 == 0 ? "1003" : "1001", i % 2 == 0 ? "1001" : "1003", "消息" + i);
		}
		login("13800000001");
		SendPersonalMessageActivity chat = chat("1003", "王芳");
		assertEquals("王芳", text(chat, R.id.tv_center));
		ListView list = (ListView) chat.findViewById(R.id.xListView1);
		List<View> rows = rows(list);
		// The first page holds the 20 newest messages, 2 through 21, shown oldest first.
		assertEquals(20, rows.size());
		assertEquals("消息2", content(rows.get(0)));
		assertEquals("消息21", content(rows.get(19)));
		// Pulling back loads the older page, so messages 0 and 1 join the top, for 22 rows.
		chat.onRefresh();
		settle();
		rows = rows(list);
		assertEquals(22, rows.size());
		assertEquals("消息0", content(rows.get(0)));
		// Rows alternate by sender: row 0 (i = 0) came from the other user and has no progress
		// view, while row 1 (i = 1) was sent by the logged-in user and has one.
		assertEquals(null, rows.get(0).findViewById(R.id.pb_loading));
		assertTrue(rows.get(1).findViewById(R.id.pb_loading) != null);

		// The text has spaces around it and ends with a surrogate-pair emoji. The row must show it
		// trimmed, with the emoji intact.
		sendInChat(chat, " 周末见\uD83D\uDE00 ");
		// The new row is appended at index 22 at once, before settle, showing a spinner while the
		// input is cleared.
		View sending = rows(list).get(22);
		assertEquals("周末见\uD83D\uDE00", content(sending));
		assertEquals(View.VISIBLE, sending.findViewById(R.id.pb_loading).getVisibility());
		assertEquals("", text(chat, R.id.et_send_msg));
		settle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// After settle the row is found again by its text, and its spinner must be gone.
		assertEquals(View.GONE, shown(list, "周末见\uD83D\uDE00").findViewById(R.id.pb_loading).getVisibility());

		// Logs in as the receiver, whose conversation list must now show the new message first.
		login("13800000003");
		MessageActivity news = open(MessageActivity.class, new Intent());
		news.findViewById(R.id.lily_notice_msg).performClick();
		settle();
		View first = rows((ListView) news.findViewById(R.id.news_list)).get(0);
		assertEquals("张伟", name(first));
		assertEquals("周末见\uD83D\uDE00", ((TextView) first.findViewById(R.id.tv_send_content)).getText().toString());
	}

	@Test
	public void chatRefusesAnEmptyMessageAndShowsASendTheServerRefused() {
		login("13800000001");
		SendPersonalMessageActivity chat = chat("1003", "王芳");
		// With no messages the no-data view shows.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.rlyt_status_not_data).getVisibility());
		chat.onRefresh();
		settle();
		// A message of only spaces is refused with a toast, and nothing is added on screen or on
		// the server.
		sendInChat(chat, "   ");
		settle();
		assertEquals("私信内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows((ListView) chat.findViewById(R.id.xListView1)).size());
		assertEquals(0, ((List<?>) http.newsPersonalMsgList(app, "1003", null).getResultObject()).size());

		// User 9999 does not exist, so the server refuses the send. The row stays on screen with
		// the failure icon and no spinner.
		chat = chat("9999", "某人");
		sendInChat(chat, "在吗");
		settle();
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		View row = shown((ListView) chat.findViewById(R.id.xListView1), "在吗");
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_send_msg_failure).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.pb_loading).getVisibility());
	}

	@Test
	public void emptyNewsTabsSayNothingIsThereAndOfferToGreetFollowedUsers() {
		// This account has no notices, messages or follows.
		login("13800000007");
		MessageActivity news = open(MessageActivity.class, new Intent());
		assertTrue(texts(news).contains(news.getString(R.string.all_news_not_data)));
		news.findViewById(R.id.lily_notice_msg).performClick();
		settle();
		// The empty conversation list offers a greet button, which opens the list of followed
		// users.
		View hello = news.findViewById(R.id.tv_say_hello_to_TA);
		assertEquals(View.VISIBLE, hello.getVisibility());
		hello.performClick();
		assertEquals(MyAttentionTaActivity.class.getName(),
				shadowOf(news).getNextStartedActivity().getComponent().getClassName());
	}
}
