/*
 * Holds a data set's settings apart from its entries. Several getters and setters are aliases of
 * one field, so typeface, text size, drawValues and visible each answer to more than one name.
 * Colours begin as one default that the first addColor drops, and indexed colour lookups wrap
 * around the list. The y-axis index is not a field here: it is read and written through the
 * subclass's getDataSetIndex/setDataSetIndex.
 */
package com.zoho.charts.model.data;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import app.chart.axis.YAxis2.AxisDependency;
import chart.render.Size2;
import chart.util.OffsetF;
import com.zoho.charts.plot.formatter.DefaultValueFormatter;
import com.zoho.charts.plot.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * What every data set holds besides its entries: label, colours, value-label text style and
 * formatter, the y axis it is plotted against, its bar/stack group and whether it is shown.
 */
public abstract class AbstractDataSet implements IDataSet {

    private String label;
    private List<Integer> colors = new ArrayList<>();
    private List<Integer> valueTextColors = new ArrayList<>();
    private ValueFormatter valueFormatter;
    private Typeface typeface;
    private float textSize = 10f;
    private boolean visible = true;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private boolean highlightEnabled = true;
    private boolean markerEnabled = true;
    private AxisDependency axisDependency = AxisDependency.LEFT;
    private OffsetF iconsOffset = new OffsetF(0, 0);
    private Drawable icon;
    private int stackGroup = -1;
    private Size2 size = Size2.of(0, 0);

    /** Copies everything but the entries into the other set. */
    protected void copyTo(AbstractDataSet other) {
        other.label = label;
        // The two colour lists go into new ArrayLists, so later colour changes on either set leave
        // the other's lists alone; colorsAdded comes along, so the copy's first addColor drops or
        // keeps the copied colours just as the source's would.
        other.colors = new ArrayList<>(colors);
        other.colorsAdded = colorsAdded;
        other.valueTextColors = new ArrayList<>(valueTextColors);
        other.valueFormatter = valueFormatter;
        other.typeface = typeface;
        other.textSize = textSize;
        other.visible = visible;
        other.drawValues = drawValues;
        other.drawIcons = drawIcons;
        other.highlightEnabled = highlightEnabled;
        other.markerEnabled = markerEnabled;
        other.axisDependency = axisDependency;
        // Offset, icon, size and formatter are assigned, so both sets share those objects.
        other.iconsOffset = iconsOffset;
        other.icon = icon;
        other.stackGroup = stackGroup;
        other.size = size;
    }

    public int barGroupIndex = 0;
    public int stackGroupIndex = 0;
    /**
     * Double.MIN_VALUE is the smallest positive double, so the lowest start for a maximum is
     * -Double.MAX_VALUE; the two bounds start inverted, and any finite value is above the first
     * and below the second.
     */
    public double yMaxValue = -Double.MAX_VALUE;
    public double yMinValue = Double.MAX_VALUE;

    public AbstractDataSet(String label) {
        this.label = label;
        // These defaults mean index 0 exists in both lists from construction on.
        colors.add(Color.rgb(140, 234, 255));
        valueTextColors.add(Color.BLACK);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public int getColor() {
        return colors.get(0);
    }

    public int getColor(int index) {
        // Cycles through the list: with 3 colours, index 4 gives 1 and index -2 gives 2. An empty
        // list from setColors makes the modulo throw ArithmeticException.
        return colors.get(Math.abs(index) % colors.size());
    }

    public int getColorAt(int index) {
        return getColor(index);
    }

    public int getColorAt(Integer index) {
        return getColor(index == null ? 0 : index);
    }

    /** Adds a colour; the first one added replaces the default colour the data set starts with. */
    public void addColor(int color) {
        // colorsAdded is false only while the list holds the constructor's default, so the first
        // addColor starts a fresh list: addColor(red), addColor(blue) leaves [red, blue].
        if (!colorsAdded) {
            colors = new ArrayList<>();
            colorsAdded = true;
        }
        colors.add(color);
    }

    private boolean colorsAdded = false;

    public void setColors(List<Integer> colors) {
        // The caller's list is kept, not copied, so later addColor calls append to it.
        this.colors = colors;
        colorsAdded = true;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
        colorsAdded = true;
    }

    @Override
    public void setValueFormatter(ValueFormatter f) {
        valueFormatter = f;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        // Nothing is stored here: valueFormatter stays null, each call builds a new one-decimal
        // formatter and isDefaultFormatter keeps answering true.
        if (valueFormatter == null) {
            return new DefaultValueFormatter(1);
        }
        return valueFormatter;
    }

    @Override
    public boolean isDefaultFormatter() {
        // instanceof also counts subclasses such as DecimalFormatter as default.
        return valueFormatter == null || valueFormatter instanceof DefaultValueFormatter;
    }

    @Override
    public void setValueTextColor(int color) {
        valueTextColors = new ArrayList<>();
        valueTextColors.add(color);
    }

    @Override
    public void setValueTextColors(List colors) {
        valueTextColors = colors;
    }

    public int getValueTextColor() {
        return valueTextColors.get(0);
    }

    public int getLabelColor() {
        return getValueTextColor();
    }

    @Override
    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    public void setValueTypeface(Typeface tf) {
        typeface = tf;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Typeface getValueTypeface() {
        return typeface;
    }

    public Typeface getLabelTypeface() {
        return typeface;
    }

    @Override
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setValueTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getValueTextSize() {
        return textSize;
    }

    public float getLabelTextSize() {
        return textSize;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public boolean isHidden() {
        return !visible;
    }

    public boolean isEnabled() {
        return visible;
    }

    public boolean isSkipped() {
        // Hidden sets and sets with icons off both count as skipped.
        return !visible || !drawIcons;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public boolean isDrawLabelsEnabled() {
        return drawValues;
    }

    /** Whether the set's shapes are drawn at all (a set with this off is left out). */
    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public boolean isDrawIcons() {
        return drawIcons;
    }

    public boolean isMarkerEnabled() {
        return markerEnabled;
    }

    public void setMarkerEnabled(boolean markerEnabled) {
        this.markerEnabled = markerEnabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(AxisDependency dependency) {
        axisDependency = dependency;
    }

    /** The index of the y axis the set is plotted against (DataSet2 keeps it as its data set index). */
    public abstract int getDataSetIndex();

    public abstract void setDataSetIndex(int index);

    public int getYAxisIndex() {
        // Axis index and data set index are one value held by the subclass, so setYAxisIndex
        // changes what all three getters return.
        return getDataSetIndex();
    }

    public int getAxisIndex() {
        return getDataSetIndex();
    }

    public void setYAxisIndex(int index) {
        setDataSetIndex(index);
    }

    public OffsetF getIconsOffset() {
        return iconsOffset;
    }

    public void setIconsOffset(OffsetF offset) {
        iconsOffset = offset;
    }

    public OffsetF getValueOffset() {
        // Same object as the icons offset, so setIconsOffset changes both.
        return iconsOffset;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getStackGroup() {
        return stackGroup;
    }

    public void setStackGroup(int stackGroup) {
        this.stackGroup = stackGroup;
    }

    /** The marker size in dp. */
    public Size2 getSize() {
        return size;
    }

    public void setSize(Size2 size) {
        this.size = size;
    }
}
