/*
 * Emoji panel for the leopard set, which EmojiDefaultView reads through getFileData.
 */
package com.valsalix.ctdb.emoji;

import android.content.Context;

/**
 * 豹子表情面板
 */
public class EmojiLeopardView extends EmojiDefaultView {

	public EmojiLeopardView(Context context) {
		super(context, FaceConversionUtil.TYPE_EMOJI_LEOPARD);
	}
}
