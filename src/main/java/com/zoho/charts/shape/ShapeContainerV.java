/*
 * Holds one ShapeList, which may be swapped or set to null through setShapeCollection. draw paints
 * every shape with drawAll, and findShape maps a data object back to its drawn shape.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Iterator;

public class ShapeContainerV extends AbstractShapeContainer {

	/** 
	 * @see ShapeContainer#findShape(Object)
	 */
	@Override
	public ChartShape findShape(final Object o) {
		if (shapes==null || shapes.getShapes()==null) return null;
		
		Iterator i =shapes.getShapes().iterator();
		while (i.hasNext()) {
			StyledShape ss = (StyledShape)i.next();
			// Reference equality on getData; the first such shape is returned. Elements that are
			// not StyledShape make the cast fail.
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
