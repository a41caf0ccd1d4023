/*
 * Builds the drawable shapes for the angular axis of a polar chart and groups them in a ShapeGroup
 * through createPolarData. The shapes are a circle, arc or polygon outline, tick labels, grid
 * lines from the center, spoke ticks and minor ticks. The axis renderer, cast to
 * AngularTransformer, turns values and labels into angles. Utils.getPosition then places a point
 * at a given radius and angle around the viewport center. The base radius is half the smaller side
 * of the content rect; when labels sit inside the chart it is scaled by the dial's radiusRatio.
 * The static labelPaint, fontMetrics3, tmpPoint and center are overwritten on each call, so calls
 * must not interleave.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zoho.charts.shape.PathShape;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.ShapeGroup;
import com.zoho.charts.shape.TextShape;

import app.chart.axis.Axis;
import app.chart.axis.YAxis;
import app.chart.axis.YAxis2;
import chart.options.SliceOptions;
import chart.render.Alignment;
import chart.render.AngularTransformer;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves to create the axis for the Polar Diagram.
 */
public abstract class CircularAxisRenderer extends BaseRenderer {
    /**
     * Shared paint that createAxisLabels reconfigures on every call with the axis color, typeface
     * and text size before building labels with it.
     */
    public static final Paint labelPaint = new Paint();
    /**
     * Filled by createAxisLabels from labelPaint; only its descent is read, to trim the label
     * padding.
     */
    private static final Paint.FontMetrics fontMetrics3 = new Paint.FontMetrics();
    /**
     * Mutable shared center. createAxisLine, createGridLines and createSpokeLines reassign it.
     * createMinorTicks reads the viewport center directly instead.
     */
    private static Alignment center = Alignment.getInstance();
    /**
     * Scratch point written by Utils.getPosition in createAxisLine, buildLine, createAxisLabels
     * and buildSpokeLine; its value holds only until the next such call, so callers copy x and y
     * out at once.
     */
    private static final Alignment tmpPoint = Alignment.getInstance();

    public static RectF getBounds(Axis axis, PlotChartView chartView) {
        // One padding value, the largest of the four sides, is used on every edge; e.g. top 4,
        // bottom 2, left 6, right 3 gives 6.
        float padding = Math.max(Math.max(axis.getPadding().top, axis.getPadding().bottom), Math.max(axis.getPadding().left, axis.getPadding().right));
        // Left and right grow by the axis max extent, top and bottom by the label spacing, each
        // plus that padding, around a copy of the content rect.
        float horizontalOffset = axis.getMaxExtent() + padding;
        float verticalOffset = axis.getLabelSpacing() + padding;
        RectF bounds = new RectF(chartView.getViewPortHandler().getContentRect());
        bounds.left -= horizontalOffset;
        bounds.top -= verticalOffset;
        bounds.right += horizontalOffset;
        bounds.bottom += verticalOffset;
        return bounds;
    }

    /**
     * Returns the PolarData which stores the various shapes of the circular axis in their own categories.
     *
     * @param axis Axis of the PolarDiagram.
     * @return PolarData which stores the various shapes of the circular axis in their own categories.
     */
    public static ShapeGroup createPolarData(PlotChartView chartView, Axis axis) {
        ShapeGroup polarData = new ShapeGroup();
        // Axis line shape i.e. Circle.
        if (axis.isLabelsShown()) {
            // createAxisLine returns null when the axis is not visible, so the background shape
            // may be null.
            PathShape axisLineShape = createAxisLine(chartView, axis);
            polarData.setBackgroundShape(axisLineShape);
        }

        // Axis label shapes i.e. TextShape for label values.
        if (axis.isTicksVisible()) {
            // createAxisLabels returns null when the axis is hidden, leaving the primary shapes
            // null.
            List<TextShape> labels = createAxisLabels(chartView, axis);
            polarData.setPrimaryShapes(labels);
        }

        // Grid line shapes i.e. line lying between axis and center.
        if (axis.isCentered()) {
            ArrayList<RectShape3> gridLines = createGridLines(axis);
            polarData.setOverlayShapes(gridLines);
        }

        // Spoke line shapes i.e. line lying between center and axis.
        if (axis.isReversed()) {
            ArrayList<RectShape3> spokeLines = createSpokeLines(chartView, axis);
            polarData.setSecondaryShapes(spokeLines);
        }

        // createMinorTicks reads the viewport center directly, so it does not rely on the steps
        // above.
        if (axis.isIntegerOnly()) {
            // Minor ticks are only drawn between major values; with grid mode 0 the list is empty.
            polarData.setTertiaryShapes(createMinorTicks(chartView, axis));
        }
        // The group carries the axis as its data and the padded bounds from getBounds.
        polarData.setData(axis);
        polarData.setBounds(getBounds(axis, chartView));
        return polarData;
    }

