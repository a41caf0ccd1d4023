package com.zoho.charts.model.datasetoption;

import android.graphics.Color;
import android.graphics.Paint;

import com.zoho.charts.shape.MarkerShape;

import app.chart.xaxis.MarkerDrawer;

import chart.render.Size2;

/**
 * Model class to store the shape rendering properties
 */
public class ShapeProperties {

	/**
	 * {@code shapeDrawable} contains the implementation to draw the shape.
	 */
	private MarkerDrawer shapeDrawable;
	/**
	 * Circle unless another marker type is set.
	 */
	private MarkerShape.MarkerType shapeType = MarkerShape.MarkerType.CIRCLE;

	/**
	 * {@code size} is to store the size of the shape.
	 */
	private int size = 4;

	/**
	 * {@code borderColor} is to store the border color of the shape.
	 */
	private int borderColor = Color.BLACK;
	/**
	 * {@code fillColor} is to store the fill color of the shape.
	 */
	private int fillColor = Color.BLACK;
	/**
	 * {@code borderAlpha} is to store the border alpha of the shape.
	 */
	private int borderAlpha = 100;
	/**
	 * {@code fillAlpha} is to store the fill alpha of the shape.
	 */
	private int fillAlpha = 255;
	/**
	 * {@code rotation} is to store the rotation value of the shape.
	 */

	private float rotation = 0f;
	/**
	 * {@code style} is to store the style of the shape.
	 */

	private Paint.Style style = Paint.Style.FILL_AND_STROKE;
	/**
	 * {@code dashIntervals} is to store the dash intervals for the shape.
	 */

	private float[] dashIntervals;
	/**
	 * {@code offset} is to store the offset for the shape.
	 */

	private Size2 offset = Size2.of(0f, 0f);

    /**
     * Null until a drawable is set.
     */
    public MarkerDrawer getShapeDrawable() {
        return shapeDrawable;
    }

    public void setShapeDrawable(MarkerDrawer shapeDrawable) {
        this.shapeDrawable = shapeDrawable;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }
	public int getFillColor() {
		return fillColor;
	}

	/**
	 * Null until set; returns the stored array itself, so editing it changes these properties.
	 */
	public float[] getDashIntervals() {
		return dashIntervals;
	}

	public float getRotation() {
		return rotation;
	}

	/**
	 * Returns the stored Size2 itself; the default is a zero offset on both axes.
	 */
	public Size2 getOffset() {
		return offset;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * Default size is 4.
	 */
	public int getSize() {
		return size;
	}

	public Paint.Style getStyle() {
		return style;
	}

	public MarkerShape.MarkerType getShapeType() {
		return shapeType;
	}

	/**
	 * Stored as given with no range check; border alpha defaults to 100 while fill alpha defaults
	 * to 255.
	 */
	public void setBorderAlpha(int borderAlpha) {
		this.borderAlpha = borderAlpha;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	/**
	 * Keeps a reference to the caller's array, so later edits to that array show up here.
	 */
	public void setDashIntervals(float[] dashIntervals) {
		this.dashIntervals = dashIntervals;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setOffset(Size2 offset) {
		this.offset = offset;
	}

	public void setFillAlpha(int fillAlpha) {
		this.fillAlpha = fillAlpha;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Default style is FILL_AND_STROKE.
	 */
	public void setStyle(Paint.Style style) {
		this.style = style;
	}

	public void setShapeType(MarkerShape.MarkerType shapeType) {
		this.shapeType = shapeType;
	}
}
