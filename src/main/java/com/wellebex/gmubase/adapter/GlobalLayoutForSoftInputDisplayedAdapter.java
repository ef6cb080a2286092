/*
 * Keeps a touched input visible when the soft keyboard opens on portrait pages by reacting to
 * every global layout pass of the activity's base layout. In adjustPan mode it scrolls an ancestor
 * of the focused view up so that the last touch point plus 150 px sits above the visible frame
 * bottom, and it scrolls back by the same amount when the keyboard hides. In adjustResize mode it
 * changes the base layout's bottom margin by how far the visible frame bottom moved. While the IME
 * is active it remembers the focused view, so hideSoftInputWindow can dismiss the keyboard later.
 */
package com.wellebex.gmubase.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.wellebex.gmubase.widget.BaseLayout;
import com.wellebex.gmubase.widget.PageBaseActivity;

public class GlobalLayoutForSoftInputDisplayedAdapter implements ViewTreeObserver.OnGlobalLayoutListener{

	private PageBaseActivity activity; 
	private FrameLayout.LayoutParams frameLayoutParams;
	
	/**
	 * Last visible-frame bottom seen; in resize mode, 0 means no baseline has been recorded yet.
	 */
	private int mPreviousBottom;
	private int mOldScrollX = 0;
	private int mOldScrollY = 0;
	private boolean mOldScrollContainer = true;
	/**
	 * True between scrolling up for a shown keyboard and handling the hide, so the view is
	 * scrolled only once per keyboard show.
	 */
	private boolean mScrolled = false;
	private View mSoftInputAttachedWindow = null;
	private int mActivityBottom = 0;
	/**
	 * Offset applied by the last upward scroll; Integer.MIN_VALUE when none is pending.
	 */
	private int mHeightDifferece = Integer.MIN_VALUE;
	/**
	 * Set only when the climb stops at the page content or the base layout; the hide branch
	 * scrolls back only this view.
	 */
	private View mViewParent = null;
	
	/**
	 * Registers itself as a layout listener right away. The cast requires the base layout's layout
	 * params to be FrameLayout.LayoutParams.
	 */
	public GlobalLayoutForSoftInputDisplayedAdapter(PageBaseActivity activity) {
		super();
		this.activity = activity;
		BaseLayout baseLayout = activity.getBaseLayout();
		frameLayoutParams = (FrameLayout.LayoutParams) baseLayout.getLayoutParams();
		baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		if(null != activity){
			int requestedOrientation = activity.getRequestedOrientation();
			
			// Landscape orientations are skipped entirely.
			if ((requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) && (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
				View originAttachedWindow = activity.getCurrentFocus();

				if (originAttachedWindow != null) {
					
					InputMethodManager imm;
					boolean softInputActive;
					int originDiffBottom;
					
					imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					softInputActive = imm.isActive();

					// check whether the input method is active
					if (softInputActive) {
						mSoftInputAttachedWindow = originAttachedWindow;
					}

					WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
					Rect r = new Rect();
					activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
					
					if ((attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
						
						originDiffBottom = r.bottom;

						View root;

						root = (View) originAttachedWindow.getParent();
						if(null != root){
							int mActivityHeight = activity.getWindow().getDecorView().getHeight();
							
							// softkey is displayed
							if (originDiffBottom < mActivityHeight * 4 / 5) {
								
								// Example: a touch at 1150 with bottom 1200 gives 1300 > 1200, so
								// the view scrolls by 1300 - 1200 = 100.
								if (!mScrolled && (activity.getLastTouchDownY() + 150 > originDiffBottom)) {
									
									// Below API 16 the parent is treated as a scroll container
									if(Build.VERSION.SDK_INT < 16){
										mOldScrollContainer = true;
									}else{
										mOldScrollContainer = root.isScrollContainer();
									}
									
									// climb up until a scroll container or the page content is reached
									boolean oldScrollContainer = mOldScrollContainer;
									// If the loop meets another scroll container first, or is
									// skipped because the parent already is one, mViewParent stays
									// null and nothing is scrolled back on hide.
									while(!oldScrollContainer){
										oldScrollContainer = root.isScrollContainer();
										if(root == activity.getmLayout().getContent() || root==activity.getBaseLayout()){
											root.setScrollContainer(true);
											mViewParent = root;
											break;
										}else if(!oldScrollContainer){
											root = (View) root.getParent();
										}
									}
									
									mScrolled = true;
									int mHeightDifference = (activity.getLastTouchDownY() + 150 - originDiffBottom);
									// mOldScrollX is never changed from 0, so only the vertical
									// position moves.
									root.scrollBy(mOldScrollX, mHeightDifference);
									mHeightDifferece = mHeightDifference;
									root.requestLayout();
								}
							} 
							// softkey is hidden
							else{ 
								if (mScrolled) {
									mScrolled = false;
									if(null != mViewParent){
										mViewParent.scrollBy(mOldScrollX, 0 - mHeightDifferece);
										mViewParent.setScrollContainer(mOldScrollContainer);
										mHeightDifferece = Integer.MIN_VALUE;
										mViewParent = null;
									}
									
								}
							}
						}
						// Recorded even when the parent is null, so resize mode sees a current
						// baseline if the mode changes.
						mPreviousBottom = originDiffBottom;
					} else if ((attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
						// The first pass only records the baseline and then returns on the
						// equality check below.
						if(0==mPreviousBottom){
							mPreviousBottom = r.bottom;
						}
						if(mPreviousBottom == r.bottom){
							return;
						}
						// The base layout's bottom shifted by the frame top, compared against the
						// frame bottom to see whether the layout already fits.
						int yLength = activity.getBaseLayout().getBottom() + r.top;
						int diffY = mPreviousBottom - r.bottom;

						// The frame shrank, but the layout already ends at or above the new
						// bottom, so only the baseline is updated.
						if (yLength != 0 && (diffY > 0) && yLength <= r.bottom) {
							mPreviousBottom = r.bottom;
							return;
						}
						if (yLength != 0 && (diffY < 0) && yLength >= r.bottom) {
							mPreviousBottom = r.bottom;
							return;
						}
						// Example: bottom 1800 to 1100 gives diffY 700, adding 700 to the margin;
						// returning to 1800 gives diffY -700, which removes it again.
						frameLayoutParams.bottomMargin += diffY;
						activity.getBaseLayout().requestLayout();
						mPreviousBottom = r.bottom;
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing unless the IME is active and a focused view was recorded. Clearing the view
	 * afterwards makes repeated calls do nothing.
	 */
	public void hideSoftInputWindow() {
		
		// Hide the input method if it is active
		boolean softInputActive;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		softInputActive = imm.isActive();
		if (softInputActive && null != mSoftInputAttachedWindow) {
			imm.hideSoftInputFromWindow(mSoftInputAttachedWindow.getWindowToken(), 0);
			mSoftInputAttachedWindow = null;
		}
	}
}
