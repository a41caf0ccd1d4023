package chart.options;

import android.graphics.Color;

public class BorderOptions extends ChartStyle {

    public boolean drawn = true;
    /**
     * width and color are separate from ChartStyle's float borderWidth and borderColor fields.
     */
    public int width = 2;
    public int color = Color.BLACK;
    public int shadowColor = Color.WHITE;
    public boolean dashed = false;
}
