/*
 * Helpers for path shapes: finding the bounding box of a path's points, mapping a path from data
 * values to pixels through two axis scales, parsing SVG path strings with the shared parser, and
 * fetching the geo heat-map options from a chart view. The transform builds a new path and leaves
 * its input unchanged.
 */
package chart.animation;

import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.shape.PathShape2;

import java.util.HashMap;

import chart.options.BaseOptions;
import chart.options.LegendOptions;
import chart.render.AxisScale;
import chart.render.SvgPathParser;
import chart.view.PlotChartView;

public abstract class PathUtils {
    public static void computeBounds(PathShape2 pathShape, RectF bounds) {

        // The first segment that carries a point seeds all four edges, so whatever bounds held
        // before is overwritten; a path with no such segment leaves bounds as it was passed in.
        boolean first = true;

        for (PathShape2.PathSegment p : pathShape.getSegments()) {
            // Close commands carry no coordinates.
            if (p instanceof PathShape2.CloseSegment) continue;

            if (first) {
                first = false;
                bounds.right = bounds.left = p.x;
                bounds.bottom = bounds.top = p.y;
            } else {
                // The else-if is enough because, once seeded, left never exceeds right, so a point
                // beyond right cannot also lie below left. Only each segment's x and y count here;
                // the control points of cubic segments are ignored.
                if (p.x > bounds.right) {
                    bounds.right = p.x;
                } else if (p.x < bounds.left) {
                    bounds.left = p.x;
                }

                // Top keeps the smallest y and bottom the largest, matching RectF's convention
                // that top is less than bottom.
                if (p.y > bounds.bottom) {
                    bounds.bottom = p.y;
                } else if (p.y < bounds.top) {
                    bounds.top = p.y;
                }
            }
        }
    }

    public static PathShape2 transformPath(PathShape2 path, AxisScale xScale, AxisScale yScale) {
        PathShape2 transformPath = new PathShape2();

        for (PathShape2.PathSegment p : path.getSegments()) {
            if (p instanceof PathShape2.MoveSegment) {
                transformPath.moveTo(xScale.getPixelForValue(p.x),
                        yScale.getPixelForValue(p.y));
            } else if (p instanceof PathShape2.LineSegment) {
                transformPath.lineTo(xScale.getPixelForValue(p.x),
                        yScale.getPixelForValue(p.y));
            } else if (p instanceof PathShape2.CubicSegment) {
                PathShape2.CubicSegment cubicSegment = (PathShape2.CubicSegment) p;
                // Every coordinate is mapped on its own axis: x values, including both control x
                // values, go through xScale, and y values go through yScale.
                transformPath.cubicTo(xScale.getPixelForValue(cubicSegment.x),
                        yScale.getPixelForValue(cubicSegment.y),
                        xScale.getPixelForValue(cubicSegment.controlX),
                        yScale.getPixelForValue(cubicSegment.controlY),
                        xScale.getPixelForValue(cubicSegment.control2X),
                        yScale.getPixelForValue(cubicSegment.control2Y));
            } else if (p instanceof PathShape2.CloseSegment) {
                transformPath.close();
            } else {
                // Any other segment type is only logged at debug level and is left out, so the
                // output can have fewer segments than the input.
                Log.d("Unhandled Path Command ", p.toString());
            }
        }
        return transformPath;
    }

    public static PathShape2 parsePath(String pathData) {
        SvgPathParser svgPathParser = SvgPathParser.getInstance();
        // Parsing goes through the one shared SvgPathParser instance instead of a new parser for
        // each call.
        return svgPathParser.parsePath(pathData);
    }

    public static LegendOptions getHeatMapOptions(PlotChartView chartView) {
        HashMap<PlotChartView.PlotType, BaseOptions> plotOptions = chartView.getPlotOptions();
        // A missing GEO_HEATMAP key makes HashMap.get return null, and the cast then yields null;
        // an entry of another options type makes the cast throw.
        return (LegendOptions) plotOptions.get(PlotChartView.PlotType.GEO_HEATMAP);
    }
}
