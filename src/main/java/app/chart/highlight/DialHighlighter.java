/*
 * Hit-tests dial charts. getHighlight rejects touches outside the ring whose bounds come from
 * TextMeasureUtils. It then scans the dial's shapes and takes the entry of the last enabled shape
 * that contains the point. The highlight reports the touch pixel as its position, the first dial
 * data set's index and entry index 0. Lookup by index is not supported and returns null. Entry
 * lookup from a highlight is inherited unchanged.
 */
package app.chart.highlight;

import chart.animation.PieAnimations;
import chart.animation.TextMeasureUtils;
import chart.options.DatasetOptions;
import chart.view.PlotChartView;
import chart.view.PlotChartView.PlotType;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.MultiShapeContainer;
import com.zoho.charts.shape.StyledShape;

import java.util.List;

public class DialHighlighter extends ShapeHighlighter {
    public DialHighlighter(PlotChartView chart){
        super(chart);
    }

    @Override
    public DataEntry2 getEntryForHighlight(Highlight highlight) {
        return super.getEntryForHighlight(highlight);
    }

    @Override
    public Highlight getHighlight(float x, float y){
        DatasetOptions options = (DatasetOptions) chart.getPlotOptions().get(PlotChartView.PlotType.DIAL);
        float dist = PieAnimations.distanceFromCenter(chart,x, y);
        float availableWidth = chart.getViewPortHandler().getContentRect().width();
        float availableHeight = chart.getViewPortHandler().getContentRect().height();

        // no highlight outside the dial ring
        float halfMinSize = TextMeasureUtils.getMinHalfSize(options, availableWidth, availableHeight);
        float scaledRadius = TextMeasureUtils.getScaledRadius(options, availableWidth, availableHeight);
        // A touch is kept only when scaledRadius ≤ dist ≤ halfMinSize; with a radius of 40 and a
        // half size of 100, 30 is rejected and 70 is accepted.
        if(dist > halfMinSize || dist < scaledRadius) {
            return null;
        }


        MultiShapeContainer container = ((MultiShapeContainer)chart.getPlotObjects().get(PlotType.DIAL));
        DataEntry2 entry = null;
        if (container.getShapeCollection() != null) {
            for (ChartShape shape : (List<ChartShape>) container.getShapeCollection().getShapes()) {
                // There is no break, so a later matching shape overwrites an earlier one; the last
                // match in collection order wins.
                if (shape.isEnabled() && shape.contains(x, y)) {
                    entry = (DataEntry2) ((StyledShape) shape).getData();
                }
            }
        }

        if (entry==null) return null;
        // The highlight is always attributed to the first dial data set, with entry index 0.
        DataSet2 set = (DataSet2) chart.getData().getDataSetByType(PlotType.DIAL).get(0);
        Highlight highlight = new Highlight(entry.getX(),entry.getY(),x,y,chart.getData().getIndexOfDataSet(set),0,set.getAxisDependency());
        return highlight;
    }

    @Override
    protected Highlight getHighlightForIndex(int index, float x, float y) {
        return null;
    }


}
