// Stand-in for the com.photoablum album helper (working replacement): decodes local pictures to
// thumbnails on a worker thread, keeps them in a memory cache and calls back on the main thread.
package com.photoablum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NativeImageLoader {

	public interface NativeImageCallBack {
		/** Called on the main thread with the decoded thumbnail (null if the file could not be decoded). */
		void onImageLoader(Bitmap bitmap, String path);
	}

	private static NativeImageLoader instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "NativeImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache;

	private NativeImageLoader() {
		// An eighth of the heap, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized NativeImageLoader getInstance() {
		if (instance == null) {
			instance = new NativeImageLoader();
		}
		return instance;
	}

	/**
	 * Returns the cached thumbnail of path, or null after starting to decode it; the decoded
	 * bitmap then comes to callBack on the main thread. size is the wanted width and height (0 for
	 * no limit).
	 */
	public Bitmap loadNativeImage(final String path, Point size, final NativeImageCallBack callBack) {
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		final int width = size == null ? 0 : size.x;
		final int height = size == null ? 0 : size.y;
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap thumb = decodeThumbnail(path, width, height);
				if (thumb != null) {
					cache.put(path, thumb);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoader(thumb, path);
					}
				});
			}
		});
		return null;
	}

	/** Stops the decoding work and drops the cache; the next getInstance() starts afresh. */
	public void closeNativeImageLoader() {
		pool.shutdownNow();
		cache.evictAll();
		synchronized (NativeImageLoader.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private static Bitmap decodeThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
