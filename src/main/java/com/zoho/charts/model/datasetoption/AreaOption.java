package com.zoho.charts.model.datasetoption;

import android.graphics.Color;

/**
 * Area fill is on by default, drawn in white at alpha 130 on top of the line settings.
 */
public class AreaOption extends LineOption {

	/**
	 * {@code fillEnabled} is used to define whether the area fill is enabled or not.
	 */
    public boolean fillEnabled = true;

	/**
	 * {@code fillColor} is used to define the fill color of the area.
	 */
    public int fillColor = Color.WHITE;

    /**
     * {@code fillAlpha} is to define the fill alpha value of the fill color.
     */
    public int fillAlpha = 130;
}
