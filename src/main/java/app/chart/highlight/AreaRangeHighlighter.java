/*
 * Turns a touch position into highlights for area-range series, where each point has a lower and
 * an upper y value. For the data x nearest the touch it builds one Highlight per entry at that x,
 * carrying both the lower and the upper pixel positions. The distance checks then measure to
 * whichever edge is nearer the touch. It reads and updates the base class state (minXDistance,
 * closestXValue, valuesByDataSet), which getHighlight resets before each lookup.
 */
package app.chart.highlight;

import chart.render.AxisScale;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AreaRangeHighlighter extends ChartHighlighter {

    public AreaRangeHighlighter(PlotChartView chart) {
        super(chart);
    }

    @Override
    protected List collectHighlights(DataSet2 set, int dataSetIndex, double xVal, DataSet2.Rounding rounding) {
        List<Highlight> values = new ArrayList<>();
        // Any other series type yields an empty list, so it adds no candidates to the shared
        // highlight list.
        if(set.renderer!=PlotChartView.PlotType.AREA_RANGE) return values;
        HashMap<Integer, LinkedHashMap<Integer, double[]>> valuesForDataset = new HashMap<>();
        // The outer map is looked up by the set's own index, while the inner map is keyed by the
        // dataSetIndex argument; with no plotted values there is nothing to place.
        HashMap<Integer, LinkedHashMap<Integer, double[]>> dataSetValues = chart.getFinalYDataValues().get(set.getDataSetIndex());
        if(dataSetValues==null) return values;

        List<DataEntry2> entries = new ArrayList<>();
        DataEntry2 e = set.getEntryByPosition(xVal, Double.NaN, rounding);
        if (e != null) {
            final double curDistance = Math.abs(e.getX() - xVal);
            // Keeps the closest x across all data sets in this pass; a touch at x 4.6 with entries
            // at 5 and 4 sets closestXValue to 5, distance 0.4.
            if (curDistance < minXDistance) {
                minXDistance = curDistance;
                closestXValue = e.getX();
            }
            entries= set.getEntriesForXValue(e.getX());
        }
        // Stored even when empty, because findClosestHighlight maps a highlight's data set and
        // entry index back through this map.
        valuesByDataSet.put(dataSetIndex, entries);
        LinkedHashMap<Integer, double[]> valueForDataset=dataSetValues.get(dataSetIndex);
        if (entries.size() == 0 || valueForDataset==null) return values;
        AxisScale xScale = chart.getXTransformer();
        AxisScale yScale = chart.getYTransformerForAxis(set.getDataSetIndex());
        for (int j = 0; j < entries.size(); j++) {
            DataEntry2 entry = entries.get(j);
            // A stored position is read as [x, lower y, upper y]; when there is none, the raw
            // entry values are used instead.
            double[] position =valueForDataset.get(set.getIndexInList(entry));
            double xVal1;
            double yVal1;
            double yVal2;
            if(position!=null){
                xVal1 =position[0];
                yVal1 = position[1];
                yVal2 = position[2];
            }else{
                xVal1 = entry.getX();
                yVal1 = entry.getY();
                yVal2 = entry.getYUpper();
            }
            Highlight highlight =new Highlight(entry.getX(), entry.getY(), xScale.getPixelForValue(xVal1), yScale.getPixelForValue(yVal1), dataSetIndex, j, set.getAxisDependency());
            highlight.setUpperValue(yVal2);
            highlight.setUpperPixel(yScale.getPixelForValue(yVal2));
            values.add(highlight);
        }
        return values;
    }



    @Override
    protected float getDistance(float x1, float y1, Highlight candidate) {
        // A touch at (10, 50), with the lower edge at pixel y 80 and the upper edge at y 40 on the
        // same x, scores min(30, 10) = 10.
        return (float) Math.min(Math.hypot(x1 - candidate.getPixelX(), y1 - candidate.getPixelY()), Math.hypot(x1 - candidate.getPixelX(), y1 - candidate.getPixelUpperY()));
    }

    @Override
    protected float getYDistance(Highlight candidate, float v) {
        // Used by getMinDistanceToAxis, so the axis choice also counts the nearer of the two
        // edges.
        return Math.min(Math.abs(candidate.getPixelY() - v), Math.abs(candidate.getPixelUpperY() - v));
    }
}
