package com.zalderel.hjk365.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted in the view with a crop box of the given width:height ratio over it. Dragging
 * inside the box moves it, dragging a corner handle resizes it (keeping the ratio); the box always
 * stays on the image. getCropImage returns the part of the bitmap under the box.
 */
public class CropImageView extends View {
	private Drawable drawable;
	private int cropWidth, cropHeight;
	private final Rect imageRect = new Rect();
	private final Rect box = new Rect();
	private final ClipBoxDrawable boxDrawable;
	private final Paint shadePaint = new Paint();
	/** Corner opposite the dragged one while resizing; null while moving. */
	private int[] anchor;
	private boolean dragging;
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boxDrawable = new ClipBoxDrawable(context);
		shadePaint.setARGB(140, 0, 0, 0);
	}

	public void setCropImage(Drawable drawable, int cropWidth, int cropHeight) {
		this.drawable = drawable;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		layoutImage();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	/** Fits the image in the view and centres a box of 4/5 the largest size that fits on it. */
	private void layoutImage() {
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || cropWidth <= 0 || cropHeight <= 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
		int w = (int) (drawable.getIntrinsicWidth() * scale), h = (int) (drawable.getIntrinsicHeight() * scale);
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		float boxScale = Math.min((float) w / cropWidth, (float) h / cropHeight) * 4 / 5;
		int bw = (int) (cropWidth * boxScale), bh = (int) (cropHeight * boxScale);
		box.set(imageRect.centerX() - bw / 2, imageRect.centerY() - bh / 2, imageRect.centerX() - bw / 2 + bw,
				imageRect.centerY() - bh / 2 + bh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable == null || box.isEmpty()) {
			return;
		}
		drawable.setBounds(imageRect);
		drawable.draw(canvas);
		// Dims the image around the box.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, box.top, shadePaint);
		canvas.drawRect(imageRect.left, box.bottom, imageRect.right, imageRect.bottom, shadePaint);
		canvas.drawRect(imageRect.left, box.top, box.left, box.bottom, shadePaint);
		canvas.drawRect(box.right, box.top, imageRect.right, box.bottom, shadePaint);
		boxDrawable.setBounds(box);
		boxDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			anchor = null;
			int rx = boxDrawable.getPointWidth(), ry = boxDrawable.getPointHeight();
			int[][] corners = { { box.left, box.top }, { box.right, box.top }, { box.left, box.bottom }, { box.right, box.bottom } };
			for (int i = 0; i < 4; i++) {
				if (Math.abs(x - corners[i][0]) <= rx && Math.abs(y - corners[i][1]) <= ry) {
					anchor = corners[3 - i];
				}
			}
			dragging = anchor != null || box.contains((int) x, (int) y);
			lastX = x;
			lastY = y;
			return dragging;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				return false;
			}
			if (anchor == null) {
				int dx = Math.max(imageRect.left - box.left, Math.min((int) (x - lastX), imageRect.right - box.right));
				int dy = Math.max(imageRect.top - box.top, Math.min((int) (y - lastY), imageRect.bottom - box.bottom));
				box.offset(dx, dy);
				lastX += dx;
				lastY += dy;
			} else {
				resizeTo(x, y);
			}
			invalidate();
			return true;
		default:
			dragging = false;
			return true;
		}
	}

	/** Resizes the box from the fixed anchor corner towards (x, y), keeping the ratio and staying on the image. */
	private void resizeTo(float x, float y) {
		int sx = x < anchor[0] ? -1 : 1, sy = y < anchor[1] ? -1 : 1;
		float scale = Math.max(Math.abs(x - anchor[0]) / cropWidth, Math.abs(y - anchor[1]) / cropHeight);
		float roomX = sx < 0 ? anchor[0] - imageRect.left : imageRect.right - anchor[0];
		float roomY = sy < 0 ? anchor[1] - imageRect.top : imageRect.bottom - anchor[1];
		float minScale = 2f * boxDrawable.getPointWidth() / Math.min(cropWidth, cropHeight);
		scale = Math.max(minScale, Math.min(scale, Math.min(roomX / cropWidth, roomY / cropHeight)));
		int bx = anchor[0] + sx * (int) (cropWidth * scale), by = anchor[1] + sy * (int) (cropHeight * scale);
		box.set(Math.min(anchor[0], bx), Math.min(anchor[1], by), Math.max(anchor[0], bx), Math.max(anchor[1], by));
	}

	/**
	 * The bitmap under the box, at the source bitmap's resolution; null when there is no bitmap or
	 * the box is not on the image.
	 */
	public Bitmap getCropImage() {
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
				|| box.isEmpty() || !imageRect.contains(box)) {
			return null;
		}
		Bitmap source = ((BitmapDrawable) drawable).getBitmap();
		float scale = (float) source.getWidth() / imageRect.width();
		int left = (int) ((box.left - imageRect.left) * scale), top = (int) ((box.top - imageRect.top) * scale);
		int width = Math.min((int) (box.width() * scale), source.getWidth() - left);
		int height = Math.min((int) (box.height() * scale), source.getHeight() - top);
		if (width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createBitmap(source, left, top, width, height);
	}
}
