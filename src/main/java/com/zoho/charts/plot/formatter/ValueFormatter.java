package com.zoho.charts.plot.formatter;

import app.chart.axis.Axis;
import com.zoho.charts.model.data.DataEntry2;

/** Turns values into the text of value labels and axis labels. */
public interface ValueFormatter {

    String getFormattedValue(DataEntry2 entry, double value);

    /** Category values are shown as they are. */
    default String getFormattedValue(DataEntry2 entry, String value) {
        return value;
    }

    /** Numbers go through the number formatting, anything else is shown as its text. */
    default String getFormattedValue(DataEntry2 entry, Object value) {
        if (value instanceof Number) {
            return getFormattedValue(entry, ((Number) value).doubleValue());
        }
        return getFormattedValue(entry, value == null ? "" : value.toString());
    }

    default String getFormattedValue(DataEntry2 entry, Double value) {
        return getFormattedValue(entry, value == null ? Double.NaN : value.doubleValue());
    }

    /** On a category axis a position (a limit line's offset) is labelled with its category. */
    default String getAxisLabel(double value, Axis axis) {
        if (axis != null && axis.isOrdinal() && value == Math.rint(value) && value >= 0 && value < axis.dataLabels.length) {
            return getAxisLabel(axis.dataLabels[(int) value], axis);
        }
        return getFormattedValue((DataEntry2) null, value);
    }

    default String getAxisLabel(float value, Axis axis) {
        return getAxisLabel((double) value, axis);
    }

    default String getAxisLabel(String value, Axis axis) {
        return value;
    }
}
