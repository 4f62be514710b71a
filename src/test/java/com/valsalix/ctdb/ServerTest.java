package com.valsalix.ctdb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.db.SQLiteManager;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.ThreadPoolManager;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

/**
 * Base of the tests that run the app's screens against the stand-in API server in this JVM. The
 * server listens on the port of the ctdb.api.url property that HttpConstant reads; each test starts
 * from its seeded state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static ApiServer server;

	@Before
	public void startServer() {
		if (server == null) {
			String url = System.getProperty("ctdb.api.url", "http://127.0.0.1:18321/api/");
			int port = Integer.parseInt(url.replaceAll("^http://[^:]+:(\\d+)/.*$", "$1"));
			server = ApiServer.start(port);
		}
		server.reset();
	}

	/** The app's singletons outlive a test under Robolectric: drop the ones that hold its activities or database. */
	@After
	public void dropSingletons() throws Exception {
		SQLiteManager.getInstance().clearInstance();
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/**
	 * Logs a seed user in (password 123456) the way LoginActivity does once the server accepts the
	 * password: the user is set as logged in and LoginControl fetches the user's data.
	 */
	protected static UserInfo login(String mobile) {
		HttpResult result = HttpManager.getInstance().getLogin(MyApplication.getInstance(), mobile, "123456");
		if (result.getStatus() != 10000) {
			throw new IllegalStateException(result.getErrorMsg());
		}
		MyApplication.getInstance().getUserConfig().setIsLogin(true);
		MyApplication.getInstance().getUserConfig().setUserInfo((UserInfo) result.getResultObject());
		MyApplication.getInstance().getUserInfo().setLoginType(0);
		MyApplication.getInstance().getLoginConfig().getUserInfo(0);
		settle();
		return MyApplication.getInstance().getUserInfo();
	}

	private static NetworkInfo connected;

	/** Cuts the network that the screens check before a request (false), or brings it back (true). */
	protected static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on && cm.getActiveNetworkInfo() != null) {
			connected = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
	}

	/** Waits until the request pool is idle and the main looper has run what is due, repeatedly. */
	protected static void settle() {
		ThreadPoolExecutor executor = executor();
		for (int round = 0; round < 50; round++) {
			waitForWorker();
			long deadline = System.currentTimeMillis() + 20000;
			while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty())
					&& System.currentTimeMillis() < deadline) {
				sleep(5);
			}
			boolean idle = executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
			boolean looperIdle = shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			if (idle && looperIdle) {
				sleep(5);
				if (executor.getActiveCount() == 0 && executor.getQueue().isEmpty()
						&& shadowOf(Looper.getMainLooper()).isIdle()) {
					return;
				}
			}
		}
	}

	/** Runs the main looper's delayed tasks up to ms from now, settling the requests they start. */
	protected static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		settle();
	}

	/** Every text shown in the view tree, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** MyApplication's worker runs its tasks in order: one more task ends after those before it. */
	private static void waitForWorker() {
		final CountDownLatch done = new CountDownLatch(1);
		MyApplication.post2WorkRunnable(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		try {
			done.await(20, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static ThreadPoolExecutor executor() {
		try {
			Field f = ThreadPoolManager.class.getDeclaredField("executor");
			f.setAccessible(true);
			return (ThreadPoolExecutor) f.get(ThreadPoolManager.getInstance());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
