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
import chart.render.Alignment;
import chart.render.AngularTransformer;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves to create the axis for the RadialDiagram.
 */
public abstract class RadialAxisRenderer extends BaseRenderer {
    /**
     * Shared by every call: createAxisLabels resets its color, typeface and text size each time.
     */
    public static final Paint labelPaint = new Paint();
    /**
     * createGridLines and createSpokeLines reassign this before passing it on.
     */
    private static Alignment center = Alignment.getInstance();
    /**
     * Scratch point that each Utils.getPosition call overwrites.
     */
    private static final Alignment tmpPoint = Alignment.getInstance();

    /**
     * Always an empty rect, (0,0,0,0).
     */
    public static RectF getBounds(Axis axis, PlotChartView chartView) {
        return new RectF();
    }

    /**
     * Returns the PolarData which stores the various shapes of the radial axis in their own categories.
     *
     * @param radialAxis Radial axis of the RadialDiagram.
     * @param circularAxis Circular axis of the RadialDiagram.
     * @return PolarData which stores the various shapes of the radial axis in their own categories.
     */
    public static ShapeGroup createPolarData(PlotChartView chartView, Axis radialAxis, Axis circularAxis) {
        ShapeGroup polarData = new ShapeGroup();
        // Radial Axis main line shape i.e. Ray
        if (radialAxis.isLabelsShown()) {
            // Can still be null when the radial axis is hidden.
            RectShape3 axisLineShape = createAxisLine(radialAxis, circularAxis);
            polarData.setBackgroundShape(axisLineShape);
        }

        // Radial Axis label shapes i.e. TextShape for label values.
        if (radialAxis.isTicksVisible()) {
            List<TextShape> labels = createAxisLabels(radialAxis, circularAxis);
            polarData.setPrimaryShapes(labels);
        }

        // Radial minor grid line shapes i.e. arc/line lying between center and axis.
        if (radialAxis.isCentered()) {
            ArrayList<PathShape> gridLines = createGridLines(radialAxis, circularAxis);
            polarData.setOverlayShapes(gridLines);
        }

        // Spoke line shapes i.e. line lying between center and axis.
        if (radialAxis.isReversed()) {
            ArrayList<RectShape3> spokeLines = createSpokeLines(radialAxis, circularAxis);
            polarData.setSecondaryShapes(spokeLines);
        }
        polarData.setData(radialAxis);
        polarData.setBounds(getBounds(radialAxis, chartView));
        return polarData;
    }

    /**
     * Returns the radial axis as Ray.
     *
     * @param radialAxis Radial axis of the RadialDiagram.
     * @param circularAxis Circular axis of the RadialDiagram.
     * @return radial axis as Ray.
     */
    public static RectShape3 createAxisLine(Axis radialAxis, Axis circularAxis) {
        ViewPortHandler viewPortHandler = radialAxis.getViewport();

        // The ray's angle comes from the circular axis, while its length comes from this viewport.
        AngularTransformer angularTransformer = (AngularTransformer) circularAxis.getRenderer();
        if (radialAxis.isLabelsShown() && radialAxis.isVisible()) {
            RectShape3 axisLine = new RectShape3();
            // The ray is drawn at the angle of the circular axis's minimum value.
            float startAngle = angularTransformer.getPixelForValue(angularTransformer.getMinValue());
            float radius = getRadius(viewPortHandler.getContentRect());
            Alignment center = viewPortHandler.getCenter();
            // Both pooled points are recycled before returning and must not be kept.
            Alignment position = Utils.createPosition(center, radius, startAngle);
            axisLine.setLeft(center.x);
            axisLine.setRight(position.x);
            axisLine.setTop(center.y);
            axisLine.setBottom(position.y);
            axisLine.setStyle(Paint.Style.STROKE);
            axisLine.setColor(radialAxis.getAxisColor());
            axisLine.setStrokeWidth(radialAxis.getTickWidth());
            axisLine.setPathEffect(radialAxis.getGridDash());
            axisLine.setData(radialAxis);
            Alignment.recycleInstance(center);
            Alignment.recycleInstance(position);
            return axisLine;
        }
        return null;
    }

