/*
 * Draws a unicode emoji character as a drawable scaled to a fixed height. The drawable is loaded
 * and sized once on first use, and draw positions it itself, so the alignment passed to super does
 * not affect where it appears.
 */
package com.valsalix.ctdb.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * 把unicode表情字符画成图片的Span：图片高emojiSize，中线对齐textSize大小文字的中线
 */
public class EmojiconSpan extends DynamicDrawableSpan {

	private final Context mContext;
	private final int mResourceId;
	private final int mSize;
	private final int mTextSize;
	private Drawable mDrawable;

	public EmojiconSpan(Context context, int resourceId, int size, int textSize) {
		super(DynamicDrawableSpan.ALIGN_BASELINE);
		mContext = context;
		mResourceId = resourceId;
		mSize = size;
		mTextSize = textSize;
	}

	@Override
	public Drawable getDrawable() {
		if (mDrawable == null) {
			mDrawable = mContext.getResources().getDrawable(mResourceId);
			// Width keeps the aspect ratio: a 64x48 drawable at mSize 32 gives 32*64/48 = 42 after
			// integer division. Math.max avoids dividing by zero or by -1 when the drawable
			// reports no intrinsic height.
			int width = mSize * mDrawable.getIntrinsicWidth() / Math.max(1, mDrawable.getIntrinsicHeight());
			mDrawable.setBounds(0, 0, width, mSize);
		}
		return mDrawable;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		// 文字主体约在基线以上0.35倍字号处居中
		int transY = y - (int) (mTextSize * 0.35f) - mSize / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
