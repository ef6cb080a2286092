package com.wellebex.winner.business.hswidget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.business.R;

/**
 * TabView whose focus mark is a short red line under the selected title.
 */
public class UnderlineTabView extends TabView {

	public UnderlineTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnderlineTabView(Context context) {
		super(context);
	}

	@Override
	protected TextView getTabItemView() {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		return textView;
	}

	@Override
	protected View getFocusView() {
		// Runs from TabView's constructor: it may use only the context.
		View line = new View(getContext());
		line.setBackgroundColor(getResources().getColor(R.color.red));
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		line.setLayoutParams(new LayoutParams(height * 15, height));
		return line;
	}
}
