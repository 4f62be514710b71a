/*
 * Holds the process-wide state: it publishes itself through a static instance and builds the user
 * and system configuration and the login controller at startup. It then starts auto-login and the
 * company–investor cache. Image loading is configured before the rest of the setup. Startup work
 * that reads resources or writes files, the emoji data and the share icon, goes to a single worker
 * thread that runs posted tasks one at a time in order. A lifecycle callback keeps the list of
 * live activities that exit() finishes before killing the process.
 */
package com.valsalix.ctdb;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.config.UserConfig;
import com.valsalix.ctdb.control.CompanyAndInvestor;
import com.valsalix.ctdb.control.LoginControl;
import com.valsalix.ctdb.emoji.FaceConversionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zyf.utils.LogUtil;

/**
 * 全局 Application：用户配置、系统配置、登录控制，以及主线程/工作线程的投递。
 */
public class MyApplication extends Application {

	private static final String TAG = "MyApplication";
	/** 外部存储上的应用目录名 */
	private static final String FILE_NAME = "ctdb";

	private static MyApplication instance;
	/** 表情数据存于 FaceConversionUtil 的单例中，重复加载会叠加，所以只加载一次 */
	private static boolean emojiLoaded;
	/**
	 * With one thread, tasks posted through post2WorkRunnable never overlap, and later posts wait
	 * behind the startup task.
	 */
	private static final ExecutorService workExecutor = Executors.newSingleThreadExecutor();

	private UserConfig userConfig;
	private SysConfig sysConfig;
	private LoginControl loginControl;
	/** 当前存在的 Activity，exit() 时全部关闭 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so code run by the later steps can already use getInstance(); before this line
		// it returns null.
		instance = this;
		// The callback field is filled by its initializer during construction, so it is ready
		// here, before any activity is created.
		registerActivityLifecycleCallbacks(activityCallbacks);
		initImageLoader();
		// getUserInfo() and isLogin() dereference userConfig, so they must not be called before
		// this assignment.
		userConfig = new UserConfig(this);
		sysConfig = new SysConfig(this);
		loginControl = new LoginControl();
		loginControl.autoLogin();
		// 公司与投资人关系缓存到本地（发点评时搜索页读取）
		new CompanyAndInvestor().init();
		// Emoji loading and the share icon run in one task, in that order, off the main thread.
		post2WorkRunnable(new Runnable() {
			@Override
			public void run() {
				loadEmoji(MyApplication.this);
				writeShareIcon();
			}
		});
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		// Loader threads run at NORM_PRIORITY - 2, that is 3. LIFO serves the newest request
		// first, memory keeps one cached size per image, and disk files are named by an MD5 of the
		// image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();
		// Must run before any displayImage call, because the library will not display images
		// without a configuration.
		ImageLoader.getInstance().init(config);
	}

	/** 加载表情数据（只在启动时一次） */
	private static synchronized void loadEmoji(Application context) {
		if (emojiLoaded) {
			return;
		}
		// The flag is set before loading, so a load that throws is not retried.
		emojiLoaded = true;
		FaceConversionUtil face = FaceConversionUtil.getInstace();
		face.getFileData(context, FaceConversionUtil.TYPE_EMOJI_DEFAULT, 20); // 每页 20 个，不含删除键
		face.setEmojiType(FaceConversionUtil.TYPE_EMOJI_DEFAULT);
	}

	/** 把分享图标写到分享时读取的文件 */
	private void writeShareIcon() {
		File file = new File(SysConfig.PAHT_SHARE_ICON, "share_icon.jpg");
		// An existing file is kept, so the resource is decoded and encoded only when the file is
		// missing.
		if (file.exists()) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			// Parent folders are created first because FileOutputStream cannot open a file in a
			// missing folder.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// 100 is the highest JPEG quality; errors are logged, not thrown, so startup goes on.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			LogUtil.e(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
	}

	public UserConfig getUserConfig() {
		return userConfig;
	}

	public SysConfig getSysConfig() {
		return sysConfig;
	}

	/** 登录控制器 */
	public LoginControl getLoginConfig() {
		return loginControl;
	}

	/** 当前登录用户，未登录时为 null */
	public UserInfo getUserInfo() {
		return userConfig.getUserInfo();
	}

	public boolean isLogin() {
		return userConfig.isLogin();
	}

	public String getFileName() {
		return FILE_NAME;
	}

	/** 关闭所有 Activity 并结束进程 */
	public void exit() {
		// Iterates over a copy so removals made by onActivityDestroyed cannot change the list
		// during the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 在主线程执行（延迟 delayMillis 毫秒） */
	public static void post2UIDelayed(Runnable runnable, long delayMillis) {
		// A new main-looper Handler is made on each call, so this works from any thread; a delay
		// of 0 runs on the next pass of the main loop.
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
	}

	/** 在工作线程执行 */
	public static void post2WorkRunnable(Runnable runnable) {
		workExecutor.execute(runnable);
	}

	private final ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			// Lifecycle callbacks arrive on the main thread, so the list is changed only there.
			activities.add(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	};
}
