/*
 * Builds the marker and value-label shapes for bubble plots and stores them in the chart's bubble
 * shape holder. renderBubbleLine calls buildBubbleLineShapes. For each valid entry, that method
 * maps the entry's value to a marker size between the bubble options' min and max sizes. It places
 * markers with the chart's x and y transformers and drops those outside the widened content area.
 * Labels are built through createBubbleLineLabel and the LabelPlacer cache, which records either a
 * label's offset from its marker or that the entry's label was rejected. A static Paint and Size2
 * are shared and rewritten by every measurement.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.util.Log;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.MarkerOption;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.AreaShapeHolder;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;

import chart.util.OffsetF;
import chart.options.SizedOptions;
import chart.render.Alignment;
import chart.render.ColorInterpolator;
import chart.render.Evaluator;
import chart.render.LabelPlacer;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.ChartView;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member shown is static, so the class is used through its static methods and is never
 * instantiated here.
 */
public abstract class BubbleLineGenerator extends LabelLayout{

    /**
     * Shared by all calls: its size, typeface, colour and alignment are reset for each dataset
     * before measuring, so text measured with it reflects the last dataset configured.
     */
    private static final Paint paint = new Paint();

    /**
     * Reused output buffer for Utils.measureText; each measurement overwrites it, so its width and
     * height must be read before the next measurement.
     */
    private static final Size2 textBounds = Size2.create(0F, 0F);

    /**
     * When inverted, the y coordinate goes in the first position and x in the second, with a
     * 90-degree rotation, so the label follows a chart with swapped axes. Otherwise it is laid out
     * at (startX + xOffset, startY + yOffset) unrotated. Only the width of bounds is passed on to
     * layoutLabel.
     */
    public static TextShape createBubbleLineLabel(boolean isInverted, float xOffset, float yOffset, float startX, float startY, Alignment alignment, String label, ViewPortHandler viewPortHandler, Size2 bounds, Paint paint) {

        if(isInverted)
            return layoutLabel(label, startY + yOffset,startX + xOffset, alignment, 90, bounds.width, paint, viewPortHandler, isInverted);
        else
            return layoutLabel(label, startX + xOffset,startY + yOffset, alignment, 0, bounds.width, paint, viewPortHandler, isInverted);

    }

