// Stand-in for the org.zyf.utils utility library (no registry serves it): screen size and unit
// conversions.
package org.zyf.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

	/** Sizes given to getLabelHeight are laid out for a screen this many pixels wide. */
	private static final float DESIGN_WIDTH = 1080f;

	/** Screen width in pixels. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** A size in design units (1080 px wide layout) scaled to this screen's width. */
	public static int getLabelHeight(Context context, float units) {
		return Math.round(units * getWidth(context) / DESIGN_WIDTH);
	}

	/** dp to pixels, e.g. 10 gives 30 on a 3.0 density screen. */
	public static int getScreenRadius(Context context, int dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.round(dp * dm.density);
	}
}
