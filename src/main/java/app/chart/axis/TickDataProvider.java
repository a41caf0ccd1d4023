/*
 * Supplies a shape and a size for each axis tick, with overloads for numeric and text values;
 * shape lookups also receive the drawing position.
 */
package app.chart.axis;

import com.zoho.charts.shape.ChartShape;
import chart.render.Size2;

public interface TickDataProvider {

    ChartShape getTickShapeForData(Axis axis, Double tickValue, float x, float y);

    ChartShape getTickShapeForData(Axis axis, String tickValue, float x, float y);

    Size2 getTickSizeForData(Axis axis, Double tickValue);

    Size2 getTickSizeForData(Axis axis, String tickValue);
}