    /**
     * Returns the axis line as PathShape.
     *
     * @param axis Axis of the PolarDiagram.
     * @return axis line as PathShape.
     */
    public static PathShape createAxisLine(PlotChartView chartView, Axis axis) {
        // The axis renderer must be an AngularTransformer, or the cast throws.
        ViewPortHandler viewPortHandler = axis.getViewport();
        AngularTransformer angularTransformer = (AngularTransformer) axis.getRenderer();
        if (axis.isLabelsShown() && axis.isVisible()) {
            PathShape axisLineShape = new PathShape();
            // Only the polygon branch uses this unscaled radius; the arc branch picks its own
            // below.
            float radius = getOuterRadius(viewPortHandler.getContentRect());
            // Reassigns the shared static center to the viewport's center object.
            center = axis.getViewport().getCenter();
            if (axis instanceof YAxis2) {
                double minValue = angularTransformer.getMinValue();
                double maxValue = angularTransformer.getMaxValue();
                float startAngle = angularTransformer.getPixelForValue((float) minValue);
                float sweepAngle = angularTransformer.getPixelForValue((float) maxValue);
                float arcRadius;
                // Outside-chart labels keep the full radius; inside labels shrink it by the dial's
                // radiusRatio (1 when there is no dial).
                if (isOutsideChart(axis)) {
                    arcRadius = getOuterRadius(viewPortHandler.getContentRect());
                } else {
                    arcRadius = getScaledRadius(viewPortHandler.getContentRect(), getDialScale(chartView));
                }
                RectF arcRect = new RectF(center.x - arcRadius, center.y - arcRadius, center.x + arcRadius, center.y + arcRadius);
                Path axisLinePath = new Path();
                // A start and end exactly 360 apart, e.g. 0 and 360, draw a full circle. Otherwise
                // an arc sweeps end minus start degrees, e.g. 180 to 360 sweeps 180.
                if (Math.abs(startAngle - sweepAngle) == 360) {
                    axisLinePath.addCircle(center.x, center.y, arcRadius, Path.Direction.CW);
                } else {
                    axisLinePath.arcTo(arcRect, startAngle, sweepAngle - startAngle);
                }
                axisLineShape.setPath(axisLinePath);
            } else {
                Path axisLinePath = new Path();
                boolean firstPoint = true;
                float pixelValue;
                // Ordinal axes use every label, while value axes use only the first labelCount values.
                int labelCount = axis.getScaleType() == Axis.ScaleType.POLAR_ORDINAL ? axis.dataLabels.length : axis.labelCount;
                for (int i = 0; i < labelCount; i++) {
                    // Each value or label becomes one vertex at the outer radius; consecutive
                    // vertices are joined and close() joins the last to the first, giving a
                    // polygon outline.
                    pixelValue = (axis.getScaleType() == Axis.ScaleType.POLAR_ORDINAL ? angularTransformer.getPixelForLabel(axis.dataLabels[i]) : angularTransformer.getPixelForValue(axis.dataValues[i]));
                    Utils.getPosition(center, radius, pixelValue, tmpPoint);
                    if (firstPoint) {
                        axisLinePath.moveTo(tmpPoint.x, tmpPoint.y);
                        firstPoint = false;
                    } else {
                        axisLinePath.lineTo(tmpPoint.x, tmpPoint.y);
                    }
                }
                axisLinePath.close();
                axisLineShape.setPath(axisLinePath);
            }
            // Stroke-only styling; the dash effect comes from the axis grid dash.
            axisLineShape.setStrokeColor(axis.getAxisColor());
            axisLineShape.setStrokeWidth(axis.getTickWidth());
            axisLineShape.setStyle(Paint.Style.STROKE);
            axisLineShape.setData(axis);
            axisLineShape.setPathEffect(axis.getGridDash());
            return axisLineShape;
        } else {
            return null;
        }
    }

