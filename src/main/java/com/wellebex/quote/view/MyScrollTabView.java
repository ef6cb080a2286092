/*
 * Builds a horizontal tab strip of fixed-width TextViews inside a scroll view, with left and right
 * buttons that move the scroll by one tab width. setTabs builds the tabs, tags each with its
 * 1-based number and highlights the preselected one. Clicking another tab moves the highlight and
 * reports the tag to the listener. viewList, selectedTextView and currentIndex hold the shared
 * selection state, and clickTabView and indexSelect run the same click path by 0-based position.
 */
package com.wellebex.quote.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MyScrollTabView extends RelativeLayout{
	public static int TABLAOUT_ABOVE_TYPE = 0;
	public static int TABLAOUT_Below_TYPE = 1;
	public static int TABLAOUT_NOT_CREATE_VIEW_TYPE = 2;
	private OnTabViewSelectedListener onTabViewSelectedListener;
	private List<TextView> viewList;//容纳所有的TABview集合
	private String [] tabNames;
	/**
	 * Tab width in dp. It is also the scroll step, because every tab is given this width.
	 */
	private int textViewWidth=70;
    private  HorizontalScrollView scrollTabLayout;
    private  LinearLayout tabLayout;
    
    private int defaultSelected;
    
    private TabType type;
	private int fontSize;
	private int tabHeight;
	/**
	 * 1-based like the tab tags; setTabs stores currentSelected+1 here.
	 */
	private int currentIndex=1;//当前选中的条目下标号
	private TextView selectedTextView;
    private boolean isSelect=true;

    
	public MyScrollTabView(Context context,AttributeSet attrs) {
		super(context, attrs);
		viewList=new ArrayList<>();
		initView();
	}
	public MyScrollTabView(Context context) {
		super(context);
		viewList=new ArrayList<>();
		initView();
	}
	public enum TabType {
		NORMAL, INDICATOR
	};

	//调用点击事件
	public void clickTabView(int index){
		// index is 0-based over tabLayout's children, which are the tabs in the order they were
		// added.
		TextView targetTextView =  (TextView) tabLayout.getChildAt(index);
		targetTextView.performClick();
	}
	
	private void initView() {
		View.inflate(getContext(), R.layout.my_scroll_tab_view, this);
	    scrollTabLayout=(HorizontalScrollView) findViewById(R.id.scroll_content);
		scrollTabLayout.setSmoothScrollingEnabled(true);
	    tabLayout=(LinearLayout) findViewById(R.id.ll_content);
	    ImageButton leftbutton=(ImageButton) findViewById(R.id.left_forward_btn);
        ImageButton rightbutton=(ImageButton) findViewById(R.id.right_forward_btn);
        OnClickListener tabScroll=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int containerWidth=scrollTabLayout.getWidth();
		        tabLayout.getWidth();
		        int preScrollX=scrollTabLayout.getScrollX();
		        // The step is the first tab's measured width, so at least one tab must exist and
		        // have been measured.
		        int tabViewWidth=viewList.get(0).getMeasuredWidth();
		        float movePos=preScrollX+tabViewWidth;
		        int maxTabVisable=containerWidth/tabViewWidth;
		        int viewId = v.getId();
		        if (viewId == R.id.left_forward_btn) {
					movePos=preScrollX-tabViewWidth;
					if(movePos<0){
						movePos=0;
					}
				} else if (viewId == R.id.right_forward_btn) {
					// Clamps so the last tab stops at the right edge. For example, a 300px
					// container with 100px tabs shows 3 tabs, so 16 tabs give a limit of 1300, and
					// a scroll from 1250 stops at 1300 instead of 1350.
					if(movePos>=(viewList.size()-maxTabVisable)*tabViewWidth){
						movePos=(viewList.size()-maxTabVisable)*tabViewWidth;
					}
				}
				scrollTabLayout.scrollTo(new Float( movePos).intValue(), 0);
			}
		};
		leftbutton.setOnClickListener(tabScroll);
		rightbutton.setOnClickListener(tabScroll);
	   
		SkinManager.getInstance().applySkinToView(this);
	}
	

	/**
	 * 设置标签
	 * @param currentSelected 默认选中的下标
	 */
	 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setTabs(String[] tabNames, int fontSize,int tabHeight, TabType type, int currentSelected)
	 {
	        this.tabNames=tabNames;
		    this.fontSize = fontSize;
		    this.tabHeight = tabHeight;
			// Stored 1-based to match the tags set below.
			this.currentIndex=currentSelected+1;
		    this.type=type;
		    defaultSelected = currentSelected;
		 	//插入标签
		    for(int i=0;i<tabNames.length;i++){
	    	//新建布局标
	    	TextView tabTextView=new TextView(getContext());
	    	// Sizes are converted from dp. Each call appends tabs to tabLayout and viewList, and
	    	// nothing here removes earlier ones.
	    	LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(CommonUtils.dpToPx((float) textViewWidth),CommonUtils.dpToPx((float) tabHeight));
	    	tabTextView.setGravity(Gravity.CENTER);
	    	tabTextView.setLayoutParams(lp);
	    	tabTextView.setText(tabNames[i]);
	    	tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	    	// This 1-based tag is the number the listener receives.
	    	tabTextView.setTag(i + 1);
	    	tabTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TextView textView=(TextView) v;
					// A tap on the highlighted tab changes nothing unless setSelect(false) was
					// called; in that case it restyles the tab and notifies the listener again.
					if(selectedTextView==v){

						if (isSelect ) {

						}else {
							selectedTextView.setSelected(false);
							if (!SkinManager.getInstance().isCurrentSkin("night"))
								selectedTextView.setTextColor(getResources().getColor(R.color.black));
							else
								selectedTextView.setTextColor(getResources().getColor(R.color._999999));
							selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
							v.setSelected(true);
							selectedTextView=(TextView) v;
							selectedTextView.setTextColor(ColorUtils2.getColor(R.color.title_bg_red));
							onTabViewSelectedListener.onTabViewSelected((Integer) v.getTag());
							currentIndex=(Integer) v.getTag();
							selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, R.drawable.menu_selected);
						}

					}else{

						selectedTextView.setSelected(false);
						if (!SkinManager.getInstance().isCurrentSkin("night"))
							selectedTextView.setTextColor(getResources().getColor(R.color.black));
						else
							selectedTextView.setTextColor(getResources().getColor(R.color._999999));
						selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						v.setSelected(true);
						selectedTextView=(TextView) v;
						selectedTextView.setTextColor(ColorUtils2.getColor(R.color.title_bg_red));
						// The listener runs before currentIndex is updated, so getCurrentIndex
						// inside the callback still returns the previous tab. A listener must be
						// set before any tab is clicked.
						onTabViewSelectedListener.onTabViewSelected((Integer) v.getTag());
						currentIndex=(Integer) v.getTag();
						selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, R.drawable.menu_selected);

					}
				}

			});
	    	// Preselection only styles the tab and does not call the listener.
	    	if (i==currentSelected) {
	    		selectedTextView=tabTextView;
				selectedTextView.setSelected(true);
				selectedTextView.setTextColor(ColorUtils2.getColor(R.color.title_bg_red));
				selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, R.drawable.menu_selected);
			}else{
				if (!SkinManager.getInstance().isCurrentSkin("night"))
					tabTextView.setTextColor(getResources().getColor(R.color.black));
				else
					tabTextView.setTextColor(getResources().getColor(R.color._999999));
			}
	    	viewList.add(tabTextView);
	    	tabLayout.addView(tabTextView);
	    }
		 setTabView(viewList);
	}


	public void indexSelect(int index){
		// index is 0-based into viewList, and the click it triggers reports index+1.
		viewList.get(index).performClick();
	}
	public void setSelect(boolean flag) {
		isSelect = flag;
	}

	//设置标签集合
	private void setTabView(List<TextView> viewlist) {
	  this.viewList=viewlist;
	}


	//获取标签集合
	public List<TextView> GetTabView() {
	return viewList;
	}
	//设置选中监听器
	public void setOnTabSelectedListener(OnTabViewSelectedListener listener) {
	this.onTabViewSelectedListener=listener;	
	}
  /**
   *  tabView点击监听器
   *
   */
  public interface  OnTabViewSelectedListener {
     void onTabViewSelected(int type);
  }

	public void hideTabs(){
		// INVISIBLE keeps the strip's space in the layout.
		tabLayout.setVisibility(INVISIBLE);
	}

	public void showTabs(){
		tabLayout.setVisibility(VISIBLE);
	}
	public void reSet(){
		// Restores each tab's text from tabNames and highlights tab 0. It leaves the bottom
		// drawables and currentIndex as they are and calls no listener, and setTabs must have run
		// first.
		for(int i=0;i<viewList.size();i++){
			TextView textView=viewList.get(i);
			textView.setText(tabNames[i]);
			if(i == 0){
				selectedTextView = textView;
				textView.setSelected(true);
				textView.setTextColor(getResources().getColor(R.color.title_bg_red));
			}else{
				textView.setSelected(false);
				textView.setTextColor(getResources().getColor(R.color._333333));
			}
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
}
