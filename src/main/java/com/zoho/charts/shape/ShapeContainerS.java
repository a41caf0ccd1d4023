/*
 * Plain container for a single ShapeList. draw forwards to drawAll, and findShape returns the
 * shape whose data is the given object. A null collection means nothing is drawn and nothing is
 * found.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Iterator;

public class ShapeContainerS extends AbstractShapeContainer {

	/** 
	 * @see ShapeContainer#findShape(Object)
	 */
	@Override
	public ChartShape findShape(final Object o) {
		if (shapes==null || shapes.getShapes()==null) return null;
		
		Iterator i =shapes.getShapes().iterator();
		while (i.hasNext()) {
			StyledShape ss = (StyledShape)i.next();
			// Data is matched by reference, not equals; the earliest match wins, and a
			// non-StyledShape element throws on the cast.
			if (ss.getData()==o) {
				return ss;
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
