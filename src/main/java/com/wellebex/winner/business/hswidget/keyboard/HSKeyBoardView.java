package com.wellebex.winner.business.hswidget.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The view that shows an HSKeyboard's keys (price and amount pads).
 */
public class HSKeyBoardView extends KeyboardView {

	public HSKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HSKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
