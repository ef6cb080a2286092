/*
 * Builds a vertical container holding a horizontal row of equally weighted tabs (tabLayout) and a
 * content area (viewLayout); the constructor's layout type decides which of the two are attached.
 * setTabs creates one AutofitTextView per name, or a settings ImageView for the name "设置", and
 * tags each child with its 1-based position. A tab click either calls the
 * OnMinTagSelectedListener, when the tab's tag equals minuTag, or notifies the
 * OnTabViewSelectedListener and moves the red text and bottom indicator via changeSelectStatus.
 * selectedTextView, the 1-based currentIndex and isSelect are shared by the click handler and the
 * public selection methods. Content views are swapped into viewLayout with showView.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.thirdwidget.autofittext.AutofitTextView;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来展示页头的Tab View
 *
 *
 */
public class MyTabView extends LinearLayout {
    public static int TABLAOUT_ABOVE_TYPE = 0;// 头部的Layout排列
    public static int TABLAOUT_Below_TYPE = 1;// 底部的Layout排列
    public static int TABLAOUT_NOT_CREATE_VIEW_TYPE = 2;// 不创建内容View
    private int minuTag;//点击后展开表格的TagIndex
    private int tabLayoutType = 0;
    private LinearLayout tabLayout;
    private LinearLayout viewLayout;
    private String[] tabNames;
    private com.wellebex.winner.business.hswidget.MyTabView.TabType type;
    private int tabHeight;
    private int fontSize;
    // 当前已经被点击选中的TextView
    private TextView selectedTextView;
    private List<TextView> viewList = new ArrayList<TextView>();
    private OnTabViewSelectedListener onTabViewSelectedListener;
    private OnMinTagSelectedListener minuTagSelectedListener;
    /**
     * 1-based tag of the selected tab, so the default 1 means the first child of tabLayout.
     */
    private int currentIndex = 1;
    /**
     * 0-based index passed to setTabs, kept as given.
     */
    private int defaultSelected;

    private boolean isSelect = true;//当前tab是否被选定
    private ImageView ivSet;

    public MyTabView(Context context) {
        super(context);
        initView();
    }

    /**
     * index is 0-based over every child of tabLayout, settings button included. performClick runs
     * the tab's click listener, so listeners fire exactly as on a user tap. An index past the last
     * child yields null and is ignored.
     */
    public void clickTabView(int index) {
        TextView selectedTextView = (TextView) tabLayout.getChildAt(index);
        if (selectedTextView != null) {
            selectedTextView.performClick();
        }
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyTabView(Context context, int tabLayoutType) {
        super(context);
        this.tabLayoutType = tabLayoutType;
        initView();
    }
    

	/**
	 * Type 1 attaches only viewLayout and type 2 only tabLayout, but both layouts are always
	 * created, so later calls on the detached one do not fail, they just change nothing on screen.
	 */
	private void initView() {
		setOrientation(VERTICAL);
		tabLayout = new LinearLayout(getContext());
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setGravity(Gravity.CENTER);
		tabLayout.setBackgroundColor(getResources().getColor(
				R.color.white_list_bg));
		LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewLayout = new LinearLayout(getContext());
		viewLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLp.setMargins(0, 0, 0, 0);
		tabLayout.setLayoutParams(tabLp);
		viewLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (tabLayoutType == 1) {
			addView(viewLayout);
		} else if (tabLayoutType == 2) {
			addView(tabLayout);
		} else {
			addView(tabLayout);
			addView(viewLayout);

		}
		viewLayout.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background");

	}

    /**
     * @return the tabLayout
     */
    public LinearLayout getBottomTabLayout() {
        return tabLayout;
    }
    /**
     * Casts to LinearLayout.LayoutParams and edits the margins in place; no requestLayout is
     * issued here, so the change appears at the next layout pass.
     */
    public void setTabLayouMargin(int left, int top, int rigth, int bottom){
    	((LayoutParams)(tabLayout.getLayoutParams())).setMargins(left, top, rigth, bottom);
    }
    
    /**
     * fontSize and tabHeight are stored before the loop because getTextView and getSettingBtn read
     * them. The currentIndex argument is matched against the 0-based loop index and stored as the
     * 1-based tag.
     */
    public void setTabs(String[] tabName,int fontSize,int heigth, TabType type, int currentIndex) {
        this.tabNames = tabName;
        this.fontSize = fontSize;
        this.tabHeight = heigth;
        this.currentIndex = currentIndex + 1;
        this.type = type;
        this.defaultSelected = currentIndex;
        // Clearing both the list and the row lets setTabs be called again to rebuild the tabs from
        // scratch.
        viewList.clear();
        tabLayout.removeAllViews();

        for (int i = 0; i < tabName.length; i++) {
            // The settings entry is not added to viewList, so positions in viewList and in
            // tabLayout differ once a "设置" entry comes before a text tab.
            if ("设置".equals(tabNames[i])) {
            	ImageView imageView = getSettingBtn(i);
                tabLayout.addView(imageView);
               
            }  else {
                TextView textView = getTextView(tabName[i], i);

                //设置默认选中Item
                if(i==currentIndex){
                    selectedTextView = textView;
                    textView.setSelected(true);
                    textView.setTextColor(ColorUtils2.getColor(R.color.title_bg_red));
                    selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.tab_indicator);
                }else {
                    // Unselected text colour depends on whether the "night" skin is active;
                    // changeSelectStatus and reSet make the same choice.
                    if(!SkinManager.getInstance().isCurrentSkin("night")){
                        textView.setTextColor(getResources().getColor(R.color.major));
                    }else{
                        textView.setTextColor(getResources().getColor(R.color.tc_444444_999999_night));
                    }
                }
                viewList.add(textView);
                tabLayout.addView(textView);
            }
        }
        setTabView(viewList);

    }

