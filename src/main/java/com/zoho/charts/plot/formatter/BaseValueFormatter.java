package com.zoho.charts.plot.formatter;

import com.zoho.charts.model.data.DataEntry2;

/** Plain number text, with no grouping or rounding. */
public class BaseValueFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(DataEntry2 entry, double value) {
        return Double.isNaN(value) ? "" : (value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value));
    }
}
