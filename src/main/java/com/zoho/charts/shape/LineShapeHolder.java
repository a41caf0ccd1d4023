/*
 * Draws the inherited ShapeList and finds a shape in it by its data object.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public class LineShapeHolder extends AbstractShapeContainer {

	/**
	 * Compares data with == and returns the first match or null. A shape that is not a StyledShape
	 * makes the cast throw.
	 */
	@Override
	public ChartShape findShape(Object object) {
		ShapeList list = this.shapes;
		if (list != null && list.getShapes() != null) {
			for (ChartShape shape : (List<ChartShape>) this.shapes.getShapes()) {
				StyledShape styledShape = (StyledShape) shape; 
				if (styledShape.getData() == object) {
					return styledShape;
				}
			}
		}
		return null;
	}

	public ShapeList getShapeSet() {
		return shapes;
	}

	public void setShapeSet(ShapeList shapeSet) {
		shapes = shapeSet;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (shapes != null) {
			shapes.drawAll(canvas, paint);
		}
	}
}