    /**
     * 点击后展开的表格的Tab的角标
     * @param minuTag
     */
    public void setMinuTag(int minuTag,OnMinTagSelectedListener minuTagSelectedListener){
        // Must be called before setTabs for the down-arrow drawable to appear, because getTextView
        // reads minuTag when it creates each tab. The default 0 matches no tab, since tags start
        // at 1.
        this.minuTag =minuTag;
         this.minuTagSelectedListener = minuTagSelectedListener;
    }


    /**
     * Replaces ivSet on every call, so the no-argument getSettingBtn returns the button made last.
     * The button has the same weight and height as the text tabs but gets no click listener here.
     */
    public ImageView getSettingBtn(int i) {
    	ivSet = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                CommonUtils.dpToPx(tabHeight), 1.0f);
        lp.gravity = Gravity.RIGHT;
        ivSet.setLayoutParams(lp);
        ivSet.setScaleType(ScaleType.CENTER);
        ivSet.setImageResource(R.drawable.icon_20_market_set_day);
        ivSet.setTag(i+1);

        return ivSet;
    }
    
    public TextView getTextView(String tabName, int i) {
        TextView textView = new AutofitTextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(0,
                CommonUtils.dpToPx(tabHeight), 1.0f));
        textView.setGravity(Gravity.CENTER);
        textView.setText(tabName);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // The 1-based tag is read by the click handler, changeSelectStatus and the minuTag
        // comparisons.
        textView.setTag(i + 1);
        if((i+1)==minuTag){
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.my_stock_index_down,0);
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView txt = (TextView) v;
                // A tap on the tab that is already selected is ignored unless the minuTag tab was
                // tapped since, which sets isSelect to false.
                if(selectedTextView==v&&isSelect){
                return;
            }
                int position = (Integer)v.getTag();
                // The minuTag tab only runs its own listener and does not move the selection
                // highlight. The other path requires setOnTabSelectedListener to have been called
                // before a tap.
                if(position == minuTag){
                    minuTagSelectedListener.onClick();
                    isSelect = false;
                }else {
                    onTabViewSelectedListener.onTabViewSelected(position, txt);
                    changeSelectStatus(v);
                    isSelect = true;
            }
                
            }
        });
        return textView;
    }

    /**
     * Resets the previously selected tab's colour and drawables, keeping the right-hand arrow if
     * it is the minuTag tab, then highlights v and copies its tag into currentIndex. v must be a
     * TextView whose tag is an Integer.
     */
    public void changeSelectStatus(View v) {
        if (selectedTextView != null) {
            selectedTextView.setSelected(false);
            if(!SkinManager.getInstance().isCurrentSkin("night")){
            	selectedTextView.setTextColor(getResources().getColor(R.color.major));
            }else{
            	selectedTextView.setTextColor(getResources().getColor(R.color.tc_444444_999999_night));
            }
            if((Integer)selectedTextView.getTag()==minuTag){
                selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.my_stock_index_down,0);
            }else{
                selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }

        }
        v.setSelected(true);
        selectedTextView = (TextView) v;
        selectedTextView
                .setTextColor(ColorUtils2.getColor(R.color.title_bg_red));
        currentIndex = (Integer)v.getTag();
        //点击展开的按钮
        if(currentIndex == minuTag){
            // Selecting the minuTag tab through this method shows both the right arrow and the
            // bottom indicator.
            selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.my_stock_index_down,R.drawable.tab_indicator);
        }else{
            selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.tab_indicator);
        }
    }


    public void setSelect(boolean select){
        isSelect = select;
    }

    /**
     * Replaces the list that reSet, changeTabsName and isShowFiveDayTab index into.
     */
    public void setTabView(List<TextView> viewList) {
    	this.viewList = viewList;
    }

    public List<TextView> getTabView() {
        return viewList;
    }

    /**
     * 设置当前显示的View
     *
     * @param view
     */
    public void showView(View view) {
        viewLayout.removeAllViews();
        // The view is detached from its previous parent by clearing that parent, which removes any
        // siblings as well; the parent must be a LinearLayout for the cast to hold.
        if (view != null && view.getParent() != null) {
            LinearLayout parent = (LinearLayout) view.getParent();
            parent.removeAllViews();
        }
        if (view != null) {
            viewLayout.addView(view);
        }

    }

    /**
     * Returns null when no content view is shown.
     */
    public View getShowView() {
        return viewLayout.getChildAt(0);
    }

    public void setViewLayoutHeight(int h) {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        viewLayout.setLayoutParams(llp);
    }

    /**
     * w is passed as the layout weight, not as a width.
     */
    public void setViewLayoutHeight(int h, int w) {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h, w);
        viewLayout.setLayoutParams(llp);
    }

    public void setViewLayoutBg(int resId) {
        viewLayout.setBackgroundResource(resId);
    }

    public void setViewLayouMargin(int left, int top, int right, int bottom){
    	((LayoutParams)(viewLayout.getLayoutParams())).setMargins(left, top, right, bottom);
    }
    
    public void setOnTabSelectedListener(OnTabViewSelectedListener onTabViewSelectedListener){
        this.onTabViewSelectedListener = onTabViewSelectedListener;
    }

    /**
     * 隐藏全部TABS
     */
    public void hideTabs(){
        tabLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 不显示第index个Tab
     */
    public void goneTabIndex(int... indexs){
        for (int i:indexs){
            int tempIndex = i - 1;
            if(tempIndex<0||tempIndex>=tabLayout.getChildCount()){
                continue;
            }
            View v = tabLayout.getChildAt(tempIndex);
            v.setVisibility(View.GONE);
        }
    }
    
    /**
     * 与index相对应的tab进入点击态
     * @param index
     */
    public void changeSelectStatus(int index){
    	if(index-1<tabLayout.getChildCount() && index-1>=0){
    		changeSelectStatus(tabLayout.getChildAt(index - 1));
    	}
    }

    /**
     * 取得第一个显示的TAB
     *
     * @return
     */
    public int getFirstVisibleIndex() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * 显示被隐藏的TABS
     */
    public void visibleTabs(){
        for(int i =0;i<tabLayout.getChildCount();i++){
            tabLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 5日tab的显示与隐藏
     * @param isOpen
     */
    public void isShowFiveDayTab(boolean isOpen){
        // Acts only when the second text tab reads "5日". When that tab is hidden while it is
        // current (currentIndex 2) and on screen, the first child is clicked, so listeners fire
        // and changeSelectStatus sets currentIndex back to 1.
        if(viewList!=null){
            TextView fiveDayTab = viewList.get(1);
            if(fiveDayTab == null || !"5日".equals(fiveDayTab.getText().toString())){
                return;
            }
            if(isOpen){
                fiveDayTab.setVisibility(View.VISIBLE);
            }else{
                if(currentIndex == 2 && ("5日".equals(fiveDayTab.getText()) && fiveDayTab.isShown())){
                    currentIndex = 1;
                    clickTabView(currentIndex-1);
                }
                fiveDayTab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 改变一组Tab的文字
     * @param names  Tab文字
     */
    public void changeTabsName(String... names) {
        // Names beyond viewList's size create new tabs that are added to tabLayout but not to
        // viewList, tagged with i+1; earlier names only rename the existing tabs.
        for (int i=0;i<names.length;i++) {
            if(i>=viewList.size()){
                TextView tab  = getTextView(names[i],i);
                tabLayout.addView(tab);
            }else{
                TextView tv = viewList.get(i);
                tv.setText(names[i]);
            }
        }

    }


    public void showTabs(){
        tabLayout.setVisibility(View.VISIBLE);
    }
    public void reSet(){
        // Restores each text tab's name by its viewList position and highlights the first text
        // tab. currentIndex is left unchanged and no listener is notified.
        for(int i=0;i<viewList.size();i++){
            TextView view = viewList.get(i);
            view.setText(tabNames[i]);
            if(i==0){
                selectedTextView = view;
                view.setSelected(true);
                view.setTextColor(getResources().getColor(R.color.title_bg_red));
                view.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.tab_indicator);
            }else{
                view.setSelected(false);
                if(!SkinManager.getInstance().isCurrentSkin("night")){
                    view.setTextColor(getResources().getColor(R.color.major));
                }else{
                    view.setTextColor(getResources().getColor(R.color.tc_444444_999999_night));
                }
                view.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }
    }

    /**
     * 清除列表的内容
     */
    public void clearContent(){
        viewLayout.removeAllViews();;
    }


    /**
     * The boolean returned is not read by the click handler.
     */
    public interface OnTabViewSelectedListener{
        public boolean onTabViewSelected(int index,TextView view);
    }

    public interface OnMinTagSelectedListener{
         void onClick();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public static  enum TabType{NORMAL,INDICATOR}
    //添加tabLayout下面的一条线
    public void addTabLayoutBottomLine(){
    	// Inserting at index 1 places the line right after the first child, which is below
    	// tabLayout in the default layout type.
    	View bottomLine = View.inflate(getContext(), R.layout.divide_line_layout, null);
    	addView(bottomLine, 1);
    }

    /**
     * Returns null until setTabs has produced a settings button.
     */
    public ImageView getSettingBtn(){
        return ivSet;
    }
}
