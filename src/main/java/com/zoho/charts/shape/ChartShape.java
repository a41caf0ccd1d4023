/*
 * Common contract for drawable chart shapes; MarkerShape draws its sub-shapes and
 * MultiShapeContainer draws its underlays through it.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public interface ChartShape {

	void draw(Canvas canvas, Paint paint);
	
	ChartShape copy();

	RectF getBound();
	
	boolean isEnabled();
	
	void setEnabled(boolean v);

	List getSubShapes();
	
	boolean contains(float x, float y);
	
}
