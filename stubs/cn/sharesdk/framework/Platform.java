// Stand-in for the ShareSDK sign-in/share service: a sign-in and share target. Nothing leaves the
// device: authorize() signs in at once with a PlatformDb derived from the platform name, and
// share() only records the params. Both answer the listener's onComplete on the main thread.
// Tests read the last shared params with Platform.getLastShareParams() and the platform name
// with Platform.getLastSharePlatform().
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	private static volatile ShareParams lastShareParams;
	private static volatile String lastSharePlatform;

	/** What a share carries; the app sets it through the setters or the fields, tests read the fields. */
	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String url;
		public String imagePath;
		public String imageUrl;
		public Bitmap imageData;
		public int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		db = new PlatformDb(getName());
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether to sign in through the platform's own app; nothing to do here. */
	public void SSOSetting(boolean disabled) {
	}

	/** Signs in: the listener gets onComplete through the main looper. */
	public void authorize() {
		complete(ACTION_AUTHORIZING);
	}

	/** Records the params as the last share (nothing is sent); the listener gets onComplete. */
	public void share(ShareParams params) {
		lastShareParams = params;
		lastSharePlatform = getName();
		complete(ACTION_SHARE);
	}

	public static ShareParams getLastShareParams() {
		return lastShareParams;
	}

	public static String getLastSharePlatform() {
		return lastSharePlatform;
	}

	private void complete(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}
}
