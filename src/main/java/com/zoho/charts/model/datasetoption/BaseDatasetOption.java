package com.zoho.charts.model.datasetoption;

import chart.renderer.ShapeRenderer;

/**
 * <p>
 * {@code BaseDatasetOption} is the base class to save the options of the data
 * sets added to the chart.
 * </p>
 */
public abstract class BaseDatasetOption {

	/**
	 * Null unless assigned; any holder of the option may set it.
	 */
	public ShapeRenderer shapeRenderer = null;
}
