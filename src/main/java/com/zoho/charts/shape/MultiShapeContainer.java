/*
 * Container that paints a series in layers: underlays first, then the main ShapeList, then leading
 * and trailing markers, the label and text overlays. Later layers sit on top of earlier ones.
 * findShape searches only the main ShapeList, not the markers, label or layers.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class MultiShapeContainer extends AbstractShapeContainer {

	private ArrayList<ChartShape> underlays; // drawn before shapes
	private MarkerShape leadingMarker, trailingMarker;
	private TextShape label;
	private ArrayList<TextShape> overlays; // drawn after shapes

	@Override
	public ChartShape findShape(Object target) {
		if (shapes == null || shapes.getShapes() == null)
			return null;
		for (ChartShape shape : (List<ChartShape>) shapes.getShapes()) {
			StyledShape s = (StyledShape) shape;
			// Matches the data object by identity (==), not equals. The first shape bound to it
			// wins. Every element must be a StyledShape or the cast throws.
			if (s.getData() == target) {
				return s;
			}
		}
		return null;
	}

	public ShapeList getShapeCollection() {
		return shapes;
	}

	public ArrayList getUnderlays() {
		return underlays;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (underlays != null) {
			for (ChartShape s : underlays) {
				s.draw(canvas, paint);
			}
		}

		if (shapes != null) {
			shapes.drawAll(canvas, paint);
		}

		// Each of the markers and the label may be null and is then skipped.
		if (leadingMarker != null) {
			leadingMarker.draw(canvas, paint);
		}
		if (trailingMarker != null) {
			trailingMarker.draw(canvas, paint);
		}
		if (label != null) {
			label.draw(canvas, paint);
		}

		if (overlays != null) {
			for (TextShape s : overlays) {
				s.draw(canvas, paint);
			}
		}
	}

	public void setLabel(TextShape label) {
		this.label = label;
	}

	public void setShapeCollection(final ShapeList value) {
		this.shapes = value;
	}

	/**
	 * Raw list: draw iterates underlays as ChartShape and overlays as TextShape, so elements of
	 * another type fail there with a ClassCastException.
	 */
	public void setUnderlays(ArrayList underlays) {
		this.underlays = underlays;
	}

	public void setOverlays(ArrayList overlays) {
		this.overlays = overlays;
	}

	public void setTrailingMarker(final MarkerShape trailingMarker) {
		this.trailingMarker = trailingMarker;
	}

	public void setLeadingMarker(final MarkerShape leadingMarker) {
		this.leadingMarker = leadingMarker;
	}

}
