package com.zoho.charts.plot.formatter;

/** Formats numbers with the given count of decimals. */
public class DecimalFormatter extends DefaultValueFormatter {
    public DecimalFormatter(int digits) {
        super(digits);
    }
}
