/*
 * Draws a row of ImageView dots, one per item, with one dot marked by the "on" background; with
 * fewer than two items the view is hidden. The starting position is read from the view's tag as a
 * decimal string, and a tag that fails to parse is logged and the start falls back to 0. setNum
 * rebuilds all dots, while select, next and prev only swap the backgrounds of two dots. With the
 * AttributeSet constructor the off dot uses red_point and the on dot uses gray_point; the other
 * constructor leaves both at 0 until they are set.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.R;

public class NoticeNum extends LinearLayout {
	private Context mContext;
	private int num = 3;
	private int selectPos = 0;
	private int radioOffBack;
	private int radioOnBack;
	private boolean horizontalFlag;
	public NoticeNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		radioOnBack = R.drawable.gray_point;
		radioOffBack = R.drawable.red_point;
		init();
	}
	public NoticeNum(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public void setHorizontalFlag(boolean horizontalFlag){
		this.horizontalFlag = horizontalFlag;
	}
	public void setNum(int num ){
		this.num = num;
		init();
	}
	private void init(){
		removeAllViews();
		this.setGravity(Gravity.CENTER);
		selectPos = 0;
		Object tag = getTag();
		if(tag != null){
			try{
				selectPos = Integer.parseInt((String)tag);
			}catch (ClassCastException | NumberFormatException e) {
				LogUtils2.error("HSEXCEPTION",e.getMessage());
			}
		} 
		if(num > 1){
			setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams param = horizontalFlag?getHorizontalViewLayoutParams():getViewLayoutParams();
			for(int i=0;i<num;i++){
				ImageView view = new ImageView(mContext);
				view.setLayoutParams(param);
				view.setBackgroundResource(radioOffBack);
				addView(view);
			}
			getChildAt(selectPos).setBackgroundResource(radioOnBack);
		}else{
			setVisibility(View.GONE);
		}
	}
	private LinearLayout.LayoutParams getHorizontalViewLayoutParams(){
		int param = CommonUtils.dpToPx(24);
		// Splits 24dp evenly into 1dp-high segments; with num 3 at a density of 2, the 48px become
		// 16px per dot.
		return new LinearLayout.LayoutParams(param / num, CommonUtils.dpToPx(1));
	}
	private LinearLayout.LayoutParams getViewLayoutParams(){
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, not dp.
		param.leftMargin = 10;
		param.rightMargin = 10;
		return param;
	}
	/**
	 * index must lie in 0..num-1; with fewer than two dots nothing is changed.
	 */
	public void select(int index){
		if(num > 1){
			getChildAt(selectPos).setBackgroundResource(radioOffBack);
			getChildAt(index).setBackgroundResource(radioOnBack);
			selectPos = index;
		}
	}
	
	/**
	 * Applies to dots drawn later; existing dots keep their background until setNum or select
	 * redraws them.
	 */
	public void setRadioOffBack(int radioOffBack){
		this.radioOffBack = radioOffBack;
	}
	public void setRadioOnBack(int radioOnBack){
		this.radioOnBack = radioOnBack;
	}
	public void next(){
		// 少于两个点时select不做任何事，也避免num为0时取模出错
		if(num > 1){
			select((selectPos+1)%num);
		}
	}
	public void prev(){
		// Wraps from the first dot to the last one.
		select(selectPos == 0?num-1:selectPos-1);
	}
}
