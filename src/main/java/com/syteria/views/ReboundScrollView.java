/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge and springs it
 * back when the finger lifts. onLayout saves the child's normal bounds, and dispatchTouchEvent
 * checks the edge state on touch down. During a drag away from an edge, the child is moved by
 * calling layout on it directly. On release or cancel, the child is animated back and its saved
 * bounds are restored. Every event is still passed on to ScrollView's own handling.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView
extends ScrollView {
    private View contentView;
    /**
     * Child bounds from the last layout; they are the rest position for every drag offset and for
     * the restore.
     */
    private Rect contentRect = new Rect();
    /**
     * Edge flags are sampled on ACTION_DOWN, and again on each move while neither flag is set.
     */
    private boolean atTop = false;
    private boolean atBottom = false;
    private float touchStartY;
    /**
     * Set once the child has been displaced, so a release only animates after a real overscroll.
     */
    private boolean rebounding = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    
    @Override
    protected void onFinishInflate() {
        // Only the first child is tracked; without one, touches go straight to ScrollView.
        if (this.getChildCount() > 0) {
            this.contentView = this.getChildAt(0);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.contentView == null) {
            return;
        }
        this.contentRect.set(this.contentView.getLeft(), this.contentView.getTop(), this.contentView.getRight(), this.contentView.getBottom());
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.contentView == null) {
            return super.dispatchTouchEvent(motionEvent);
        }
        boolean shouldMove = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.touchStartY = motionEvent.getY();
                this.atTop = this.isAtTop();
                this.atBottom = this.isAtBottom();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.atTop || this.atBottom) {
                    // The offset is measured from touchStartY, which stops updating once an edge
                    // is reached.
                    int offset = (int)(motionEvent.getY() - this.touchStartY);
                    // Moves on a pull down at the top or a pull up at the bottom. When both flags
                    // hold, because the content is not taller than the view, either direction
                    // moves.
                    shouldMove = this.atTop && offset > 0 || this.atBottom && offset < 0 ? true : this.atBottom && this.atTop;
                    if (shouldMove) {
                        // Content follows the finger at half the drag distance
                        offset = (int)(0.5f * (float)offset);
                        this.contentView.layout(this.contentRect.left, this.contentRect.top + offset, this.contentRect.right, this.contentRect.bottom + offset);
                        this.rebounding = true;
                    }
                    break;
                }
                // Not at an edge yet, so the start Y is reset and the edges are rechecked; a later
                // overscroll offset then starts from where the edge was reached.
                this.touchStartY = motionEvent.getY();
                this.atTop = this.isAtTop();
                this.atBottom = this.isAtBottom();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (this.rebounding) {
                    // The child is laid back at its rest bounds at once, while the animation
                    // starts from its displaced offset, so it visibly slides back to rest over 500
                    // ms.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float)(this.contentView.getTop() - this.contentRect.top), 0.0f);
                    translateAnimation.setDuration(500L);
                    this.contentView.startAnimation(translateAnimation);
                    this.contentView.layout(this.contentRect.left, this.contentRect.top, this.contentRect.right, this.contentRect.bottom);
                    this.atTop = false;
                    this.atBottom = false;
                    this.rebounding = false;
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * True when scrolled to 0, or when the visible bottom (height + scrollY) lies past the content
     * height.
     */
    public boolean isAtTop() {
        if (this.getScrollY() == 0 || this.contentView.getHeight() < this.getHeight() + this.getScrollY()) {
            return true;
        }
        return false;
    }

    /**
     * True when the content height is no more than the visible bottom. For example, 2000 px of
     * content in a 1000 px view is at the bottom once scrollY reaches 1000.
     */
    public boolean isAtBottom() {
        if (this.contentView.getHeight() <= this.getHeight() + this.getScrollY()) {
            return true;
        }
        return false;
    }
}
