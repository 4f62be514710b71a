/*
 * Drives the Find feed and the post page it opens through Robolectric against the test server. It
 * checks praise and step on rows, deleting the logged-in user's own post, and the share parameters
 * built for each platform. openFind stores the activity in find. row, button, praises and
 * openDetails all read that field, so openFind must run before them. Rows are found by the
 * DieBaoInfo stored under the key_tag_info tag rather than by position, and screens started by a
 * click are built by hand from the recorded intent.
 */
package com.valsalix.ctdb.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.DieBaoDetailsActivity;
import com.valsalix.ctdb.activity.home.FindActivity;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.config.SysConfig;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The posts of the Find tab: praise and step, opening a post, deleting one's own, sharing. */
@Config(qualifiers = "h1600dp")
public class FindTabPostsTest extends ServerTest {

	/**
	 * Set only by openFind. Any helper called before it throws a NullPointerException on find.
	 */
	private FindActivity find;

	private FindActivity openFind() {
		find = Robolectric.buildActivity(FindActivity.class).setup().get();
		settle();
		return find;
	}

	/** The row of the Find list showing this post, or null. */
	private View row(String postId) {
		// Only children currently laid out are scanned, so a post outside the visible rows also
		// yields null. The class's h1600dp qualifier gives a tall screen so more rows are laid out
		// at once.
		ListView list = (ListView) find.findViewById(R.id.xListView1);
		for (int i = 0; i < list.getChildCount(); i++) {
			Object info = list.getChildAt(i).getTag(R.string.key_tag_info);
			if (info instanceof DieBaoInfo && postId.equals(((DieBaoInfo) info).getPostId())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private RadioButton button(String postId, int id) {
		// row returns null for an absent post, so this throws a NullPointerException rather than
		// returning null.
		return (RadioButton) row(postId).findViewById(id);
	}

	private String praises(String postId) {
		return ((TextView) row(postId).findViewById(R.id.tv_praise_num)).getText().toString();
	}

	/** Taps the row and opens the screen it starts. */
	private DieBaoDetailsActivity openDetails(String postId) {
		ListView list = (ListView) find.findViewById(R.id.xListView1);
		View row = row(postId);
		// getPositionForView turns the row into its adapter position, which performItemClick
		// expects alongside the view.
		list.performItemClick(row, list.getPositionForView(row), 0);
		// The click only records the start intent. The details activity is then built from that
		// intent so the test can drive it directly.
		Intent intent = shadowOf(find).getNextStartedActivity();
		assertEquals(DieBaoDetailsActivity.class.getName(), intent.getComponent().getClassName());
		DieBaoDetailsActivity details = Robolectric.buildActivity(DieBaoDetailsActivity.class, intent).setup().get();
		settle();
		return details;
	}

	@Test
	public void praiseAndStepChangeTheRowAndAReloadShowsTheSame() {
		login("13800000001");
		openFind();
		// Expected count text after one praise: the praise_num format filled with "1", compared as
		// rendered text.
		String oneMore = String.format(find.getString(R.string.praise_num), "1");
		button("5008", R.id.rb_praise).performClick();
		assertTrue(button("5008", R.id.rb_praise).isChecked());
		assertEquals(oneMore, praises("5008"));
		// Praise and step exclude each other.
		button("5008", R.id.rb_step).performClick();
		assertFalse(button("5008", R.id.rb_step).isChecked());
		button("5007", R.id.rb_step).performClick();
		assertTrue(button("5007", R.id.rb_step).isChecked());
		// Lets the praise and step requests finish before the reload, so the checks after
		// onRefresh see what the server stored rather than what the row set locally.
		settle();

		// The refresh rebuilds the rows from fresh data, so matching states afterwards show the
		// choices were kept by the server and not only in the old views.
		find.onRefresh();
		settle();
		assertTrue(button("5008", R.id.rb_praise).isChecked());
		assertFalse(button("5008", R.id.rb_step).isChecked());
		assertEquals(oneMore, praises("5008"));
		assertTrue(button("5007", R.id.rb_step).isChecked());
		assertFalse(button("5007", R.id.rb_praise).isChecked());
	}

	@Test
	public void deletingMyOwnPostFromItsPageTakesItOutOfTheFeed() {
		login("13800000001");
		openFind();
		DieBaoDetailsActivity others = openDetails("5008");
		// A post by someone else shows no drawable on the top-right button, while the user's own
		// post uses it to start deletion.
		assertNull(((ImageView) others.findViewById(R.id.img_right)).getDrawable());

		// 5004 is the logged-in user's own post, as the My posts seed also shows.
		DieBaoDetailsActivity details = openDetails("5004");
		assertTrue(texts(details).contains("吴总懂游戏，沟通起来没有障碍，给的建议都很落地。"));
		details.findViewById(R.id.img_right).performClick();
		// btn_right is the confirming button of the delete dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		settle();
		assertTrue(details.isFinishing());

		find.onRefresh();
		settle();
		assertNull(row("5004"));
		assertNotNull(row("5008"));
	}

	@Test
	public void sharingHandsTheStandInTheTitleTextLinkAndPicture() throws Exception {
		// The text must be at least keep characters long, or the substring taken below throws.
		String content = PostFixtures.longText();
		DieBaoInfo info = PostFixtures.publishWithPicture("1003", content);
		String url = PostFixtures.pictureUrl(info);
		openFind();
		// Captured so assertNotSame proves the click showed a new share panel instead of reading
		// one left over from earlier.
		OnekeyShare before = OnekeyShare.getLastShown();
		row(info.getPostId()).findViewById(R.id.img_share).performClick();
		OnekeyShare shown = OnekeyShare.getLastShown();
		assertNotSame(before, shown);

		// The expected link is the share base followed by the generated post id. QQ receives it as
		// both titleUrl and url.
		String link = "http://share.example/mobile/post/detail/" + info.getPostId();
		Platform.ShareParams qq = shown.getShareParams("QQ");
		assertEquals(find.getString(R.string.app_name), qq.title);
		assertEquals(link, qq.titleUrl);
		assertEquals(link, qq.url);
		assertEquals(content, qq.text);
		assertEquals(url, qq.imageUrl);
		// Weibo: the text is cut so that the text and "..." + link fit, counting as the code does.
		Platform.ShareParams weibo = shown.getShareParams("SinaWeibo");
		// Worked example: a four-character id makes the link 44 characters, so "..." plus the link
		// is 47 and keep is (280 - 47) / 2 = 116 with integer division.
		int keep = (280 - ("..." + link).length()) / 2;
		assertEquals(content.substring(0, keep) + "..." + link, weibo.text);
		assertEquals(url, weibo.imageUrl);

		// A post without a picture shares the app's icon; the post's page links its own address.
		DieBaoDetailsActivity details = openDetails("5008");
		details.findViewById(R.id.img_share).performClick();
		Platform.ShareParams fromDetails = OnekeyShare.getLastShown().getShareParams("Wechat");
		assertEquals("http://www.app.example/mobile/post/detail/5008", fromDetails.titleUrl);
		assertEquals("何总风控出身，问题犀利但很有建设性。", fromDetails.text);
		assertEquals(SysConfig.PAHT_SHARE_ICON + "/share_icon.jpg", fromDetails.imagePath);
		// With a local icon path set, no image URL is passed.
		assertNull(fromDetails.imageUrl);
	}
}