    /**
     * Builds a straight line from center out to the outer radius at the given angle, stored as a
     * RectShape3 with left/top as the start point and right/bottom as the end. The end point is
     * copied out of tmpPoint right away.
     */
    private static RectShape3 buildLine(Alignment center, Axis axis, float angle) {
        float radius = getOuterRadius(axis.getViewport().getContentRect());
        Utils.getPosition(center, radius, angle, tmpPoint);
        RectShape3 line = new RectShape3();
        line.setLeft(center.x);
        line.setTop(center.y);
        line.setRight(tmpPoint.x);
        line.setBottom(tmpPoint.y);
        line.setColor(axis.getGridColor());
        line.setStrokeWidth(axis.getGridWidth());
        line.setPathEffect(axis.getAxisDash());
        line.setStyle(Paint.Style.STROKE);
        return line;
    }

    /**
     * Creates Grid lines for the Data Value.
     *
     * @param center Center point in the Diagram.
     * @param axis Axis of the PolarDiagram.
     * @param dataValue Data Value.
     * @return Grid lines for the Data Value.
     */
    public static RectShape3 createLineForValue(Alignment center, Axis axis, double dataValue) {
        // The angle for a numeric value comes from the axis renderer; the passed center is used,
        // not the static field.
        float pixelValue = axis.getRenderer().getPixelForValue(dataValue);
        return buildLine(center, axis, pixelValue);
    }

    /**
     * Creates Grid lines for the Data Label.
     *
     * @param center Center point in the Diagram.
     * @param dataLabel DataLabel.
     * @param axis Axis of the PolarDiagram.
     * @return Grid lines for the Data Label.
     */
    public static RectShape3 createLineForLabel(Alignment center, Axis axis, String dataLabel) {
        // Same as createLineForValue, but the angle comes from a category label.
        float pixelValue = axis.getRenderer().getPixelForLabel(dataLabel);
        return buildLine(center, axis, pixelValue);
    }

    /**
     * Creates Grid lines from the center to the axis.
     *
     * @param axis Axis of the PolarDiagram.
     * @return Grid lines.
     */
    public static ArrayList createGridLines(Axis axis) {
        ArrayList<RectShape3> gridLines = new ArrayList<RectShape3>();
        center = axis.getViewport().getCenter();
        // Loops labelCount times whichever scale type is used, so dataLabels or dataValues must
        // hold at least that many entries.
        int dataCount = axis.labelCount;
        for (int i = 0; i < dataCount; i++) {
            RectShape3 line;
            if (axis.getScaleType() == Axis.ScaleType.POLAR_ORDINAL) {
                line = createLineForLabel(center, axis, axis.dataLabels[i]);
            } else {
                line = createLineForValue(center, axis, axis.dataValues[i]);
            }
            if (line != null) {
                gridLines.add(line);
            }
        }
        return gridLines;
    }

    /**
     * Creates the minor tick lines between neighbouring axis values.
     */
    public static ArrayList createMinorTicks(PlotChartView chartView, Axis axis) {
        ArrayList<RectShape3> minorTicks = new ArrayList<>();
        float radius = getOuterRadius(axis.getViewport().getContentRect());
        float angle;
        boolean outsideChart = isOutsideChart(axis);
        // totalCount is the number of equal parts each gap between neighbouring major values is
        // split into; gridMode ticks fall inside each gap.
        int totalCount = axis.getGridMode() + 1;
        AngularTransformer angularTransformer = (AngularTransformer) axis.getRenderer();
        // The angular span of the baseline step, divided by totalCount and signed by the
        // transformer's direction. E.g. span 40 and gridMode 3 give delta 10, or -10 when not
        // forward.
        float delta = angularTransformer.getPixelSpan(axis.baseline) / totalCount;
        int direction = angularTransformer.isForward() ? 1 : -1;
        delta *= direction;
        // Local tmpPoint and center shadow the static fields; this tmpPoint comes from the pool
        // and is recycled at the end.
        Alignment tmpPoint = Alignment.getInstance();
        Alignment center = axis.getViewport().getCenter();
        float tickRadius;
        // Inside-chart ticks start titleMargin plus labelMargin short of the scaled radius;
        // outside-chart ticks start labelMargin beyond the outer radius.
        if (!outsideChart) {
            tickRadius = getScaledRadius(axis.getViewport().getContentRect(), getDialScale(chartView)) - axis.getTitleMargin() - axis.getLabelMargin();
        } else {
            tickRadius = radius + axis.getLabelMargin();
        }
        // Iterates the labelCount - 1 gaps, so no ticks follow the last major value.
        for (int i = 0; i < axis.labelCount - 1; i++) {
            angle = angularTransformer.getPixelForValue(axis.dataValues[i]);
            // From each major angle, the ticks land at angle + delta, + 2 delta and so on. With
            // delta 10 and totalCount 4 that is +10, +20 and +30; none sit on the next major
            // value.
            for (int j = 1; j < totalCount; j++) {
                angle += delta;
                Utils.getPosition(center, tickRadius, angle, tmpPoint);
                RectShape3 line = new RectShape3();
                line.setLeft(tmpPoint.x);
                line.setTop(tmpPoint.y);
                // Each tick runs titleMargin further out along the same angle from its start
                // point.
                Utils.getPosition(tmpPoint, axis.getTitleMargin(), angle, tmpPoint);
                line.setRight(tmpPoint.x);
                line.setBottom(tmpPoint.y);
                line.setRight(tmpPoint.x);
                line.setBottom(tmpPoint.y);
                line.setColor(axis.getLabelColor());
                line.setStrokeWidth(axis.getGridWidth());
                line.setStyle(Paint.Style.STROKE);
                minorTicks.add(line);
            }
        }
        Alignment.recycleInstance(tmpPoint);
        return minorTicks;
    }