    /**
     * pixelValue is the radius of this grid ring. A YAxis ring is an arc over the circular axis's
     * range. Otherwise it is a polygon through the circular axis's label angles.
     */
    private static PathShape buildShape(Alignment center, Axis radialAxis, Axis circularAxis, float pixelValue) {
        AngularTransformer angularTransformer = (AngularTransformer) circularAxis.getRenderer();
        double minValue = angularTransformer.getMinValue();
        double maxValue = angularTransformer.getMaxValue();

        float startAngle = angularTransformer.getPixelForValue(minValue);
        // Holds the end angle, and the sweep is passed as end minus start.
        float sweepAngle = angularTransformer.getPixelForValue(maxValue);

        RectF arcRect = new RectF(center.x - pixelValue, center.y - pixelValue, center.x + pixelValue, center.y + pixelValue);
        PathShape gridLine = new PathShape();
        Path gridLinePath = new Path();

        if (radialAxis instanceof YAxis) {
            // An exact full turn uses addCircle, since arcTo treats its sweep modulo 360 and would
            // draw nothing.
            if ((Math.abs(startAngle - sweepAngle) == 360)) {
                gridLinePath.addCircle(center.x, center.y, pixelValue, Path.Direction.CW);
            } else {
                gridLinePath.arcTo(arcRect, startAngle, sweepAngle - startAngle);
            }
        } else {
            boolean firstPoint = true;
            float angle;
            // Iterates only the circular axis's labelCount entries, because its arrays may be longer.
            int labelCount = circularAxis.labelCount;
            for (int i = 0; i < labelCount; i++) {
                angle = (circularAxis.getScaleType() == Axis.ScaleType.POLAR_ORDINAL ? angularTransformer.getPixelForLabel(circularAxis.dataLabels[i]) : angularTransformer.getPixelForValue(circularAxis.dataValues[i]));
                Utils.getPosition(center, pixelValue, angle, tmpPoint);
                if (firstPoint) {
                    gridLinePath.moveTo(tmpPoint.x, tmpPoint.y);
                    firstPoint = false;
                } else {
                    gridLinePath.lineTo(tmpPoint.x, tmpPoint.y);
                }
            }
            // Joins the last vertex to the first. No labels leaves the path empty.
            gridLinePath.close();
        }
        gridLine.setPath(gridLinePath);
        gridLine.setStrokeColor(radialAxis.getGridColor());
        gridLine.setStrokeWidth(radialAxis.getGridWidth());
        gridLine.setStyle(Paint.Style.STROKE);
        gridLine.setPathEffect(radialAxis.getAxisDash());
        return gridLine;
    }

    /**
     * Creates Radial minor grid lines for the Data Value.
     *
     * @param center Center point in the Diagram.
     * @param radialAxis Radial axis of the RadialDiagram.
     * @param circularAxis Circular axis of the RadialDiagram.
     * @param dataValue Data Value.
     * @return Grid line for the Data Value.
     */
    public static PathShape createLineForValue(Alignment center, Axis radialAxis, Axis circularAxis, double dataValue) {
        float pixelValue = radialAxis.getRenderer().getPixelForValue(dataValue);
        return buildShape(center, radialAxis, circularAxis, pixelValue);
    }

    /**
     * Creates Radial minor grid lines for the Data Label.
     *
     * @param center Center point in the Diagram.
     * @param radialAxis Radial axis of the RadialDiagram.
     * @param circularAxis Circular axis of the RadialDiagram.
     * @param dataLabel DataLabel.
     * @return Grid line for the Data Label.
     */
    public static PathShape createLineForLabel(Alignment center, Axis radialAxis, Axis circularAxis, String dataLabel) {
        float pixelValue = radialAxis.getRenderer().getPixelForLabel(dataLabel);
        return buildShape(center, radialAxis, circularAxis, pixelValue);
    }

