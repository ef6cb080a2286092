/*
 * A LinearLayout that inflates a scroll menu bar, an expandable list and an empty panel with a
 * trade-login entry. It installs its own expand, collapse and child-click handlers on the list.
 * Each handler calls the owner's listener, if one is set, and then
 * setListViewHeightBasedOnChildren, which fixes the list height to the measured total of its
 * visible rows and dividers. The owner's listeners are read when an event fires, so they can be
 * set at any time.
 */
package com.wellebex.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;

import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_information.R;
import com.wellebex.winner.business.hswidget.ScrollMenu.ScrollMenuBar;
import com.wellebex.winner.business.hswidget.ScrollMenu.ScrollMenuOnCheckedListenner;

import java.util.ArrayList;

/**
 * 资讯可展开列表视图，顶部带滚动菜单
 */
public class InfoMainExpandView extends LinearLayout
{

	private ExpandableListView infoMainList;
	
	private LinearLayout emptyLinearLayout;
	

	
	private ScrollMenuBar scrollMenuBar;
	
	
	/**
	 * Stored here instead of set on the list, so the wrapper can recompute the height after
	 * calling it.
	 */
	private OnGroupExpandListener groupExpandListener;
	
	private OnChildClickListener childClickListener;
	
	
	/**
	 * View在xml file中会默认实例化这个构造方法
	 * @param context
	 * @param attrs
	 */
	public InfoMainExpandView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	
	public InfoMainExpandView(Context context) 
	{
		super(context);
		init();
	}
	
	/**
	 * Takes View visibility constants. The owner passes either VISIBLE/GONE to show the list or
	 * GONE/VISIBLE to show the empty panel.
	 */
	public void expandInfoMainView(int expandlistVis,int emptyListVis) 
	{
		infoMainList.setVisibility(expandlistVis);
		emptyLinearLayout.setVisibility(emptyListVis);
	}
	
	
	/**
	 * 初始化控件
	 */
	private void init()
	{
		LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.info_expand_main_view, this);	
		
		//动态行情一级栏目
		infoMainList = ((ExpandableListView) this.findViewById(R.id.expandableInfo));
		emptyLinearLayout=(LinearLayout) this.findViewById(R.id.empty);
	
		//交易登陆点击事件
		View mTradeLogin = findViewById(R.id.info_main_tradelogin);
		mTradeLogin.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v) {
				// Opens a page through PageNavigator when the trade-login entry is tapped.
				PageNavigator.forward(getContext(), "1-21-1");
			}
			
		});
		scrollMenuBar=(ScrollMenuBar)findViewById(R.id.top_bar);
		
		infoMainList.setOnGroupExpandListener(new OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				if (groupExpandListener != null)
					groupExpandListener.onGroupExpand(groupPosition);
				setListViewHeightBasedOnChildren();
			}
		});

		infoMainList.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {
				setListViewHeightBasedOnChildren();
			}
		});

		infoMainList.setOnChildClickListener(new OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				if (childClickListener != null)
					childClickListener.onChildClick(parent, v, groupPosition, childPosition, id);
				setListViewHeightBasedOnChildren();
				// Always reports the click as handled, whatever the owner's listener returned.
				return true;
			}
		});

	}

	/**
	 * Each row is measured with measure(0, 0), and children are counted only for expanded groups.
	 * Example: three groups 40 high, group 0 expanded with two children 30 high, and divider 1
	 * give 120 + 60 + 1 * (3 - 1 + 2) = 184.
	 */
	public void setListViewHeightBasedOnChildren() {
	    //获取listView的adapter  
	    ExpandableListAdapter listAdapter = infoMainList.getExpandableListAdapter();  
	    if (listAdapter == null) {
	        return ;
	    }
	    //固定列表高度
	    int totalHeight = 0;
	    int groupCount = listAdapter.getGroupCount();
	    int totalChildCount = 0;
	    for (int i=0; i<groupCount; i++) {
	    	View groupItem = listAdapter.getGroupView(i, false, null, infoMainList);
	    	groupItem.measure(0, 0);
	        totalHeight += groupItem.getMeasuredHeight();
	        if (infoMainList.isGroupExpanded(i)) {
	        	int childCount = listAdapter.getChildrenCount(i);
	        	for (int j=0; j<childCount; j++) {
	        		View childItem = listAdapter.getChildView(i, j, false, null,infoMainList);
	        		childItem.measure(0, 0);
	        		totalHeight += childItem.getMeasuredHeight();
	        	}
	        	totalChildCount += listAdapter.getChildrenCount(i);
	        }
	    }
	    //listView的高度包括：组高、子项高度，加上子项显示的几条分隔线的高度  
	    ViewGroup.LayoutParams params = infoMainList.getLayoutParams();  
	    int dividerHeight = infoMainList.getDividerHeight();
	    params.height = totalHeight + dividerHeight*(listAdapter.getGroupCount()-1+totalChildCount);   
	    //listView设定高度  
	    infoMainList.setLayoutParams(params); 
	}
	
	
	/**
	 * 设置顶部焦点提示
	 * @param texts 显示的列表组信息
	 */
	public void setScrollMenuTexts(ArrayList<String> texts){
		// Passes the labels to the menu bar.
		scrollMenuBar.setText(texts);
	}
	
	
	/**
	 * 设置顶部焦点切换监听
	 * @param listenner 监听
	 */
	public void setScrollMenuCheckListener(ScrollMenuOnCheckedListenner listenner){
		scrollMenuBar.setCheckedListener(listenner);
	}
	
	/**
	 * 设置列表适配器并重新计算列表高度
	 * @param adapter 列表适配器
	 */
	public void setExpandListAdapter(ExpandableListAdapter adapter) {
		this.infoMainList.setAdapter(adapter);
		// Recomputed at once so the height matches the new adapter's rows.
		setListViewHeightBasedOnChildren();
	}
	
	
	/**
	 * 设置行情一级菜单展开监听
	 * @param groupExpandListener 监听
	 */
	public void setOnGroupExpandListener(OnGroupExpandListener groupExpandListener) {
		this.groupExpandListener = groupExpandListener;
	}
	
	/**
	 * 设置行情二级栏目点击监听
	 * @param childClickListener 监听
	 */
	public void setOnChildClickListener(OnChildClickListener childClickListener) {
		this.childClickListener = childClickListener;
	}
	
	/**
	 * Lets the owner call expandGroup and inspect the adapter directly.
	 */
	public ExpandableListView getExpandList() {
		return this.infoMainList;
	}

}
