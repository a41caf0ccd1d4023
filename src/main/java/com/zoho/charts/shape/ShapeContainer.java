package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public interface ShapeContainer {

	/**
	 * Draws the contained shapes.
	 *
	 * @param canvas the canvas to draw
	 * @param paint the paint to draw
	 */
	void draw(Canvas canvas, Paint paint);

	/**
	 * This method is to find the corresponding drawn shape object from the given data object.
	 *
	 * @param target the data object to search
	 * @return the found drawn shape object, or null
	 */
	ChartShape findShape(Object target);

	/**
	 * In AbstractShapeContainer this is what copyShapes() returns, not the stored ShapeList.
	 */
	List getShapes();

}
