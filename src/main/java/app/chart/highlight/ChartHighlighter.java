/*
 * The default touch-to-highlight lookup for x-based plots. getHighlight resets the per-touch state
 * and converts the touch x pixel to a data x. getHighlightsForX then asks collectHighlights on
 * each visible, non-empty data set for the entries at the data x nearest the touch, tracking
 * closestXValue across sets. getClosestHighlight picks the y-axis side whose candidates lie
 * vertically nearer the touch. findClosestHighlight returns the pixel-nearest candidate at
 * closestXValue, within the chart's maximum highlight distance. Subclasses override collection and
 * the distance methods.
 */
package app.chart.highlight;

import app.chart.axis.YAxis2;
import chart.render.AxisScale;
import chart.render.ValuePoint;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ChartHighlighter implements Highlighter {

    protected PlotChartView chart;
    /**
     * Reused result list: every getHighlightsForX call clears it and returns this same instance.
     */
    protected List highlights = new ArrayList();
    /**
     * The data x nearest the touch found in the current lookup; HighlighterGroup reads it after
     * getHighlight returns.
     */
    protected double closestXValue;
    /**
     * Maps a data set index to the entries at its chosen x; a Highlight's entry index is a
     * position in that list.
     */
    protected HashMap valuesByDataSet = new HashMap();
    protected double minXDistance = Double.MAX_VALUE;
    /**
     * Always true here, so hidden data sets are never candidates.
     */
    private boolean highlightEnabledOnly = true;

    public ChartHighlighter(PlotChartView chart) {
        this.chart = chart;
    }

    @Override
    public DataEntry2 getEntryForHighlight(Highlight highlight) {
        // Re-queries the entries at the highlight's x value; an entry index past the end gives
        // null.
        List<DataEntry2> entries = getChartData().getDataSetByIndex(highlight.getDataSetIndex()).getEntriesForXValue(highlight.getXValue());

        if (highlight.getEntryIndex() < entries.size()) {
            return entries.get(highlight.getEntryIndex());
        }
        return null;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        // Both resets must come before collection, or distances and entries from the previous
        // touch would leak into this one.
        minXDistance = Double.MAX_VALUE;
        valuesByDataSet.clear();
        ValuePoint pixelVal = getPixelValues(x, y);
        double xVal = pixelVal.x;
        // ValuePoint is pooled, so it is recycled once x is read; the converted y is not used.
        ValuePoint.recycle(pixelVal);
        return getClosestHighlight(xVal, x, y);
    }


    protected List collectHighlights(DataSet2 set, int dataSetIndex, double xVal, DataSet2.Rounding rounding) {
        List<Highlight> values = new ArrayList<>();
        HashMap<Integer, LinkedHashMap<Integer, double[]>> valuesForDataset = new HashMap<>();
        HashMap<Integer, LinkedHashMap<Integer, double[]>> dataSetValues = chart.getFinalYDataValues().get(set.getDataSetIndex());
        if(dataSetValues==null) return values;

        List<DataEntry2> entries = new ArrayList<>();
        // The entry at the closest x is looked up with a NaN y, so only x decides; the caller
        // passes CLOSEST.
        DataEntry2 e = set.getEntryByPosition(xVal, Double.NaN, rounding);
        if (e != null) {
            final double curDistance = Math.abs(e.getX() - xVal);
            if (curDistance < minXDistance) {
                minXDistance = curDistance;
                closestXValue = e.getX();
            }
            entries= set.getEntriesForXValue(e.getX());
        }
        valuesByDataSet.put(dataSetIndex, entries);
        LinkedHashMap<Integer, double[]> valueForDataset=dataSetValues.get(dataSetIndex);
        // valuesByDataSet is already filled at this point, even when this early return is taken.
        if (entries.size() == 0 || valueForDataset==null) return values;
        AxisScale xScale = chart.getXTransformer();
        AxisScale yScale = chart.getYTransformerForAxis(set.getDataSetIndex());
        for (int j = 0; j < entries.size(); j++) {
            DataEntry2 entry = entries.get(j);
            // A stored position is read as [x, y], for example a stacked y; without one, the raw
            // entry values are used.
            double[] position =valueForDataset.get(set.getIndexInList(entry));
            double xVal1;
            double yVal1;
            if(position!=null){
                xVal1 =position[0];
                yVal1 = position[1];
            }else{
                xVal1 = entry.getX();
                yVal1 = entry.getY();
            }
            Highlight highlight =new Highlight(entry.getX(), entry.getY(), xScale.getPixelForValue(xVal1), yScale.getPixelForValue(yVal1), dataSetIndex, j, set.getAxisDependency());
            values.add(highlight);
        }
        return values;
    }

    public Highlight findClosestHighlight(List highlights, float x, float y, YAxis2.AxisDependency axis, float minSelectionDistance) {
        Highlight closest = null;
        // Starts at the selection limit and needs strictly less, so the result is null when no
        // candidate lies nearer than the limit.
        float distance = minSelectionDistance;
        for (int i = 0; i < highlights.size(); i++) {
            Highlight high = (Highlight) highlights.get(i);
            float cDistance;
            if (axis == null || high.getAxisDependency() == axis) {
                DataEntry2 entry = (DataEntry2) ((List) valuesByDataSet.get(high.getDataSetIndex())).get(high.getEntryIndex());
                // Only entries at closestXValue compete, even when another data set has a
                // candidate nearer in pixels at a different x.
                if (entry.getX() == closestXValue) {
                    cDistance = getDistance(x, y, high);
                    if (cDistance < distance) {
                        distance = cDistance;
                        closest = high;
                    }
                }
            }
        }

        return closest;
    }

    protected float getDistance(float x1, float y1, Highlight candidate) {
        return (float) Math.hypot(x1 - candidate.getPixelX(), y1 - candidate.getPixelY());
    }

    /**
     * If the nearest left-axis candidate is 12 px away vertically and the nearest right-axis one
     * is 5 px, the right axis is searched; a tie also goes right.
     */
    protected Highlight getClosestHighlight(double vecX, float x, float y) {
        List closest = getHighlightsForX(vecX, x, y);
        if (closest.isEmpty()) {
            return null;
        }

        YAxis2.AxisDependency leftAxis = YAxis2.AxisDependency.LEFT;
        float leftDist = getMinDistanceToAxis(closest, y, leftAxis);

        YAxis2.AxisDependency rightAxis = YAxis2.AxisDependency.RIGHT;
        float rightDist = getMinDistanceToAxis(closest, y, rightAxis);
        boolean isLeft = leftDist < rightDist;

        return findClosestHighlight(closest, x, y, isLeft ? leftAxis : rightAxis, chart.getMaxHighlightDistance());
    }

    protected List getHighlightsForX(double xVal, float x, float y) {
        highlights.clear();
        ChartData chartData = getChartData();
        if (chartData == null) {
            return highlights;
        }
        int dataSetCount = chartData.getDataSetCount();
        for (int i = 0; i < dataSetCount; i++) {
            DataSet2 dataSet = (DataSet2) chartData.getDataSetByIndex(i);
            // Data set i is passed as dataSetIndex, so valuesByDataSet is keyed by position in
            // ChartData.
            dataSet.getDataSetIndex();
            // don't include DataSets that cannot be highlighted
            if (highlightEnabledOnly && !dataSet.isVisible())
                continue;
            if (dataSet.isEmptyOrInvalid()) {
                continue;
            }
            highlights.addAll(collectHighlights(dataSet, i, xVal, DataSet2.Rounding.CLOSEST));
        }

        return highlights;
    }

    protected float getMinDistanceToAxis(List highlights, float y, YAxis2.AxisDependency axis) {
        // Returns Float.MAX_VALUE when no highlight uses this axis, so the other axis wins the
        // comparison.
        float minDist = Float.MAX_VALUE;
        for (int i = 0; i < highlights.size(); i++) {
            Highlight highlight = (Highlight) highlights.get(i);
            if (highlight.getAxisDependency() == axis) {
                float dist = getYDistance(highlight, y);
                if (dist < minDist) {
                    minDist = dist;
                }
            }
        }
        return minDist;
    }

    protected float getYDistance(Highlight p, float y) {
        return Math.abs(p.getPixelY() - y);
    }

    protected ChartData getChartData() {
        return chart.getData();
    }

    protected ValuePoint getPixelValues(float x, float y) {
        ValuePoint pt = ValuePoint.of(0.0,0.0);
        pt.x = chart.getXTransformer().getValueForPixel(x);
        // The y value always uses the transformer of axis 0.
        pt.y = chart.getYTransformerForAxis(0).getValueForPixel(y);
        return pt;
    }


}
