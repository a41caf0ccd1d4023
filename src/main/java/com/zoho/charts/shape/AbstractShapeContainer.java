/*
 * Base for shape containers: subclasses share the protected shapes ShapeList, and getShapes
 * returns the result of its copyShapes call.
 */
package com.zoho.charts.shape;

import java.util.List;

abstract class AbstractShapeContainer implements ShapeContainer {
	
	protected ShapeList shapes = new ShapeList();

	/**
	 * @see ShapeContainer#getShapes()
	 */
	@Override
	public List getShapes() {
		return shapes.copyShapes();
	}
	
}
