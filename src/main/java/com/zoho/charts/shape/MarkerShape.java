/*
 * Marker shape placed by its centre and size, which picks a drawing routine by its type. The star,
 * circle and line routines receive the marker itself and read its geometry back through the
 * getters. CUSTOM hands the marker to an optional MarkerDrawer. After the marker itself, any
 * sub-shapes are drawn with the same canvas and paint.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import chart.render.Size2;
import app.chart.xaxis.MarkerDrawer;

public class MarkerShape extends StyledShape {
	
	public enum MarkerType {
		STAR,
		CIRCLE,
		LINE,
		CUSTOM
	};

	/**
	 * Defaults to CIRCLE; a null type makes the switch in draw throw a NullPointerException.
	 */
	private MarkerType type = MarkerType.CIRCLE;
	private float centerX, centerY;
	private Size2 size = new Size2();
	private MarkerDrawer markerDrawer;
	private float[] dashIntervals;
	private float dashPhase = 0.0f;
	private float rotation = 0.0f;

	public MarkerShape() {
		super();
	}

	@Override
	public MarkerShape copy() {
		MarkerShape m = new MarkerShape();
		copyInto(m);
		return m;
	}
	
	/**
	 * Copies the style through super.copy, then the geometry. Size gets a fresh Size2, while the
	 * dash array and the MarkerDrawer are shared by reference with the copy.
	 */
	public void copyInto(MarkerShape into) {
		super.copy(into);
		into.centerX = getCenterX();
		into.centerY = getCenterY();
		into.size = new Size2(getSize().width, getSize().height);
		into.type = getType();
		into.dashPhase = getDashPhase();
		into.dashIntervals = getDashIntervals();
		into.rotation = getRotation();
		into.markerDrawer = getMarkerDrawer();
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {

		// A disabled marker also skips its sub-shapes.
		if (!isEnabled()) {
			return;
		}

		// The reset drops settings left on the shared paint by earlier shapes, such as a dash path
		// effect, before super.draw runs.
		paint.reset();
		super.draw(canvas, paint);

		switch (type) {
			case STAR:
				StarMarker.drawStar(this, canvas, paint);
				break;
			case CIRCLE:
				PointRenderer.drawPoint(this, canvas, paint);
				break;
			case LINE:
				LineMarkerRenderer.drawLine(this,canvas,paint);
				break;
			case CUSTOM:
				// CUSTOM without a drawer draws nothing for the marker itself; sub-shapes still
				// draw.
				if (getMarkerDrawer() != null) {
					getMarkerDrawer().drawMarker(this, canvas, paint);
				}
				break;
		}

		if (getSubShapes() != null) {
			for (ChartShape shape : (List<ChartShape>) getSubShapes()) {
				shape.draw(canvas, paint);
			}
		}
	}

	public Size2 getSize() {
		return size;
	}

	public MarkerDrawer getMarkerDrawer() {
		return markerDrawer;
	}

	public float[] getDashIntervals() {
		return dashIntervals;
	}

	public float getDashPhase() {
		return dashPhase;
	}

	public float getRotation() {
		return rotation;
	}

	@Override
	public RectF getBound() {
		// Centred box from size. Example: centre (50, 40) with size 10x6 gives left 45, top 37,
		// right 55, bottom 43.
		return new RectF(centerX - (size.width / 2), centerY - (size.height / 2), centerX + (size.width / 2), centerY + (size.height / 2));
	}

	public MarkerType getType() {
		return type;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setSize(Size2 size) {
		// Stored by reference, so changing this Size2 later moves the bound and the drawn size.
		this.size = size;
	}

	public void setMarkerDrawer(MarkerDrawer markerDrawer) {
		this.markerDrawer = markerDrawer;
	}

	public void setDashIntervals(float[] dashIntervals) {
		this.dashIntervals = dashIntervals;
	}

	public void setDashPhase(float dashPhase) {
		this.dashPhase = dashPhase;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setType(MarkerType type) {
		this.type = type;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

}
