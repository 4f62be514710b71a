/*
 * Unicode emoji panel: TYPE_EMOJI_DEFAULT3 makes EmojiDefaultView fill its pages from
 * getEmojiData.
 */
package com.valsalix.ctdb.emoji;

import android.content.Context;

/**
 * 表情3面板（unicode表情）
 */
public class EmojiDefault3View extends EmojiDefaultView {

	public EmojiDefault3View(Context context) {
		super(context, FaceConversionUtil.TYPE_EMOJI_DEFAULT3);
	}
}