    /**
     * Creates the text labels for the circular Axis.
     *
     * @param axis Axis of the PolarDiagram.
     * @return Text labels for the circular Axis.
     */
    public static List<TextShape> createAxisLabels(PlotChartView chartView, Axis axis) {
        List<TextShape> labels = new ArrayList<>();
        ViewPortHandler viewPortHandler = axis.getViewport();
        Alignment viewportCenter = viewPortHandler.getCenter();
        float labelRadius = getOuterRadius(viewPortHandler.getContentRect());
        boolean isOutsideChart = isOutsideChart(axis);
        if (!isOutsideChart) {
            // Inside labels use the dial-scaled radius instead of the outer radius.
            labelRadius = getScaledRadius(viewPortHandler.getContentRect(), getDialScale(chartView));
        }
        if (!axis.isVisible() || !axis.isTicksVisible()) {
            return null;
        }
        Paint objValues = labelPaint;
        objValues.setColor(axis.getColor());
        objValues.setTypeface(axis.getTypeface());
        objValues.setTextSize(axis.getTextSize());

        // This value is used as the text rotation passed to createLabel.
        float angle = axis.getLabelMaxWidth();
        float maxWidth = axis.getMaxLabelSize();

        // With a rotation and a minorInterval wider than maxWidth, the width is recomputed from
        // the rotated tick step. E.g. rotation 30, tickStep 10, maxWidth 50: base 10·cos30≈8.66,
        // then (50−8.66)/sin30≈82.7.
        if (angle != 0 && (axis.minorInterval > maxWidth)) {
            float h = axis.tickStep;
            // degrees to radians, computed in float precision
            double sinA = Math.sin(0.017453292F * angle);
            double cosA = Math.cos(0.017453292F * angle);
            float baseLength = Math.abs(h * (float) cosA);
            maxWidth = (float) ((maxWidth - baseLength) / sinA);
        }
        float[] pixelValues;
        if (axis.getScaleType() == Axis.ScaleType.POLAR_ORDINAL) {
            pixelValues = axis.getRenderer().getPixelsForLabels(axis.dataLabels);
        } else {
            // Only the first labelCount values are copied, so the renderer returns exactly one
            // angle per shown label.
            double[] dataValues = new double[axis.labelCount];
            System.arraycopy(axis.dataValues, 0, dataValues, 0, axis.labelCount);
            pixelValues = axis.getRenderer().getPixelsForValues(dataValues);
        }
        Alignment alignment = Alignment.getInstance(0, 1);
        Size2 offset = Size2.getInstance(1, 0);
        // Labels clear whichever tick band is longer. Spoke ticks (isReversed) need titleSize +
        // labelOffset; minor ticks (isIntegerOnly with gridMode > 0) need titleMargin +
        // labelMargin. E.g. 8+4 and 5+3 give 12.
        float labelOffset = Math.max(axis.isReversed() ? axis.getTitleSize() + axis.getLabelOffset() : 0, axis.isIntegerOnly() && axis.getGridMode() > 0 ? axis.getTitleMargin() + axis.getLabelMargin() : 0);
        objValues.getFontMetrics(fontMetrics3);
        float padding;
        float degRotation;
        for (int i = 0; i < pixelValues.length; i++) {
            // Java % keeps the sign, so degRotation lies strictly between -360 and 360; the paired
            // ranges below cover the same half of the circle for positive and negative angles.
            degRotation = pixelValues[i] % 360;
            if ((degRotation >= 0 && degRotation <= 180) || (degRotation <= -180 && degRotation >= -360)) {
                // In this half, outside labels hang from y-alignment 0 with top padding and inside
                // labels use 1 with bottom padding; the other half swaps both.
                alignment.y = isOutsideChart ? 0 : 1;
                padding = isOutsideChart ? axis.getPadding().top : axis.getPadding().bottom;
            } else {
                alignment.y = isOutsideChart ? 1 : 0;
                padding = isOutsideChart ? axis.getPadding().bottom : axis.getPadding().top;
            }
            // Descent is subtracted from the padding before it is projected.
            padding -= fontMetrics3.descent;
            // Labels at exactly ±90 or ±270 degrees are centred horizontally; all others start at
            // x-alignment 0.
            if (degRotation == 90 || degRotation == 270 || degRotation == -90 || degRotation == -270) {
                alignment.x = 0.5f;
            } else {
                alignment.x = 0;
            }
            // Vertical shift is padding·sin(angle): full padding at 90 degrees, none at 0 or 180.
            offset.y = (float) (padding * Math.sin(Math.toRadians(degRotation)));

            if (isOutsideChart) {
                Utils.getPosition(viewportCenter, labelRadius + labelOffset, pixelValues[i], tmpPoint);
            } else {
                Utils.getPosition(viewportCenter, labelRadius - labelOffset, pixelValues[i], tmpPoint);
            }
            String label = axis.getLabel(i);
            TextShape labelShape = BaseRenderer.createLabel(label, tmpPoint.x, tmpPoint.y, alignment, angle, maxWidth, objValues);
            labelShape.setLabel("AXIS_TICK");
            // These ranges are the half from -90 to 90 degrees; there outside labels align left
            // with left padding and inside labels align right with right padding. The other half
            // mirrors this.
            if ((degRotation >= 0 && degRotation <= 90) || (degRotation >= 270 && degRotation <= 360) || (degRotation < 0 && degRotation >= -90) || (degRotation >= -360 && degRotation <= -270)) {
                if (isOutsideChart) {
                    labelShape.setAlign(Paint.Align.LEFT);
                    padding = axis.getPadding().left;
                } else {
                    labelShape.setAlign(Paint.Align.RIGHT);
                    padding = axis.getPadding().right;
                }
            } else {
                if (isOutsideChart) {
                    labelShape.setAlign(Paint.Align.RIGHT);
                    padding = axis.getPadding().right;
                } else {
                    labelShape.setAlign(Paint.Align.LEFT);
                    padding = axis.getPadding().left;
                }
            }
            // Horizontal shift is padding·cos(angle), e.g. full padding at 0 degrees, none at 90.
            offset.x = (float) (padding * Math.cos(Math.toRadians(degRotation)));
            // Outside labels add the offset and inside labels subtract it, so the shift points the
            // opposite way for each placement.
            if (isOutsideChart) {
                labelShape.setOffsetX(labelShape.getOffsetX() + offset.x);
                labelShape.setOffsetY(labelShape.getOffsetY() + offset.y);
            } else {
                labelShape.setOffsetX(labelShape.getOffsetX() - offset.x);
                labelShape.setOffsetY(labelShape.getOffsetY() - offset.y);
            }
            labels.add(labelShape);
        }
        Size2.recycleInstance(offset);
        return labels;
    }

