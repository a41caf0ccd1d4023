/*
 * Draws an optional ShapeList, then the rectangle items, then the text shapes, so the text lands
 * on top of the rectangles and the rectangles on top of the list.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class MixedShapeGroup extends AbstractShapeContainer {
	List<RectShape2> shapeItems = new ArrayList<RectShape2>();
	List<TextShape> textShapes = new ArrayList<>();
	@Override
	public void draw(Canvas canvas, Paint paint) {
		if(shapes!=null) {
			shapes.drawAll(canvas, paint);
		}
		for(RectShape2 shapeItem:shapeItems){
			shapeItem.draw(canvas, paint);
		}
		for(TextShape textShape: textShapes){
			textShape.draw(canvas, paint);
		}
	}

	/**
	 * Always returns null, so lookups by data object find nothing in this group.
	 */
	@Override
	public ChartShape findShape(Object object) {
		return null;
	}

	public void setShapeItems(List shapeItems){
		// A null argument becomes an empty list so draw can loop without a null check. The
		// elements must be RectShape2, or the draw loop fails on the cast.
		if(shapeItems == null)
			this.shapeItems = new ArrayList();
		else
			this.shapeItems = shapeItems;
	}

	/**
	 * This method is used to set whether to show the text shapes.
	 * @param visible Boolean value
	 */
	public void setTextShapesEnabled(boolean visible){
		// Only the text shapes in the current list are changed; a list set later keeps its own
		// enabled flags.
		for(TextShape textShape: textShapes){
			textShape.setEnabled(visible);
		}
	}

	public void setShapes(ShapeList shapes){
		this.shapes = shapes;
	}

	public void setTextShapes(List textShapes){
		if(textShapes == null)
			this.textShapes = new ArrayList<>();
		else
			this.textShapes = textShapes;
	}
	public ShapeList getShapeList() {
		return shapes;
	}

	public List<RectShape2> getShapeItems(){
		return shapeItems;
	}
}
