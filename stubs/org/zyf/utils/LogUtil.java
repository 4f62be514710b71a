// Stand-in for the org.zyf.utils utility library (no registry serves it): thin logging wrappers
// over android.util.Log.
package org.zyf.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "LogUtil";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	/** priority is a Log level such as Log.WARN (5). */
	public static void print(int priority, String tag, String msg) {
		Log.println(priority, tag, String.valueOf(msg));
	}
}
