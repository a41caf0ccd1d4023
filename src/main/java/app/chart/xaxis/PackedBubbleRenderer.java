/*
 * Turns a precomputed packed-bubble layout into circle markers for the PACKED_BUBBLE plot. The
 * layout map is keyed by data set index; each key lists maps carrying a bubble's radius, value, x,
 * y, name and an indexArray path to its data entry. updatePackedBubble passes the map to
 * createPackedBubbleShapes. That method maps positions to pixels, colors each bubble from its data
 * set or entry, and adds a value label when the label fits inside the bubble. The resulting list
 * then replaces the plot's shapes, and text measuring uses a static Paint and Size2 shared between
 * calls.
 */
package app.chart.xaxis;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import chart.options.StackOptions;
import chart.render.Alignment;
import chart.render.Size2;
import chart.render.Utils;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlainShapeGroup;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PackedBubbleRenderer extends BaseRenderer {

    private static final Paint paint = new Paint();
    private static final Size2 zeroSize = Size2.of(0, 0);

    /**
     * Returns null when the measured text is wider or taller than circleTextHeight, which the
     * caller sets to the bubble's width. When rotated, x and y are swapped and the label gets
     * rotation 90.
     */
    private static TextShape createBubbleLabel(boolean rotated, float gapY, float offsetY, float cx, float cy, float circleTextHeight, Alignment labelRotateAlign, String bubbleFormattedValue) {
        Paint linePaint = paint;
        Size2 textSize = zeroSize;
        Utils.measureText(linePaint, bubbleFormattedValue, textSize);

        if (textSize.width > circleTextHeight || textSize.height > circleTextHeight) {
            return null;
        }

        if (rotated) {
            return BaseRenderer.createLabel(bubbleFormattedValue,  cy + offsetY, cx + gapY, labelRotateAlign, 90, Float.NaN, linePaint);
        } else {
            return BaseRenderer.createLabel(bubbleFormattedValue, cx + gapY, cy + offsetY, labelRotateAlign, 0, Float.NaN, linePaint);
        }
    }
    
    /**
     * Builds one marker per layout entry. Any exception, including the NullPointerException thrown
     * for a data set without options, is logged and ends the loop, and the shapes made so far are
     * still returned.
     */
    private static ShapeList createPackedBubbleShapes(final PlotChartView chart, Map constrains) {

        ShapeList shapeList = new ShapeList();
        ArrayList<AbstractShape> shapes = new ArrayList<AbstractShape>();
        try {
            Size2 dimension = Size2.of(0, 0);
            Alignment labelRotateAlign = Alignment.of(0.5f, 0.5f);
            for (Integer index : (Set<Integer>) constrains.keySet()) {
                if (index < 0) {
                    continue;
                }

                DataSet2 dataSet = chart.getData().getDataSetByIndex(index);

                if (dataSet != null) {
                    dataSet.getChartOptions();
                    break;
                }
            }

            StackOptions stacking = (StackOptions) chart.getPlotOptions().get(PlotChartView.PlotType.PACKED_BUBBLE);
            
            // Index -1 is skipped only in FLAT stacking mode; other keys are drawn even when they
            // resolve to no data set.
            for (Integer index : (Set<Integer>) constrains.keySet()) {
                if (index == -1 && stacking.mode == StackOptions.Mode.FLAT) {
                    continue;
                }

                DataSet2 dataSet = chart.getData().getDataSetByIndex(index);

                if (dataSet != null) {
                    java.util.Objects.requireNonNull(dataSet.getOptions());
                }

                // A fresh gray circle style is made for each key. Its size of 1 becomes the
                // marker's stroke width in applyPointStyle, and the shared dimension object,
                // refilled for every bubble, is its offset.
                ShapeProperties style = new ShapeProperties();
                style.setFillColor(Color.GRAY);
                style.setBorderAlpha(100);
                style.setBorderColor(Color.GRAY);
                style.setFillAlpha(200);
                style.setShapeType(MarkerShape.MarkerType.CIRCLE);
                style.setSize(1);
                style.setOffset(dimension);

                float sw = style.getSize();

                for (Map val : (List<Map>) constrains.get(index)) {

                    // The casts require radius, x and y to be Integer and value to be Double; any
                    // other type throws and ends the build.
                    int radius = (Integer) val.get("radius");
                    Double value = (Double) val.get("value");
                    double sum = value;
                    float x = chart.getPlotTransformerX().getPixelForValue((Integer) val.get("x"));
                    float y = chart.getPlotTransformerY().getPixelForValue((Integer) val.get("y"));

                    // Bubble size is the scale width for the pixel range from the center minus
                    // radius to the center plus radius, less the stroke width. createPointShape
                    // copies the size, so reusing dimension does not affect earlier bubbles.
                    dimension.width = chart.getPlotTransformerX().getWidthForRange(x - radius, x + radius) - sw;
                    dimension.height = chart.getPlotTransformerY().getWidthForRange(y - radius, y + radius) - sw;

                    MarkerShape packetBubble = PointShapeFactory.createPointShape(style, x, y, 0);

                    String formattedValue = (String) val.get("name");

                    // The entry is found by following indexArray: the first element indexes the
                    // data set's entries, and each later element indexes the previous entry's
                    // children. A missing name or an empty array leaves data null.
                    DataEntry2 data = null;
                    if (dataSet != null && formattedValue != null) {
                        List arrayIndex = (List) val.get("indexArray");

                        if (arrayIndex.size() > 0) {
                            data = dataSet.getEntryAt(((Integer) arrayIndex.get(0)));

                            for (int i = 1; i < arrayIndex.size(); i++) {
                                data = (DataEntry2) data.children.get(((Integer) arrayIndex.get(i)));
                            }
                        }
                    }

                    // With a data set and a negative stacking.index the bubble takes the data
                    // set's color; otherwise it takes its entry's color when one was found. Either
                    // way it uses the style's border alpha of 100.
                    if (dataSet != null && stacking.index < 0) {
                        packetBubble.setColor(chart.getDataSetColor(dataSet));
                        packetBubble.setAlpha(style.getBorderAlpha());
                    } else if (data != null) {
                        packetBubble.setColor(chart.getEntryColor(data));
                        packetBubble.setAlpha(style.getBorderAlpha());
                    }
                    packetBubble.setGradient(null);
                    packetBubble.setData(data);

                    // A value label is tried only when the data set draws values and the value is
                    // not NaN. It is formatted from the entry and value and kept only if it fits
                    // the bubble width.
                    if (dataSet != null && dataSet.isDrawValues() && !Double.isNaN(sum)) {

                        TextShape label = createBubbleLabel(chart.isRotated(), 0, 0, x, y, dimension.width, labelRotateAlign, dataSet.getValueFormatter().getFormattedValue(data, value));
                        if (label != null) {
                            packetBubble.addSubShape(label);
                        }
                    }

                    shapes.add(packetBubble);
                }
            }
        } catch (Exception e) {
            Log.e("packed bubble", "error on creating shapes for packed bubble in generator");
        }
        shapeList.setShapes(shapes);
        return shapeList;
    }

    /**
     * Replaces the PACKED_BUBBLE group's shapes with a fresh list; the cast requires that plot
     * object to be a PlainShapeGroup.
     */
    public static void updatePackedBubble(PlotChartView chart, Map constrains) {
        PlainShapeGroup shapeGroup = (PlainShapeGroup) chart.getPlotObjects().get(PlotChartView.PlotType.PACKED_BUBBLE);
        shapeGroup.setShapes(createPackedBubbleShapes(chart, constrains));
    }
}
