/*
 * Draws a white one-pixel stroked rectangle with a point image at each of its four corners.
 * setBounds(Rect) widens the requested area by half a point on every side, and draw insets by that
 * same half again. As a result the border lands on the requested rectangle, and each point is
 * centred on one of its corners.
 */
package com.zalderel.hjk365.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zalderel.hjk365.R;

public class ClipBoxDrawable extends Drawable {
	private Paint borderPaint = new Paint();
	private Context context;
	private Drawable clipPoint;

	public ClipBoxDrawable(Context context) {
		// The ARGB set here is replaced by the white color set below, so the border is drawn
		// opaque white.
		borderPaint.setARGB(200, 50, 50, 50);
		borderPaint.setStrokeWidth(1.0f);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.WHITE);

		this.context = context;
        loadClipPoint();
	}

	private void loadClipPoint() {
        clipPoint = context.getResources().getDrawable(R.drawable.clip_point);
	}

	public int getPointWidth() {
		return clipPoint.getIntrinsicWidth();
	}

	public int getPointHeight() {
		return clipPoint.getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		int left = getBounds().left, top = getBounds().top, right = getBounds().right, bottom = getBounds().bottom;

		// With 20-pixel points and bounds (90,90,310,210), this insets by 10 to give
		// (100,100,300,200), which is the rectangle first passed to setBounds; odd point sizes
		// lose a pixel to integer division.
		Rect rect = new Rect(left + clipPoint.getIntrinsicWidth() / 2, top + clipPoint.getIntrinsicHeight() / 2, right
				- clipPoint.getIntrinsicWidth() / 2, bottom - clipPoint.getIntrinsicHeight() / 2);
		canvas.drawRect(rect, borderPaint);

		// The one point drawable is moved to each corner and drawn in turn, so after draw its
		// bounds are those of the bottom-right corner.
		clipPoint.setBounds(left, top, left + clipPoint.getIntrinsicWidth(), top + clipPoint.getIntrinsicHeight());
		clipPoint.draw(canvas);

		clipPoint.setBounds(right - clipPoint.getIntrinsicWidth(), top, right, top + clipPoint.getIntrinsicHeight());
		clipPoint.draw(canvas);

		clipPoint.setBounds(left, bottom - clipPoint.getIntrinsicHeight(), left + clipPoint.getIntrinsicWidth(),
				bottom);
		clipPoint.draw(canvas);

		clipPoint.setBounds(right - clipPoint.getIntrinsicWidth(), bottom - clipPoint.getIntrinsicHeight(), right,
				bottom);
		clipPoint.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setBounds(Rect targetRect) {
		// Only this Rect overload is widened; calls to setBounds with four ints go straight to
		// Drawable unchanged.
		targetRect = new Rect(targetRect.left - clipPoint.getIntrinsicWidth() / 2, targetRect.top
				- clipPoint.getIntrinsicHeight() / 2, targetRect.right + clipPoint.getIntrinsicWidth() / 2,
				targetRect.bottom + clipPoint.getIntrinsicHeight() / 2);
		super.setBounds(targetRect);
	}
}
