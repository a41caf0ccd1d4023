/*
 * Turns scatter data sets into marker shapes and value-label shapes for the chart's scatter plot
 * group. generate calls createScatterShapes, which maps each SCATTER set's final x/y values to
 * pixels. It makes a marker for each visible point inside the padded clip range, plus a value
 * label when the set draws values. When a label mode is set, labels go through LabelPlacer, which
 * can drop colliding ones; accepted offsets are cached relative to the marker. The static Paint
 * and textBounds are shared scratch state: the paint is reset per data set, and each label's text
 * is measured into textBounds just before createLabel reads it.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import app.chart.axis.Axis;

import chart.options.PaddedOptions;
import chart.render.Alignment;
import chart.render.LabelPlacer;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.util.OffsetF;
import chart.view.ChartView;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.DefaultMarkerOption;
import com.zoho.charts.model.datasetoption.ShapeOption;
import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.KeyedShapeGroup;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class ScatterShapeGenerator extends BaseRenderer {
    /**
     * Cached-offset labels copy their style from this paint, so it must already hold the current
     * data set's text size, typeface and colour.
     */
    private static final Paint paint = new Paint();
    private static final Rect textBounds = new Rect();

    /**
     * Index range over a data set's entries that spans the x axis's current scaled bounds.
     */
    protected static class IndexRange {
        public int start, end;
        public int count;

        public void computeVisibleRange(PlotChartView chart, DataSet2 set) {

            double from = chart.getXAxis().getScaledLowerBound();
            double to = chart.getXAxis().getScaledUpperBound();

            // Arithmetic swap of reversed bounds: from 10, to 2 becomes from 12, to 10, then from
            // 2.
            if (from > to) {
                from = from + to;
                to = from - to;
                from = from - to;
            }

            DataEntry2 minEntry = set.getEntryByPosition(from, Double.NaN, DataSet2.Rounding.DOWN);
            DataEntry2 maxEntry = set.getEntryByPosition(to, Double.NaN, DataSet2.Rounding.UP);

            // The lower bound rounds down and the upper bound rounds up; a bound with no matching
            // entry gives index 0.
            int minX = minEntry == null ? 0 : set.getIndexOfEntry(minEntry);
            int maxX = maxEntry == null ? 0 : set.getIndexOfEntry(maxEntry);

            start = minX;
            end = maxX;
            // count is end - start, so a range covering one entry has count 0.
            count = this.end - this.start;
        }
    }

    /**
     * The stagger argument does not affect the result. Callers in this file pass the chart's
     * horizontal flag as isInside, so horizontal charts get x and y swapped. Max width comes from
     * textBounds, so the caller must measure the text into it first.
     */
    public static TextShape createLabel(boolean stagger, boolean isInside, float width, float height,
                                        float x, float y, float r, Alignment anchor, String text,
                                        ViewPortHandler viewPortHandler) {

        // Both calls pass rotation 0 and isOverlap false (isInside is false in the second), so
        // layoutLabel always takes its clamping path. For a vertical chart, x 100, y 50, width 8,
        // height 8 and r 5 give the anchor (108, 53); horizontal charts swap the roles of x and y.
        if (isInside) {
            return layoutLabel(text, y + height, x - r + width, anchor, 0, textBounds.width(), paint, viewPortHandler, false);
        } else {
            return layoutLabel(text, x + width, y - r + height, anchor, 0, textBounds.width(), paint, viewPortHandler, isInside);
        }
    }

    public static ShapeList createScatterShapes(PlotChartView chart) {
        ShapeList shapeList = new ShapeList();
        ArrayList shapes = new ArrayList<>();
        ArrayList overlayShapes = new ArrayList<>();

        List<DataSet2> scatterSets = chart.getData().getDataSetByType(PlotChartView.PlotType.SCATTER);
        // The outer loop only looks for a valid scatter set. The iteration that finds one
        // processes every data set in chart order and then returns, so its body runs to completion
        // at most once.
        for (DataSet2 iDataSet : scatterSets) {
            if (!iDataSet.isValid()) {
                continue;
            }
            int datasetIndex = 0;

            List<DataSet2> dataSets = chart.getData().getDataSets();
            PaddedOptions paddedOptions = (PaddedOptions) chart.getPlotOptions().get(PlotChartView.PlotType.SCATTER);
            HashMap<Integer, HashMap<Integer, HashMap<Integer, double[]>>> yFinalData = (HashMap) chart.getFinalYDataValues();
            try {

                // Markers are kept only when pointX is strictly inside the content rect's
                // left–right span (top–bottom for horizontal charts), widened by half the padding
                // on each side. Example: 20 to 300 with padding 10 gives 15 to 305.
                float clipRectLeft = chart.getViewPortHandler().getContentRect().left;
                float clipRectRight = chart.getViewPortHandler().getContentRect().right;
                if (chart.isHorizontal()) {
                    clipRectLeft = chart.getViewPortHandler().getContentRect().top;
                    clipRectRight = chart.getViewPortHandler().getContentRect().bottom;
                }
                float clipRectHorizontal = clipRectLeft - paddedOptions.padding / 2.0F;
                float clipRectVertical = clipRectRight + paddedOptions.padding / 2.0F;


                boolean isHorn = chart.isHorizontal();

                // NONE skips collision handling; any other mode goes through LabelPlacer, and
                // REPOSITION is passed on to findFreeSlotAround.
                final boolean renderOptimized = chart.getDataLabelRenderingMode() != ChartView.LabelMode.NONE;
                final boolean reposition = chart.getDataLabelRenderingMode() == ChartView.LabelMode.REPOSITION;

                for (; datasetIndex < dataSets.size(); ++datasetIndex) {
                    DataSet2 dataSet = dataSets.get(datasetIndex);

                    // Skipped sets still advance datasetIndex, so it keeps matching the set's
                    // position in the data list.
                    if (dataSet.renderer != PlotChartView.PlotType.SCATTER || dataSet.isEmptyOrInvalid()) {
                        continue;
                    }

                    boolean valueVisible = dataSet.isDrawValues();

                    Axis yAxis = chart.getYAxisForId(dataSet.getDataSetIndex());
                    final boolean inside = yAxis.isInside();

                    // A missing map at either level throws, and the catch below ends generation
                    // with the shapes built so far.
                    HashMap<Integer, double[]> yData = yFinalData.get(dataSet.getDataSetIndex()).get(datasetIndex);
                    Collection<double[]> data = yData.values();

                    double[] x = Utils.toDoubleArray(data, 0);
                    double[] y = Utils.toDoubleArray(data, 1);

                    if (x.length == 0 || y.length == 0) {
                        continue;
                    }

                    // Options that are not a DefaultMarkerOption throw here and stop generation
                    // through the catch.
                    ShapeOption shapeOption = (DefaultMarkerOption) dataSet.getOptions();

                    // Both pixel arrays are indexed by pointer, not by entry index.
                    float[] xDataPoints = chart.getXTransformer().getPixelsForValues(x);
                    float[] yDataPoints = chart.getYTransformerForAxis(dataSet.getDataSetIndex()).getPixelsForValues(y);

                    Paint textP = paint;

                    textP.setTextSize(dataSet.getTextSize());
                    textP.setTypeface(dataSet.getTypeface());
                    textP.setColor(dataSet.getValueTextColor());
                    textP.setTextAlign(Paint.Align.LEFT);

                    // Marker size in pixels, used as the label's shift from the point.
                    float shapeOffsetX = Utils.dpToPx(dataSet.getSize().width);
                    float shapeOffsetY = Utils.dpToPx(dataSet.getSize().height);

                    ValueFormatter formatter = dataSet.getValueFormatter();

                    ShapeProperties shapeProperties;
                    if (shapeOption.getShapeProperties() != null) {
                        shapeProperties = shapeOption.getShapeProperties();
                    } else {
                        // Sets without shape properties get no markers or labels.
                        continue;
                    }

                    // Labels use half the offset's height as r, and the whole size is passed to
                    // findFreeSlotAround; a missing offset means no shift.
                    Size2 rectSize = shapeProperties.getOffset() != null ? shapeProperties.getOffset() : Size2.of(0, 0);
                    Alignment offsetAnchor = Alignment.origin();

                    // pointer walks the transformed points, which exist only for visible entries
                    for (int i = 0, pointer = 0; i < dataSet.getEntryCount(); ++i) {

                        DataEntry2 entry = dataSet.getEntryAt(i);

                        if (!entry.visible) {
                            continue;
                        }

                        float pointX = xDataPoints[pointer];
                        float pointY = yDataPoints[pointer];

                        // NaN points still use up their slot in the pixel arrays, so pointer
                        // advances before skipping.
                        if (Double.isNaN(pointX)) {
                            ++pointer;
                            continue;
                        }

                        if (Double.isNaN(pointY)) {
                            ++pointer;
                            continue;
                        }

                        boolean doDraw = pointX > clipRectHorizontal && pointX < clipRectVertical;

                        if (doDraw) {

                            // One offsetAnchor object is reused for every point; applyPosition
                            // fills it from the pixels and the horizontal flag, and it supplies
                            // the marker centre.
                            Utils.applyPosition(isHorn, offsetAnchor, pointX, pointY);

                            MarkerShape point = PointShapeFactory.createPointShape(shapeProperties, offsetAnchor.x, offsetAnchor.y, 0);

                            if (valueVisible) {
                                if (renderOptimized) {
                                    // Entries that LabelPlacer reports as marked get no label.
                                    if (!LabelPlacer.hasEntry(dataSet, entry)) {
                                        Alignment anchor = createAnchor(isHorn, yAxis.isInside());

                                        String formattedValue = formatter.getFormattedValue(entry, entry.getY());

                                        OffsetF offset = LabelPlacer.getCachedValue(dataSet, entry);
                                        // With no cached offset, the label is laid out fresh and
                                        // kept only if a free slot is found. Its position is then
                                        // stored relative to the marker centre for reuse.
                                        if (offset == null) {
                                            // Measuring must come before createLabel, which reads
                                            // textBounds for the label width.
                                            paint.getTextBounds(formattedValue, 0, formattedValue.length(), textBounds);
                                            TextShape label = createLabel(inside, isHorn, shapeOffsetX, shapeOffsetY,
                                                    pointX, pointY, rectSize.height / 2, anchor, formattedValue,
                                                    chart.getViewPortHandler());
                                            if (LabelPlacer.findFreeSlotAround(label, rectSize, shapeOffsetY, 0, reposition) != null) {
                                                OffsetF copy = new OffsetF(label.getOffsetX() - point.getCenterX(),
                                                        label.getOffsetY() - point.getCenterY());
                                                LabelPlacer.putCachedValue(dataSet, entry, copy);
                                                overlayShapes.add(label);
                                            } else {
                                                // Marking the entry stops further placement attempts
                                                // while LabelPlacer keeps it.
                                                LabelPlacer.markEntry(dataSet, entry);
                                            }
                                        } else {
                                            // With a cached offset, the label is rebuilt at marker
                                            // centre plus offset, skipping measuring, clamping and
                                            // collision checks.
                                            TextShape label = new TextShape();

                                            label.setText(formattedValue);
                                            label.setColor(paint.getColor());
                                            label.setTypeface(paint.getTypeface());
                                            label.setAlign(Paint.Align.LEFT);
                                            label.setFontSize(paint.getTextSize());
                                            label.setOffsetX((float) (point.getCenterX() + offset.x));
                                            label.setOffsetY((float) (point.getCenterY() + offset.y));

                                            overlayShapes.add(label);
                                        }
                                    }
                                } else {
                                    // Without a label mode every drawn point gets a label, with no
                                    // collision check.
                                    Alignment anchor = createAnchor(isHorn, yAxis.isInside());

                                    String formattedValue = formatter.getFormattedValue(entry, entry.getY());

                                    paint.getTextBounds(formattedValue, 0, formattedValue.length(), textBounds);
                                    TextShape label = createLabel(inside, isHorn, shapeOffsetX, shapeOffsetY,
                                            pointX, pointY, rectSize.height / 2, anchor, formattedValue,
                                            chart.getViewPortHandler());
                                    overlayShapes.add(label);
                                }
                            }

                            point.setData(entry);
                            point.setGradient(null);
                            shapes.add(point);
                        }
                        // Points outside the clip range also advance pointer here.
                        ++pointer;
                    }
                }
            } catch (Exception e) {
                Log.e("generating line", e.getMessage());

            }
            // This return ends the method after the first valid scatter set. The return below is
            // reached only when none is valid, and it carries no overlay list.
            shapeList.setShapes(shapes);
            shapeList.setOverlayShapes(overlayShapes);
            return shapeList;
        }

        shapeList.setShapes(shapes);
        return shapeList;
    }

    public static void generate(PlotChartView chart) {
        // The SCATTER plot object must be a KeyedShapeGroup; each call replaces its shapes with a
        // freshly built list.
        KeyedShapeGroup keyedShapeGroup = (KeyedShapeGroup) chart.getPlotObjects().get(PlotChartView.PlotType.SCATTER);
        ShapeList shapeList = createScatterShapes(chart);
        keyedShapeGroup.setShapes(shapeList);
    }

    /**
     * Both flags are ignored: the anchor is always horizontally centred with alignment y 1, so
     * unrotated text sits above the anchor point.
     */
    public static Alignment createAnchor(boolean stagger, boolean inside) {
        return Alignment.of(0.5f, 1);
    }
}
