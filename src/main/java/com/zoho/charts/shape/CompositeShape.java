/*
 * Draws a shape list between up to five optional single-shape layers and finds a shape by its data
 * object. draw paints the bottom, lower and middle layers, then the list, then the upper and top
 * layers, so each later one covers the earlier ones. A null shape list suppresses the layers too.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public class CompositeShape extends AbstractShapeContainer {
	/**
	 * Each layer is optional; a null layer is skipped in draw.
	 */
	private ChartShape bottomLayer, lowerLayer, middleLayer, upperLayer, topLayer;//layers
	public CompositeShape(){
		
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		if(getShapeList() == null){
			return;
			}

		if(getBottomLayer() != null){
			getBottomLayer().draw(canvas, paint);
			}
		if(getLowerLayer() != null){
			getLowerLayer().draw(canvas, paint);
			}
		if(getMiddleLayer() != null){
			getMiddleLayer().draw(canvas, paint);
			}
		getShapeList().drawAll(canvas, paint);
		if(getUpperLayer() != null){
			getUpperLayer().draw(canvas, paint);
			}
		if(getTopLayer() != null){
			getTopLayer().draw(canvas, paint);
			}
	}
	
	public void setShapes(ShapeList shapes) {
		this.shapes = shapes;
	}

	/**
	 * Matches by reference, not equals, and returns the first hit. Only the shape list is
	 * searched, not the layers. Every list element must be a StyledShape or the cast throws.
	 */
	@Override
	public ChartShape findShape(Object object) {
		if(shapes != null && shapes.getShapes() != null){
			for(ChartShape chartShape : (List<ChartShape>) shapes.getShapes()){
				StyledShape shape = (StyledShape)chartShape;
				if(shape.getData() == object){
					return shape;
				}
			}
		}
		return null;
	}


	public ChartShape getBottomLayer() {
		return bottomLayer;
	}


	public ShapeList getShapeList() {
		return shapes;
	}


	public ChartShape getTopLayer() {
		return topLayer;
	}


	public ChartShape getUpperLayer() {
		return upperLayer;
	}


	public ChartShape getMiddleLayer() {
		return middleLayer;
	}


	public ChartShape getLowerLayer() {
		return lowerLayer;
	}


	public void setTopLayer(ChartShape topLayer) {
		this.topLayer = topLayer;
	}


	public void setUpperLayer(ChartShape upperLayer) {
		this.upperLayer = upperLayer;
	}


	public void setMiddleLayer(ChartShape middleLayer) {
		this.middleLayer = middleLayer;
	}


	public void setBottomLayer(ChartShape bottomLayer) {
		this.bottomLayer = bottomLayer;
	}
}