    /**
     * Returns a ShapeList whose shapes are the bubble markers and whose overlay shapes are the
     * value labels. If no bubble dataset is valid, the list holds only an empty shape list.
     */
    public static ShapeList buildBubbleLineShapes(PlotChartView chartView) {
        ShapeList shapeSet = new ShapeList();
        ArrayList shapes = new ArrayList<>();
        ArrayList<TextShape> textShapes;

        List<DataSet2> dataSets = chartView.getData().getDataSetByType(PlotChartView.PlotType.BUBBLE);

        // The outer loop only locates the first valid bubble dataset and breaks after one pass;
        // the inner loop then walks all datasets and keeps those rendered as bubbles. Reassigning
        // dataSets below does not affect this loop, because the for-each iterator was taken from
        // the original list.
        for (DataSet2 chartData : dataSets) {

            if(!chartData.isValid())
                continue;

            dataSets = chartView.getData().getDataSets();
            SizedOptions options = (SizedOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.BUBBLE);
            int yIndex = options.yIndex;
            HashMap finalData = chartView.getFinalYDataValues();
            // The minimum starts from zero, so with all-positive values such as 3 and 7 the range
            // is 0 to 7, not 3 to 7. Only datasets with icons drawn contribute.
            double globalMinValue = findMinValue(chartView.getData().getDataSetByType(PlotChartView.PlotType.BUBBLE), yIndex);
            double globalMaxValue = findMaxValue(chartView.getData().getDataSetByType(PlotChartView.PlotType.BUBBLE), yIndex);
            SizedOptions globalOptions = (SizedOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.BUBBLE);
            Evaluator valueMapping = ColorInterpolator.valueRange(globalMinValue, globalMaxValue);
            Evaluator sizeMapping = ColorInterpolator.sizeRange(globalOptions.minSize, globalOptions.maxSize);

            boolean showAllLabels = chartView.getDataLabelRenderingMode() != ChartView.LabelMode.NONE;

            boolean isInverted = chartView.isInverted();
            textShapes = new ArrayList<>();

            try {
                //clipping to draw only within bounds
                float visibleMin = chartView.getViewPortHandler().getContentRect().left;
                float visibleMax = chartView.getViewPortHandler().getContentRect().right;
                if(chartView.isInverted()) {
                    visibleMin = chartView.getViewPortHandler().getContentRect().top;
                    visibleMax = chartView.getViewPortHandler().getContentRect().bottom;
                }
                // Widens the clip range by half the largest bubble on each side so that partly
                // visible bubbles are still drawn. For example, with left 40, right 400 and
                // maxSize 60, x must fall strictly between 10 and 430.
                float pad = options.maxSize;
                visibleMin -= pad / 2;
                visibleMax += pad / 2;

                for (int dataSetIndex = 0; dataSetIndex < dataSets.size(); dataSetIndex++) {

                    DataSet2 dataSet = dataSets.get(dataSetIndex);
                    if (dataSet.renderer != PlotChartView.PlotType.BUBBLE) {
                        continue;
                    }
                    if (dataSet.isEmptyOrInvalid()) {
                        continue;
                    }

                    boolean drawValues = dataSet.isDrawValues();

                    // finalData is keyed first by the dataset's own index and then by its position
                    // in the dataset list. Column 0 of each stored row is x and column 1 is y.
                    HashMap dataSetYValues = (HashMap) ((HashMap) finalData.get(dataSet.getDataSetIndex())).get(dataSetIndex);
                    double[] xValues, yValues;
                    xValues = Utils.extractColumn(dataSetYValues.values(), 0);
                    yValues = Utils.extractColumn(dataSetYValues.values(), 1);

                    if (xValues.length == 0) {
                        continue;
                    }
                    if (yValues.length == 0) {
                        continue;
                    }

                    MarkerOption dataSetOption = (MarkerOption) dataSet.getOptions();
                    float[] xPixels = chartView.getXTransformer().getPixelsForValues(xValues);
                    float[] yPixels = chartView.getYTransformerForAxis(dataSet.getDataSetIndex()).getPixelsForValues(yValues);

                    Alignment lineAlignment = Alignment.create();

                    // The shared paint is configured once per dataset and then used for every
                    // label measurement of that dataset.
                    Paint textPaint = paint;
                    textPaint.setTextSize(dataSet.getTextSize());
                    textPaint.setTypeface(dataSet.getTypeface());
                    textPaint.setColor(dataSet.getValueTextColor());
                    textPaint.setTextAlign(Paint.Align.LEFT);


                    float xOffset = Utils.dpToPixels(dataSet.getIconsOffset().x);
                    float yOffset = Utils.dpToPixels(dataSet.getIconsOffset().y);

                    ValueFormatter formatter = dataSet.getValueFormatter();

                    // Tracks the position in the pixel arrays separately from i. It advances only
                    // for valid entries, so the pixel arrays must hold one value per valid entry,
                    // in entry order.
                    int arrayIndex = 0;
                    for (int i = 0; i < dataSet.getEntryCount(); i++) {
                        Alignment alignment = Alignment.create(0.5f,0.5f);
                        DataEntry2 entry = dataSet.getEntryAt(i);

                        if(!entry.valid)
                            continue;

                        float x, y;
                        x = (float) xPixels[arrayIndex];
                        y = (float) yPixels[arrayIndex];

                        // The index is advanced before skipping so that the next entry still reads
                        // its own pixel pair.
                        if (Double.isNaN(x) || Double.isNaN(y)) {
                            arrayIndex++;
                            continue;
                        }

                        // The comparisons are strict: a bubble whose coordinate equals either
                        // widened edge is dropped.
                        if (x <= visibleMin || x >= visibleMax) {
                            arrayIndex++;
                            continue;
                        }

                        //convert x y pixel positions to the marker position
                        Utils.applyPosition(chartView.isInverted(), lineAlignment, x, y);


                        float shapeSize;
                        // A NaN value gets the size mapped from normalized 0 instead of a size
                        // derived from the value.
                        Double value = (Double) entry.values.get(options.yIndex);
                        if (!value.isNaN()){
                            shapeSize = (float) sizeMapping.evaluate(valueMapping.normalize(value));
                        }
                        else
                            shapeSize = (float) sizeMapping.evaluate(0D);

                        // The computed size is written into the dataset's shared shape properties
                        // just before createPointShape reads them, so each marker takes the size
                        // of its own entry.
                        dataSetOption.getShapeProperties().setOffset(Size2.create(shapeSize, shapeSize));
                        MarkerShape dataMarker = PointShapeFactory.createPointShape(dataSetOption.getShapeProperties(), lineAlignment.x, lineAlignment.y, 0f);

                        if (drawValues) {
                            ValueFormatter valueFormatter = formatter;
                            if (showAllLabels) {
                                // Entries already marked by LabelPlacer had their label rejected
                                // earlier and are skipped without measuring.
                                if (!LabelPlacer.hasEntry(dataSet, entry)) {
                                    String text = valueFormatter.getFormattedValue(entry, entry.getIndex());
                                    Size2 bounds = textBounds;
                                    Paint p = textPaint;
                                    Utils.measureText(p, text, bounds);

                                    OffsetF entryOffset = LabelPlacer.getCachedValue(dataSet, entry);

                                    // With no cached offset, a new label is laid out. It is kept
                                    // only if it is forced, or if the text fits inside the bubble,
                                    // and if fitIfVisible accepts it; otherwise the entry is
                                    // marked so later passes skip it.
                                    if (entryOffset == null) {
                                        TextShape label = createBubbleLineLabel(isInverted, xOffset, yOffset, x, y, alignment, text, chartView.getViewPortHandler(), bounds, p);
                                        if (options.alwaysShowLabels || (bounds.width < shapeSize && bounds.height < shapeSize)) {
                                            TextShape fittedLabel = LabelPlacer.fitIfVisible(label);
                                            if (fittedLabel != null) {
                                                // Stores the label position relative to the marker
                                                // centre, so a later pass can rebuild the label from
                                                // the cache even after the marker moves.
                                                OffsetF offsets = new OffsetF(
                                                        label.getOffsetX() - dataMarker.getCenterX(),
                                                        label.getOffsetY() - dataMarker.getCenterY());
                                                LabelPlacer.putCachedValue(dataSet, entry, offsets);
                                                textShapes.add(label);
                                            } else {
                                                LabelPlacer.markEntry(dataSet, entry);
                                            }
                                        } else
                                            LabelPlacer.markEntry(dataSet, entry);
                                    } else {
                                        // Cache hit: the label is rebuilt directly at the marker
                                        // centre plus the stored offset, with the same paint
                                        // settings and rotation, without layout or fitting.
                                        TextShape labelShape = new TextShape();
                                        labelShape.setText(text);
                                        labelShape.setColor(p.getColor());
                                        labelShape.setTypeface(p.getTypeface());

                                        labelShape.setAlign(Paint.Align.LEFT);
                                        if (isInverted)
                                            labelShape.setRotation(90);

                                        labelShape.setFontSize(p.getTextSize());

                                        labelShape.setOffsetX((float) (dataMarker.getCenterX() + entryOffset.x));
                                        labelShape.setOffsetY((float) (dataMarker.getCenterY() + entryOffset.y));
                                        textShapes.add(labelShape);
                                    }
                                }
                            } else {
                                // Without the label cache, a label is added either when
                                // alwaysShowLabels is set or when both text dimensions are below
                                // the bubble's size. For example, 30×12 text fits a 40-pixel
                                // bubble, but 45×12 text does not.
                                String text = valueFormatter.getFormattedValue(entry, entry.getIndex());
                                Size2 bounds = textBounds;
                                Paint p = textPaint;
                                Utils.measureText(p, text, bounds);
                                if (options.alwaysShowLabels) {
                                    textShapes.add(createBubbleLineLabel(isInverted, xOffset, yOffset, x, y, alignment, text, chartView.getViewPortHandler(), bounds, p));
                                } else {
                                    if (bounds.width < shapeSize && bounds.height < shapeSize) {
                                        textShapes.add(createBubbleLineLabel(isInverted, xOffset, yOffset, x, y, alignment, text, chartView.getViewPortHandler(), bounds, p));
                                    }
                                }
                            }
                        }
                        // Only entries that reach this point become markers; clipped and NaN
                        // entries produce neither a marker nor a label.
                        arrayIndex++;

                        dataMarker.setData(entry);
                        dataMarker.setGradient(null);
                        shapes.add(dataMarker);
                    }
                }
                // Overlay labels are attached only when every dataset was processed without an
                // exception.
                shapeSet.setOverlayShapes(textShapes);
            } catch (Exception ex) {
                // On failure the markers collected so far stay in shapes and are still returned
                // below.
                Log.e("generating line", String.valueOf(ex.getMessage()));
            }
            break;
        }
        // Runs on every path, including when no valid dataset was found or an exception was
        // caught.
        shapeSet.setShapes(shapes);
        return shapeSet;
    }

