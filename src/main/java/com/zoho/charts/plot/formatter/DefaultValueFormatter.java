/*
 * Formats a number through a grouped DecimalFormat whose decimal places are fixed at construction,
 * or hands the call to a BaseValueFormatter when one was given.
 */
package com.zoho.charts.plot.formatter;

import com.zoho.charts.model.data.DataEntry2;

import java.text.DecimalFormat;

/** Formats numbers with grouping and a fixed number of decimals (trailing zeros dropped). */
public class DefaultValueFormatter implements ValueFormatter {

    protected DecimalFormat format;
    protected int decimalDigits;
    private ValueFormatter base;

    public DefaultValueFormatter(int digits) {
        setup(digits);
    }

    /** Formats through another formatter. */
    public DefaultValueFormatter(BaseValueFormatter base) {
        this.base = base;
        setup(1);
    }

    private void setup(int digits) {
        decimalDigits = digits;
        StringBuilder b = new StringBuilder();
        // digits 2 gives ".##", so the pattern is "###,###,###,##0.##" and 1234.5 prints as
        // "1,234.5"; digits 0 adds no decimal point.
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                b.append(".");
            }
            b.append("#");
        }
        format = new DecimalFormat("###,###,###,##0" + b);
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    @Override
    public String getFormattedValue(DataEntry2 entry, double value) {
        // A base formatter takes every value, NaN included.
        if (base != null) {
            return base.getFormattedValue(entry, value);
        }
        if (Double.isNaN(value)) {
            return "";
        }
        return format.format(value);
    }
}
