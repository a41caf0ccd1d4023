/*
 * Container around one ShapeList, read through getShapeCollection in draw. findShape returns the
 * first shape whose data is the given object, and null when none matches or the collection is
 * missing.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Iterator;

public class SingleShapeContainer extends AbstractShapeContainer {
	
	/**
	 * @see ShapeContainer#findShape(Object)
	 */
	@Override
	public ChartShape findShape(final Object o) {
		if (shapes==null || shapes.getShapes()==null) return null;
		
		Iterator i =shapes.getShapes().iterator();
		while (i.hasNext()) {
			StyledShape s = (StyledShape)i.next();
			// Identity match on the data object, so equals is not consulted; each element must be
			// a StyledShape or the cast throws.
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
		// A collection set to null through setShapeCollection(null) simply draws nothing.
		if (getShapeCollection() == null) {
			return;
		};
		getShapeCollection().drawAll(canvas, paint);
	}
	
	

}
