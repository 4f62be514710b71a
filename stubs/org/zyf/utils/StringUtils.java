// Stand-in for the org.zyf.utils utility library (no registry serves it): string helpers, written
// from the app's call sites.
package org.zyf.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** True for null or text made only of whitespace. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** "" for null, otherwise the value itself. */
	public static String isNull(String str) {
		return str == null ? "" : str;
	}

	/** Display width of the text: a character beyond Latin-1 (e.g. Chinese) counts 2, others 1. */
	public static int getCharacterNum(String str) {
		if (str == null) {
			return 0;
		}
		int num = 0;
		for (int i = 0; i < str.length(); i++) {
			num += str.charAt(i) > 0xff ? 2 : 1;
		}
		return num;
	}

	/** The text with every occurrence of keyword drawn in the given colour. */
	public static CharSequence getExpressionString(Context context, String keyword, String text, int color) {
		if (text == null) {
			return "";
		}
		SpannableString spannable = new SpannableString(text);
		if (isEmpty(keyword)) {
			return spannable;
		}
		int start = text.indexOf(keyword);
		while (start >= 0) {
			int end = start + keyword.length();
			spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = text.indexOf(keyword, end);
		}
		return spannable;
	}
}
