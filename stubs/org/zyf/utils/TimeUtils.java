// Stand-in for the org.zyf.utils utility library (no registry serves it): current time and time
// formatting.
package org.zyf.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/** Now as DEFAULT_DATE_FORMAT text, which sorts in time order. */
	public static String getCurrentTime() {
		return getTime(getCurrentTimeInLong());
	}

	public static String getTime(long timeInMillis) {
		return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
	}

	public static String getTime(long timeInMillis, SimpleDateFormat format) {
		synchronized (format) {
			return format.format(new Date(timeInMillis));
		}
	}
}
