/*
 * Converts dp and sp to pixels using the system display metrics, measures text with a Paint,
 * computes rotated boxes and polar points, trims arrays and links a chart to its overview slider.
 * Many methods are alternative names that forward to one implementation, so a change belongs in
 * the method they call. The text height methods share one static Rect, and each reads its result
 * right after filling it.
 */
package chart.render;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.chart.axis.YAxis;
import com.zoho.charts.plot.container.ChartContainer2;
import com.zoho.charts.shape.TextShape;
import chart.view.PlotChartView;

import java.util.Arrays;
import java.util.Collection;

/** Pixel, text-measuring, geometry and array helpers shared by the chart engine. */
public abstract class Utils {

    /**
     * Scratch bounds filled by getTextBounds in calcTextHeight and calcTextSize, reused to avoid
     * allocating per measurement.
     */
    private static final Rect textBounds = new Rect();

    public static float dpToPx(float dp) {
        // Uses the system density rather than a Context's. For example, 8 dp at density 2.75 gives
        // 22 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dp(float dp) {
        return dpToPx(dp);
    }

    public static float convertDpToPixel(float dp) {
        return dpToPx(dp);
    }

    public static float dpToPixels(float dp) {
        return dpToPx(dp);
    }

    public static float toPixels(float dp) {
        return dpToPx(dp);
    }

