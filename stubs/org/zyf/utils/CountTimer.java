// Stand-in for the org.zyf.utils utility library (no registry serves it): a countdown that calls
// onTick every interval and onFinish at the end, driven by a Handler on the main looper.
package org.zyf.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class CountTimer {

	private final long millisInFuture;
	private final long countDownInterval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long stopTimeInFuture;
	private boolean cancelled;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				onFinish();
				return;
			}
			onTick(millisLeft);
			if (!cancelled) {
				handler.postDelayed(this, Math.min(countDownInterval, millisLeft));
			}
		}
	};

	/**
	 * @param millisInFuture    total time until onFinish
	 * @param countDownInterval time between onTick calls
	 */
	public CountTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	/** Starts (or restarts) the countdown; the first onTick comes at once through the main looper. */
	public CountTimer start() {
		handler.removeCallbacks(tick);
		cancelled = false;
		stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
		handler.post(tick);
		return this;
	}

	/** Stops the countdown; neither onTick nor onFinish is called after this. */
	public void cancel() {
		cancelled = true;
		handler.removeCallbacks(tick);
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
