package app.chart.highlight;

import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ShapeContainer;

import java.util.List;

/** Finds the touched entry by hit-testing the drawn shapes instead of by x distance. */
public class ShapeHighlighter implements Highlighter {

    protected final PlotChartView chart;

    public ShapeHighlighter(PlotChartView chart) {
        this.chart = chart;
    }

    /** The entry of the highlight's data set whose x and y it carries. */
    @Override
    public DataEntry2 getEntryForHighlight(Highlight highlight) {
        if (highlight == null || highlight.getDataSetIndex() < 0 || highlight.getDataSetIndex() >= chart.getData().getDataSetCount()) {
            return null;
        }
        DataSet2 set = chart.getData().getDataSetByIndex(highlight.getDataSetIndex());
        for (DataEntry2 entry : (List<DataEntry2>) set.getEntries()) {
            if (entry.getX() == highlight.getX() && entry.getY() == highlight.getY()) {
                return entry;
            }
        }
        return set.getEntryAt(highlight.getEntryIndex());
    }

    /** The highlight of the last enabled shape drawn under the point. */
    @Override
    public Highlight getHighlight(float x, float y) {
        DataEntry2 hit = null;
        for (ShapeContainer container : chart.getPlotObjects().values()) {
            List shapes = container.getShapes();
            if (shapes == null) {
                continue;
            }
            for (Object o : shapes) {
                if (o instanceof AbstractShape && ((AbstractShape) o).isEnabled() && ((AbstractShape) o).contains(x, y)
                        && ((AbstractShape) o).getData() instanceof DataEntry2) {
                    hit = (DataEntry2) ((AbstractShape) o).getData();
                }
            }
        }
        if (hit == null) {
            return null;
        }
        DataSet2 set = chart.getData().getDataSetForEntry(hit);
        return new Highlight(hit.getX(), hit.getY(), x, y, chart.getData().getIndexOfDataSet(set), set.getIndexOfEntry(hit), set.getAxisDependency());
    }

    /** The highlight of the first data set's entry at the index, placed at the touch. */
    protected Highlight getHighlightForIndex(int index, float x, float y) {
        if (chart.getData().getDataSetCount() == 0) {
            return null;
        }
        DataSet2 set = chart.getData().getDataSetByIndex(0);
        DataEntry2 entry = set.getEntryAt(index);
        return entry == null ? null : new Highlight(entry.getX(), entry.getY(), x, y, 0, index, set.getAxisDependency());
    }
}