    /**
     * Creates Radial minor grid line using Axis for overall start and end value of gauge.
     *
     * @param radialAxis Radial axis of the RadialDiagram.
     * @param circularAxis Circular axis of the RadialDiagram.
     * @return Radial minor grid line.
     */
    public static ArrayList createGridLines(Axis radialAxis, Axis circularAxis) {
        ArrayList<PathShape> gridLines = new ArrayList<PathShape>();
        center = radialAxis.getViewport().getCenter();
        int dataCount = radialAxis.labelCount;
        for (int i = 0; i < dataCount; i++) {
            // The radial axis checks ORDINAL, while the circular axis uses POLAR_ORDINAL.
            // dataLabels or dataValues need at least labelCount entries.
            if (radialAxis.getScaleType() == Axis.ScaleType.ORDINAL) {
                gridLines.add(createLineForLabel(center, radialAxis, circularAxis, radialAxis.dataLabels[i]));
            } else {
                gridLines.add(createLineForValue(center, radialAxis, circularAxis, radialAxis.dataValues[i]));
            }
        }
        return gridLines;
    }

    /**
     * Creates the text labels for the RadialDiagram.
     *
     * @param radialAxis Radial axis of the RadialDiagram.
     * @param circularAxis Circular axis of the RadialDiagram.
     * @return Text labels for the radial Axis.
     */
    public static List<TextShape> createAxisLabels(Axis radialAxis, Axis circularAxis) {
        List<TextShape> labels = new ArrayList<>();
        ViewPortHandler viewPortHandler = radialAxis.getViewport();
        AngularTransformer angularTransformer = (AngularTransformer) circularAxis.getRenderer();
        // % keeps the sign, so a negative result is shifted into 0..360 to match the ranges below.
        float startAngle = angularTransformer.getPixelForValue(angularTransformer.getMinValue()) % 360;
        if (startAngle < 0) {
            startAngle += 360;
        }
        Alignment center = viewPortHandler.getCenter();
        Paint objValues = labelPaint;
        objValues.setColor(radialAxis.getColor());
        objValues.setTypeface(radialAxis.getTypeface());
        objValues.setTextSize(radialAxis.getTextSize());

        float textRotation = radialAxis.getLabelMaxWidth();

        // Rotates text to lie along the ray. Examples: start 30 gives -60, 120 gives 30, 200 gives
        // -70 and 300 gives 30. 270 matches the third branch and gives 0.
        if (startAngle >= 0 && startAngle < 90) {
            textRotation = 90 - startAngle;
            textRotation = -textRotation;
        } else if (startAngle >= 90 && startAngle < 180) {
            textRotation = startAngle - 90;
        } else if (startAngle >= 180 && startAngle <= 270) {
            textRotation = 270 - startAngle;
            textRotation = -textRotation;
        } else if (startAngle >= 270 && startAngle <= 360) {
            textRotation = startAngle - 270;
        }

        float maxWidth = radialAxis.getMaxLabelSize();

        // Same width reduction as the circular axis: subtract the projected tick step, then divide
        // by sin.
        if (textRotation != 0 && (radialAxis.minorInterval > maxWidth)) {
            float h = radialAxis.tickStep;
            // degrees to radians, computed in float precision
            double sinA = Math.sin(0.017453292F * textRotation);
            double cosA = Math.cos(0.017453292F * textRotation);
            float baseLength = Math.abs(h * (float) cosA);
            maxWidth = (float) ((maxWidth - baseLength) / Math.abs(sinA));
        }
        float[] pixelValues;
        if (radialAxis.getScaleType() == Axis.ScaleType.ORDINAL) {
            pixelValues = radialAxis.getRenderer().getPixelsForLabels(radialAxis.dataLabels);
        } else {
            // Only the first labelCount values are passed, because dataValues may be longer.
            double[] dataValues = new double[radialAxis.labelCount];
            System.arraycopy(radialAxis.dataValues, 0, dataValues, 0, radialAxis.labelCount);
            pixelValues = radialAxis.getRenderer().getPixelsForValues(dataValues);
        }
        Alignment alignment = Alignment.getInstance(0, 0);
        Size2 offset = Size2.getInstance(1, 0);
        // Labels clear half the axis stroke when the line is drawn, plus the spoke length when
        // spokes are drawn.
        float labelOffset = 0;
        if (radialAxis.isLabelsShown()) {
            labelOffset += radialAxis.getTickWidth() / 2;
        }
        if (radialAxis.isReversed()) {
            labelOffset += radialAxis.getTitleSize();
        }
        // In the first and third quadrants, text is centred horizontally. In the second and
        // fourth, it is centred vertically.
        if ((startAngle >= 0 && startAngle < 90) || (startAngle >= 180 && startAngle < 270)) {
            alignment.x = 0.5f;
            alignment.y = 0;
        } else if ((startAngle >= 90 && startAngle < 180) || (startAngle >= 270 && startAngle <= 360)) {
            alignment.x = 0;
            alignment.y = 0.5f;
        }
        float padding;
        // Padding and rotation do not change across iterations, so every label gets the same
        // offset.
        for (int i = 0; i < pixelValues.length; i++) {
            padding = labelOffset + radialAxis.getPadding().left;
            offset.x = (float) (padding * Math.cos(Math.toRadians(textRotation)));
            padding = labelOffset + radialAxis.getPadding().top;
            offset.y = (float) (padding * Math.sin(Math.toRadians(textRotation)));
            // Each label sits on the ray at startAngle, at its own radial distance.
            Utils.getPosition(center, pixelValues[i], startAngle, tmpPoint);
            TextShape labelShape = BaseRenderer.createLabel(radialAxis.getLabel(i), tmpPoint.x, tmpPoint.y, alignment, textRotation, maxWidth, objValues);
            labelShape.setLabel("AXIS_TICK");
            labelShape.setAlign(Paint.Align.LEFT);
            // Same sign rule as buildSpokeLine, so each label sits beyond the end of its spoke.
            if ((startAngle >= 0 && startAngle < 90) || (startAngle >= 180 && startAngle < 270)) {
                labelShape.setOffsetX(labelShape.getOffsetX() - offset.x);
                labelShape.setOffsetY(labelShape.getOffsetY() - offset.y);
            } else if ((startAngle >= 90 && startAngle < 180) || (startAngle >= 270 && startAngle <= 360)) {
                labelShape.setOffsetX(labelShape.getOffsetX() + offset.x);
                labelShape.setOffsetY(labelShape.getOffsetY() + offset.y);
            }
            labels.add(labelShape);
        }
        // center came from the viewport and is recycled here along with the other pooled objects.
        Alignment.recycleInstance(alignment);
        Alignment.recycleInstance(center);
        Size2.recycleInstance(offset);
        return labels;
    }

