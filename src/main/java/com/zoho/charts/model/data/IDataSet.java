package com.zoho.charts.model.data;

import android.graphics.Typeface;

import app.chart.axis.YAxis2;
import com.zoho.charts.plot.formatter.ValueFormatter;

import java.util.List;

/**
 * Operations a chart data set exposes for its entries, value text styling, axis dependency and
 * visibility.
 */
public interface IDataSet {
    void setVisible(boolean visible);

    void setTypeface(Typeface tf);

    /**
     * Sets the ValueFormatter to format the values with.
     */
    void setValueFormatter(ValueFormatter f);

    void setValueTextColor(int color);

    /**
     * Returns the ValueFormatter that is used for this DataSet.
     */
    ValueFormatter getValueFormatter();

    /**
     * Returns the entry nearest to the given x and y values, or null when none is found.
     */
    DataEntry2 getClosestEntry(double x, double y);

    /**
     * Position is an index into the entry list.
     */
    DataEntry2 getEntryAt(int position);

    boolean isDefaultFormatter();

    /**
     * Removes the Entry object from the DataSet's values.
     */
    boolean removeEntry(DataEntry2 entry);

    void setTextSize(float size);

    void setValueTextColors(List colors);

    /**
     * Adds an Entry to the DataSet dynamically.
     * Entries are added to the end of the list.
     *
     * @param e the entry to add
     */
    boolean addEntry(DataEntry2 e);

    YAxis2.AxisDependency getAxisDependency();

    void setDrawValues(boolean enabled);

    int getEntryCount();

    boolean isVisible();

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);

    void setValueTextSize(float size);

    void setValueTypeface(Typeface tf);
}
