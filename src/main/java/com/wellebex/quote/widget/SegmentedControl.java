/*
 * Builds a row of TextView buttons, one per comma-separated label, with left, middle and right
 * backgrounds picked by position, and keeps exactly one of them selected. Styling comes from XML
 * attributes or setters and is applied only when initData builds the buttons. A click stores the
 * button's index, updates every button's selected state and text color through
 * setCurrentSelection, and then reports the index to the listener.
 */
package com.wellebex.quote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentedControl extends LinearLayout {
	
	public static final int DEFAULT_TEXT_SELECT_COLOR = Color.parseColor("#FFFFFF");
	public static final int DEFAULT_TEXT_NORMAL_COLOR = Color.parseColor("#F24957");

	private int textSelectColor;
	private int textNormalColor;
	
	private List<TextView> viewList;

	private int leftBtnBgResId;
	private int rightBtnBgResId;
	private int middleBtnBgResId;
	
	/**
	 * Kept even when out of range or set before the buttons exist, so initData uses it as the
	 * initially selected index.
	 */
	private int currentSelection	= 0;
	private int position;
	
	private SegmentControlOnClickListener segmentControlOnClickListener = null;

	private float textSize;
	private String[] btnValue;
	
	private int viewWidthPx;
	private int viewHeightPx;

	public SegmentedControl(Context context) {
		this(context, null);
	}

	public SegmentedControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentedControl);
		
		this.leftBtnBgResId = a.getResourceId(R.styleable.SegmentedControl_leftSelector,R.drawable.bg_segmentedcontrol_left_selector);
		this.middleBtnBgResId = a.getResourceId(R.styleable.SegmentedControl_middleSelector,R.drawable.bg_segmentedcontrol_middle_selector);
		this.rightBtnBgResId = a.getResourceId(R.styleable.SegmentedControl_rightSelector,R.drawable.bg_segmentedcontrol_right_selector);
		
		this.textSelectColor = a.getColor(R.styleable.SegmentedControl_textSelectColor, DEFAULT_TEXT_SELECT_COLOR);
		this.textNormalColor = a.getColor(R.styleable.SegmentedControl_textNormalColor, DEFAULT_TEXT_NORMAL_COLOR);
		
		// The size is read in pixels, with 12sp as the default, and then converted back to sp
		// because TextView.setTextSize(float) takes sp units.
		this.textSize = a.getDimensionPixelSize(R.styleable.SegmentedControl_textSize,CommonUtils.spToPx(12.0F));
		textSize = CommonUtils.pxToSp((int) textSize);
		// Every button gets this fixed width and height; either one defaults to 1dp when the
		// attribute is missing.
		this.viewWidthPx = a.getDimensionPixelSize(R.styleable.SegmentedControl_singleWidth, CommonUtils.dpToPx(1.0F));
		this.viewHeightPx = a.getDimensionPixelSize(R.styleable.SegmentedControl_height, CommonUtils.dpToPx(1.0F));
				
		currentSelection = a.getInt(R.styleable.SegmentedControl_selectposition, 0);
		
		String strText = a.getString(R.styleable.SegmentedControl_btnValue);
		a.recycle();
		if(!CommonUtils.isBlank(strText)) {
			// For example, "A,B,C" yields three buttons with left, middle and right backgrounds.
			btnValue = strText.split(",");		
			if(btnValue != null && btnValue.length >= 1) {
				initData(btnValue);
			}
		}
	}
	
	public void initData(String btn[]) {
		if(btn == null || btn.length == 0) {
			return;
		}
		viewList = new ArrayList<TextView>();
		// Rebuilding replaces all earlier buttons and the list, so it is safe to call again with
		// new labels.
		removeAllViewsInLayout();
		
		int len = btn.length;
		for (int i = 0; i < len; i++) {
			TextView btnTmp = new TextView(getContext());
			btnTmp.setGravity(Gravity.CENTER);
			btnTmp.setText(btn[i]);
			btnTmp.setTag(i);
			btnTmp.setTextSize(textSize);
			// A single button uses the middle background, because it is both the first and the
			// last button.
			if (len == 1) {
				btnTmp.setBackgroundResource(middleBtnBgResId);
			} else if (i == 0) {
				btnTmp.setBackgroundResource(leftBtnBgResId);
			} else if (i == len - 1) {
				btnTmp.setBackgroundResource(rightBtnBgResId);
			} else {
				btnTmp.setBackgroundResource(middleBtnBgResId);
			}
			this.setTextColor(btnTmp, (i == currentSelection));
			btnTmp.setSelected(i == currentSelection);
			
			btnTmp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the button's index, set when the button was built.
					position = (Integer) v.getTag();
					setCurrentSelection(position);
					if(segmentControlOnClickListener != null) {
						segmentControlOnClickListener.onBtnClickReturn(position);
					}
				}
			});
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = viewWidthPx;
			params.height = viewHeightPx;
			addView(btnTmp, params);
			viewList.add(btnTmp);

		}
	}

	private void setTextColor(TextView view, boolean select) {
		if (select) {
			view.setTextColor(textSelectColor);
		} else {
			view.setTextColor(textNormalColor);
		}
	}

	public void setCurrentSelection(int whichOne) {
		currentSelection = whichOne;
		// An index past the end, or a call before any buttons exist, is stored but changes no
		// button.
		if (viewList == null || whichOne >= viewList.size()) {
			return;
		}

		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setSelected(whichOne == i);
			this.setTextColor(viewList.get(i), (whichOne == i));
		}
	}


	/**
	 * These setters only affect buttons built by a later initData call, not buttons already shown.
	 */
	public void setLeftBtnBgResId(int leftBtnBgResId) {
		this.leftBtnBgResId = leftBtnBgResId;
	}

	public void setRightBtnBgResId(int rightBtnBgResId) {
		this.rightBtnBgResId = rightBtnBgResId;
	}

	public void setMiddleBtnBgResId(int middleBtnBgResId) {
		this.middleBtnBgResId = middleBtnBgResId;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	
	public void setViewHeightPx(int viewHeightPx) {
		this.viewHeightPx = viewHeightPx;
	}

	public void setViewWidthPx(int viewWidthPx) {
		this.viewWidthPx = viewWidthPx;
	}

	public interface SegmentControlOnClickListener {
		void onBtnClickReturn(int position);
	}
	
	public void setSegmentControlOnClickListener(SegmentControlOnClickListener segmentControlOnClickListener) {
		this.segmentControlOnClickListener = segmentControlOnClickListener;
	}
}
