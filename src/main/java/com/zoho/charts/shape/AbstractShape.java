/*
 * Base for chart shapes that carries a numeric value, a label, an enabled flag, an untyped data
 * object and an optional list of child shapes. Hit testing falls back to the rectangle from
 * getBound, and copy lets subclasses clone this shared state, with each child cloned on its own.
 */
package com.zoho.charts.shape;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractShape implements ChartShape {
    /**
     * Stays null until a sub-shape is added or a list is set, so getSubShapes can return null.
     */
    protected List<ChartShape> subShapes;
    protected double value;
    protected boolean enabled = true;
    protected String label = "";
    private Object data = null;

    public void addAllSubShape(List<ChartShape> shapes) {
        if (subShapes == null) {
            subShapes = new ArrayList<>();
        }
        subShapes.addAll(shapes);
    }

    public void addSubShape(ChartShape shape) {
        if (subShapes == null) {
            subShapes = new ArrayList<>();
        }
        subShapes.add(shape);
    }

    @Override
    public boolean contains(float x, float y) {
        RectF rect = getBound();
        return rect != null && rect.contains(x, y);
    }

    /**
     * Fills the given shape with this one's state. Data and label pass as the same references, but
     * each sub-shape goes through its own copy, so the new shape does not share child shapes with
     * this one.
     */
    protected void copy(AbstractShape shape) {
        shape.setEnabled(isEnabled());
        shape.setLabel(getLabel());
        shape.setValue(getValue());
        shape.setData(getData());
        if (subShapes != null) {
            ArrayList<ChartShape> subShapes2 = new ArrayList<>(subShapes.size());
            for (ChartShape s : subShapes) {
                subShapes2.add(s.copy());
            }
            shape.setSubShapes(subShapes2);
        }
    }

    public Object getData() {
        return data;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public List<ChartShape> getSubShapes() {
        return subShapes;
    }

    public double getValue() {
        return value;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubShapes(List<ChartShape> shapes) {
        subShapes = shapes;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
