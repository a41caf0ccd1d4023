package com.zoho.charts.model.datasetoption;

/**
 * {@code ShapeOption} is base class to save the shape options.
 *
 */
public abstract class ShapeOption extends BaseDatasetOption {

	/**
	 * {@code drawShapeEnabled} is to find whether shape is enabled.
	 */
	private boolean drawShapeEnabled = true;

	/**
	 * {@code shapeProperties} is to find the properties of a shape .
	 */
	protected ShapeProperties shapeProperties = new ShapeProperties();

	/**
	 * Returns the held instance itself, so edits through it change this option directly.
	 */
	public ShapeProperties getShapeProperties() {
		return shapeProperties;
	}

	/**
	 * This method returns whether to enable the shape or not.
	 * @return is shape enabled or not.
	 */
	public boolean isDrawShapeEnabled() {
		return drawShapeEnabled;
	}

	/**
	 * This method is helpful to set to find whether to enable shape.
	 * @param drawShapeEnabled To find whether to draw shape
	 */
	public void setDrawShapeEnabled(boolean drawShapeEnabled) {
		this.drawShapeEnabled = drawShapeEnabled;
	}

	/**
	 * This method is used to set the shape properties for shape.
	 * @param shapeProperties object to keep shape properties.
	 */
	public void setShapeProperties(ShapeProperties shapeProperties) {
		// Stores the given instance as is; passing null makes getShapeProperties return null.
		this.shapeProperties = shapeProperties;
	}


}
