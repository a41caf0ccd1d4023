/*
 * Mutable style for the chart plots, held in public fields with initialiser defaults: padding, bar
 * sizing and spacing, orientation and vertical alignment, colours, text and stack-label styling,
 * and value formatters. Callers set the fields directly. Only visibility sits behind accessors,
 * and it is kept as two separate flags.
 */
package chart.options;

import android.graphics.Color;
import android.graphics.Typeface;

import com.zoho.charts.plot.formatter.DefaultValueFormatter;
import com.zoho.charts.plot.formatter.ValueFormatter;

public class ChartStyle extends AbstractOptions {
    public float borderWidth = 0;
    public float paddingLeft = 0;
    public float paddingTop = 0;
    public float paddingRight = 0;

    public enum VerticalAlign {
        TOP,
        CENTER,
        BOTTOM
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public float barRatio = 0.8f;
    public float spacing = 0.2f;
    public Orientation orientation = Orientation.HORIZONTAL;
    public VerticalAlign verticalAlign = VerticalAlign.TOP;
    public float offsetX = 0;
    public float offsetY = 0;
    public float maxSize;
    public int labelColor = Color.WHITE;
    public int borderColor = Color.WHITE;
    public float strokeWidth = 3;
    public float strokeOffset = 0;
    /**
     * Read and written only through isVisible and setVisible, and setHidden never touches it, so a
     * style can be both visible and hidden.
     */
    private boolean visible = true;
    /**
     * hidden is independent of visible; setVisible leaves it unchanged.
     */
    private boolean hidden = false;
    public boolean clipped = false;
    public boolean rounded = false;
    public boolean animated = false;
    public Typeface typeface = null;
    public int textColor = Color.BLACK;
    public int textSize = 35;

    /**
     * Each instance builds its own formatter, so two styles share one only if a caller assigns the
     * same object to both.
     */
    public ValueFormatter formatter = new DefaultValueFormatter(1);
    public float labelOffset = 0;

    public boolean isVisible() {
        return visible;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * stacked starts false while drawStacked starts true; the two flags are set separately.
     */
    public boolean stacked = false;
    public boolean drawStacked = true;
    public boolean manualBarWidth = false;
    public float barWidth = 0;
    /** Widest a bar is sized to (pixels); 0 sets no cap (GroupedBarPreprocessor reads it so). */
    public float maxBarWidth = 0;
    public float scaledWidth = 0.8f;
    public float groupGap = 0;
    public float barSpacing = 0;
    public float barPadding = 0;
    public float barLabelPadding = 0;
    public float levelMarkerGap = 0;
    public float levelMarkerWidth = 0;
    public int targetDataIndex = -1;
    public boolean showLabels = false;
    public boolean bodyAnimationEnabled = true;
    public boolean updatePlotOnAnimate = false;
    /**
     * Stack labels have their own size, typeface, colour and formatter, which are separate from
     * textSize, typeface, textColor and formatter above.
     */
    public float stackLabelTextSize = 30;
    public Typeface stackLabelTypeface = null;
    public int stackLabelColor = Color.BLACK;
    public ValueFormatter stackLabelFormatter = new DefaultValueFormatter(1);
}