    /**
     * A spoke is a short tick starting at radius and extending titleSize further along the same
     * angle.
     */
    private static RectShape3 buildSpokeLine(Alignment center, float radius, Axis axis, float pixelValue) {
        Utils.getPosition(center, radius, pixelValue, tmpPoint);
        RectShape3 line = new RectShape3();
        line.setLeft(tmpPoint.x);
        line.setTop(tmpPoint.y);
        Utils.getPosition(tmpPoint, axis.getTitleSize(), pixelValue, tmpPoint);
        line.setRight(tmpPoint.x);
        line.setBottom(tmpPoint.y);
        line.setColor(axis.getGridColor());
        line.setStrokeWidth(axis.getGridWidth());
        line.setStyle(Paint.Style.STROKE);
        return line;
    }

    /**
     * Creates Spoke lines for the Data Value.
     *
     * @param center Center point in the Diagram.
     * @param radius Radius of outer region.
     * @param axis Axis of the PolarDiagram.
     * @param dataValue Data Value.
     * @return Spoke lines for the Data Value.
     */
    public static RectShape3 createSpokeForValue(Alignment center, float radius, Axis axis, double dataValue) {
        // Angle from the axis renderer for a numeric value; the radius is chosen by
        // createSpokeLines.
        float pixelValue = axis.getRenderer().getPixelForValue(dataValue);
        return buildSpokeLine(center, radius, axis, pixelValue);
    }

