/*
 * Axis-aligned rectangle given by an origin and a signed width and height, so it can extend left
 * or up from its origin. getBound turns this into a normalized RectF, which contains relies on,
 * and copy clones the geometry, the renderer and any nested children.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import chart.renderer.ShapeRenderer;
import chart.renderer.ShapeRenderers;

import java.util.ArrayList;
import java.util.List;

public class RectShape2 extends StyledShape {
	float originX, originY, width, height;

	/**
	 * Midpoint of origin and origin + width. With a negative width it lies left of the origin,
	 * e.g. originX 10 and width -4 give 8.
	 */
	public float getCenterX() {
		return (originX + (originX + width)) / 2;
	}
	public float getCenterY() {
		return (originY + (originY + height)) / 2;
	}
	private List children;
	private ShapeRenderer renderer = ShapeRenderers.RECT;

	@Override
	public RectShape2 copy() {
		// Children are cloned one by one, so every child must be a RectShape2. The inherited state
		// is filled last by super.copy.
		RectShape2 rectShape2 = new RectShape2();
		rectShape2.setOriginX(getOriginX());
		rectShape2.setOriginY(getOriginY());
		rectShape2.setHeight(getHeight());
		rectShape2.setWidth(getWidth());
		rectShape2.setRenderer(getRenderer());
		if (getChildren() != null) {
			List<RectShape2> children2 = new ArrayList<>();
			for (RectShape2 r : (List<RectShape2>) getChildren()) {
				children2.add(r.copy());
			}
			rectShape2.setChildren(children2);
		}
		super.copy(rectShape2);
		return rectShape2;
	}

	@Override
	public boolean contains(float x, float y) {
		return getBound().contains(x, y);
	}

	public float getHeight() {
		return height;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		renderer.render(this, canvas, paint);
	}

	public List getChildren() {
		return children;
	}

	public ShapeRenderer getRenderer() {
		return renderer;
	}

	public float getWidth() {
		return width;
	}

	/**
	 * Puts the smaller coordinate on the left and top sides: origin (10,20), width -5 and height 8
	 * give left 5, top 20, right 10, bottom 28.
	 */
	@Override
	public RectF getBound() {
		if (height < 0 && width < 0) {
			return new RectF(originX + width, originY + height, originX, originY);
		} else if (height >= 0 && width >= 0) {
			return new RectF(originX, originY, originX + width, originY + height);
		} else if (width < 0) {
			return new RectF(originX + width, originY, originX, originY + height);
		} else if (height < 0) {
			return new RectF(originX, originY + height, originX + width, originY);
		} else {
			// Reached when no comparison above holds, as when both sizes are NaN, and gives an
			// empty rectangle at the origin.
			return new RectF(originX, originY, originX, originY);
		}
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	public void setRenderer(ShapeRenderer renderer) {
		this.renderer = renderer;
	}

	public void setWidth(float width) {
		this.width = width;
	}
	public void setOriginX(float originX) {
		this.originX = originX;
	}
	public void setOriginY(float originY) {
		this.originY = originY;
	}
}
