/*
 * Public color fields for a dataset; three default to white, while positiveColor starts at -1.
 */
package com.zoho.charts.model.datasetoption;

import android.graphics.Color;

public class ColorOption extends BaseDatasetOption{
    public int baseColor = Color.WHITE;
    public int highlightColor = Color.WHITE;
    public int shadowColor = Color.WHITE;
    public int positiveColor = -1;
}
