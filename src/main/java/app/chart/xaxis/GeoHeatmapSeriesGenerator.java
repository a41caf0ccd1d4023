/*
 * Turns the regions of a GeoLayout into filled, bordered path shapes for the GEO_HEATMAP plot.
 * renderGeo builds the shape list through createGeoSeries and generateGeoShapes, then replaces the
 * container's shapes with it. Each valid entry is matched to a region by getKey and filled with
 * the chart's entry color. Layout regions that no entry claimed are appended afterwards in one
 * fallback color and carry no entry data. In both passes, a region without a path, without bounds,
 * or outside the content rectangle is skipped.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.ShapeContainerR;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.StyledShape;

import chart.animation.PathUtils;
import chart.layout.GeoLayout;
import chart.options.LegendOptions;
import chart.render.AxisScale;
import chart.renderer.ShapeRenderer;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class GeoHeatmapSeriesGenerator extends BaseRenderer {

    /**
     * Reads entries from visible data sets only, so regions that only hidden data sets would claim
     * fall to the fallback pass.
     */
    private static List generateGeoShapes(PlotChartView chartView, GeoLayout layout) {
        LegendOptions options = getHeatmapOptions(chartView);

        List list = new ArrayList();
        List<DataSet2> dataSets = ChartData.getVisibleDataSetByType(chartView.getData().getDataSets(), PlotChartView.PlotType.GEO_HEATMAP);
        RectF viewRect = chartView.getViewPortHandler().getContentRect();

        AxisScale xScale = chartView.getPlotTransformerX(), yScale = chartView.getPlotTransformerY();
        Map<String, PathShape2> paths = layout.getPaths();
        Map<String, RectF> bounds = layout.getBounds();
        // Starts with every layout key and drops each key an entry claims, so the second loop
        // draws unclaimed regions only. The key is removed before any skip, so a claimed region
        // whose shape is skipped is not redrawn in the fallback color either.
        Set<String> unmatchedEntries = new HashSet(layout.getKeys());

        for (DataSet2 dataSet : dataSets) {
            ShapeRenderer rendererImpl = null;
            if(dataSet.getOptions() != null) {
                rendererImpl = dataSet.getOptions().shapeRenderer;
            }
            for (DataEntry2 entry : (List<DataEntry2>) dataSet.getEntries()) {

                if(!entry.valid) continue;

                String key = getKey(entry, options);

                unmatchedEntries.remove(key);

                /* Check for paths associated with this key */
                PathShape2 dataPathShape = paths.get(key);


                if (dataPathShape == null || dataPathShape.segments.isEmpty()){
                    Log.d("GEOMAPSHAPEGEN", "DATAPATHSHAPE IS EMPTY FOR RENDERING FOR KEY "+key);
                    continue;
                }

                // Bounds are in layout units; the plot scales convert them to pixels before the
                // visibility test below.
                RectF geoArea = bounds.get(key);
                if (geoArea == null) {
                    continue;
                }

                /* Culling */
                if (viewRect.left > xScale.getPixelForValue(geoArea.right) ||
                        viewRect.top > yScale.getPixelForValue(geoArea.bottom) ||
                        viewRect.right < xScale.getPixelForValue(geoArea.left) ||
                        viewRect.bottom < yScale.getPixelForValue(geoArea.top)) {
                    continue;
                }

                /* Transform the path with the plot transformers */
                PathShape2 shape = PathUtils.transformPath(dataPathShape, xScale, yScale);

                shape.setStyle(Paint.Style.FILL_AND_STROKE);
                // The border width is the options' column value and the border color comes from
                // the options; the fill is the entry's color within its data set.
                shape.setStrokeWidth(options.getColumns());
                shape.setStrokeColor(options.getBorderColor());
                shape.setColor(chartView.getEntryColor(dataSet, entry));
                shape.setData(entry);
                if(rendererImpl != null) {
                    shape.setRenderer(rendererImpl);
                }
                list.add(shape);
            }
        }
        for (String key : unmatchedEntries) {
            PathShape2 dataPathShape = paths.get(key);

            if (dataPathShape == null || dataPathShape.segments.isEmpty()) {
                Log.d("GEOMAPSHAPEGEN", "DATAPATHSHAPE IS EMPTY FOR RENDERING FOR KEY "+key);
                continue;
            }

            RectF geoArea = bounds.get(key);
            if (geoArea == null) {
                continue;
            }

            /* Culling */
            if (viewRect.left > xScale.getPixelForValue(geoArea.right) ||
                    viewRect.top > yScale.getPixelForValue(geoArea.bottom) ||
                    viewRect.right < xScale.getPixelForValue(geoArea.left) ||
                    viewRect.bottom < yScale.getPixelForValue(geoArea.top)) {
                continue;
            }

            /* Transform the path with the plot transformers */
            StyledShape shape = PathUtils.transformPath(dataPathShape, xScale, yScale);

            shape.setStyle(Paint.Style.FILL_AND_STROKE);
            shape.setStrokeWidth(options.getColumns());
            shape.setStrokeColor(options.getBorderColor());
            // Unclaimed regions are filled with the options' text color and get no entry data and
            // no custom renderer.
            shape.setColor(options.getTextColor());
            list.add(shape);
        }
        return list;
    }

    public static ShapeList createGeoSeries(PlotChartView chartView, GeoLayout layout) {
        ShapeList list = new ShapeList();
        LegendOptions options = (LegendOptions)chartView.getPlotOptions().get(PlotChartView.PlotType.GEO_HEATMAP);
        List aList = new ArrayList();
        list.setShapes(aList);
        aList.addAll(generateGeoShapes(chartView, layout));
        return list;
    }

    /**
     * Replaces the container's shapes on every call, even when no shape is produced.
     */
    public static void renderGeo(PlotChartView chartView, GeoLayout layout) {
        ShapeContainerR container = (ShapeContainerR)chartView.getPlotObjects().get(PlotChartView.PlotType.GEO_HEATMAP);
        ShapeList list = createGeoSeries(chartView, layout);
        container.setShapeCollection(list);
    }

    private static LegendOptions getHeatmapOptions(PlotChartView chartView){
        return (LegendOptions) chartView.getPlotOptions().get(PlotChartView.PlotType.GEO_HEATMAP);
    }


    /**
     * Uses the entry name, or for the LATLONG and LONGLAT key types the geo key, a dash and y; for
     * example, geo key g with y 3.0 gives g-3.0. The result must equal a layout key for the entry
     * to be drawn.
     */
    public static String getKey(DataEntry2 entry, LegendOptions options) {
        String key = entry.getName();
        if(options.getKeyType() == LegendOptions.KeyType.LATLONG || options.getKeyType() == LegendOptions.KeyType.LONGLAT ){
            key = entry.getGeoKey()+"-"+entry.getY();
        }
        return key;
    }

}
