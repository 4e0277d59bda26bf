/*
 * Extends the library's subsampling image view to show an item's floor plan with a red pin on it.
 * setItemEntry loads the plan bitmap and stores the item's location. onDraw then draws the pin
 * over the image once the view is ready.
 */
package com.tw.dorvitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.tw.calnovan.Logger;

import java.io.IOException;

/** the floor plan of an item, its location marked on it */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

	private int locationX;
	private int locationY;
	private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pinPaint.setColor(Color.RED);
	}

	public void setItemEntry(ItemEntry entry, float topBarHeight) throws IOException {
		Bitmap map = entry.getItemMapBitmap(getContext());
		// It throws before changing any state, so a failed call leaves the previous plan and pin
		// in place.
		if (map == null) {
			throw new IOException("no floor plan for " + entry.getFloorPlanFileName(false));
		}
		locationX = entry.locationX;
		locationY = entry.locationY;
		Logger.debug("map location = " + locationX + "," + locationY + " below " + topBarHeight);
		setImage(ImageSource.bitmap(map));
	}

	public int getLocationX() {
		return locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The pin is hidden only when both coordinates are zero or less; 0,150 still draws one.
		if (!isReady() || (locationX <= 0 && locationY <= 0)) {
			return;
		}
		// locations are given at half the floor plan's resolution
		PointF pin = sourceToViewCoord(locationX * 2f, locationY * 2f);
		// Location 200,150 maps to source pixel 400,300; a null view point is skipped.
		if (pin != null) {
			// The radius is 8 dp, so 16 px at density 2.
			canvas.drawCircle(pin.x, pin.y, getResources().getDisplayMetrics().density * 8, pinPaint);
		}
	}
}
