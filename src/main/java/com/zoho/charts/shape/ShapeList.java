package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class ShapeList {

	private List shapes = new ArrayList();
	//Shape Flags
	private boolean enabled = true;
	private boolean subShapesEnabled = true;
	private List overlayShapes = null;

	/*Create list of new shapes.
	* Don't refer the same object create new object instead of referring.
	* If we refer the same objects then replace these objects with new objects i.e (IT) will refer to the new objects.
	* ex: oldds=[barshaspe1,barshape2] ,if we refer the same object then old objects will refer to the new object.
	*  */
	public List copyShapes() {
		// Each entry's own copy() decides how deep the copy goes. A null list throws here.
		List<ChartShape> newds = new ArrayList();
		for (ChartShape shape : (List<ChartShape>) shapes) {
			newds.add(shape.copy());
		}
		return newds;
	}

	public void drawAll(Canvas canvas, Paint paint){
		if (enabled) {
			// A null list returns before the overlays, so overlays never draw without base shapes.
			if(getShapes() == null){
				return;
			}
			for(ChartShape shape:(List<ChartShape>) getShapes()){
				shape.draw(canvas, paint);
			}
			// Overlays are drawn after the base shapes so they end up on top, and only while
			// sub-shapes are enabled.
			if(overlayShapes == null){
				return;
			}
			if(subShapesEnabled){
				for(ChartShape shape: (List<ChartShape>)overlayShapes){
					shape.draw(canvas, paint);
				}
			}
		}
	}
	public List getShapes(){
		return shapes;
	}
	public List getOverlayShapes(){
		return overlayShapes;
	}
	public void setOverlayShapes(List overlayShapes){
		this.overlayShapes = overlayShapes;
	}

	public void setShapes(List shapes){
		this.shapes = shapes;
	}

	/**
	 * This flag gates overlay drawing in drawAll. It is also pushed down to the sub-shapes of
	 * every direct shape. Shapes without sub-shapes are skipped.
	 */
	public void setSubShapesEnabled(boolean subShapesEnabled) {
		this.subShapesEnabled = subShapesEnabled;
		if(shapes != null){
			for (ChartShape chartShape : (List<ChartShape>)shapes) {
				if(chartShape.getSubShapes() == null){
					continue;
				}
				for (ChartShape subShape : (List<ChartShape>)chartShape.getSubShapes()){
					subShape.setEnabled(subShapesEnabled);
				}
			}
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
