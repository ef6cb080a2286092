/*
 * Inflates a ViewFlipper and a NoticeNum dot row and keeps both in step with a ListAdapter and
 * with swipe gestures. setAdapter only clears the flipper and registers an observer; pages appear
 * only after the adapter reports a change, when setFlippers fills the flipper and resizes the
 * dots. Flings are read by a GestureDetector: a rightward drag of more than 10px shows the
 * previous page, and any other fling shows the next, with the dots moved to match.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import com.wellebex.winner.business.R;

public class PointFlipper extends LinearLayout implements GestureDetector.OnGestureListener{
	private GestureDetector mGestureDetector;
	private ListAdapter mAdapter;
	private ViewFlipper mFlipper;
	private NoticeNum mNoticeNum;
	private DataSetObserver mDataSetObserver = new DataSetObserver(){
		@Override
		public void onChanged() {
			super.onChanged();
			setFlippers();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			setFlippers();
		}		
	};
	public PointFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public PointFlipper(Context context) {
		super(context);
		init();
	}
	protected void init(){
		inflate(getContext(),R.layout.trade_hold_money_view, this);
		mFlipper = (ViewFlipper) findViewById(R.id.trade_hold_money_flipper);
		mNoticeNum = (NoticeNum) findViewById(R.id.trade_hold_money_num);
		mNoticeNum.setRadioOffBack(R.drawable.selector_trade_radio);
		// With a count of 0 the dot row stays hidden until adapter data arrives.
		mNoticeNum.setNum(0);
		mGestureDetector = new GestureDetector(getContext(),this);
	}
	public void setAdapter(ListAdapter adapter){
		mFlipper.removeAllViews();
		if(mAdapter != null){
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if(mAdapter != null){
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
	}
	/**填充Flipper*/
	private void setFlippers() {
		if(mAdapter != null){
			int count = mAdapter.getCount();
			for(int index=0;index<count;index++){
				View mView = mFlipper.getChildAt(index);
				View newView = mAdapter.getView(index, mView, mFlipper);
				if(mView != newView){
					if(mView != null){
						mFlipper.removeView(mView);
					}
					mFlipper.addView(newView,index);
				}
			}
			if(mFlipper.getChildCount() > count){
				mFlipper.removeViews(count, mFlipper.getChildCount() - count);
			}
			mNoticeNum.setNum(count);
		}
	}
	
	
	public boolean onDown(MotionEvent e) {
		return false;
	}
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean ret = true;
		// With one page or fewer the fling is not consumed; with no adapter it falls through and
		// flips anyway.
		if(mAdapter != null && mAdapter.getCount() <= 1){
			ret = false;
		}else if ((e2.getX() - e1.getX()) > 10) { //向右滑动，显示上一页
			mFlipper.setInAnimation(getContext(), R.anim.push_left_in);
			mFlipper.setOutAnimation(getContext(), R.anim.push_left_out);
			mFlipper.showPrevious(); 
			mNoticeNum.prev();
		}else{
			mFlipper.setInAnimation(getContext(), R.anim.push_right_in);
			mFlipper.setOutAnimation(getContext(), R.anim.push_right_out);
			mFlipper.showNext(); 
			mNoticeNum.next();
		}
		return ret;
	}
	public void onLongPress(MotionEvent e) {
		
	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}
	public void onShowPress(MotionEvent e) {
		
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Keeps scrolling parents from taking over horizontal swipes. Children receive only events
		// the detector did not consume; since onDown returns false, they still get the down event,
		// but the up event that ends a fling is consumed. Returning true claims the whole gesture.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		if(!mGestureDetector.onTouchEvent(ev)){
			super.dispatchTouchEvent(ev);
		}
		return true;
	}
	public void setPointBackgroundColor(int color){
		mNoticeNum.setBackgroundColor(color);
	}
}
