package com.zoho.charts.model.data;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One data point. values holds the numbers a plot reads by index: [0] x, [1] y, then any more
 * (z, size, upper y ...). A category entry also keeps its x/y strings, which ChartData maps to
 * positions (setX/setY). children hold nested entries (sunburst, hierarchy).
 */
public class DataEntry2 {

    public ArrayList values = new ArrayList();
    public ArrayList<DataEntry2> children = new ArrayList<>();
    public boolean visible = true;
    public boolean isVisible = true;
    public boolean valid = true;
    /** Whether the entry is shown (a legend can take it off the plot): tap handlers select only shown entries. */
    public boolean highlighted = true;
    public boolean selected = false;
    public boolean flagged = false;
    public Drawable icon;
    public List<Integer> indexPath = new ArrayList<>();
    public List levelValues = new ArrayList();
    public List stackedValues = new ArrayList();
    public Object data;
    /** Caller values carried with the entry (descriptions, counts) that formatters and tap handlers read. */
    public ArrayList<Object> objectData = new ArrayList<>();
    /** What the caller's tooltip shows for this entry. */
    public Object toolTipData;
    /** The rows the caller's tooltip lists for this entry (label, value, colour). */
    public ArrayList<Object> toolTipRows = new ArrayList<>();
    /** False keeps a tap from selecting the entry. */
    public boolean selectable = true;
    public List<String> tags = new ArrayList<>();
    /** Label of the group (e.g. the y-axis grouping) the entry belongs to. */
    public String groupLabel;

    private String xString;
    private String yString;
    private String label;
    private String source;
    private String target;
    /** The marker the entry is drawn with; an entry given none (null) is left out of pies. */
    private Object shape = com.zoho.charts.shape.MarkerShape.MarkerType.CIRCLE;
    private Object shapeData;
    private int index = -1;
    private double secondaryY = Double.NaN;

    public DataEntry2() {
        values.add(Double.NaN);
        values.add(Double.NaN);
    }

    public DataEntry2(double x, double y) {
        values.add(x);
        values.add(y);
    }

    public DataEntry2(String xString, double y) {
        this(Double.NaN, y);
        this.xString = xString;
        this.label = xString;
    }

    public DataEntry2(String xString, int y) {
        this(xString, (double) y);
    }

    public DataEntry2(String xString, long y) {
        this(xString, (double) y);
    }

    public DataEntry2(String xString, float y) {
        this(xString, (double) y);
    }

    public DataEntry2(String xString, String yString) {
        this(Double.NaN, Double.NaN);
        this.xString = xString;
        this.yString = yString;
        this.label = xString;
    }

    /** x and y, then further values (z, size, upper y ...). */
    public DataEntry2(double x, double y, List more) {
        this(x, y);
        values.addAll(more);
    }

    /** A flow from source to target carrying value (sankey). */
    public DataEntry2(String source, String target, double value) {
        this(Double.NaN, value);
        this.source = source;
        this.target = target;
        this.xString = source;
        this.label = source;
    }

    private double valueAt(int i) {
        if (i >= values.size() || !(values.get(i) instanceof Number)) {
            return Double.NaN;
        }
        return ((Number) values.get(i)).doubleValue();
    }

    private void setValueAt(int i, double v) {
        while (values.size() <= i) {
            values.add(Double.NaN);
        }
        values.set(i, v);
    }

    public double getX() {
        return valueAt(0);
    }

    public double getY() {
        return valueAt(1);
    }

    public void setX(double x) {
        setValueAt(0, x);
    }

    public void setY(double y) {
        setValueAt(1, y);
    }

    public double getXValue() {
        return getX();
    }

    public double getYValue() {
        return getY();
    }

    public void setXValue(double x) {
        setX(x);
    }

    public void setYValue(double y) {
        setY(y);
    }

    public double getValue() {
        return getY();
    }

    public double getZValue() {
        return valueAt(2);
    }

    public void setZValue(double z) {
        setValueAt(2, z);
    }

    /** The second y (range plots: the lower end). */
    public double getSecondaryY() {
        return secondaryY;
    }

    public void setSecondaryY(double secondaryY) {
        this.secondaryY = secondaryY;
    }

    public double getSecondValue() {
        return secondaryY;
    }

    public double getYUpper() {
        return secondaryY;
    }

    public String getXString() {
        return xString;
    }

    public String getYString() {
        return yString;
    }

    public String getXLabel() {
        return xString;
    }

    public String getYLabel() {
        return yString;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return label;
    }

    public String getCategory() {
        return xString;
    }

    public String getGeoKey() {
        return xString;
    }

    public String getRangeKey() {
        return xString;
    }

    /** The value a parent node sums up (packed bubbles, sunburst): the entry's y. */
    public double getAggregate() {
        return getY();
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getSourceName() {
        return source;
    }

    public String getTargetName() {
        return target;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return index;
    }

    public Object getShape() {
        return shape;
    }

    public void setShape(Object shape) {
        this.shape = shape;
    }

    public Object getShapeData() {
        return shapeData;
    }

    public void setShapeData(Object shapeData) {
        this.shapeData = shapeData;
    }

    /** True when no plotted value is a number. */
    public boolean isEmpty() {
        for (Object v : values) {
            if (v instanceof Number && !Double.isNaN(((Number) v).doubleValue())) {
                return false;
            }
            if (v instanceof List && !((List) v).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isValid() {
        return valid && !Double.isNaN(getY());
    }

    public DataEntry2 copy() {
        DataEntry2 e = new DataEntry2();
        e.values = new ArrayList(values);
        e.children = new ArrayList<>(children);
        e.visible = visible;
        e.isVisible = isVisible;
        e.valid = valid;
        e.highlighted = highlighted;
        e.selected = selected;
        e.flagged = flagged;
        e.icon = icon;
        e.indexPath = indexPath;
        e.levelValues = levelValues;
        e.stackedValues = stackedValues;
        e.data = data;
        e.objectData = new ArrayList<>(objectData);
        e.toolTipData = toolTipData;
        e.toolTipRows = new ArrayList<>(toolTipRows);
        e.selectable = selectable;
        e.tags = new ArrayList<>(tags);
        e.groupLabel = groupLabel;
        e.xString = xString;
        e.yString = yString;
        e.label = label;
        e.source = source;
        e.target = target;
        e.shape = shape;
        e.shapeData = shapeData;
        e.index = index;
        e.secondaryY = secondaryY;
        return e;
    }
}
