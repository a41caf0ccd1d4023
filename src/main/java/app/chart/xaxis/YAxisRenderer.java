/*
 * Builds the drawable shapes for a vertical chart axis on the left or right side of the plot: axis
 * line, tick labels, grid lines, title, base line and limit lines, each positioned from a view
 * port edge plus the axis offset. generateYAxis is the entry point; it calls each create method in
 * turn and stores the results, the axis and its label bounds in one ShapeGroup. Values become
 * pixel y positions through the axis's AxisScale, by value for numeric scales and by label for
 * ordinal ones. A static Paint and a static double buffer are shared by all calls, and the methods
 * that measure text with that paint set its typeface, size and colour first.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import app.chart.axis.Axis;
import app.chart.axis.LabelStyle;
import app.chart.axis.LineStyle;
import app.chart.axis.TickDataProvider;
import app.chart.axis.YAxis2;
import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.ChartSeriesUtils;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DrawStyle;
import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.ShapeGroup;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

public abstract class YAxisRenderer extends LabelLayout {
    /**
     * Shared by createAxisLine, createLimitLine and createTickShapes; each sets only the
     * properties it needs, so state left by one call, such as the stroke style, carries into the
     * next.
     */
    private static final Paint paint = new Paint();
    /**
     * Scratch array reused by toPixelsDouble and reallocated only when the number of values
     * changes.
     */
    protected static double[] buffer = new double[2];

    /**
     * Spans the full content height and extends outward from the axis line by label width, title
     * size and horizontal padding: for a left axis with contentLeft 100, offset 0, label width 40,
     * title 12 and padding 4+4, right is 100 and left is 100-40-12-8 = 40; a right axis grows
     * rightward by the same amount.
     */
    public static RectF getLabelBounds(YAxis2 y1Axis, PlotChartView plotChartView) {
        RectF bounds = new RectF();
        final ViewPortHandler viewPortHandler = plotChartView.getViewPortHandler();
        bounds.top = viewPortHandler.contentTop();
        bounds.bottom = viewPortHandler.contentBottom();
        if(y1Axis.getAxisDependency() == YAxis2.AxisDependency.LEFT) {
            bounds.left = bounds.right = y1Axis.axisOffset + viewPortHandler.contentLeft();
            bounds.left = bounds.left - y1Axis.getMaxLabelWidth() - y1Axis.getTitleSize() - (y1Axis.getPadding().left + y1Axis.getPadding().right);
        } else {
            bounds.right = bounds.left = y1Axis.axisOffset + viewPortHandler.contentRight();
            bounds.right = bounds.right + y1Axis.getMaxLabelWidth() + y1Axis.getTitleSize() + (y1Axis.getPadding().left + y1Axis.getPadding().right);
        }
        return bounds;
    }
    /**
     * Each part is added only when its flag is set, and limit lines only when the axis has entries
     * and at least one of them lies inside the plot. Any exception is logged and the group built
     * so far is returned, so data and bounds may be unset if an earlier step throws.
     */
    public static ShapeGroup generateYAxis(PlotChartView chartView, YAxis2 y1Axis) {
        ShapeGroup group = new ShapeGroup();
        try {
            if(y1Axis.isVisible()) {
                group.setBackgroundShape(createAxisLine(chartView, y1Axis));
            }

            if(y1Axis.isTicksVisible()) {
                group.setPrimaryShapes(createTickShapes(chartView, y1Axis));
            }

            // The grid-line flag gates createLabelShapes, which yields one horizontal grid line
            // per label.
            if(y1Axis.isDrawGridLinesEnabled()) {
                group.setOverlayShapes(createLabelShapes(y1Axis));
            }

            if(y1Axis.isTitleVisible()) {
                group.setTitleShape(createAxisTitle(y1Axis));
            }
            if (chartView.getBaseLine() != null) {
                group.setForegroundShape(createBaseLine(y1Axis, chartView.getBaseLine()));
            }
            if(y1Axis.getEntries() != null && y1Axis.getEntries().isEmpty() == false) {
                final List limitLineShapes = createLimitLines(chartView, y1Axis);
                if (limitLineShapes.isEmpty() == false) {
                    group.setGroupedShapes(new ArrayList(limitLineShapes));
                }
            }

            group.setData(y1Axis);
            group.setBounds(getLabelBounds(y1Axis,chartView));

        } catch (Exception e) {
            Log.e("generating Y axis", e.getMessage());
        }

        return group;
    }

    /**
     * Returns null when the axis is hidden or disabled; otherwise a zero-width rectangle, a
     * vertical line at contentLeft (left axis) or contentRight (right axis) shifted by axisOffset,
     * running the full content height. The shared paint is given the same stroke as the shape.
     */
    public static RectShape3 createAxisLine(PlotChartView chartView, YAxis2 y1Axis) {
        final ViewPortHandler viewPortHandler = chartView.getViewPortHandler();
        if (!y1Axis.isVisible() || !y1Axis.isEnabled())
            return null;

        paint.setColor(y1Axis.getAxisColor());
        paint.setStrokeWidth(y1Axis.getAxisWidth());
        paint.setPathEffect(y1Axis.getAxisDash());
        paint.setStyle(Paint.Style.STROKE);

        RectShape3 axisLine = new RectShape3();
        if (y1Axis.getAxisDependency() == YAxis2.AxisDependency.LEFT) {
            axisLine.setLeft(viewPortHandler.contentLeft() + y1Axis.axisOffset);
            axisLine.setTop(viewPortHandler.contentTop());
            axisLine.setRight(viewPortHandler.contentLeft()+ y1Axis.axisOffset);
            axisLine.setBottom(viewPortHandler.contentBottom());
        } else { // AxisDependency.RIGHT
            axisLine.setLeft(viewPortHandler.contentRight() + y1Axis.axisOffset);
            axisLine.setTop(viewPortHandler.contentTop());
            axisLine.setRight(viewPortHandler.contentRight()+ y1Axis.axisOffset);
            axisLine.setBottom(viewPortHandler.contentBottom());
        }
        axisLine.setColor(y1Axis.getAxisColor());
        axisLine.setStrokeWidth(y1Axis.getAxisWidth());
        axisLine.setPathEffect(y1Axis.getAxisDash());
        axisLine.setData(y1Axis);
        return axisLine;
    }

    /**
     * Places the title beyond the labels: x starts at the axis position and moves outward by the
     * larger of getMaxExtent() and getMaxLabelWidth(), plus both paddings and the outer side of
     * padding2; y is the vertical middle of the content area, and the text is rotated 270 degrees.
     */
    public static TextShape createAxisTitle(YAxis2 y1Axis) {

        final ViewPortHandler viewPortHandler = y1Axis.getViewport();
        float top = viewPortHandler.contentTop();
        float bottom = viewPortHandler.contentBottom();
        float x, y = (top + bottom) / 2f;
        Alignment align = null;
        float requiredWidth = y1Axis.getMaxExtent();
        float actualwidth = y1Axis.getMaxLabelWidth();
        if (y1Axis.getAxisDependency() == YAxis2.AxisDependency.LEFT) {
            x = viewPortHandler.contentLeft() + y1Axis.axisOffset - (requiredWidth > actualwidth ? requiredWidth : actualwidth) - (y1Axis.getPadding().left + y1Axis.getPadding().right + y1Axis.getPadding2().right);
            align = new Alignment(1,0.5f);
        } else { // align the yLabels to right
            x = viewPortHandler.contentRight() + y1Axis.axisOffset + (requiredWidth > actualwidth ? requiredWidth : actualwidth) + (y1Axis.getPadding().left + y1Axis.getPadding().right + y1Axis.getPadding2().left);
            align = new Alignment(0,0.5f);
        }
        float labelWidth = (float) Utils.calcTextWidth(y1Axis.getTextPaint(), y1Axis.getTitle());
        // Caps the title at three quarters of the content height only when it is longer: with a
        // 400 px tall content area a 350 px title gets maxWidth 300, while a 200 px title gets NaN
        // and is passed without a cap.
        float maxWidth = labelWidth > (viewPortHandler.contentHeight()*.75) ? (viewPortHandler.contentHeight()*.75f) : Float.NaN;
        TextShape shape = LabelLayout.createLabel(y1Axis.getTitle(), x, y, align,270f, maxWidth, y1Axis.getTextPaint());
        shape.setLabel("AXIS_TITLE");
        return  shape;
    }

    /**
     * Returns null when the style is hidden. The y position comes from mapping drawStyle.lineWidth
     * through the axis scale; the line runs from the axis position to the opposite content edge,
     * so a left axis spans contentLeft+axisOffset to contentRight and a right axis spans
     * contentLeft to contentRight+axisOffset.
     */
    public static RectShape3 createBaseLine(YAxis2 y1Axis, DrawStyle drawStyle) {
        if (drawStyle.visible == false) return null;
        final ViewPortHandler viewPortHandler = y1Axis.getViewport();
        AxisScale scale = y1Axis.getRenderer();
        RectShape3 baseLine = new RectShape3();
        float y = scale.getPixelForValue(drawStyle.lineWidth);
        baseLine.setTop(y);
        baseLine.setBottom(y);
        if (y1Axis.getAxisDependency() == YAxis2.AxisDependency.LEFT) {
            baseLine.setLeft(viewPortHandler.contentLeft() + y1Axis.axisOffset);
            baseLine.setRight(viewPortHandler.contentRight());
        } else {
            baseLine.setLeft(viewPortHandler.contentLeft());
            baseLine.setRight(viewPortHandler.contentRight() + y1Axis.axisOffset);
        }
        baseLine.setColor(drawStyle.color);
        baseLine.setStrokeWidth(drawStyle.size);
        baseLine.setData(y1Axis);
        baseLine.setPathEffect(drawStyle.pathEffect);
        return baseLine;
    }

    /**
     * A horizontal grid line is a rectangle whose top and bottom are both y, spanning the content
     * width; createGridLine and createLabelGridLine differ only in how they map their input to y.
     */
    private static RectShape3 createGridLineAt (YAxis2 y1Axis, float y) {
        RectShape3 gridLine = new RectShape3();
        gridLine.setLeft(y1Axis.getViewport().contentLeft());
        gridLine.setTop(y);
        gridLine.setRight(y1Axis.getViewport().contentRight());
        gridLine.setBottom(y);

        gridLine.setColor(y1Axis.getGridColor());
        gridLine.setStrokeWidth(y1Axis.getGridWidth());
        gridLine.setPathEffect(y1Axis.getGridDash());
        return gridLine;
    }

    public static RectShape3 createGridLine(YAxis2 y1Axis, double value) {
        return createGridLineAt(y1Axis, y1Axis.getRenderer().getPixelForValue(value));
    }

    public static RectShape3 createLabelGridLine(YAxis2 y1Axis, String value) {
        return createGridLineAt(y1Axis, y1Axis.getRenderer().getPixelForLabel(value));
    }

    /**
     * Builds one grid line per index from 0 to labelCount-1, so dataLabels or dataValues must hold
     * at least labelCount entries. The pixel position is chosen by getScaleType() being ORDINAL,
     * while the attached data is chosen by isOrdinal(); each line also carries the label text from
     * getLabel(i).
     */
    public static ArrayList createLabelShapes(YAxis2 y1Axis) {
        ArrayList tempGridLines = new ArrayList();
        for (int i = 0; i < y1Axis.labelCount; i++) {
            AbstractShape labelLine;
            if (y1Axis.getScaleType() == Axis.ScaleType.ORDINAL) {//if string labels are like [Brazil,New Zealand,US, etc..], then these are passed in createLabelGridLine().
                labelLine = createLabelGridLine(y1Axis, y1Axis.dataLabels[i]);
            } else {
                labelLine = createGridLine(y1Axis, y1Axis.dataValues[i]);
            }
            if(labelLine != null) {
                labelLine.setData(y1Axis.isOrdinal() ? y1Axis.dataLabels[i] : y1Axis.dataValues[i]);
                labelLine.setLabel(y1Axis.getLabel(i));
                tempGridLines.add(labelLine);
            }
        }
        return tempGridLines;
    }

    /**
     * Returns null when the limit value maps outside the content rectangle's vertical range (edges
     * included), so createLimitLines drops off-screen lines. The line runs from xOffset to the far
     * content edge; a point shape sized to the label box is always attached, the text label only
     * when the LineStyle is visible.
     */
    public static RectShape3 createLimitLine (PlotChartView chartView, YAxis2 y1Axis,
                                            LineStyle limitLine, Paint.Align labelAlign,
                                            float xOffset, Alignment labelAlignment, float labelMaxWidth) {
        final ViewPortHandler viewPortHandler = chartView.getViewPortHandler();
        AxisScale scale = y1Axis.getRenderer();

        YAxis2.AxisDependency dependency = y1Axis.getAxisDependency();

        float y = scale.getPixelForValue(limitLine.getOffset());
        if(!(y >= viewPortHandler.getContentRect().top && y <= viewPortHandler.getContentRect().bottom)) return null;

        RectShape3 limitLineShape = new RectShape3();
        limitLineShape.setTop(y);
        limitLineShape.setBottom(y);
        limitLineShape.setColor(limitLine.getLineColor());
        limitLineShape.setStrokeWidth(limitLine.getLineWidth());
        limitLineShape.setPathEffect(limitLine.getDashEffect());

// create label
        float labelY = y1Axis.getRenderer().getPixelForValue(limitLine.getOffset());
        paint.setTypeface(y1Axis.getTypeface());
        paint.setTextSize(y1Axis.getTextSize());
        paint.setColor(limitLine.getColor());
        String label = y1Axis.getFormatter().getAxisLabel(limitLine.getOffset(), y1Axis);
        float labelHeight = Utils.calcTextHeight(paint, label);
        // Label width is the text width, or its minimum with labelMaxWidth when that is not NaN,
        // then rotated by the axis label rotation to get the box the label occupies.
        Size2 labelSize = Utils.getRotatedSize(Double.isNaN(labelMaxWidth) ? Utils.calcTextWidth(paint, label) : Math.min(Utils.calcTextWidth(paint, label), labelMaxWidth), labelHeight, y1Axis.getLabelRotation());
        float width = labelSize.width;
        float height = labelSize.height;
        // A margin of a quarter of the box height surrounds the label on every side.
        float offset = height / 4f;
        float x1;
        float x2;

        // Example: left axis, labels outside, xOffset 90, width 30, height 12 so offset 3: x1 =
        // 90-30-3 = 57 and x2 = 93, so the box extends left of xOffset; inside placement puts it
        // to the right, x1 87 and x2 123.
        if(dependency == YAxis2.AxisDependency.LEFT) {
            limitLineShape.setLeft(xOffset);
            limitLineShape.setRight(viewPortHandler.contentRight());
            if(y1Axis.getLabelPosition() == YAxis2.LabelPosition.OUTSIDE_CHART) {
                    x2 = xOffset + offset;
                    x1 = xOffset - width - offset;
            } else {
                x2 = xOffset + width + offset;
                x1 = xOffset - offset;
            }
        } else {
            limitLineShape.setLeft(viewPortHandler.contentLeft());
            limitLineShape.setRight(xOffset);
            if(y1Axis.getLabelPosition() == YAxis2.LabelPosition.OUTSIDE_CHART) {
                    x2 = xOffset + offset + width;
                    x1 = xOffset - offset;
            } else {
                x2 = xOffset + offset;
                x1 = xOffset - offset - width;
            }
        }

        // With height 12 and offset 3 the box spans labelY-9 to labelY+9, giving a 36 by 18 box
        // centred at (75, labelY) in the example above.
        float y1 = labelY - (height / 2f) - offset;
        float y2 = labelY + (height / 2f) + offset;

        Alignment alignment = Alignment.getInstance((x1+x2)/2f, (y1+y2)/2f);
        Size2 size2 = Size2.getInstance(x2 - x1, y2 - y1);
        ShapeProperties limitLinePoi = limitLine.getOptions();
        // setOffset is called on the object returned by getOptions(), and that object is then used
        // to build the point shape at the box centre.
        limitLinePoi.setOffset(size2);
        AbstractShape shape = PointShapeFactory.createPointShape(limitLinePoi,alignment.getX(),alignment.getY(),0);
        limitLineShape.addSubShape(shape);
        if (limitLine.isVisible()) {
                AbstractShape limitline = LabelLayout.createLabel(label, xOffset, labelY, labelAlignment, y1Axis.getLabelRotation(), labelMaxWidth, paint);
                limitline.setLabel("AXIS_LIMITLINE");
                limitline.setData(limitLine);
                limitLineShape.addSubShape(limitline);
        }
        return limitLineShape;
    }

    /**
     * Computes one horizontal position and anchor shared by all limit lines from side and label
     * position: left axes start at labelAreaLeft, right axes at contentRight, both plus
     * axisOffset. labelPadding is -p.right wherever the anchor x is 1 and +p.left wherever it is
     * 0.
     */
    public static List createLimitLines(PlotChartView chartView, YAxis2 y1Axis) {

        List shapes = new ArrayList();
        YAxis2.AxisDependency dependency = y1Axis.getAxisDependency();
        final YAxis2.LabelPosition position = y1Axis.getLabelPosition();
        float xOffset;
        float labelPadding;
        Paint.Align align;
        Alignment labelAlignment;
        LabelStyle.Padding p = y1Axis.getPadding();
        final ViewPortHandler viewPortHandler = chartView.getViewPortHandler();
        if(dependency == YAxis2.AxisDependency.LEFT) {
            align = null;
            if(position == YAxis2.LabelPosition.OUTSIDE_CHART) {
                labelAlignment = new Alignment(1,.5f);
                xOffset = viewPortHandler.labelAreaLeft() + y1Axis.axisOffset;
                labelPadding = -p.right;
            } else {
                labelAlignment = new Alignment(0,.5f);
                xOffset = viewPortHandler.labelAreaLeft() + y1Axis.axisOffset;
                labelPadding = p.left;
            }
        } else {
            if(position == YAxis2.LabelPosition.OUTSIDE_CHART) {
                labelAlignment = new Alignment(0,.5f);
                align = Paint.Align.LEFT;
                xOffset = viewPortHandler.contentRight() + y1Axis.axisOffset;
                labelPadding = p.left;
            } else {
                labelAlignment = new Alignment(1,.5f);
                align = Paint.Align.RIGHT;
                xOffset = viewPortHandler.contentRight() + y1Axis.axisOffset;
                labelPadding = -p.right;
            }
        }
        float labelMaxWidth = y1Axis.getMaxLabelWidth();
        // With rotated labels, when the maxLabelWidth field exceeds getMaxLabelWidth(), the
        // allowed text length becomes |(width - |labelHeight·cos θ|) / sin θ|, with θ converted to
        // radians by the factor π/180. Example: θ 45°, width 60, height 10: 60-7.07 = 52.93,
        // divided by 0.707 gives about 74.9.
        if(y1Axis.getLabelRotation() != 0f  && y1Axis.maxLabelWidth > labelMaxWidth) {
            float textwidth = y1Axis.maxLabelHeight;
            float labelRotationAngleSlope = (float) Math.cos(y1Axis.getLabelRotation() * 0.017453292f);
            labelMaxWidth = labelMaxWidth - Math.abs(textwidth * labelRotationAngleSlope);
            double labelRotationAngleSlopeSin = Math.sin(y1Axis.getLabelRotation() * 0.017453292f);
            labelMaxWidth = (float) (labelMaxWidth / labelRotationAngleSlopeSin);
            labelMaxWidth = Math.abs(labelMaxWidth);
        }

        // Disabled lines are skipped, and lines whose value falls outside the plot come back null
        // and are left out.
        for(LineStyle limitLine : (List<LineStyle>) y1Axis.getEntries()) {
            if(!limitLine.isEnabled()) continue;
            // the padding only applies when the limit line draws its label
            RectShape3 shape = createLimitLine(chartView, y1Axis, limitLine, align, limitLine.isVisible() ? xOffset + labelPadding : xOffset, labelAlignment, labelMaxWidth);
            if(shape != null) shapes.add(shape);
        }
        return shapes;
    }

    /**
     * Returns null when the axis is disabled or ticks are hidden. The loops cover indices
     * startIndex to endIndex-1: with labelCount 5 and both first and last label turned off they
     * draw indices 1 to 3; the arrays indexed must hold at least endIndex entries.
     */
    public static List createTickShapes(PlotChartView chartView, YAxis2 y1Axis) {
        final ViewPortHandler viewPortHandler = chartView.getViewPortHandler();
        if(!y1Axis.isEnabled() || !y1Axis.isTicksVisible()) return null;

        LabelStyle.Padding p1 = y1Axis.getPadding();

        YAxis2.AxisDependency dependency = y1Axis.getAxisDependency();
        YAxis2.LabelPosition position = y1Axis.getLabelPosition();

        int startIndex = 0;
        int endIndex = 0;

        if(y1Axis.isDrawFirstLabelEnabled() == false) startIndex = 1;

        if(y1Axis.isDrawLastLabelEnabled()) endIndex = y1Axis.labelCount;
        else endIndex = y1Axis.labelCount - 1;
        List tickShapes = new ArrayList();
        float xOffset;
        Alignment align = new Alignment();
        // Outside labels on a left axis sit left of labelAreaLeft+axisOffset, moved by the right
        // padding with anchor x 1; inside labels move right by the left padding with anchor 0; the
        // right axis mirrors this from contentRight.
        if(dependency == YAxis2.AxisDependency.LEFT) {
            if(position == YAxis2.LabelPosition.OUTSIDE_CHART) {
                xOffset = viewPortHandler.labelAreaLeft() + y1Axis.axisOffset;
                xOffset -= p1.right;
                align.x = 1f;
            } else {
                xOffset = viewPortHandler.labelAreaLeft() + y1Axis.axisOffset;
                xOffset += p1.left;
                align.x = 0f;
            }
        } else {
            if(position == YAxis2.LabelPosition.OUTSIDE_CHART) {
                xOffset = viewPortHandler.contentRight() + y1Axis.axisOffset;
                xOffset += p1.left;
                align.x = 0f;
            } else {
                xOffset = viewPortHandler.contentRight() + y1Axis.axisOffset;
                xOffset -= p1.right;
                align.x = 1f;
            }
        }

        // The DEFAULT tick source builds text labels here; any other source lets the axis's
        // TickDataProvider create each tick shape, and null results are skipped.
        Axis.TickSource tickSource = y1Axis.getTickSource();
        if(tickSource == Axis.TickSource.DEFAULT) {
            float[] pixels;
            if(y1Axis.getScaleType() == Axis.ScaleType.ORDINAL) pixels = toPixelsString(y1Axis.getRenderer(), y1Axis.dataLabels);
            else pixels = toPixelsDouble(y1Axis.getRenderer(), y1Axis.dataValues);
            paint.setTypeface(y1Axis.getTypeface());
            paint.setTextSize(y1Axis.getTextSize());
            paint.setColor(y1Axis.getTextColor());
            // The vertical anchor starts at 0.5 scaled by computeFadeFactor of the rotation, is
            // flipped to 1-y for angles in (0,90] or (180,270], and flipped again for a right
            // axis; a factor f at 45° on a left axis gives 1-0.5f.
            align.y = 0.5f;
            float tempLabelRotationAngle = y1Axis.getLabelRotation();
            float sinValue = (float) (ChartSeriesUtils.computeFadeFactor(tempLabelRotationAngle));
            align.y = (align.y) * sinValue;
            if ((tempLabelRotationAngle > 0f && tempLabelRotationAngle <= 90) || (tempLabelRotationAngle > 180f && tempLabelRotationAngle <= 270)) {
                align.y = 1 - align.y;
            }
            if(dependency == YAxis2.AxisDependency.RIGHT) {
                align.y = 1 - align.y;
            }
            float labelMaxWidth = y1Axis.getMaxLabelWidth();

            // For ordinal scales the width limit is the maxLabelWidth field when rounded
            // getMaxLabelWidth() exceeds it, and NaN otherwise; rotated numeric scales use the
            // same cos/sin shrink as createLimitLines.
            if(y1Axis.getScaleType() == Axis.ScaleType.ORDINAL ){
                int gap = Math.round(y1Axis.getMaxLabelWidth());
                if (gap > y1Axis.maxLabelWidth) {
                    labelMaxWidth = y1Axis.maxLabelWidth;
                } else {
                    labelMaxWidth = Float.NaN;
                }
            }
            else if (y1Axis.getLabelRotation() != 0f && y1Axis.maxLabelWidth > labelMaxWidth) {
                float textwidth = y1Axis.maxLabelHeight;
                float labelRotationAngleSlope = (float) Math.cos(y1Axis.getLabelRotation() * 0.017453292f);
                labelMaxWidth = labelMaxWidth - Math.abs(textwidth * labelRotationAngleSlope);
                double radianAngle = Math.sin(y1Axis.getLabelRotation() * 0.017453292f);
                labelMaxWidth = (float) (labelMaxWidth / radianAngle);
                labelMaxWidth = Math.abs(labelMaxWidth);
            }

            for(int i = startIndex; i < endIndex; i++) {
                // Only positions inside the view port's vertical bounds become shapes, so
                // scrolled-off labels are not drawn.
                if(viewPortHandler.isInBoundsY(pixels[i])) {
                    final AbstractShape tick = LabelLayout.createLabel(y1Axis.getLabel(i), xOffset, pixels[i], align, y1Axis.getLabelRotation(), labelMaxWidth,paint);
                    tick.setLabel("AXIS_TICK");
                    tick.setData(y1Axis.isOrdinal() ? y1Axis.dataLabels[i] : y1Axis.dataValues[i]);
                    tickShapes.add(tick);
                }
            }
        } else {
            TickDataProvider provider = y1Axis.getTickProvider();
            // This branch also treats POLAR_ORDINAL as label-based, whereas the DEFAULT branch
            // checks only ORDINAL.
            if(y1Axis.getScaleType() == Axis.ScaleType.ORDINAL || y1Axis.getScaleType() == Axis.ScaleType.POLAR_ORDINAL ) {
                final float[] pixels = toPixelsString(y1Axis.getRenderer(), y1Axis.dataLabels);
                for(int i = startIndex; i < endIndex; i++) {
                    if(viewPortHandler.isInBoundsY(pixels[i])) {
                        final ChartShape shape = provider.getTickShapeForData(y1Axis, y1Axis.dataLabels[i],xOffset,pixels[i]);
                        if(shape != null)tickShapes.add(shape);
                    }
                }
            } else {
                final float[] pixels = toPixelsDouble(y1Axis.getRenderer(), y1Axis.dataValues);
                for(int i = startIndex; i < endIndex; i++) {
                    if(viewPortHandler.isInBoundsY(pixels[i])) {
                        final ChartShape shape = provider.getTickShapeForData(y1Axis, y1Axis.dataValues[i],xOffset,pixels[i]);
                        if(shape != null)tickShapes.add(shape);
                    }
                }
            }
        }
        return tickShapes;
    }

    /**
     * Copies the values into the shared buffer, reallocating it when the count differs, and lets
     * the scale convert the whole array to pixel y positions in one call.
     */
    private static float[] toPixelsDouble(AxisScale scale, double[] values) {
        if(buffer.length != values.length) {
            buffer = new double[values.length];
        }
        final double[] tempBuffer = buffer;
        for(int i = 0; i < tempBuffer.length; i++) {
            tempBuffer[i] = values[i];
        }
        return scale.getPixelsForValues(tempBuffer);
    }

    /**
     * Label positions come straight from the scale's label lookup.
     */
    private static float[] toPixelsString(AxisScale scale, String[] values) {
        if(buffer.length != values.length) {
            buffer = new double[values.length];
        }
        return scale.getPixelsForLabels(values);
    }
}
