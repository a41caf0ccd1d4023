/*
 * Draws three layers in a fixed order: the inherited ShapeList, then a plain list of shapes, then
 * overlay shapes, which overlayVisible can hide without removing them. findShape searches only the
 * ShapeList.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class LayeredShapeHolder extends AbstractShapeContainer {

	List shapes2 = new ArrayList();
	List overlayShapes = new ArrayList();
	
	private boolean overlayVisible = true;

	/**
	 * Identity match on the data object; each entry must be a StyledShape.
	 */
	@Override
	public ChartShape findShape(Object object) {
		ShapeList list = shapes;
		if (list != null && list.getShapes() != null) {
			for (ChartShape shape : (List<ChartShape>) shapes.getShapes()) {
				StyledShape styledShape = (StyledShape) shape; 
				if (styledShape.getData() == object) {
					return styledShape;
				}
			}
		}
		return null;
	}
	public void setOverlayVisible(boolean overlayVisible) {
		this.overlayVisible = overlayVisible;
	}

	public ShapeList getShapeSet() {
		return shapes;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (shapes != null) {
			shapes.drawAll(canvas, paint);
		}
		for (ChartShape shape : (List<ChartShape>) shapes2) {
			shape.draw(canvas, paint);
		}
		if (overlayVisible) {
			for (ChartShape shape : (List<ChartShape>) overlayShapes) {
				shape.draw(canvas, paint);
			}
		}
		
	}

	/**
	 * Returns the live list, so a caller's edits show up in the next draw.
	 */
	public List<LineShape> getShapes10() {
		return shapes2;
	}

	public void setShapeSet(ShapeList shapeSet) {
		shapes = shapeSet;
	}

	public List getOverlayShapes() {
		return overlayShapes;
	}

	/**
	 * Stores the list as given; draw iterates it whenever overlayVisible is true.
	 */
	public void setOverlayShapes(List overlayShapes) {
		this.overlayShapes = overlayShapes;
	}

	public void setShapes(List pshapes) {
		if (pshapes == null) {
			this.shapes2 = new ArrayList();
		} else {
			this.shapes2 = pshapes;
		}
	}
}
