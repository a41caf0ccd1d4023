package com.zoho.charts.plot.formatter;

import java.text.DecimalFormat;
import java.text.FieldPosition;

/**
 * Number format with SI unit suffixes: 1500 prints as "1.5k", 2300000 as "2.3M". Values below
 * 1000 print as they are; the fraction digits follow the format's minimum and maximum.
 */
public class SIUnitFormat extends DecimalFormat {
    private static final String[] UNITS = {"", "k", "M", "G", "T", "P", "E"};

    public SIUnitFormat() {
        super("#,##0.##");
        setGroupingUsed(false);
    }

    @Override
    public StringBuffer format(double number, StringBuffer result, FieldPosition fieldPosition) {
        int unit = 0;
        double value = number;
        while (Math.abs(value) >= 1000 && unit < UNITS.length - 1) {
            value /= 1000;
            unit++;
        }
        super.format(value, result, fieldPosition);
        return result.append(UNITS[unit]);
    }

    @Override
    public StringBuffer format(long number, StringBuffer result, FieldPosition fieldPosition) {
        return format((double) number, result, fieldPosition);
    }
}
