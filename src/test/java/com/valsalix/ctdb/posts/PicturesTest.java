/*
 * Checks the picture screens: the single-picture screen opened from a post's thumbnail, and the
 * pager screen started with a list of URLs and a start position. Pictures arrive through an image
 * loader, so awaitPicture polls the main looper until a view is ready before any tap on it.
 * PostFixtures publishes posts with pictures, and pictureUrl gives the URL each screen is expected
 * to receive.
 */
package com.valsalix.ctdb.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.DieBaoDetailsActivity;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bigbitmap.BigBitmapActivity;
import com.valsalix.ctdb.bigbitmap.SpaceImageDetailActivity;
import com.valsalix.ctdb.config.SysConfig;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A post's picture full screen from its thumbnail, and paging through pictures and saving the one shown. */
public class PicturesTest extends ServerTest {

	/** Runs the main looper until the image loader has shown its picture (a thumbnail is enabled only then). */
	private static void awaitPicture(ImageView view, boolean enabledWhenLoaded) throws InterruptedException {
		// At most 400 rounds of 25 ms, about 10 seconds. A thumbnail is waited on until it is
		// enabled, a full-screen picture until it has a drawable.
		for (int i = 0; i < 400 && (enabledWhenLoaded ? !view.isEnabled() : view.getDrawable() == null); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// These checks also run after a timeout, so a picture that never loads fails here rather
		// than on a later tap.
		assertNotNull(view.getDrawable());
		assertTrue(view.isEnabled());
	}

	@Test
	public void theThumbnailOpensThePictureFullScreenAndATapClosesIt() throws Exception {
		DieBaoInfo post = PostFixtures.publishWithPicture("1003", "附上路演现场的照片");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DieBaoDetailsActivity.class);
		// The page is started directly with the post_id extra instead of from the feed.
		intent.putExtra("post_id", post.getPostId());
		DieBaoDetailsActivity details = Robolectric.buildActivity(DieBaoDetailsActivity.class, intent).setup().get();
		settle();
		ImageView thumbnail = (ImageView) details.findViewById(R.id.img_image);
		awaitPicture(thumbnail, true);
		thumbnail.performClick();

		Intent started = shadowOf(details).getNextStartedActivity();
		assertEquals(SpaceImageDetailActivity.class.getName(), started.getComponent().getClassName());
		// The full-screen screen receives the single URL as the "images" string extra.
		assertEquals(PostFixtures.pictureUrl(post), started.getStringExtra("images"));
		SpaceImageDetailActivity full = Robolectric.buildActivity(SpaceImageDetailActivity.class, started).setup().get();
		ImageView picture = (ImageView) full.findViewById(R.id.image);
		awaitPicture(picture, false);
		picture.performClick();
		advance(1000);
		assertTrue(full.isFinishing());
	}

	@Test
	public void thePagerPagesThroughThePicturesWithItsCounterAndSavesThePictureShown() throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			urls.add(PostFixtures.pictureUrl(PostFixtures.publishWithPicture("1003", "第" + i + "张图片的点评")));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigBitmapActivity.class);
		intent.putStringArrayListExtra("list", urls);
		// The position is zero-based: 1 selects the second of three pictures, which the counter
		// shows as "2/3".
		intent.putExtra("position", 1);
		BigBitmapActivity pager = Robolectric.buildActivity(BigBitmapActivity.class, intent).setup().get();
		TextView counter = (TextView) pager.findViewById(R.id.tv_title);
		ViewPager pages = (ViewPager) pager.findViewById(R.id.albumviewpager);
		assertEquals("2/3", counter.getText().toString());
		assertEquals(1, pages.getCurrentItem());

		pages.setCurrentItem(2);
		// Moving to item 2 updates the counter to "3/3" at once, with no settle needed.
		assertEquals("3/3", counter.getText().toString());
		// The pager's last child is taken as the page for item 2, the last of three. This relies
		// on the pager adding its pages in order.
		ImageView picture = (ImageView) pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.image);
		awaitPicture(picture, false);
		pager.findViewById(R.id.button1).performClick(); // save: the picture on screen, the third
		// The saved file is named by the URL's last path segment.
		String third = urls.get(2).substring(urls.get(2).lastIndexOf("/") + 1);
		assertTrue(new File(SysConfig.PAHT_DOWNLOAD_IMG, third).isFile());
		// Exactly one file means only the picture on screen was saved. This also requires the
		// directory to be empty at the start.
		assertEquals(1, new File(SysConfig.PAHT_DOWNLOAD_IMG).list().length);
		picture.performClick();
		assertTrue(pager.isFinishing());
	}
}
