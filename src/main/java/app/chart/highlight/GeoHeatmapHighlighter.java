/*
 * Hit-tests a geographic heat map. Each drawn path shape's segments are rebuilt into contours, one
 * per closed subpath, and the first contour containing the touch yields a highlight labelled with
 * the entry's key. getEntryForHighlight reverses this by searching visible entries of visible geo
 * data sets for a key equal to that label. Any exception while hit-testing is logged and produces
 * no highlight.
 */
package app.chart.highlight;

import android.util.Log;
import app.chart.axis.YAxis2;
import app.chart.xaxis.GeoHeatmapSeriesGenerator;
import chart.animation.PathUtils;
import chart.options.LegendOptions;
import chart.util.ContourTracker;
import chart.util.OffsetF;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.ShapeContainerR;

import java.util.ArrayList;
import java.util.List;

public class GeoHeatmapHighlighter implements Highlighter {
    PlotChartView chart;
    public GeoHeatmapHighlighter(PlotChartView chart){
        this.chart=chart;
    }

    @Override
    public DataEntry2 getEntryForHighlight(Highlight h) {
        LegendOptions mapOptions = PathUtils.getHeatMapOptions(chart);
        // Only visible geo heat map data sets are searched, in the order they are returned.
        List<DataSet2> datasets = ChartData.getVisibleDataSetByType(chart.getData().getDataSets(), PlotChartView.PlotType.GEO_HEATMAP);
        for(DataSet2 set : datasets){
            List<DataEntry2> entries = set.getEntries();
            for(DataEntry2 en : entries){
                if(!en.visible) continue;
                String key = GeoHeatmapSeriesGenerator.getKey(en, mapOptions);
                // The first visible entry whose key equals the label wins; entries with a null key
                // never match.
                if(key!= null && key.equals(h.getLabel()))
                    return en;
            }

        }

        return null;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        try {
            ShapeContainerR container = ((ShapeContainerR) chart.getPlotObjects().get(PlotChartView.PlotType.GEO_HEATMAP));
            // A missing container, collection or shape list means nothing is drawn yet, so there
            // is nothing to hit.
            if (container == null || container.getShapeCollection() == null || container.getShapeCollection().getShapes() == null)
                return null;
            List<ChartShape> shapes = container.getShapeCollection().getShapes();
            LegendOptions mapOptions = PathUtils.getHeatMapOptions(chart);
            for (ChartShape shape : shapes) {
                // Every shape is cast to PathShape2; any failure lands in the catch below.
                PathShape2 shape2 = (PathShape2) shape;
                DataEntry2 entry = (DataEntry2) shape2.getData();
                if (entry == null)
                    continue;
                // A new contour per shape keeps points from different regions apart.
                ContourTracker.Contour contour = new ContourTracker.Contour();
                ArrayList<PathShape2.PathSegment> segments = shape2.getSegments();
                for (PathShape2.PathSegment seg : segments) {
                    // Segments with coordinates add points. A segment without coordinates that is
                    // a CloseSegment ends the subpath and tests it. Any other segment without
                    // coordinates is ignored.
                    if (!Float.isNaN(seg.x) && !Float.isNaN(seg.y)) {
                        contour.addPoint(new OffsetF(seg.x, seg.y));
                    } else if (seg instanceof PathShape2.CloseSegment) {
                        contour.closeSubpath();
                        if (contour.getRegion().contains(new OffsetF(x, y))) {
                            DataSet2 set = (DataSet2) chart.getData().getDataSetForEntry(entry);
                            String key = GeoHeatmapSeriesGenerator.getKey(entry, mapOptions);
                            // The label carries the region key; the position is the touch pixel,
                            // with entry index 0 and the left axis.
                            Highlight h = new Highlight(key, entry.getY(),x,y,chart.getData().getIndexOfDataSet(set),0,YAxis2.AxisDependency.LEFT);

                            return h;
                        } else {
                            // Cleared so the next subpath of the same shape starts empty.
                            contour.reset();
                        }
                    }
                }
                // Tests the trailing subpath left open after the last CloseSegment, or the whole
                // shape when it has none.
                contour.closeSubpath();
                if (contour.getRegion().contains(new OffsetF(x, y))) {
                    DataSet2 set = (DataSet2) chart.getData().getDataSetForEntry(entry);
                    String key = GeoHeatmapSeriesGenerator.getKey(entry, mapOptions);
                    Highlight h = new Highlight(key, entry.getY(),x,y,chart.getData().getIndexOfDataSet(set),0,YAxis2.AxisDependency.LEFT);

                    return h;
                } else {
                    contour.reset();
                }

            }
            // if we reached here , means coordinates are not within region
        } catch (Exception e) {
            // The error is logged and swallowed, so a failed hit-test looks like a touch outside
            // every region.
            Log.e("error in GeoHighlighter",""+e+"");
            return null;
        }
        return null;

    }
}
