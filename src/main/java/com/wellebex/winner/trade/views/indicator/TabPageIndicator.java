/*
 * A horizontally scrolling tab bar: a row of radio buttons, one per title, with an underline
 * indicator that slides to the checked tab and is sized to that tab's text. setSomeParam must be
 * called before anything else, because it inflates the content, measures the screen and builds the
 * tabs. Checking a button runs moveAnimation, which recomputes the indicator width and offset,
 * animates the underline there, scrolls the bar so the offset is in view, and then tells the
 * listener which page was selected. onScrollChanged shows or hides the left and right arrow images
 * from the current scroll position.
 */
package com.wellebex.winner.trade.views.indicator;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.trade.R;

public class TabPageIndicator extends HorizontalScrollView{

	private View view;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	
	private int scrollX;
	private int windowWitdh = 0;
	private int count;
	private OnTabChangeListener onTabChangeListener;
	private Activity mContext;
	private LayoutInflater mInflater;
	private String[] tabTitle;
	
	private TextPaint textPaint;
	/**
	 * Width in pixels given to every tab: the screen width divided by the tab count.
	 */
	private int radioGroupWidth;
	/**
	 * Pixel width of the checked title's text plus 3; the underline is drawn at this width.
	 */
	private int indicatorWidth;
	
	/**
	 * 左右按钮
	 */
	private ImageView leftImage;
	private ImageView rightImage;
	
	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabPageIndicator(Context context) {
		super(context);
	}

	/**
	 * The order matters: tabTitle and textPaint must be set before resetIndicatorWidth(0) measures
	 * the first title, and scrollX must be computed before init() applies it as the indicator's
	 * margin. A count of zero makes the division below throw ArithmeticException. For example, a
	 * 1080 px screen with count 4 gives 270 px per tab; a 60 px title gives an indicator of 63 px
	 * and scrollX = (270 - 63) / 2 = 103, which centres the underline under tab 0.
	 */
	public void setSomeParam(OnTabChangeListener onTabChangeListener, ImageView leftImage, ImageView rightImage, String[] tabTitle, int count, Activity context) {
		textPaint = new TextPaint();
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextSize(15.0f*scaledDensity);
		this.mContext = context;
		this.onTabChangeListener = onTabChangeListener;
		mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.tab_main, null);
		this.addView(view);
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.tabTitle = tabTitle;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWitdh = dm.widthPixels;
		this.count = count;
		radioGroupWidth = windowWitdh / count;
		resetIndicatorWidth(0);
		scrollX = (radioGroupWidth - indicatorWidth)/2;
		init(tabTitle);
	}

	/**
	 * Posted from moveAnimation so the scroll runs after the current layout pass, bringing the
	 * indicator's left edge to the left of the visible area.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			//滚动到指示线所在的位置
			smoothScrollTo(scrollX, 0);
		}
	};

	private void init(String[] tabTitle) {
		rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView)view.findViewById(R.id.iv_nav_indicator);
		initIndicatorWidth();
		// Buttons are built before setListener(), so checking the first tab during construction
		// notifies no one and starts no animation.
		initNavigationHSV(tabTitle);
		setListener();
	}
	
	/**
	 * 初始化指示器的宽度
	 */
	private void initIndicatorWidth() {
		MarginLayoutParams mParams = (MarginLayoutParams) iv_nav_indicator.getLayoutParams();
		mParams.leftMargin = scrollX;
		mParams.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(mParams);
	}
	
	@SuppressWarnings("deprecation")
	private void initNavigationHSV(String[] tabTitle) {
		rg_nav_content.removeAllViews();
		// Each title's button gets an id equal to its index, and the checked-change listener
		// relies on that when it uses checkedId as a child index.
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.tab_item, null);
			radioButton.setId(i);
			radioButton.setText(tabTitle[i]);
			radioButton.setLayoutParams(new LayoutParams(radioGroupWidth, LayoutParams.FILL_PARENT));
			rg_nav_content.addView(radioButton);
		}
		// An extra button with no title and the layout's default size and id is added after the
		// real tabs.
		RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.tab_item, null);
		rg_nav_content.addView(radioButton);
		rg_nav_content.check(rg_nav_content.getChildAt(0).getId());
	}
	
	/**
	 * 通过setOnCheckedChangeListener 来改变滚动条位置
	 */
	private void setListener() {
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is used as a child index, which matches only because tab ids equal
				// their positions.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					moveAnimation(checkedId);
					onTabChangeListener.onPageSelected(checkedId);
				}
			}
		});
	}
	
	private void resetIndicatorWidth(int index) {
		float textWidth = textPaint.measureText(tabTitle[index]);
		indicatorWidth = (int)textWidth + 3;
	}
	
	/**
	 * The new offset is the selected tab's left edge plus half its spare width: tab 2 with 270 px
	 * tabs and a 63 px indicator gives 540 + 103 = 643.
	 */
	private void moveAnimation(int checkedId) {
		resetIndicatorWidth(checkedId); 
		int oriScrollX = scrollX;
		scrollX = radioGroupWidth*checkedId + (radioGroupWidth - indicatorWidth)/2;
		TranslateAnimation animation = new TranslateAnimation(
				oriScrollX, scrollX, 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		MarginLayoutParams mParams = (MarginLayoutParams) iv_nav_indicator.getLayoutParams();
		// The margin is cleared because the translation itself now carries the whole offset from x
		// = 0, and setFillAfter keeps the underline at the end position.
		mParams.leftMargin = 0;
		mParams.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(mParams);
		iv_nav_indicator.startAnimation(animation);
		post(runnable);
	}
	
	public void performLabelClick(int postion){
		if(rg_nav_content==null){
			return;
		}
		// Positions past the last child are ignored; performClick on a radio button checks it,
		// which goes through the group listener and moves the indicator.
		if(rg_nav_content.getChildCount()>postion){
			RadioButton rb=(RadioButton) rg_nav_content.getChildAt(postion);
			rb.performClick();
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Returns while the activity is finishing or before setSomeParam has provided the content
		// and arrow images.
		if(mContext.isFinishing()||view==null||rightImage==null||leftImage==null){
			return;
		}
		// When the content fits on screen both arrows hide; at the far left only the right arrow
		// shows; when content width minus the scroll offset equals the screen width (scrolled
		// fully right) only the left arrow shows; otherwise both show.
		if (view.getWidth() <= windowWitdh) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		} else if (l == 0) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
		} else if(view.getWidth() - l == windowWitdh) {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
		} else {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
		}
	}
	
	public int getIndicatorWidth() {
		return indicatorWidth;
	}
}
