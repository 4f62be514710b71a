// Stand-in for the Umeng analytics SDK: a plain stand-in that records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** Would count an event with the given id; does nothing here. */
	public static void onEvent(Context context, String eventId) {
	}
}
