/*
 * Draws everything a LayeredShapeHolder draws and then an extra list of shapes above it, overlays
 * included, and offers aliases for the shape-set accessors.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class ExtendedShapeHolder extends LayeredShapeHolder {

	List extraShapes = new ArrayList();
	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		for (ChartShape shape : (List<ChartShape>) extraShapes) {
			shape.draw(canvas, paint);
		}
	}
	
	public ShapeList getCurrentShapeSet() {
		return getShapeSet();
	}

	public List<RectShape3> getExtraShapes() {
		return extraShapes;
	}
	public void assignShapeSet(ShapeList shapeSet) {
		setShapeSet(shapeSet);
	}

	/**
	 * A null argument becomes an empty list, so draw can iterate without a check.
	 */
	public void setExtraShapes(List pextraShapes) {
		if (pextraShapes == null) {
			this.extraShapes = new ArrayList();
		} else {
			this.extraShapes = pextraShapes;
		}
	}
}
