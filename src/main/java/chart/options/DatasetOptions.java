/*
 * Options for a data set on a dial chart: ring radii, a cycling colour palette, marker shapes for
 * normal and selected points, label and min/max text styling, needle and target shapes, and the
 * dial's value range. SliceOptions' constructor sets a full sweep first. This constructor then
 * narrows it to a 180-degree sweep starting at 180 and gives both markers a CUSTOM drawable.
 * colorAt is the only computed member.
 */
package chart.options;

import android.graphics.Color;
import android.graphics.Typeface;

import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.plot.formatter.BaseValueFormatter;
import com.zoho.charts.plot.formatter.DefaultValueFormatter;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.DiamondMarker;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.RectangleMarker;

public class DatasetOptions extends SliceOptions {

    public float outerRadius;
    public float innerRadius;
    public int[] colors;
    public int colorIndex;
    public int borderColor;
    public float marginX;
    public float marginY;
    public float strokeWidth;
    public int textColor;

    public boolean showLabels;

    public boolean showMarkers;
    public ShapeProperties normalShape;
    public ShapeProperties selectedShape;
    public boolean selectable;
    public float selectedSize;
    public int selectedColor;

    public ValueFormatter formatter;
    public Typeface typeface;
    public float labelSize;

    public boolean highlighted;
    public boolean animated;
    public DatasetOptions() {
        outerRadius = 0.85f;
        innerRadius = 0.1f;
        // One gray entry, so colorAt returns gray for every index until colors is replaced.
        colors = new int[]{Color.GRAY};
        colorIndex = 0;
        borderColor = Color.WHITE;
        marginX = 0.0f;
        marginY = 0.0f;
        strokeWidth = 0.0f;
        textColor = Color.WHITE;
        showLabels = false;
        showMarkers = true;
        normalShape = new ShapeProperties();
        selectedShape = new ShapeProperties();
        selectable = false;
        selectedSize = 20.0f;
        selectedColor = Color.BLACK;
        typeface = null;
        labelSize = 10;
        highlighted = false;
        animated = true;

        sweepAngle = 180f;
        startAngle = 180;

        // The selected shape gets a DiamondMarker and the normal shape gets a RectangleMarker,
        // both typed CUSTOM.
        selectedShape.setShapeDrawable(new DiamondMarker());
        selectedShape.setShapeType(MarkerShape.MarkerType.CUSTOM);

        normalShape.setShapeType(MarkerShape.MarkerType.CUSTOM);
        normalShape.setShapeDrawable(new RectangleMarker());

        // Built from a BaseValueFormatter, unlike the int-argument formatters declared below.
        formatter = new DefaultValueFormatter(new BaseValueFormatter());

    }


    /**
     * Maps any index onto the palette by remainder: with three colours, index 4 gives colors[1]. A
     * null or empty palette returns Color.GRAY before the remainder is taken, which avoids a zero
     * divisor. i must be zero or more, because Java's % keeps the sign of i.
     */
    public int colorAt(int i) {
        if (colors == null || colors.length == 0) {
            return Color.GRAY;
        } else {
            return colors[i % colors.length];
        }
    }

    public float innerRadiusRatio = 0.6f;
    public float kOffset = 0;
    public float lOffset = 0;
    public float padding = 0;
    public boolean roundedBars = false;
    public boolean roundedCaps = false;
    public int stackIndex = -1;
    public boolean needleEnabled = true;
    public ShapeProperties needleType = new ShapeProperties();
    public float needleWidthFactor = 0.05f;
    public float needleHeightFactor = 0.8f;
    public boolean targetEnabled = false;
    public int targetIndex = -1;
    public ShapeProperties targetType = new ShapeProperties();
    /**
     * The label and min/max text styles are separate from the textColor, labelSize and formatter
     * set in the constructor.
     */
    public int labelColor = Color.BLACK;
    public Typeface labelTypeface = null;
    public float labelTextSize = 30;
    public ValueFormatter labelFormatter = new DefaultValueFormatter(0);
    public float labelPadding = 8;
    public boolean minMaxEnabled = false;
    public int minMaxColor = Color.GRAY;
    public Typeface minMaxTypeface = null;
    public float minMaxTextSize = 30;
    public float minMaxLabelOffset = 0;
    public ValueFormatter minMaxFormatter = new DefaultValueFormatter(0);
    /** Dial range ends; -1 keeps the end the axis holds. */
    public float maxValue = -1;
    public float minValue = -1;
    /** The dial entry the needle points at and the centre label shows. */
    public int selectedIndex = 0;
}
