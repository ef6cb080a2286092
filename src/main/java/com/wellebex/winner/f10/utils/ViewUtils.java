package com.wellebex.winner.f10.utils;

import android.graphics.Paint;

/**
 * Text measuring helpers for the F10 charts.
 */
public class ViewUtils {

	/** Height of one line of text: descent minus ascent. */
	public static float getTextLineHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/** Height above the baseline. */
	public static float getTextAscentHeight(Paint paint) {
		return -paint.getFontMetrics().ascent;
	}

	/** Offset from a line's vertical centre to its baseline. */
	public static float getTextBaselineOffset(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (fm.descent - fm.ascent) / 2 - fm.descent;
	}

	/** The largest text size, up to maxSize, at which text fits in width. */
	public static float fitTextSize(String text, float width, float maxSize, Paint paint) {
		Paint p = new Paint(paint);
		float size = maxSize;
		p.setTextSize(size);
		while (size > 1 && p.measureText(text) > width) {
			size -= 1;
			p.setTextSize(size);
		}
		return size;
	}
}
