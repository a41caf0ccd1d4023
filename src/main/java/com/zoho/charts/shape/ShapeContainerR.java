/*
 * Flat container over one ShapeList. draw paints the list through drawAll, and findShape scans it
 * for the shape tied to a data object. Either call is a no-op when the collection is null.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Iterator;

public class ShapeContainerR extends AbstractShapeContainer {

	/**
	 * @see ShapeContainer#findShape(Object)
	 */
	@Override
	public ChartShape findShape(final Object o) {
		if (shapes==null || shapes.getShapes()==null) return null;
		
		Iterator i =shapes.getShapes().iterator();
		while (i.hasNext()) {
			StyledShape s = (StyledShape)i.next();
			// Identity comparison (==) on the data object; the first match returns. Each element
			// must be a StyledShape or the cast throws.
			if (s.getData()==o) {
				return s;
			};
		};
		
		return null;
	}
	
	public ShapeList getShapeCollection() {
		return shapes;
	}
	
	public void setShapeCollection(final ShapeList value) {
		this.shapes = value;
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (shapes != null) {
			shapes.drawAll(canvas, paint);
		};
	}
	
}
