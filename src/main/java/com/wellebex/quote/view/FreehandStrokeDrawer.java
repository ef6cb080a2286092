/*
 * Draws a pencil-like freehand stroke in two layers: draw() paints the inherited bitmap and then
 * the live path, while onTouchUp paints the path into the inherited buffer canvas before clearing
 * it. The path only ever holds the latest segment, and moves under 4 pixels on both axes leave it
 * empty.
 */
package com.wellebex.quote.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

/**
 * 画有实际线条的，如铅笔
 *
 */
public class FreehandStrokeDrawer  extends TouchDrawer {
	
	/** 曲线路径 */
	private Path path;
	
	private Paint strokePaint;
	
	private float lastX;
	private float lastY;
	
	public FreehandStrokeDrawer(View v) {
		super(v);
		path = new Path();
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(0xFF325EEB);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(2f);
	}

	@Override
	public void draw(Canvas canvas) {
		// The buffer goes first so the live segment appears above it.
		canvas.drawBitmap(bitmap, 0, 0, this.paint);
		
		canvas.drawPath(path, strokePaint);
	}

	@Override
	public void onTouchDown(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}
	
	@Override
	public void onTouchMove(float x2, float y2, float x1, float y1) {
		// The path holds only the segment from the latest move; onTouchUp writes it into the buffer.
		path.reset();

		float dx = Math.abs(x1 - x2);
		float dy = Math.abs(y1 - y2);
		//连续移动落差过小时不画线条
		if (dx >= 4 || dy >= 4) {
			path.moveTo(x2, y2);
			path.lineTo(x1, y1);
			lastX = x1;
			lastY = y1;
		}
	}
	
	@Override
	public void onTouchUp(float x2, float y2, float x1, float y1) {
		float dx = Math.abs(x1 - x2);
		float dy = Math.abs(y1 - y2);
		//连续移动落差过小时不画线条
		if (dx >= 4 || dy >= 4) {
			lastX = x1;
			lastY = y1;
			path.lineTo(lastX, lastY);
			canvas.drawPath(path, strokePaint);
		}
		path.reset();
	}
	
	@Override
	public void reset(){
		// CLEAR mode wipes the buffer to transparent; nothing happens before the buffer canvas exists.
		if(canvas != null){
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}
	}

}
