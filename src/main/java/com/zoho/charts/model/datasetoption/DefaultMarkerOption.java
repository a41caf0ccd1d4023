/*
 * Marker defaults: white fill, a fully opaque border, and an offset of 4 dp, converted to pixels,
 * on both axes.
 */
package com.zoho.charts.model.datasetoption;

import android.graphics.Color;

import chart.render.Size2;
import chart.render.Utils;

public class DefaultMarkerOption extends ShapeOption {

	public DefaultMarkerOption() {
		float size = Utils.convertDpToPixel(4.0F);

		shapeProperties.setFillColor(Color.WHITE);
		shapeProperties.setBorderAlpha(255);
		shapeProperties.setOffset(Size2.of(size, size));
	}
}