    /**
     * Creates Spoke lines for the Data label.
     *
     * @param center Center point in the Diagram.
     * @param radius Radius of outer region.
     * @param axis Axis of the PolarDiagram.
     * @param dataValue Data Value.
     * @return Spoke lines for the Data label.
     */
    public static RectShape3 createSpokeForLabel(Alignment center, float radius, Axis axis, String dataValue) {
        // Angle from the axis renderer for a category label.
        float pixelValue = axis.getRenderer().getPixelForLabel(dataValue);
        return buildSpokeLine(center, radius, axis, pixelValue);
    }


    /**
     * Creates Spoke lines to Grid label.
     *
     * @param axis Axis of the PolarDiagram.
     * @return Spoke lines to Grid label.
     */
    public static ArrayList createSpokeLines(PlotChartView chartView, Axis axis) {
        ArrayList<RectShape3> spokeLines = new ArrayList<RectShape3>();
        center = axis.getViewport().getCenter();
        // Outside labels: spokes start labelOffset beyond the outer radius.
        float radius = getOuterRadius(axis.getViewport().getContentRect()) + axis.getLabelOffset();
        if (!isOutsideChart(axis)) {
            // Inside labels: the spoke ends labelOffset short of the scaled radius. E.g. outer
            // 100, scale 0.8, titleSize 8, labelOffset 4 starts at 68 and ends at 76.
            radius = getScaledRadius(axis.getViewport().getContentRect(), getDialScale(chartView)) - axis.getTitleSize() - axis.getLabelOffset();
        }
        int dataCount = axis.labelCount;
        for (int i = 0; i < dataCount; i++) {
            RectShape3 line;
            if (axis.getScaleType() == Axis.ScaleType.POLAR_ORDINAL) {
                line = createSpokeForLabel(center, radius, axis, axis.dataLabels[i]);
            } else {
                line = createSpokeForValue(center, radius, axis, axis.dataValues[i]);
            }
            if (line != null) {
                spokeLines.add(line);
            }
        }
        return spokeLines;
    }

    private static float getScaledRadius(RectF rect, float radiusScale) {
        // Largest circle fitting the rect, multiplied by radiusScale.
        return Math.min(rect.width() / 2, rect.height() / 2) * radiusScale;
    }

    private static float getDialScale(PlotChartView view) {
        float scale = 1;
        // Scale stays 1 unless a DIAL plot exists, in which case its options' radiusRatio applies.
        if (view.getPlotObjects().containsKey(PlotChartView.PlotType.DIAL)) {
            SliceOptions sliceOptions = (SliceOptions) view.getPlotOptions().get(PlotChartView.PlotType.DIAL);
            scale = sliceOptions.radiusRatio;
        }
        return scale;
    }

    private static float getOuterRadius(RectF rect) {
        // Radius of the largest circle centred in the rect.
        return Math.min(rect.width() / 2, rect.height() / 2);
    }

    private static boolean isOutsideChart(Axis axis) {
        // YAxis2 is outside only for OUTSIDE_CHART. Any other axis is cast to YAxis, where TOP or
        // BOTTOM count as outside.
        if (axis instanceof YAxis2) {
            return ((YAxis2) axis).getLabelPosition() == YAxis2.LabelPosition.OUTSIDE_CHART;
        } else {
            return ((YAxis) axis).getLabelPosition() == YAxis.LabelPosition.TOP || ((YAxis) axis).getLabelPosition() == YAxis.LabelPosition.BOTTOM;
        }
    }
}
