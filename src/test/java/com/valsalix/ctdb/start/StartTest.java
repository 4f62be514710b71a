/*
 * Drives the app's start screens under Robolectric and checks where each one leads. launch builds
 * LoadingActivity, lets 500 ms pass and returns the intent it started; the first test follows that
 * intent into SplashScreen and, through the guide's last-page button, into HomeMainActivity, then
 * launches again expecting home directly. The second test checks the four home tab labels and that
 * tapping investor or news, with no login done here, starts LoginActivity.
 */
package com.valsalix.ctdb.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.home.HomeMainActivity;
import com.valsalix.ctdb.activity.loading.LoadingActivity;
import com.valsalix.ctdb.activity.loading.SplashScreen;
import com.valsalix.ctdb.activity.my.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start as users start it: LoadingActivity, the first-run guide, the home screen and its tabs.
 * Each screen reached is printed with its texts (README: starting the app).
 */
public class StartTest extends ServerTest {

	/** Starts the launcher screen, waits out its delay and returns the screen it opened. */
	static Intent launch() {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		advance(500);
		assertTrue(loading.isFinishing());
		// Robolectric returns null when nothing was started, so callers would fail on getComponent
		// without this intent.
		return shadowOf(loading).getNextStartedActivity();
	}

	private static <T extends Activity> T show(T screen) {
		System.out.println("[screen] " + screen.getClass().getSimpleName() + " " + texts(screen));
		return screen;
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastButtonOpensHomeAndTheNextStartGoesHome() {
		Intent guide = launch();
		assertEquals(SplashScreen.class.getName(), guide.getComponent().getClassName());

		Activity splash = show(Robolectric.buildActivity(SplashScreen.class, guide).setup().get());
		ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewPager);
		// The button lives on the last page, so the pager jumps there: with a count of 3, item 2.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		settle();
		pager.findViewById(R.id.immediate_experience_btn).performClick();
		assertEquals(HomeMainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The guide ran once above, so this second launch in the same test must now skip it.
		assertEquals(HomeMainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void homeShowsFourTabsAndInvestorAndNewsAskALoggedOutUserToLogIn() {
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		settle();
		show(home);
		int[] tabs = {R.id.rb_find, R.id.rb_investor, R.id.rb_news, R.id.rb_me};
		for (int tab : tabs) {
			assertTrue(((RadioButton) home.findViewById(tab)).getText().length() > 0);
		}
		// Only these two tabs are clicked; find and me are just checked for labels.
		for (int tab : new int[] {R.id.rb_investor, R.id.rb_news}) {
			((RadioButton) home.findViewById(tab)).performClick();
			settle();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			// Each click must leave rb_find checked, so the next pass starts from find too.
			assertTrue(((RadioButton) home.findViewById(R.id.rb_find)).isChecked());
		}
	}
}