    /**
     * Starts on the ray at radius and extends titleSize along the text rotation, not outward along
     * the ray.
     */
    private static RectShape3 buildSpokeLine(Alignment center, float radius, Axis axis, float startAngle, float rotation) {
        Utils.getPosition(center, radius, startAngle, tmpPoint);
        RectShape3 spokeLine = new RectShape3();
        spokeLine.setLeft(tmpPoint.x);
        spokeLine.setTop(tmpPoint.y);
        float padding = axis.getTitleSize();
        float x = (float) (padding * Math.cos(Math.toRadians(rotation)));
        float y = (float) (padding * Math.sin(Math.toRadians(rotation)));
        // The quadrant test matches createAxisLabels, so spokes point the same way labels are
        // offset.
        if ((startAngle >= 0 && startAngle < 90) || (startAngle >= 180 && startAngle < 270)) {
            spokeLine.setRight(tmpPoint.x - x);
            spokeLine.setBottom(tmpPoint.y - y);
        } else {
            spokeLine.setRight(tmpPoint.x + x);
            spokeLine.setBottom(tmpPoint.y + y);
        }
        spokeLine.setColor(axis.getGridColor());
        spokeLine.setStrokeWidth(axis.getGridWidth());
        spokeLine.setStyle(Paint.Style.STROKE);
        return spokeLine;
    }

