/*
 * Builds the heat map's cell rectangles, with optional value labels, and hands them to the chart's
 * heat map shape container. render fetches that container and calls generateHeatMap.
 * generateHeatMap reads precomputed cell centres from the chart and turns each centre and
 * half-size into pixels. It then caps each cell to the configured width and height, drops cells
 * outside the viewport and attaches the entry's colour and data. When a value index is set,
 * minValue and maxValue scan the visible entries to build a ColorInterpolator whose fraction
 * scales each cell. The static Paint, Rect and Size2 are scratch objects that every label
 * measurement reuses.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import app.chart.axis.ColorScale;
import chart.options.BaseOptions;
import chart.options.RingOptions;
import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.ColorInterpolator;
import chart.render.Evaluator;
import chart.render.Size2;
import chart.render.Utils;
import chart.renderer.ShapeRenderer;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.ShapeContainerS;
import com.zoho.charts.shape.ChartShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class HeatMapRenderer extends LabelLayout{

    /**
     * Scratch paint for measuring label text. Its text size is set for each data set in
     * generateHeatMap before any label of that set is measured.
     */
    private static final Paint textPaint = new Paint();
    private static final Rect textBounds = new Rect();
    /**
     * Receives the rotated width and height from Utils.computeRotatedSize. Each label overwrites
     * it.
     */
    private static final Size2 origin = Size2.create(0,0);

    /**
     * Puts the entry's formatted z value on the cell's centre and stores that text as the cell's
     * only sub-shape, replacing any earlier list. On a horizontal chart the text is rotated 90
     * degrees.
     */
    private static void addValueLabel(PlotChartView chart, DataSet2 dataSet, RectShape2 barShape) {
        int rotation = 0;
        boolean isHorizontal = false;
        if (chart.isHorizontal()) {
            rotation = 90;
            isHorizontal = true;
        }

        float textSize = dataSet.getTextSize();

        BaseOptions options = chart.getPlotOptions().get(PlotChartView.PlotType.HEAT_MAP);
        DataEntry2 entry = (DataEntry2) barShape.getData();
        String formattedValue;
        // With a linear colour scale the raw value object goes to the formatter. With any other
        // scale its string form goes instead, so the scale type picks the formatter overload.
        if (chart.getColorAxis().getScaleType() == ColorScale.ScaleType.LINEAR) {
            formattedValue = dataSet.getValueFormatter().getFormattedValue(entry, entry.values.get(options.zIndex));
        }else {
            formattedValue = dataSet.getValueFormatter().getFormattedValue(entry, entry.values.get(options.zIndex).toString());
        }

        // The text is measured and then rotated, so the fit test below uses its on-screen
        // footprint rather than its unrotated box.
        textPaint.getTextBounds(formattedValue, 0, formattedValue.length(), textBounds);
        float tw = textBounds.width();
        float th = textBounds.height();
        Utils.computeRotatedSize(tw, th, rotation, origin);
        float rotatedWidth = origin.width;
        float rotatedHeight = origin.height;
        float labelPadding = Utils.convertDpToPixel(4f);

        float viewSize = isHorizontal ? Math.abs(barShape.getHeight())
                : Math.abs(barShape.getWidth());

        Alignment alignment;
        boolean show = ((RingOptions)chart.getPlotOptions().get(PlotChartView.PlotType.HEAT_MAP)).showLabels;

        // The label is skipped only when showLabels is false and the cell is narrower than the
        // text plus 4dp of padding. For example, if 4dp converts to 8px, a 30px cell with
        // 28px-wide text is skipped (28 + 8 > 30). With showLabels true, the label is kept even
        // when it overflows.
        if (isHorizontal) {
            if (!show && (viewSize < (rotatedHeight + labelPadding))) {
                return;
            }
        } else {
            if (!show && (viewSize < (rotatedWidth + labelPadding))) {
                return;
            }
        }

        // Unlike viewSize, this is the signed cell extent, passed to layoutLabel as the room
        // available.
        float dataDim = isHorizontal ? barShape.getHeight() : barShape.getWidth();

        float x, y;

        // Both orientations anchor on the cell centre. Only the alignment differs: (0.5, 0) when
        // vertical and (0, 0.5) when horizontal.
        if (!chart.isHorizontal()) {
            y = barShape.getCenterY();
            alignment = new Alignment(0.5f, 0.0f);
            x = barShape.getCenterX();
        } else {
            x = barShape.getCenterX();
            alignment = new Alignment(0.0f, 0.5f);
            y = barShape.getCenterY();
        }

        TextShape shape = layoutLabel(formattedValue, x, y, alignment, rotation, dataDim, textPaint, chart.getViewPortHandler(), isHorizontal);
        shape.setRotation(rotation);
        shape.setLabel("label");
        shape.setFontSize(textSize);
        shape.setTypeface(dataSet.getTypeface());
        shape.setColor(dataSet.getValueTextColor());
        List<ChartShape> subshapes = new ArrayList<ChartShape>();
        subshapes.add(shape);
        barShape.setSubShapes(subshapes);
    }

    /**
     * Returns a ShapeList of heat map cells. If no heat map data set is valid, the list is empty.
     */
    public static ShapeList generateHeatMap(PlotChartView chart) {
        RingOptions options = (RingOptions) chart.getPlotOptions().get(PlotChartView.PlotType.HEAT_MAP);
        ShapeList shapeList = new ShapeList();
        ArrayList<ChartShape> chartShapes = new ArrayList<>();

        // The body runs for the first valid heat map set and returns at its end, so it runs at
        // most once. The inner loop then walks every data set by index.
        for (DataSet2 set : chart.getData().getDataSetByType(PlotChartView.PlotType.HEAT_MAP)) {
            if (!set.isValid()) {
                continue;
            }
            try {
                AxisScale xTransformer = chart.getXTransformer();
                // unit is half the cell ratio in axis units, so an unscaled cell spans dx ± unit.
                // For example, cellRatio 1 gives unit 0.5, min 0.1 and range 0.4. A value fraction
                // of 0.5 then gives size 0.3, a cell from dx − 0.3 to dx + 0.3.
                double unit = options.cellRatio/2.0f;
                // Cell half-size grows from 20% to 100% of the unit with the normalized value
                double min = 0.2f*unit;
                double range = 0.8f*unit;
                boolean isHorizontal = chart.isHorizontal();

                HashMap finalYDataValues = chart.getFinalYDataValues();
                List<DataSet2> dataSetsList = chart.getData().getDataSetByType(PlotChartView.PlotType.HEAT_MAP);
                Evaluator evaluator;
                // The interpolator spans the smallest to largest visible value. Without a value
                // index, the zero-width interpolator is never used, because sizing checks the same
                // condition.
                if(options.valueIndex > -1)
                    evaluator = ColorInterpolator.create(minValue(dataSetsList, options.valueIndex), maxValue(dataSetsList, options.valueIndex));
                else
                    evaluator = ColorInterpolator.create(0,0);
                for (int i = 0; i < chart.getData().getDataSetCount(); i++) {
                    DataSet2 dataSet = chart.getData().getDataSetByIndex(i);
                    // The text size is set before the skip test, so addValueLabel measures with
                    // this set's size.
                    textPaint.setTextSize(dataSet.getTextSize());
                    if (dataSet.renderer != PlotChartView.PlotType.HEAT_MAP || dataSet.isEmptyOrInvalid() || !dataSet.isVisible()) {
                        continue;
                    }
                    AxisScale transformer = chart.getYTransformerForAxis(dataSet.getDataSetIndex());
                    // Positions are keyed by data set index and then by loop index, giving entry
                    // index to {x, y} in data units. Sets without a map are skipped, as are
                    // entries with negative keys, no entry or a NaN coordinate.
                    LinkedHashMap<Integer, double[]> positionMap = (LinkedHashMap<Integer, double[]>) ((HashMap) finalYDataValues.get(dataSet.getDataSetIndex())).get(i);
                    if (positionMap == null) {
                        continue;
                    }
                    ShapeRenderer renderer = null;
                    if (dataSet.getOptions() != null) {
                        renderer = dataSet.getOptions().shapeRenderer;
                    }

                    for (Map.Entry<Integer, double[]> position : positionMap.entrySet()) {
                        if (position.getKey() < 0) {
                            continue;
                        }

                        DataEntry2 dataEntry = dataSet.getEntryAt(position.getKey());
                        if (dataEntry == null) {
                            continue;
                        }

                        if (Double.isNaN(position.getValue()[0])) {
                            continue;
                        }

                        if (Double.isNaN(position.getValue()[1])) {
                            continue;
                        }

                        RectShape2 rectShape2 = new RectShape2();
                        float left, top, right, bottom, barHeight, barWidth;
                        double dx = position.getValue()[0];
                        double dy = position.getValue()[1];
                        double size = unit;

                        if(options.valueIndex > -1) {
                            // The value is parsed from its string form. A NaN value maps to
                            // fraction 0, so the cell keeps the minimum size, 20% of unit.
                            double floatValue = Double.parseDouble(dataEntry.values.get(options.valueIndex).toString());
                            double value = Double.isNaN(floatValue) ? 0 : evaluator.getFraction(floatValue);
                            size = min + (range * value);
                        }

                        left = xTransformer.getPixelForValue((float)(dx - size));
                        top = transformer.getPixelForValue((float)(dy + size));
                        bottom = transformer.getPixelForValue((float)(dy - size));
                        right = xTransformer.getPixelForValue((float)(dx + size));

                        // These swaps keep left ≤ right and top ≤ bottom, whichever direction each
                        // transformer maps values.
                        if (left > right) {
                            float tmp = left;
                            left = right;
                            right = tmp;
                        }
                        if (bottom < top) {
                            float tmp = top;
                            top = bottom;
                            bottom = tmp;
                        }

                        // Caps only shrink, keeping the cell centred; a cap of 0 or less is
                        // ignored. For example, left 100, right 160 and cellWidth 40 give an inset
                        // of 10, so the cell becomes 110 to 150.
                        if (options.cellWidth > 0 && right - left > options.cellWidth) {
                            float inset = (right - left - options.cellWidth) / 2;
                            left += inset;
                            right -= inset;
                        }
                        if (options.cellHeight > 0 && bottom - top > options.cellHeight) {
                            float inset = (bottom - top - options.cellHeight) / 2;
                            top += inset;
                            bottom -= inset;
                        }
                        barWidth = right - left;
                        barHeight = bottom - top;


                        // Rejects any shape that is not falling within the plot
                        float x = left + barWidth;
                        if (!isHorizontal) {
                            if (!chart.getViewPortHandler().isInBoundsRight(x)) {
                                continue;
                            }
                            if (!chart.getViewPortHandler().isInBoundsLeft(left)) {
                                continue;
                            }
                        } else {
                            // on a rotated chart the x transformer gives vertical positions
                            if (!chart.getViewPortHandler().isInBoundsTop(x)) {
                                continue;
                            }
                            if (!chart.getViewPortHandler().isInBoundsBottom(left)) {
                                continue;
                            }
                        }

                        // On a horizontal chart the rectangle is transposed: the pixels from the y
                        // transformer become its x origin and width.
                        if (isHorizontal) {
                            rectShape2.setOriginX(top);
                            rectShape2.setOriginY(left);
                            rectShape2.setWidth(barHeight);
                            rectShape2.setHeight(barWidth);
                        } else {
                            rectShape2.setOriginX(left);
                            rectShape2.setOriginY(top);
                            rectShape2.setWidth(barWidth);
                            rectShape2.setHeight(barHeight);
                        }
                        rectShape2.setLabel("bar");
                        rectShape2.setData(dataEntry);
                        rectShape2.setColor(chart.getEntryColor(dataSet, dataEntry));
                        // Any gradient is cleared, so the per-entry colour from the chart is what
                        // fills the cell.
                        rectShape2.setGradient(null);

                        // This must come after the origin and size are set, because addValueLabel
                        // reads the shape's centre and dimensions.
                        if (dataSet.isDrawValues()) {
                            addValueLabel(chart, dataSet, rectShape2);
                        }
                        if (renderer != null) {
                            rectShape2.setRenderer(renderer);
                        }
                        chartShapes.add(rectShape2);
                    }
                }
            } catch (Exception e) {
                // An exception stops the remaining cells and is logged. Shapes built before it are
                // still returned.
                Log.e("generatingHeatMapSeries", e.getMessage());
            }
            shapeList.setShapes(chartShapes);
            return shapeList;
        }
        shapeList.setShapes(chartShapes);
        return shapeList;
    }

    /**
     * Casts the HEAT_MAP plot object to ShapeContainerS and replaces its shape collection, so that
     * container must already exist.
     */
    public static void render(PlotChartView chart) {
        ShapeContainerS shapeContainer = (ShapeContainerS) chart.getPlotObjects().get(PlotChartView.PlotType.HEAT_MAP);
        shapeContainer.setShapeCollection(generateHeatMap(chart));
    }

    /**
     * Returns the largest non-NaN value at valueIndex among visible entries of visible sets, or
     * -Double.MAX_VALUE if none qualify. Values are cast to Double, so that index must hold a
     * Double.
     */
    private static double maxValue(List sets, int valueIndex){
        double maxValue = -Double.MAX_VALUE;
        for (DataSet2 set : (List<DataSet2>)sets) {
            if (!set.isVisible()) {
                continue;
            }
            List<DataEntry2> entries = (List<DataEntry2>) set.getEntries();
            for (DataEntry2 entry : entries) {
                if (!entry.visible) continue;
                double floatValue = (Double) entry.values.get(valueIndex);
                if (Double.isNaN(floatValue)) {
                    continue;
                }
                if (floatValue > maxValue) {
                    maxValue = floatValue;
                }
            }
        }
        return maxValue;
    }

    /**
     * Returns the smallest non-NaN value at valueIndex among visible entries of visible sets, or
     * Double.MAX_VALUE if none qualify. It uses the same Double cast and the same visibility and
     * NaN filters as maxValue.
     */
    private static double minValue(List sets, int valueIndex){
        double minValue = Double.MAX_VALUE;
        double maxValue = -Double.MAX_VALUE;
        for (DataSet2 set : (List<DataSet2>)sets) {
            if (!set.isVisible()) {
                continue;
            }
            List<DataEntry2> entries = (List<DataEntry2>) set.getEntries();
            for (DataEntry2 entry : entries) {
                if (!entry.visible) continue;
                double floatValue = (Double) entry.values.get(valueIndex);
                if (Double.isNaN(floatValue)) {
                    continue;
                }
                if (floatValue > maxValue) {
                    maxValue = floatValue;
                }
                if (floatValue < minValue) {
                    minValue = floatValue;
                }
            }
        }
        return minValue;
    }
}
