/*
 * Highlights a chosen group of heat-map cells by dimming every other cell, and clears the
 * highlight when given null. selectEntries uses the first entry's x value to decide whether the
 * cells are already inside the x-axis bounds. If they are not, it scrolls there with touch blocked
 * and applies the dimming only after a delay, while the view's selection is set at once.
 * highlightEntries does the per-cell work on the view's heat-map shape collection.
 */
package chart.animation;

import android.os.Handler;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.ShapeContainerS;

import java.util.List;

import chart.view.PlotChartView;

public abstract class HeatMapHighlighter {
    public static void selectEntries(final PlotChartView plotChartView, final List<DataEntry2> entries) {

        if (entries != null && entries.size() > 0) {
            final DataEntry2 dataEntry2 = entries.get(0);

            // Both bounds are exclusive, so an entry lying exactly on an edge counts as outside
            // and triggers the scroll; the other entries are not checked.
            if ((dataEntry2.getX() < plotChartView.getXAxis().getUpperBound()) && (dataEntry2.getX() > plotChartView.getXAxis().getLowerBound())) {

                highlightEntries(entries, plotChartView);
            } else {
                // Entry is outside the visible range: scroll to it, then highlight once the scroll has settled.
                plotChartView.setTouchEnabled(false);
                int yAxisIndex = plotChartView.getData().getDataSetForEntry(dataEntry2).getDataSetIndex();

                // The dataset index is used as a position in the y-axis list; the 300 ms scroll
                // ends before the 350 ms delayed highlight below runs.
                plotChartView.animateYAxis(dataEntry2.getX(), 0D, plotChartView.getYAxisList().get(yAxisIndex).getAxisIndex(), null, 300);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Touch is turned back on only here, so it stays off for the whole 350 ms
                        // wait.
                        plotChartView.setTouchEnabled(true);
                        highlightEntries(entries, plotChartView);
                    }
                }, 350);
            }
            // The selection is applied immediately, even while the visual highlight is still
            // waiting for the scroll.
            plotChartView.selectEntries(entries);
            plotChartView.invalidate();

        } else if (entries == null) {
            // An empty non-null list matches neither branch and changes nothing; only null clears
            // the highlight.
            highlightEntries(null, plotChartView);
            plotChartView.selectEntries(null);
            plotChartView.invalidate();
        }
    }

    public static void highlightEntries(List<DataEntry2> entries, PlotChartView chartView) {
        ShapeContainerS HeatmapCollection = (ShapeContainerS) chartView.getPlotObjects().get(PlotChartView.PlotType.HEAT_MAP);

        if (HeatmapCollection != null && HeatmapCollection.getShapeCollection() != null && HeatmapCollection.getShapeCollection().getShapes() != null) {
            // Every shape is cast to RectShape2, so the heat-map collection must hold only
            // rectangles.
            for (ChartShape chartShape : (List<ChartShape>) HeatmapCollection.getShapeCollection().getShapes()) {
                RectShape2 shape = (RectShape2) chartShape;

                // With a null list no cell is dimmed, so every cell gets its entry colour back at
                // full alpha; otherwise a cell missing from the list drops to alpha 50 of 255 and
                // keeps its current colour.
                if ((entries != null && !entries.contains(shape.getData()))) {
                    shape.setAlpha(50);
                } else {
                    shape.setColor(chartView.getEntryColor(((DataEntry2) shape.getData())));
                    shape.setAlpha(255);
                }
            }
        }
    }
}
