/*
 * Hit-tests funnel segments using the shape data kept per data set and per entry in the funnel's
 * label options. getHighlight returns the first entry whose segment bounds contain the touch.
 * getEntryForHighlight resolves a highlight back to an entry through its x value and its index
 * among entries sharing that x.
 */
package app.chart.highlight;

import app.chart.xaxis.FunnelSeriesGenerator;
import chart.options.LabelOptions;
import chart.render.ShapeData;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;

import java.util.List;
import java.util.Map;

public class FunnelHighlighter implements Highlighter {
    private final PlotChartView chart;

    public FunnelHighlighter(PlotChartView chart){
        this.chart=chart;
    }
    @Override
    public DataEntry2 getEntryForHighlight(Highlight highlight) {
        // An entry index at or beyond the list size gives null.
        List<DataEntry2> entries = chart.getData().getDataSetByIndex(highlight.getDataSetIndex()).getEntriesForXValue(highlight.getXValue());

        if (highlight.getEntryIndex() < entries.size())
            return entries.get(highlight.getEntryIndex());
        return null;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        LabelOptions labelOptions = (LabelOptions) chart.getPlotOptions().get(PlotChartView.PlotType.FUNNEL);
        // For each data set, maps each entry to the shapes drawn for it.
        Map<DataSet2,Map<DataEntry2, ShapeData>> attributes = labelOptions.getAttributes();

        for (DataSet2 set : attributes.keySet()) {
            Map<DataEntry2,ShapeData> dataEntryShapesMap = attributes.get(set);
            for (DataEntry2 entry : (List<DataEntry2>)set.getEntries()) {
                ShapeData shapeData = dataEntryShapesMap.get(entry);
                // Entries with no drawn shapes cannot be hit and are skipped.
                if(shapeData!=null && !shapeData.getShapes().isEmpty()) {
                    float[] xBounds = FunnelSeriesGenerator.getXRange(shapeData);

                    float[] yBounds = FunnelSeriesGenerator.getYExtent(shapeData);
                    // An inclusive test against the segment's x range and y extent, so a touch
                    // exactly on the edge counts; where ranges overlap, the first match in
                    // iteration order wins.
                    if (xBounds[0] <= x && xBounds[1] >= x && yBounds[0] <= y && yBounds[1] >= y) {
                        int dataSetIndex = chart.getData().getIndexOfDataSet(set);
                        int entryIndex = set.getEntriesForXValue(entry.getX()).indexOf(entry);
                        // Entry index within the entries sharing this x, with the touch pixel as position.
                        // getEntryForHighlight then returns the touched entry.
                        Highlight highlight = new Highlight(entry.getX(), entry.getY(), x, y, dataSetIndex, entryIndex, set.getAxisDependency());
                        return highlight;
                    }
                }
            }
        }

        return null;
    }
}
