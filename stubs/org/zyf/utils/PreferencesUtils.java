// Stand-in for the org.zyf.utils utility library (no registry serves it): flags in the app's
// default SharedPreferences.
package org.zyf.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
