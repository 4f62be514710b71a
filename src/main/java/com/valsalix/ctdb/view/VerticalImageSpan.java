/*
 * Draws an ImageSpan centred on the text's vertical middle instead of on the baseline. It also
 * enlarges the line's font metrics so a tall image is not clipped.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的ImageSpan
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			// 让行高至少容纳图片，图片中线与文字中线重合
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.descent - pfm.ascent;
			int drHeight = rect.bottom - rect.top;
			// For example, ascent -30 and descent 10 give fontHeight 40 and centerY -10. A 60 px
			// image then gives ascent min(-30, -40) = -40 and descent max(10, 20) = 20.
			int centerY = pfm.ascent + fontHeight / 2;
			fm.ascent = Math.min(pfm.ascent, centerY - drHeight / 2);
			fm.descent = Math.max(pfm.descent, centerY + drHeight / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// This is baseline y plus the font's middle, minus half the image height. With y 100,
		// ascent -30, descent 10 and a 60 px image, the image top lands at 60.
		int transY = y + (fm.descent + fm.ascent) / 2 - (d.getBounds().bottom - d.getBounds().top) / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
