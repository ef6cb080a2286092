/*
 * Text block with a toggle button that switches the TextView between a collapsed and a full
 * height. setText resets to the collapsed state, sets the text and, after layout, decides whether
 * the toggle is needed and records both heights. Each button press flips isExpand and applies the
 * matching height and label.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.business.R;

public class HsExpandTextView extends LinearLayout {

	private TextView textview;
	private Button button;
	private boolean isExpand;
	private int collapseHeight;
	private int expandHeight;

    public HsExpandTextView(Context context) {
        super(context);
		init();
	}

	public HsExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.hs_expandable_textview, this);
		textview = (TextView) findViewById(R.id.expandable_text);
		button = (Button) findViewById(R.id.expandable_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandTextView(textview, button);
			}
		});
	}

	/**
	 * Ignores its parameters and works on the fields; each call flips isExpand and sets the height
	 * and button label for the new state.
	 */
	private void expandTextView(TextView tv, Button btn) {
		if (!isExpand) {
			textview.setHeight(expandHeight);
			isExpand = isExpand ? false : true;
			button.setText("收起");
		} else {
			textview.setHeight(collapseHeight);
			isExpand = isExpand ? false : true;
			button.setText("全文");
		}
	}

	/**
	 * Example: 6 lines at a line height of 40 px give an expandHeight of 240. collapseHeight is
	 * whatever the TextView measured on that pass.
	 */
	private void initTextHeight() {
		isExpand = false;
		collapseHeight = textview.getMeasuredHeight();
		expandHeight = textview.getLineCount() * textview.getLineHeight();
	}

	public void setText(CharSequence text) {
		// Collapsing first restores collapseHeight before the new text is set, so the next
		// measurement is taken in the collapsed state.
		if (isExpand) {
			expandTextView(textview, button);
		}
		textview.setText(text);
		// Posted so that the line count and measured height reflect the layout of the new text.
		textview.post(new Runnable() {
			@Override
			public void run() {
				// The button is shown only for more than two lines. Otherwise it is hidden and
				// the stored heights are left unchanged.
				if (textview.getLineCount() > 2) {
					button.setVisibility(View.VISIBLE);
					initTextHeight();
				} else {
					button.setVisibility(View.GONE);
				}
			}
		});
	}
}
