package legend;

import android.graphics.Color;
import android.graphics.Typeface;

/** Text style of legend labels: size in dp, colour, typeface (null: the default) and the longest label shown before it is cut. */
public class LegendStyle {
    public float textSize = 12f;
    public int maxLabelLength = 25;
    public int color = Color.BLACK;
    public Typeface typeface = null;

    /** The label colour under the name the chart builders set it by (the same field as color). */
    public int getTextColor() {
        return color;
    }

    public void setTextColor(int textColor) {
        color = textColor;
    }
}
