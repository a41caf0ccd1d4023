/*
 * Holds a list of ShapeGroups and runs drawing and hit testing over them in list order.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.List;

public class ShapeGroupList {
	private List shapeGroups = null;
	
	/**
	 * Draws all layers of every group; calling drawOverlays afterwards puts every overlay above
	 * all groups' layers.
	 */
	public void drawAll(Canvas canvas, Paint paint) {
		if (shapeGroups != null) {
			for (ShapeGroup group : (List<ShapeGroup>) shapeGroups) {
				group.drawLayers(canvas, paint);
			}
		}
	}
	
	public void drawOverlays(Canvas canvas, Paint paint) {
		if (shapeGroups != null) {
			for (ShapeGroup group : (List<ShapeGroup>) shapeGroups) {
				group.drawOverlays(canvas, paint);
			}
		}
	}

	public List getShapeGroups() {
		return shapeGroups;
	}

	public void setShapeGroups(List shapeGroups) {
		this.shapeGroups = shapeGroups;
	}
	/**
	 * Returns the first group whose bounds contain the touch. Each group needs non-null bounds, or
	 * the contains call throws.
	 */
	public ShapeGroup hitTest(MotionEvent event) {
		if (shapeGroups != null) {
			for (ShapeGroup group : (List<ShapeGroup>) shapeGroups) {
				if (group.getBounds().contains(event.getX(), event.getY())) {
					return group;
				}
			}
		}
		return null;
	}
}
