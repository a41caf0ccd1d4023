/*
 * Styles a line drawn across a chart at a given offset. It adds line width, line color, an
 * optional dash pattern, a label, an enabled flag and shape options to the inherited label text
 * settings.
 */
package app.chart.axis;

import chart.render.Utils;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zoho.charts.model.datasetoption.ShapeProperties;

public class LineStyle extends LabelStyle {
    /**
     * Set only by the constructor; no setter changes it.
     */
    private float offset = 0;
    /**
     * The default 1.0 is stored as is, while values given to setLineWidth are converted.
     */
    private float lineWidth = 1.0f;
    private int lineColor = Color.rgb(237, 91, 91);
    private Paint.Style fillStyle = Paint.Style.FILL_AND_STROKE;
    private String label = "";
    private DashPathEffect dashEffect = null;
    private boolean highlighted = false;
    private boolean enabled = true;
    private Typeface valueTypeface = null;
    /**
     * getOptions returns this object itself, so changes made through it affect this style until
     * setOptions replaces it.
     */
    private ShapeProperties options = new ShapeProperties();

    public LineStyle(float offset) {
        this.offset = offset;
    }

    /**
     * Builds a dash effect from one dash-and-gap pair repeated along the line, starting phase
     * units into the pattern; until this is called, getDashEffect returns null.
     */
    public void setDashPattern(float lineLength, float spaceLength, float phase) {
        dashEffect = new DashPathEffect(new float[]{
                lineLength, spaceLength
        }, phase);
    }

    public DashPathEffect getDashEffect() {
        return dashEffect;
    }

    public String getLabel() {
        return label;
    }

    public float getOffset() {
        return offset;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public ShapeProperties getOptions() {
        return options;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * Clamps to 0.2..12 before conversion, e.g. 0.1 becomes 0.2 and 20 becomes 12, then stores the
     * converted value.
     */
    public void setLineWidth(float lineWidth) {
        if (lineWidth < 0.2f) {
            lineWidth = 0.2f;
        }
        if (lineWidth > 12.0f) {
            lineWidth = 12.0f;
        }
        this.lineWidth = Utils.convertDpToPixel(lineWidth);
    }

    public void setOptions(ShapeProperties options) {
        this.options = options;
    }
}
