/*
 * Emoji panel that shows the TYPE_EMOJI_DEFAULT2 set through EmojiDefaultView's paging.
 */
package com.valsalix.ctdb.emoji;

import android.content.Context;

/**
 * 表情2面板
 */
public class EmojiDefault2View extends EmojiDefaultView {

	public EmojiDefault2View(Context context) {
		super(context, FaceConversionUtil.TYPE_EMOJI_DEFAULT2);
	}
}