    public static float convertPixelsToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        // A null label measures as empty, width 0. The cast drops the fraction, so 12.9 px becomes
        // 12.
        return (int) paint.measureText(text == null ? "" : text);
    }

    public static int measureTextWidth(Paint paint, String text) {
        return calcTextWidth(paint, text);
    }

    public static float measureWidth(Paint paint, String text) {
        return paint.measureText(text == null ? "" : text);
    }

    public static float textWidth(Paint paint, String text) {
        return measureWidth(paint, text);
    }

    public static float calcLabelWidth(YAxis axis, String label) {
        return axis.getTextPaint().measureText(label == null ? "" : label);
    }

    public static int calcTextHeight(Paint paint, String text) {
        String t = text == null ? "" : text;
        // Measures the height of the glyphs actually drawn, so text without ascenders or
        // descenders measures shorter than "Ag" in the same font.
        paint.getTextBounds(t, 0, t.length(), textBounds);
        return textBounds.height();
    }

    public static float measureTextHeight(Paint paint, String text) {
        return calcTextHeight(paint, text);
    }

    public static float measureHeight(Paint paint, String text) {
        return calcTextHeight(paint, text);
    }

    public static float getTextHeight(Paint paint, String text) {
        return calcTextHeight(paint, text);
    }

    public static float textHeight(Paint paint, String text) {
        return calcTextHeight(paint, text);
    }

    /** The line height of the paint's font. */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so subtracting it adds the space above the baseline to the space
        // below.
        return fm.descent - fm.ascent;
    }

    public static float getTextAscent(Paint paint) {
        return -paint.getFontMetrics().ascent;
    }

    public static Size2 calcTextSize(Paint paint, String text) {
        // The result comes from the Size2 pool, and the caller may hand it back with
        // Size2.recycle.
        return calcTextSize(paint, text, Size2.obtain(0, 0));
    }

    /** The text's width as drawn (its advance, which label fitting measures too) and its glyphs' height. */
    public static Size2 calcTextSize(Paint paint, String text, Size2 out) {
        String t = text == null ? "" : text;
        paint.getTextBounds(t, 0, t.length(), textBounds);
        out.width = paint.measureText(t);
        out.height = textBounds.height();
        return out;
    }

    public static Size2 measureText(Paint paint, String text) {
        return calcTextSize(paint, text);
    }

    public static Size2 measureText(Paint paint, String text, Size2 out) {
        return calcTextSize(paint, text, out);
    }

    /** The bounding size of a width x height box turned by the given degrees. */
    public static Size2 computeRotatedSize(float width, float height, float degrees, Size2 out) {
        // Takes absolute cosine and sine so any quadrant gives a positive box. For example, 100 x
        // 20 at 90 degrees gives 20 x 100, and at 45 degrees about 84.9 x 84.9.
        double r = Math.toRadians(degrees);
        float c = (float) Math.abs(Math.cos(r));
        float s = (float) Math.abs(Math.sin(r));
        out.width = width * c + height * s;
        out.height = width * s + height * c;
        return out;
    }

    public static Size2 setRotatedSize(float width, float height, float degrees, Size2 out) {
        return computeRotatedSize(width, height, degrees, out);
    }

    public static Size2 rotatedSize(float width, float height, float degrees) {
        return computeRotatedSize(width, height, degrees, Size2.obtain(0, 0));
    }

    public static Size2 getRotatedSize(float width, float height, float degrees) {
        return rotatedSize(width, height, degrees);
    }

    public static Size2 measureLabel(float width, float height, float degrees) {
        return rotatedSize(width, height, degrees);
    }

    public static Size2 rotatedBounds(float width, float height, float degrees) {
        return rotatedSize(width, height, degrees);
    }

    public static Size2 rotatedSizeOf(Size2 size, float degrees) {
        return rotatedSize(size.width, size.height, degrees);
    }

    /** Writes the point at radius and angle (degrees, clockwise from 3 o'clock) about center. */
    public static Alignment polarToPoint(Alignment center, float radius, float degrees, Alignment out) {
        // Screen y grows downward, so 90 degrees lands directly below the centre. For example,
        // centre (100, 100), radius 50 and 90 degrees give (100, 150).
        double r = Math.toRadians(degrees);
        out.x = (float) (center.x + radius * Math.cos(r));
        out.y = (float) (center.y + radius * Math.sin(r));
        return out;
    }

    public static Alignment getPosition(Alignment center, float radius, float degrees, Alignment out) {
        return polarToPoint(center, radius, degrees, out);
    }

    public static Alignment getPositionForAngle(Alignment center, float radius, float degrees, Alignment out) {
        return polarToPoint(center, radius, degrees, out);
    }

    public static Alignment createPosition(Alignment center, float radius, float degrees) {
        return polarToPoint(center, radius, degrees, Alignment.obtain(0, 0));
    }

    /** Writes the pixel point, with x and y swapped on a horizontal (rotated) chart. */
    public static void applyPosition(boolean horizontal, Alignment out, float x, float y) {
        // On a rotated chart the value axis runs horizontally, so the coordinates are exchanged.
        out.x = horizontal ? y : x;
        out.y = horizontal ? x : y;
    }

    public static boolean isPointInShape(TextShape shape, float x, float y) {
        // A shape whose bound is not set yet never counts as hit.
        return shape.getBound() != null && shape.getBound().contains(x, y);
    }

    public static boolean containsPoint(TextShape shape, float x, float y) {
        return isPointInShape(shape, x, y);
    }

    /** The text cut down, with an ellipsis, to fit maxWidth. */
    public static String fitText(String text, Paint paint, float maxWidth) {
        // Null and text that already fits come back unchanged.
        if (text == null || paint.measureText(text) <= maxWidth) {
            return text;
        }
        // Room for the ellipsis is taken off first. For example, maxWidth 60 with "..." 12 px wide
        // leaves 48 px, and breakText counts how many leading characters fit in that. If none fit,
        // an empty string comes back without the ellipsis.
        int n = paint.breakText(text, true, Math.max(0, maxWidth - paint.measureText("...")), null);
        return n <= 0 ? "" : text.substring(0, n) + "...";
    }

    public static String fitLabel(String text, Paint paint, float maxWidth) {
        return fitText(text, paint, maxWidth);
    }

    /** Lightens (factor > 0) or darkens (factor < 0) a colour. */
    public static int shadeColor(int color, double factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // A positive factor multiplies the HSV value and a negative one divides it by its
        // magnitude, clamped to 0..1. For example, value 0.8 with factor -2 becomes 0.4, and with
        // 1.5 becomes 1.
        hsv[2] = (float) Math.max(0, Math.min(1, factor > 0 ? hsv[2] * factor : hsv[2] / -factor));
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static double[] extractColumn(Collection values, int column) {
        double[] out = new double[values.size()];
        int i = 0;
        for (Object row : values) {
            // Each element must be a double[] long enough for the column. The output follows the
            // collection's iteration order.
            out[i++] = ((double[]) row)[column];
        }
        return out;
    }

    public static double[] getColumn(Collection<double[]> values, int column) {
        return extractColumn(values, column);
    }

    public static double[] toDoubleArray(Collection<double[]> values, int column) {
        return extractColumn(values, column);
    }

    public static double[] subArray(double[] values, int from, int to) {
        // The start is clamped at 0 and the end to the array length, never below from. For
        // example, length 5 with from -2 and to 10 copies all five values, and to below an
        // in-range from gives an empty array.
        return Arrays.copyOfRange(values, Math.max(0, from), Math.min(values.length, Math.max(from, to)));
    }

    /** The x range the chart's data covers, which the overview slider spans. */
    public static double[] getRangeValues(PlotChartView chart) {
        // Returns the axis minimum and maximum as [min, max].
        return new double[]{chart.getXAxis().getAxisMinimum(), chart.getXAxis().getAxisMaximum()};
    }

    public static boolean isVerticalOverview(PlotChartView chart) {
        return chart.isRotated();
    }

    /** Moves the chart's visible window to the range chosen on the overview's slider. */
    public static PlotChartView.ViewportAdjuster createViewportAdjuster(final PlotChartView chart, final ChartContainer2 overview) {
        // Slider to chart: the first and last selected values become the chart's visible x range.
        // A selection with fewer than two values is ignored.
        overview.rangeSlider.getRangeSliderConfig().setSelectionListener(selected -> {
            if (selected != null && selected.size() >= 2) {
                chart.setVisibleXRange(((Number) selected.get(0)).doubleValue(), ((Number) selected.get(selected.size() - 1)).doubleValue());
            }
        });
        // Chart to slider: the returned adjuster pushes the chart's new window back to the
        // overview, so the two stay in step both ways.
        return (start, end) -> overview.setRangeValues(start, end);
    }

    public static PlotChartView.ViewportAdjuster createOverviewAdjuster(PlotChartView chart, ChartContainer2 overview) {
        return createViewportAdjuster(chart, overview);
    }

    /** A text size in sp to pixels. */
    public static float convertTextSize(float sp) {
        // Unlike dpToPx, scaledDensity also includes the user's font-size setting.
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /** The angle brought into 0..360. */
    public static float normalizeAngle(float angle) {
        // Java's % keeps the sign of the dividend, so -30 % 360 is -30 and adding 360 gives 330. A
        // value of 725 gives 5.
        float a = angle % 360f;
        return a < 0 ? a + 360f : a;
    }
}
