/*
 * Rectangle shape stored as its four edge coordinates, whose drawing is handed to a private
 * ShapeRenderer. No setter exists, so every instance and every copy draws through
 * ShapeRenderers.RECT.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;

import chart.renderer.ShapeRenderer;
import chart.renderer.ShapeRenderers;

/**
 * A rectangle shape given by its left, top, right and bottom edges.
 */
public class RectShape3 extends StyledShape {
	
	protected float left;
	protected float top;
	protected float right;
	protected float bottom;
	
	protected PathEffect pathEffect= null;
	
	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}

	public PathEffect getPathEffect() {
		return pathEffect;
	}

	public RectShape3() {
		super();
	}

	@Override
	public RectShape3 copy() {
		RectShape3 r = new RectShape3();
		// super.copy copies the style, then the edges; the renderer and the PathEffect reference
		// are shared.
		super.copy(r);
		r.left=left;
		r.top=top;
		r.right=right;
		r.bottom=bottom;
		r.renderer = this.renderer;
		r.pathEffect = this.pathEffect;
		return r;
	}
	
	/**
	 * @see ChartShape#draw(Canvas, Paint)
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		// The renderer receives the whole shape, so it reads the edges and path effect through the
		// getters.
		renderer.render(this, canvas, paint);
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}
	
	public void setRight(float right) {
		this.right = right;
	}

	@Override
	public RectF getBound() {
		// Edges are returned as stored, with no reordering, so left > right gives an inverted
		// RectF. Example: 10, 20, 60, 80 gives a 50x60 box.
		return new RectF(left, top, right, bottom);
	}
	
	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public void setPathEffect(PathEffect pathEffect) {
		this.pathEffect = pathEffect;
	}
	
	public void setLeft(float left) {
		this.left = left;
	}

	public void setTop(float top) {
		this.top = top;
	}
	
	private ShapeRenderer renderer =ShapeRenderers.RECT;

}
