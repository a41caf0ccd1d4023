/*
 * Hit-tests bar-like series (bar, marimekko, waterfall, box plot and bar range). collectHighlights
 * places each entry at its final plotted pixel and keeps only entries drawn as rectangles.
 * findClosestHighlight first returns any bar whose bounds contain the touch. Otherwise it falls
 * back to the pixel-nearest candidate at closestXValue. The positive and negative y totals
 * gathered during collection are zeroed in getHighlight and in getDistance.
 */
package app.chart.highlight;

import app.chart.axis.YAxis2;
import chart.animation.BarAnimations;
import chart.options.ChartStyle;
import chart.render.Alignment;
import chart.view.PlotChartView;
import chart.view.PlotChartView.PlotType;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.RectShape2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BarHighlighter extends ChartHighlighter {

    /**
     * Running totals of positive and negative y values of the entries collected since the last
     * reset.
     */
    protected double positiveSum = 0.0;
    protected double negativeSum = 0.0;
    /**
     * A scratch point that setPointPosition overwrites for every entry; its coordinates are copied
     * into the Highlight right away.
     */
    protected Alignment pointBuffer = Alignment.of(0,0);
    PlotType chartType;


    public BarHighlighter(PlotChartView chart, PlotType chartType) {
        super(chart);
        this.chartType = chartType;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        // Cleared before the base lookup, so the totals only cover entries collected for this
        // touch.
        negativeSum =0.0;
        positiveSum =0.0;
        return super.getHighlight(x, y);
    }

    @Override
    protected List collectHighlights(DataSet2 set, int dataSetIndex, double xVal, DataSet2.Rounding rounding) {
        ChartStyle plotStyle = ((ChartStyle) chart.getPlotOptions().get(PlotChartView.PlotType.BAR));

        List<Highlight> values = new ArrayList<>();

        // Series that are not bar-like contribute no candidates.
        if (!isBarType(set.renderer)) return values;

        List<DataEntry2> entries = new ArrayList<>();
        DataEntry2 e = set.getEntryByPosition(xVal, Double.NaN, rounding);

         if(e != null ){
             double distance = Math.abs(e.getX() - xVal);
             if (distance < minXDistance) {
                 minXDistance = distance;
                 closestXValue = e.getX();
             }
         }

        if (e != null) {
            entries= set.getEntriesForXValue(e.getX());
        }

        // Recorded even when empty, because findClosestHighlight indexes this list with each
        // highlight's entry index.
        valuesByDataSet.put(dataSetIndex, entries);
        if (entries.size() == 0) return values;

        for (int j = 0; j < entries.size(); j++) {
            DataEntry2 entry = entries.get(j);
            if(entry.getY()>0){
                positiveSum += entry.getY();
            }

            if(entry.getY()<0){
                negativeSum += entry.getY();
            }

            // After this call, pointBuffer holds the entry's pixel on the chart's x scale and on
            // the y scale of its set's axis.
            setPointPosition(entry,set,dataSetIndex,pointBuffer);
            ChartShape shape = chart.getShapeForEntry(entry);
            Highlight highlight;
            // Entries not drawn as RectShape2 are skipped, but j still counts them, so the entry
            // index matches the full same-x list in valuesByDataSet.
            if(shape instanceof RectShape2) {
                highlight = new Highlight(entry.getX(), entry.getY(), pointBuffer.x, pointBuffer.y, dataSetIndex, j, set.getAxisDependency());
                values.add(highlight);
            }

        }
        return values;
    }


    @Override
    public Highlight findClosestHighlight(List highlights, float x, float y, YAxis2.AxisDependency axis, float minSelectionDistance) {
        Highlight closest = null;
        minXDistance = Float.MAX_VALUE;

        // a bar that contains the touch point wins
        for (int i = 0; i < highlights.size(); i++) {
            Highlight high = (Highlight) highlights.get(i);
            if (axis != null && high.getAxisDependency() != axis) {
                continue;
            }
            DataEntry2 entry = (DataEntry2) ((List) valuesByDataSet.get(high.getDataSetIndex())).get(high.getEntryIndex());
            ChartShape shape = chart.getShapeForEntry(entry);
            if(shape instanceof RectShape2) {
                // The first containing bar in list order is returned at once, whatever its x value
                // and the distance limit.
                if (BarAnimations.containsPoint(shape.getBound(), chart.isHorizontal(), x, y)) {
                    closest = high;
                    return closest;
                }
            }
        }
        // Fallback for touches outside every bar, such as in the gap above a short bar.
        for (int i = 0; i < highlights.size(); i++) {
            Highlight high = (Highlight) highlights.get(i);

            if (axis != null && high.getAxisDependency() != axis) {
                continue;
            }
            DataEntry2 entry = (DataEntry2) ((List) valuesByDataSet.get(high.getDataSetIndex())).get(high.getEntryIndex());

            if (entry.getX() != closestXValue) {
                continue;
            }
            float cDistance = getDistance(x, y, high);
            // The limit shrinks as matches are found; with a limit of 50 and candidates at 30 and
            // then 20, the second one wins.
            if (cDistance < minSelectionDistance) {
                closest = high;
                minSelectionDistance = cDistance;
            }
        }

        return closest;
    }

    @Override
    protected float getDistance(float x1, float y1, Highlight candidate) {
        positiveSum = 0.0;
        negativeSum = 0.0;
        return (float) Math.hypot(x1 - candidate.getPixelX(), y1 - candidate.getPixelY());
    }

    /**
     * Reads [x, y] from the chart's final values and converts them to pixels; the maps and the
     * array for the entry must exist, since nothing here checks for null.
     */
    protected void setPointPosition(DataEntry2 entry, DataSet2 set, int dataSetIndex, Alignment pointBuffer){
        HashMap<Integer, LinkedHashMap<Integer, double[]>> valuesByList = chart.getFinalYDataValues().get(set.getDataSetIndex());
        LinkedHashMap<Integer, double[]> valuesByEntry = valuesByList.get(dataSetIndex);
        double[] pointValues = valuesByEntry.get(set.getIndexInList(entry));

        pointBuffer.x = chart.getXTransformer().getPixelForValue(pointValues[0]);
        pointBuffer.y = chart.getYTransformerForAxis(set.getDataSetIndex()).getPixelForValue(pointValues[1]);
    }
/**
 * Returns true only for the five bar-like plot types listed in the switch.
 */
protected  boolean isBarType(PlotType type){
     {
        switch (type){
            case BAR:case MARIMEKKO:case WATERFALL:case BOXPLOT:case BAR_RANGE:return true;
            default: return false;

        }
    }
}



}
