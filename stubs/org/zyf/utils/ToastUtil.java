// Stand-in for the org.zyf.utils utility library (no registry serves it): short toasts through
// android.widget.Toast, always shown on the main thread.
package org.zyf.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	/** Callable from any thread; off the main thread the toast is posted to the main looper. */
	public static void showMessage(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