    /**
     * Creates Spoke lines for the Data Value.
     *
     * @param center Center point in the Diagram.
     * @param startAngle Axis starting angle on Start Value.
     * @param rotation Text label rotation.
     * @param axis Axis of the RadialDiagram.
     * @param dataValue Data Value.
     * @return Spoke lines for the Data Value.
     */
    public static RectShape3 createSpokeForValue(Alignment center, float startAngle, float rotation, Axis axis, double dataValue) {
        float pixelValue = axis.getRenderer().getPixelForValue(dataValue);
        return buildSpokeLine(center, pixelValue, axis, startAngle, rotation);
    }

    /**
     * Creates Spoke lines for the Data label.
     *
     * @param center Center point in the Diagram.
     * @param startAngle Axis starting angle on Start Value.
     * @param rotation Text label rotation.
     * @param axis Axis of the RadialDiagram.
     * @param dataValue Data Value.
     * @return Spoke lines for the Data label.
     */
    public static RectShape3 createSpokeForLabel(Alignment center, float startAngle, float rotation, Axis axis, String dataValue) {
        float pixelValue = axis.getRenderer().getPixelForLabel(dataValue);
        return buildSpokeLine(center, pixelValue, axis, startAngle, rotation);
    }

    /**
     * Creates Spoke lines to Grid label.
     *
     * @param radialAxis Radial axis of the RadialDiagram.
     * @param circularAxis Circular axis of the RadialDiagram.
     * @return Spoke lines to Grid label.
     */
    public static ArrayList createSpokeLines(Axis radialAxis, Axis circularAxis) {
        ArrayList<RectShape3> spokeLines = new ArrayList<RectShape3>();
        center = radialAxis.getViewport().getCenter();
        AngularTransformer angularTransformer = (AngularTransformer) circularAxis.getRenderer();
        float startAngle = angularTransformer.getPixelForValue(angularTransformer.getMinValue()) % 360;
        if (startAngle < 0) {
            startAngle += 360;
        }
        // Must match the rotation rule in createAxisLabels, or spokes and labels diverge.
        float rotation = radialAxis.getLabelMaxWidth();
        if (startAngle >= 0 && startAngle < 90) {
            rotation = 90 - startAngle;
            rotation = -rotation;
        } else if (startAngle >= 90 && startAngle < 180) {
            rotation = startAngle - 90;
        } else if (startAngle >= 180 && startAngle <= 270) {
            rotation = 270 - startAngle;
            rotation = -rotation;
        } else if (startAngle >= 270 && startAngle <= 360) {
            rotation = startAngle - 270;
        }
        int dataCount = radialAxis.labelCount;
        for (int i = 0; i < dataCount; i++) {
            if (radialAxis.getScaleType() == Axis.ScaleType.ORDINAL) {
                spokeLines.add(createSpokeForLabel(center, startAngle, rotation, radialAxis, radialAxis.dataLabels[i]));
            } else {
                spokeLines.add(createSpokeForValue(center, startAngle, rotation, radialAxis, radialAxis.dataValues[i]));
            }
        }
        return spokeLines;
    }

    /**
     * Half the smaller side of the rect. Example: 400x300 gives 150.
     */
    private static float getRadius(RectF rect) {
        return Math.min(rect.width() / 2, rect.height() / 2);
    }
}
