/*
 * Shows a row of radio-style dots with one marked current, similar to a pager indicator. init must
 * run before any move because it creates the dot array and marks the first dot. moveNext and
 * movePrev wrap around; for example, with three dots, moving next from index 2 goes to 0.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.winner.business.R;

/**
 * 类似于viewpager的圆点指示器
 *
 *
 */
public class PointIndicator extends LinearLayout {

	private ImageView imgPoints[];
	private int index = 0;
	private int pointCount = 0;

	public PointIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PointIndicator(Context context) {
		super(context);
	}

	public void init(int pointCount) {
		this.pointCount = pointCount;
		setGravity(Gravity.CENTER);
		imgPoints = new ImageView[pointCount];
		for (int i = 0; i < pointCount; i++) {
			imgPoints[i] = new ImageView(this.getContext());
			imgPoints[i].setImageResource(R.drawable.btn_radio_off_main);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A 6px left margin separates the dots.
			lp.setMargins(6, 0, 0, 0);
			imgPoints[i].setLayoutParams(lp);
			addView(imgPoints[i]);
		}
		moveTo(0);
	}

	/**
	 * destIndex must lie in 0..pointCount-1; the old dot is cleared before the new one is set, so
	 * exactly one dot is marked.
	 */
	public void moveTo(int destIndex) {
		imgPoints[index].setImageResource(R.drawable.btn_radio_off_main);
		imgPoints[destIndex].setImageResource(R.drawable.btn_radio_on_main);
		index = destIndex;
	}

	public void moveNext() {
		index++;
		if (index >= pointCount) {
			index = 0;
		}
		moveTo(index);
	}

	public void movePrev() {
		index--;
		if (index < 0) {
			index = pointCount - 1;
		}
		moveTo(index);
	}

}
