// Stand-in for the org.zyf.utils utility library (no registry serves it): decoding, rounding,
// rotating and saving bitmaps.
package org.zyf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {

	/** Decodes the local file a file:// Uri (or a plain path) points to; null if it cannot. */
	public static Bitmap decodeUriAsBitmap(Uri uri) {
		if (uri == null || uri.getPath() == null) {
			return null;
		}
		return BitmapFactory.decodeFile(uri.getPath());
	}

	/** A square copy of the bitmap's centre with corners rounded to a circle, for avatars. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF dst = new RectF(0, 0, size, size);
		canvas.drawRoundRect(dst, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), dst, paint);
		return output;
	}

	/** Writes the bitmap as a JPEG to path, creating its folder. */
	public static void savePictrueToSDCard(String path, Bitmap bitmap) {
		saveJpeg(path, bitmap, 100);
	}

	/** Re-encodes the picture at srcPath as a JPEG of the given quality (0-100) at destPath. */
	public static void saveReduceQuality2(String destPath, String srcPath, int quality) {
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		if (bitmap == null) {
			LogUtil.e("PictureUtils", "cannot decode " + srcPath);
			return;
		}
		saveJpeg(destPath, bitmap, quality);
	}

	/** The picture at path turned clockwise by degree. */
	public static Bitmap toRotate(String path, int degree) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static void saveJpeg(String path, Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			LogUtil.e(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
