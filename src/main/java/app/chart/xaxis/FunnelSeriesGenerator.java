/*
 * Builds filled funnel segments for every FUNNEL data set and attaches value labels that fit
 * inside them. renderSeries calls createFunnelSeries. For each data set, createFunnelSeries asks
 * buildPointPaths for one polygon per drawable entry, using buildHeightLayout or buildWidthLayout
 * depending on the options' dimension mode. It turns each polygon into a closed PathShape2 and
 * records the point map in the FUNNEL options' attribute map, keyed by data set. addLabels reads
 * that attribute map back, so it runs after every data set has been stored. The static paint, text
 * bounds and label offset are scratch state shared by all calls and overwritten for each label.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.util.Log;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.SingleShapeContainer;

import chart.options.LabelOptions;
import chart.render.Alignment;
import chart.render.ColorInterpolator;
import chart.render.Evaluator;
import chart.render.ShapeData;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.renderer.ShapeRenderer;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FunnelSeriesGenerator extends BaseRenderer
{
    /**
     * Scratch paint, reconfigured per data set before measuring and drawing labels;
     * createFunnelSeries sets its center alignment, which addLabels keeps because it only resets
     * size, typeface and color.
     */
    private static final Paint textPaint = new Paint();
    /**
     * Receives the measured size of the padded label for the current entry; read afterwards by the
     * fit check in addLabels and by getIntersectPoint.
     */
    private static final Size2 textBounds = Size2.of(0f,0f);
    /**
     * Center y of the label being measured, written in addLabels and read by getIntersectPoint; it
     * stays 0 until the first label is measured.
     */
    private static float labelOffset = 0f;

    /**
     * Drops entries without the valid flag or without a name, then picks the layout by the FUNNEL
     * options' dimension mode; any other mode yields an empty map. Keys are the kept entries and
     * values hold their polygon points.
     */
    public static Map buildPointPaths(DataSet2 currentDataSet, PlotChartView chartView)
    {
        Map pointData = new HashMap();
        List entries = filterDrawable(currentDataSet.getEntries());
        LabelOptions options = (LabelOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL);
        if(options.getDimension() == LabelOptions.SizeMode.Height)
        {
            pointData = buildHeightLayout(entries, chartView, currentDataSet);
        }
        else if (options.getDimension() == LabelOptions.SizeMode.Width)
        {
            pointData = buildWidthLayout(entries, chartView, currentDataSet);
        }
        return pointData;
    }

    /**
     * Relies on createFunnelSeries having stored each data set's point map in the option
     * attributes and on list already holding the path shapes. For each data set that draws values,
     * an entry that has both a polygon and a path gets a label centered on the polygon, but only
     * when the measured text fits there; the label becomes a sub-shape of that entry's path.
     */
    private static void addLabels(PlotChartView chartView, ShapeList list)
    {
        if(list.getShapes() == null || list.getShapes().isEmpty()) return;
        LabelOptions options = ((LabelOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL));
        Map pointData = options.getAttributes();
        Alignment anchor = Alignment.of(0.5f, 0.5f);
        List aList0 = list.getShapes();
        // Maps each entry to its path shape so each label is attached to its own segment; the cast
        // assumes every shape in the list is a PathShape2.
        Map labelMap = new HashMap();
        for(ChartShape shape : (List<ChartShape>) aList0) {
            PathShape2 pathShape = (PathShape2) shape;
            labelMap.put((DataEntry2) pathShape.getData(),pathShape);
        }
        for (DataSet2 dataSet : (Set<DataSet2>)pointData.keySet()) {
            AbstractShape labelShape = null;
            String label = "";
            if (!dataSet.isDrawValues()) continue;
            textPaint.setTextSize(Utils.convertDpToPixel(dataSet.getTextSize()));
            textPaint.setTypeface(dataSet.getTypeface());
            textPaint.setColor(dataSet.getValueTextColor());
            Map data = (Map) pointData.get(dataSet);
            // Filtered the same way as in buildPointPaths, so the percent total matches the total
            // the layout used.
            List entries = filterDrawable(dataSet.getEntries());
            double totalAbsValue= getTotalAbsValue(entries);
            for (DataEntry2 entry : (List<DataEntry2>)entries) {
                ShapeData shapeData = (ShapeData) data.get(entry);
                PathShape2 pathShape2 = (PathShape2)labelMap.get(entry);
                if (shapeData == null || pathShape2 == null) continue;
                label = formatLabel(chartView, dataSet, entry, totalAbsValue);
                // The dashes only widen the measured text, so a label needs some margin inside its
                // segment to be shown; the unpadded text is what gets drawn.
                String labelWithPadding = "-"+label+"-";
                Alignment point = getCenterPoint(shapeData);
                Utils.calcTextSize(textPaint, labelWithPadding,textBounds );
                // Must be set before getXRange. For six-point shapes, getIntersectPoint uses this
                // y and textBounds to find the width at the label's lower edge.
                labelOffset = point.y;
                // check if within the shape
                float[] xRange = getXRange(shapeData);
                float widthAtPoint = xRange[1] - xRange[0];
                float shapeYSpan = getYSpan(shapeData);
                // Example: text 120 px wide and 30 px tall in a segment 100 px wide at the label
                // is skipped rather than drawn overflowing.
                if (textBounds.width > widthAtPoint || textBounds.height > shapeYSpan) {
                    continue;
                }
                labelShape = BaseRenderer.createLabel(label, point.getX(), point.getY(), anchor, 0f, Float.NaN, textPaint);
                labelShape.setData(entry);
                pathShape2.addSubShape(labelShape);
            }

        }

    }

    /**
     * Clearing the attribute map drops point maps from the previous render, since addLabels walks
     * every key in it. Any exception is logged and the list is returned as is; if it happens
     * before setShapes, the list carries no shapes.
     */
    public static ShapeList createFunnelSeries(PlotChartView chartView) {
        LabelOptions options = ((LabelOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL));
        options.getAttributes().clear();
        ShapeList list = new ShapeList();
        List<AbstractShape> aList = new ArrayList();
        try{
            List<DataSet2> bars = chartView.getData().getDataSetByType(PlotChartView.PlotType.FUNNEL);
            for (DataSet2 currentDataSet : bars) {
                Map pointData;
                ShapeRenderer rendererImpl = null;
                if(currentDataSet.getOptions() != null) {
                    rendererImpl = currentDataSet.getOptions().shapeRenderer;
                }
                pointData = buildPointPaths(currentDataSet, chartView);
                textPaint.setTextSize(Utils.convertDpToPixel(currentDataSet.getTextSize()));
                textPaint.setTypeface(currentDataSet.getTypeface());
                textPaint.setColor(currentDataSet.getValueTextColor());
                textPaint.setTextAlign(Paint.Align.CENTER);
                for (DataEntry2 entry : (Set<DataEntry2>) pointData.keySet())
                {
                    int color = chartView.getEntryColor(entry);
                    ShapeData pointData1 = (ShapeData) pointData.get(entry);
                    PathShape2 pathShape = new PathShape2();
                    List<Alignment> points = pointData1.getPoints();
                    int count = 0;
                    // The first point starts the path and the others are joined by lines, and
                    // close() adds the edge back to the first point, so the point order from the
                    // layout decides the outline.
                    for (Alignment point : points)
                    {
                        if (count == 0)
                        {
                            pathShape.moveTo(point.getX(), point.getY());
                        }
                        else
                        {
                            pathShape.lineTo(point.getX(), point.getY());
                        }
                        count++;
                    }

                    pathShape.close();
                    pathShape.setColor(color);
                    pathShape.setStyle(Paint.Style.FILL);
                    pathShape.setData(entry);
                    pathShape.setGradient(null);
                    if(rendererImpl != null)
                        pathShape.setRenderer(rendererImpl);
                    aList.add(pathShape);
                }
                // Stored per data set so addLabels can find each entry's polygon.
                options.getAttributes().put(currentDataSet, pointData);
            }
            list.setShapes(aList);
            // Must follow setShapes, because addLabels returns at once when the list has no
            // shapes.
            addLabels(chartView, list);
        }
        catch(Exception ex){
            Log.e("generating funnel series",String.valueOf(ex.getMessage()));
        }

        return list;
    }

    /**
     * Replaces the container's shapes only when the first FUNNEL data set has usable data;
     * otherwise the container is left untouched.
     */
    public static void renderSeries(PlotChartView chartView) {
        SingleShapeContainer container = (SingleShapeContainer) chartView.getPlotObjects().get(PlotChartView.PlotType.FUNNEL);
        List<DataSet2> dataSets = chartView.getData().getDataSetByType(PlotChartView.PlotType.FUNNEL);
        if (dataSets != null && dataSets.size() != 0 && !dataSets.get(0).isEmptyOrInvalid()) {
            container.setShapeCollection(createFunnelSeries(chartView));
        }
    }

    /**
     * Lays the entries end to end along the content width, and stores each position along that
     * axis as a point's y. Each segment gets a share of the width minus gaps in proportion to its
     * absolute value. The extent across the funnel, stored as x, comes from toRange at the
     * segment's ends. With animation phase, each segment grows from its end point back toward its
     * start.
     */
    public static Map buildHeightLayout(List entries, PlotChartView chartView, DataSet2 dataSet) {
        Map pointData = new HashMap();
        ViewPortHandler viewPortHandler = chartView.getViewPortHandler();
        float availableDimension = viewPortHandler.getContentWidth();
        List validEntries = filterValid(entries);
        double totalAbsValue = getTotalAbsValue(entries);
        LabelOptions options = (LabelOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL);
        // The gap size is computed from the gaps between valid (non-zero, non-NaN) entries.
        float gapSize = getGapSize(chartView, validEntries.size()-1, availableDimension);
        // Example: a width of 600, a gap of 10 and four entries leave 570 to share; values 1, 2, 3
        // and 4 out of a total of 10 get 57, 114, 171 and 228.
        float availableSize = availableDimension - (entries.size()-1) * gapSize;
        float phase = chartView.getAnimator().getPhaseY();
        float availableHeight = viewPortHandler.getContentHeight();
        Evaluator heightInterpolator;
        // The wrap flag swaps the two ends handed to the evaluator.
        if (options.isLabelWrapped()) {
            heightInterpolator = ColorInterpolator.createEvaluator(options.getMinWidth(), availableHeight);
        } else {
            heightInterpolator = ColorInterpolator.createEvaluator(availableHeight, options.getMinWidth());
        }
        float right = viewPortHandler.getContentRight();
        float center = viewPortHandler.getCenter().getX();
        // The limit is pulled in by the max height option only when that option is non-zero and
        // min width is positive; segment widths past the limit are clamped below.
        right -= options.getMaxHeight()!= 0 && options.getMinWidth()>0 ? options.getMaxHeight():0;
        float left = viewPortHandler.getContentLeft();
        Evaluator xInterpolator = ColorInterpolator.createEvaluator(left, right);
        Iterator iterator = entries.iterator();
        float startPoint = 0f;
        int currentIndex = 0;

        while(iterator.hasNext()) {
            DataEntry2 entry = (DataEntry2)iterator.next();
            double entryValue = Math.abs(nanToZero(entry.getY()));
            List points = new ArrayList();
            float heightAtChunk = (float)(availableSize * (entryValue / totalAbsValue));
            // The first segment starts at content left; each later one starts one gap after the
            // previous segment's end.
            float x0R = (float)nanToZero(startPoint + (currentIndex == 0 ? 0f:gapSize) + (currentIndex == 0 ? left : 0f));
            startPoint = (float)nanToZero(heightAtChunk + x0R);
            // Phase 0 makes startPhase equal startPoint, a zero-length segment; phase 1 gives the
            // full segment starting at x0R.
            float startPhase = startPoint - (startPoint - x0R) * phase;
            float[] startWidth = toRange(heightInterpolator, startPhase, xInterpolator, center);
            float[] endWidth = toRange(heightInterpolator, startPoint, xInterpolator, center);

            // A segment ending within one gap of the limit, or beyond it, takes its end width from
            // the limit.
            if(startPoint != availableDimension && right <= startPoint + gapSize) {
                endWidth = toRange(heightInterpolator, right, xInterpolator, center);
            }
            // A segment lying wholly past the limit uses the limit's width at both ends, giving a
            // constant-width strip.
            if(startPhase >= right && startPoint >= right){
                startWidth = toRange(heightInterpolator, right, xInterpolator, center);
                endWidth = toRange(heightInterpolator, right, xInterpolator, center);
            }

            // a chunk crossing the limit gets two extra corners on it
            float[] xR = {0f, 0f};
            // xR stays {0, 0} otherwise, and the check below uses that to choose the four-point or
            // the six-point outline.
            if(right > startPhase && startPoint > right){
                endWidth    = toRange(heightInterpolator, right, xInterpolator, center);
                xR    = toRange(heightInterpolator, right, xInterpolator, center);
            }
            // Four-point order is end-left, end-right, start-right, start-left; getCorners and
            // getYExtent rely on the end edge coming first and the start edge last.
            points.add(Alignment.of(endWidth[0], startPoint));
            points.add(Alignment.of(endWidth[1], startPoint));
            // In the six-point order, the limit corners sit at indices 2 and 5; getCorners skips
            // them, while getXRange and getIntersectPoint read them.
            if(xR[0] != 0f && xR[1] != 0f){
                points.add(Alignment.of(xR[1], right));
                points.add(Alignment.of(startWidth[1], startPhase));
                points.add(Alignment.of(startWidth[0], startPhase));
                points.add(Alignment.of(xR[0], right));
            }else {
                points.add(Alignment.of(startWidth[1], startPhase));
                points.add(Alignment.of(startWidth[0], startPhase));
            }
            // a zero value collapses to a flat shape
            if(nanToZero(entry.getY())==0f){
                // All four points share startPhase, so the outline has no area, but the entry
                // still keeps its map slot and its path.
                points.clear();
                points.add(Alignment.of(endWidth[0], startPhase));
                points.add(Alignment.of(endWidth[1], startPhase));
                points.add(Alignment.of(endWidth[1], startPhase));
                points.add(Alignment.of(endWidth[0], startPhase));
            }

            ShapeData pointData1 = new ShapeData();
            pointData1.setPoints(points);
            pointData.put(entry, pointData1);
            ++currentIndex;
        }
        return pointData;
    }

    /**
     * Gives each non-zero entry an equal slot along the content width, stored as each point's y.
     * Each segment's extent across the funnel, stored as x, is its absolute value over the largest
     * absolute value times the content height, centered on the viewport center.
     */
    public static Map buildWidthLayout(List entries, PlotChartView chartView, DataSet2 dataSet) {
        Map pointData = new HashMap();
        ViewPortHandler viewPortHandler = chartView.getViewPortHandler();
        LabelOptions options = (LabelOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL);
        float availableDimension = viewPortHandler.getContentWidth();
        float height = viewPortHandler.getContentHeight();
        float x0 = viewPortHandler.getContentLeft();
        float center = viewPortHandler.getCenter().getX();
        List validEntries = filterValid(entries);
        float gapSize = getGapSize(chartView, validEntries.size()-1, availableDimension);
        double maxValue = getMaxAbsValue(entries);
        float entryCount = validEntries.size();
        float eachWidth = availableDimension / entryCount;
        // Example: a width of 600 with three valid entries gives 200 each; with a max width of
        // 150, x0 moves by 3 × 25 = 75, so the three 150 slots are centered with 75 left on each
        // side.
        if(options.getMaxWidth() != 0 && eachWidth > options.getMaxWidth()){

            x0 += entryCount * ((eachWidth-options.getMaxWidth())/2);
            eachWidth = options.getMaxWidth();

        }

        float phase = chartView.getAnimator().getPhaseY();
        Iterator iterator = entries.iterator();
        int currentIndex = 0;
        int nanCount = 0;
        while(iterator.hasNext()) {
            DataEntry2 entry = (DataEntry2)iterator.next();
            double entryValue = Math.abs(nanToZero(entry.getY()));
            // Zero and NaN entries before this one take no slot
            int position = currentIndex - nanCount < 0 ? 0 : currentIndex - nanCount;
            List points = new ArrayList();
            // Example: a max of 100, a value of 50 and a content height of 400 give 200 across;
            // when every value is zero, 0/0 is NaN and nanToZero turns it into 0.
            double heightAtChunk = nanToZero(entryValue / maxValue * height);

            float slotStart = position * eachWidth;
            // The slot's far end minus the gap; with phase 0, y0Phase equals y0, and with phase 1
            // it reaches the slot start.
            float y0 = slotStart + eachWidth - gapSize + x0;
            float y0Phase = y0 - (y0 - (slotStart + x0)) * phase;
            float halfWidth = (float)(heightAtChunk / 2.0);
            float leftX = center - halfWidth;
            float rightX = halfWidth + center;

            points.add(Alignment.of(leftX, y0));
            points.add(Alignment.of(rightX, y0));
            points.add(Alignment.of(rightX, y0Phase));
            points.add(Alignment.of(leftX, y0Phase));
            if(nanToZero(entry.getY())==0f){
                points.clear();

                points.add(Alignment.of(leftX, y0Phase));
                points.add(Alignment.of(rightX, y0Phase));
                points.add(Alignment.of(rightX, y0Phase));
                points.add(Alignment.of(leftX, y0Phase));
            }

            ShapeData pointData1 = new ShapeData();
            pointData1.setPoints(points);
            pointData.put(entry, pointData1);
            currentIndex++;
            // Counted after this entry has used its slot, so the next entry reuses that slot; NaN
            // counts too because entryValue already turned it into 0.
            if(entryValue == 0)
                nanCount++;
        }

        return pointData;
    }

    /**
     * x is the middle of getXRange and y the middle of getYExtent.
     */
    public static Alignment getCenterPoint(ShapeData pointData) {
        float yPoint = getCenterY(pointData);
        return Alignment.of(getCenterX(pointData), yPoint);

    }

    /**
     * Uses the options' size calculator when labels are enabled, else the fixed label spacing;
     * callers pass entrySize as the gap count, one less than the number of valid entries.
     */
    private static float getGapSize(PlotChartView chartView, int entrySize, float availableSize){
        LabelOptions labelOptions = ((LabelOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL));
        float defaultLabelSize = labelOptions.getLabelSpacing();
        return labelOptions.isLabelEnabled() ? labelOptions.getSizeCalculator().calculate(chartView, entrySize, availableSize): defaultLabelSize;

    }
    /**
     * Default is the formatter's output for the entry name. showValue formats y, and showPercent
     * formats y as a percent of the total absolute value, for example 25 of 200 gives 12.5; the
     * percent keeps the sign of y.
     */
    private static String formatLabel(PlotChartView chartView, DataSet2 dataSet, DataEntry2 entry, double totalAbsValue){
        String label= dataSet.getValueFormatter().getFormattedValue(entry,entry.getName());
        LabelOptions options = ((LabelOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.FUNNEL));
        if(options.getLabelMode() == LabelOptions.LabelMode.showValue){
            label = String.valueOf(dataSet.getValueFormatter().getFormattedValue(entry, Double.valueOf(entry.getY())));
        }
        else if(options.getLabelMode() == LabelOptions.LabelMode.showPercent){
            float percent = (float)(entry.getY()/totalAbsValue*100);
            label = String.valueOf(dataSet.getValueFormatter().getFormattedValue(entry, Float.valueOf(percent)));
        }
        return label;
    }

    /**
     * Returns end-left, end-right, start-right, start-left; six-point outlines skip indices 2 and
     * 5, the limit corners. A null input gives an array of nulls.
     */
    public static Alignment[] getCorners(ShapeData data) {
        Alignment[] points = new Alignment[4];
        if(data == null) return points;
        List<Alignment> pList = data.getPoints();
        points[0] = (Alignment)pList.get(0);
        points[1] =  (Alignment)pList.get(1);
        if(pList.size() == 6){
            points[2] = (Alignment)pList.get(3);
            points[3] =  (Alignment)pList.get(4);
        } else{
            points[2] = (Alignment)pList.get(2);
            points[3] =  (Alignment)pList.get(3);
        }

        return points;
    }
    /**
     * Returns [left, right] halfway along the segment by averaging the end and start x on each
     * side. For six-point outlines, when the limit corner lies at or before the middle, the end
     * and limit corners are averaged instead. Otherwise getIntersectPoint finds the edges at
     * labelOffset plus half the text height.
     */
    public static float[] getXRange(ShapeData data) {
        float[] xRange = new float[2];
        Alignment[] corners = getCorners(data);
        List<Alignment> list = data.getPoints();
        xRange[0] = (corners[0].getX()+corners[3].getX())/2f;
        xRange[1] = (corners[1].getX()+corners[2].getX())/2f;
        if(list.size() == 6){
            float midY = getCenterY(data);
            Alignment mHalfPoint = (Alignment)list.get(2);
            if(mHalfPoint.getY() <= midY){
                xRange[0] = (((Alignment)list.get(0)).getX()+((Alignment)list.get(5)).getX())/2f;
                xRange[1] = (((Alignment)list.get(1)).getX()+((Alignment)list.get(2)).getX())/2f;
            } else {
                xRange = getIntersectPoint(data);
            }
        }
        return xRange;
    }
    public static float getCenterY(ShapeData data) {
        float[] yRange = getYExtent(data);
        return (yRange[0] + yRange[1])/2f;
    }

    public static float getCenterX(ShapeData data) {
        float[] xRange = getXRange(data);
        return (xRange[0] + xRange[1])/2f;
    }

    public static float getYSpan(ShapeData data) {
        float[] yRange = getYExtent(data);
        return yRange[1]- yRange[0];
    }
    /**
     * Returns [start, end] along the funnel axis, read from the last corner and the first corner.
     */
    public static float[] getYExtent(ShapeData shapeData) {
        Alignment[] points = getCorners(shapeData);
        return new float[] { points[3].getY(), points[0].getY() };
    }
    /**
     * Passes the position through evaluator2.interpolate and then evaluator.reverse, halves the
     * result, and returns [center − half, center + half]; the cast requires reverse to yield a
     * Float.
     */
    public static float[] toRange(Evaluator evaluator, float value, Evaluator evaluator2, float center) {
        float height = ((Float)evaluator.reverse(evaluator2.interpolate(value)))/2f;
        float highX = center - height;
        float lowX = center + height;
        return new float[] { highX, lowX };
    }

    /**
     * Returns the x of the start-left and start-right corners.
     */
    public static float[] getReversedX(ShapeData data) {
        Alignment[] points = getCorners(data);
        return new float[] { points[3].getX(), points[2].getX() };
    }
    /**
     * Keeps entries whose y is neither zero nor NaN; the layouts use its size to count gaps and
     * slots.
     */
    static List filterValid(List entries){
        List validEntries = new ArrayList();
        for(DataEntry2 entry : (List<DataEntry2>)entries){
            if(entry.getY()!=0f && !Double.isNaN(entry.getY()))
            validEntries.add(entry);
        }
        return validEntries;
    }

    /**
     * Takes the slope of the left edge from point 4 to point 5 and solves y − y4 = m(x − x4) for
     * the x where y equals labelOffset plus half the text height. The right edge reuses the
     * negated slope through point 2, treating the outline as mirrored about the center. Returns
     * [left, right].
     */
    public static float[] getIntersectPoint(ShapeData data){
        List<Alignment> list = data.getPoints();
        float y0 = ((Alignment)list.get(5)).y-((Alignment)list.get(4)).y;
        float x0 = ((Alignment)list.get(5)).x-((Alignment)list.get(4)).x;
        float m0 = y0/x0;
        float rx = (FunnelSeriesGenerator.labelOffset + ((textBounds.height/2f)) - (((Alignment)list.get(4)).y) + (((Alignment)list.get(4)).x*m0)) / m0;
        float negM0 = -m0;
        float ry = (FunnelSeriesGenerator.labelOffset + ((textBounds.height/2f)) - (((Alignment)list.get(2)).y) + (((Alignment)list.get(2)).x*negM0)) / negM0;
        return new float[]{rx, ry};
    }

    /**
     * Keeps entries flagged valid that have a name; zero and NaN values pass through.
     */
    public static List filterDrawable(List entries){
        List validEntries = new ArrayList();
        for(DataEntry2 entry : (List<DataEntry2>)entries){
            if(entry.valid && entry.getName() != null)
                validEntries.add(entry);
        }
        return validEntries;
    }

    /**
     * Largest absolute y, with NaN counted as 0; an empty list gives −Double.MAX_VALUE.
     */
    static double getMaxAbsValue(List entries) {
        double highest = -Double.MAX_VALUE;
        for (DataEntry2 entry : (List<DataEntry2>)entries) {
            double n = Math.abs(nanToZero(entry.getY()));
            if (n > highest) {
                highest = n;
            }
        }

        return highest;
    }

    /**
     * Sum of the absolute y values, with NaN counted as 0; an empty list gives 0.
     */
    static double getTotalAbsValue(List entries) {
        double total = 0f;

        for (DataEntry2 entry : (List<DataEntry2>)entries) {
            total += Math.abs(nanToZero(entry.getY()));
        }

        return total;
    }

    static double nanToZero(double val) {
        return Double.isNaN(val) ?0f:val;
    }

}
