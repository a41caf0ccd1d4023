/*
 * Builds sunburst ring arcs from precomputed node layouts. generate passes createSunburstShapes a
 * map from data set index to a list of node maps. Each node's angle pair (radians) and radius pair
 * become an ArcShape via PieRenderer.createSlice, coloured along a gradient from the data set
 * colour and linked to its DataEntry2 through the node's index path. When the set draws values, a
 * centred label is attached if it fits the arc's bounds. The static paint and Size2 are scratch
 * state reset per data set and per label.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import chart.animation.PieAnimations;
import chart.options.FillOptions;
import chart.render.Alignment;
import chart.render.ColorInterpolator;
import chart.render.Size2;
import chart.render.Utils;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IdentityShapeGroup;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SunburstShapeGenerator extends BaseRenderer {

    private static final Paint paint = new Paint();
    private static final Size2 zeroPoint = Size2.of(0f, 0f);

    /**
     * Returns null when either measured dimension exceeds maxSize. Horizontal charts swap the
     * centre coordinates and rotate the text 90 degrees.
     */
    private static TextShape createLabel(boolean horizontal, float offsetX, float offsetY, float cx, float cy, float maxSize,
                                         Alignment anchor, String text) {

        final Paint paint = SunburstShapeGenerator.paint;
        Size2 size = zeroPoint;
        // The shared zeroPoint receives the measurement, so its contents change on every call.
        Utils.measureText(paint, text, size);

        if (size.width > maxSize || size.height > maxSize) {
            return null;
        }

        return horizontal ? createLabel(text, cy + offsetY, cx + offsetX, anchor, 90F, Float.NaN, paint)
                : createLabel(text, cx + offsetX, cy + offsetY, anchor, 0F, Float.NaN, paint);
    }

    /**
     * Each node map must hold name (String), value (Double), x0 and x1 (Double radians), y0 and y1
     * (Integer radii), traverseIndex (Integer) and indexArray (Integer list, read when name is
     * non-null). A wrong type throws, and the catch keeps the arcs built so far.
     */
    private static ShapeList createSunburstShapes(PlotChartView chart, Map entries) {
        ShapeList shapeList = new ShapeList();
        ArrayList shapes = new ArrayList<>();

        try {
            Alignment textAlignment = Alignment.of(0.5f, 0.5f);

            RectF rect = chart.getViewPortHandler().getContentRect();

            int datasetIndex = -1;

            for (Object i : entries.keySet()) {
                datasetIndex = (int) i;
                if (datasetIndex < 0 || chart.getData().getDataSetByIndex(datasetIndex) == null) {
                    continue;
                }
                break;
            }

            FillOptions filloptions = (FillOptions) chart.getPlotOption(PlotChartView.PlotType.SUNBURST);

            for (Object i : entries.keySet()) {

                datasetIndex = (int) i;

                // Keys other than -1 must name an existing data set; otherwise dataSet is null and
                // the catch ends generation.
                if (datasetIndex == -1)
                    continue;

                DataSet2 dataSet = chart.getData().getDataSetByIndex(datasetIndex);

                Paint textP = paint;

                textP.setTextSize(dataSet.getTextSize());
                textP.setTypeface(dataSet.getTypeface());
                textP.setColor(dataSet.getValueTextColor());

                int firstDataIndex = 0;
                // Gradient step per node: with 4 nodes, traverseIndex 2 gives movePro 0.5, halfway
                // between the data set colour and color2.
                double traverseWidth = 1.0 / (float) ((List) entries.get(i)).size();

                float radiusDelta = filloptions.ringSpacing;

                int color = dataSet.getColor();

                // SOLID keeps the colour, TINT shades it by 1.5, and any other mode shades it by
                // -1.5.
                int color2 = (filloptions.colorMode == FillOptions.ColorMode.SOLID ? color :
                        (filloptions.colorMode == FillOptions.ColorMode.TINT ?
                                Utils.shadeColor(color, 1.5) : Utils.shadeColor(color, -1.5)));

                for (Object m : ((List) entries.get(i))) {
                    String name = (String) ((Map) m).get("name");
                    double value = (Double) ((Map) m).get("value");
                    float startAngle = (float) Math.toDegrees((Double) ((Map) m).get("x0"));
                    float endAngle = (float) Math.toDegrees((Double) ((Map) m).get("x1"));
                    float sweepAngle = endAngle - startAngle;

                    double radius1 = (Integer) ((Map) m).get("y0");
                    double radius2 = (Integer) ((Map) m).get("y1");

                    double depth = radius2 - radius1;
                    int traverseIndex = (Integer) ((Map) m).get("traverseIndex");
                    double movePro = traverseIndex * traverseWidth;

                    // Each node interpolates from the data set colour by its traverse position.
                    color = (Integer) ColorInterpolator.interpolate(dataSet.getColor(), color2).valueAt(movePro);

                    // Every node after the first in a data set has its inner radius pushed out by
                    // ringSpacing; y0 40, y1 60 and spacing 2 give 42 to 60.
                    if (firstDataIndex != 0) {
                        radius1 += radiusDelta;
                    }

                    ArcShape shape = PieRenderer.createSlice(new PointF(rect.centerX(), rect.centerY()), endAngle, sweepAngle, (float) radius2, (float) radius1);
                    shape.setStartAngle(filloptions.startAngle);
                    shape.setColor(color);
                    shape.setLabel(name);
                    shape.setClockwise(true);
                    shape.setPadding(filloptions.padding);
                    shape.setValue(value);
                    DataEntry2 entry = null;
                    // indexArray is a path: the first index selects a data set entry, and each
                    // later one a child of the previous entry, so [2, 0] is child 0 of entry 2.
                    // The entry's indexPath is replaced with this path, and nameless nodes or
                    // empty paths leave entry null.
                    if (name != null) {
                        List<Integer> indexArray = (List<Integer>) ((Map) m).get("indexArray");
                        if (indexArray.size() > 0) {
                            entry = dataSet.getEntryAt(indexArray.get(0));
                            for (int count = 1; count < indexArray.size(); count++) {
                                entry = (DataEntry2) entry.children.get(indexArray.get(count));
                            }
                            entry.indexPath.clear();
                            entry.indexPath.addAll(indexArray);
                        }
                    }

                    shape.setData(entry);


                    float cAngle = PieAnimations.getSliceMidAngle(shape);

                    // The label anchor sits at the slice mid angle, halfway between the inner and
                    // outer radius, with the degree angle converted to radians.
                    double radius = radius1 + (radius2 - radius1) / 2;

                    float cx = (float) (rect.centerX() + radius * Math.cos(cAngle * 0.017453292F));
                    float cy = (float) (rect.centerY() + radius * Math.sin(cAngle * 0.017453292F));

                    if (dataSet.isDrawValues() && !Double.isNaN(value)) {
                        ValueFormatter formatter = dataSet.getValueFormatter();

                        String valueText = formatter.getFormattedValue(entry, (Double) value);

                        // The arc's bounding width is the size limit, so values too wide or tall
                        // for it get no label.
                        TextShape labelShape = createLabel(chart.isHorizontal(), 0, 0, cx, cy,
                                shape.getBound().width(), textAlignment, valueText);

                        if (labelShape != null) {
                            shape.addSubShape(labelShape);
                        }
                    }

                    shapes.add(shape);

                    firstDataIndex++;
                }
            }

        } catch (Exception e) {
            // Any failure is logged, and the arcs built so far are still returned.
            Log.e("packed bubble", "error on creating shapes for packed bubble in generator");
        }

        shapeList.setShapes(shapes);
        return shapeList;
    }

    public static void generate(PlotChartView chart, Map entries) {
        // The SUNBURST plot object must be an IdentityShapeGroup; each call replaces its shapes.
        IdentityShapeGroup keyedShapeGroup = (IdentityShapeGroup) chart.getPlotObjects().get(PlotChartView.PlotType.SUNBURST);
        ShapeList shapeList = createSunburstShapes(chart, entries);
        keyedShapeGroup.setShapes(shapeList);
    }
}