    /**
     * Assumes the plot objects map holds an AreaShapeHolder for the bubble type; the cast fails
     * otherwise.
     */
    public static void renderBubbleLine(PlotChartView chartView) {
        AreaShapeHolder areaShapeHolder = (AreaShapeHolder) chartView.getPlotObjects().get(PlotChartView.PlotType.BUBBLE);
        areaShapeHolder.setShapeSet(buildBubbleLineShapes(chartView));
    }

    /**
     * Returns the largest non-NaN value at index yValue across valid entries of datasets that draw
     * icons; null values are treated as NaN. If nothing qualifies, the result is
     * -Double.MAX_VALUE.
     */
    private static double findMaxValue(List<DataSet2> dataSets, int yValue){
        List<DataSet2> drawDataSet = dataSets;
        double maxValue = -Double.MAX_VALUE;
        for (DataSet2 dataSet : drawDataSet) {
            if (dataSet.isDrawIcons()) {
                List<DataEntry2> entries = dataSet.getEntries();
                for (DataEntry2 entry : entries) {
                    if (entry.valid) {
                        entry.values.get(yValue);
                        double value = entry.values.get(yValue) == null ? Double.NaN : (double) entry.values.get(yValue);
                        if (!Double.isNaN(value) && value > maxValue)
                            maxValue = value;
                    }
                }
            }
        }
        return maxValue;
    }

    /**
     * Returns the smallest non-NaN value at index yValue, but never more than 0 because the search
     * starts at 0.0. For example, values -2 and 5 give -2, while 4 and 9 give 0.
     */
    private static double findMinValue(List<DataSet2> dataSets, int yValue){
        double maxValue = -Double.MAX_VALUE;
        double minValue = 0.0;
        List<DataSet2> drawDataSet = dataSets;
        for (DataSet2 dataSet : drawDataSet) {
            if (dataSet.isDrawIcons()) {
                List<DataEntry2> entries = dataSet.getEntries();
                for (DataEntry2 entry : entries) {
                    if (entry.valid) {
                        double value = entry.values.get(yValue) == null ? Double.NaN : (double) entry.values.get(yValue);
                        if(entry.values.get(yValue) == null) {
                            value = Double.NaN;
                        }
                        if (!Double.isNaN(value)) {
                            if(value > maxValue){
                                maxValue = value;
                            }
                            if(value < minValue)
                                minValue = value;
                        }
                    }
                }
            }
        }
        return minValue;
    }
}
