/*
 * Builds the drawable shapes for a horizontal axis of a plot chart: an edge line, tick labels,
 * vertical grid lines, limit lines with marker boxes and labels, and a title. generateShapes
 * gathers them into one ShapeGroup, together with the axis band from computeBounds. Positions come
 * from the view port's content rectangle and from the axis's AxisScale, which turns values or
 * labels into x pixels. The label position (TOP, TOP_INSIDE, BOTTOM, BOTTOM_INSIDE) chooses the
 * content edge each shape hangs from and how labels are aligned. Tick labels come from the
 * built-in text path or from a TickDataProvider; with a RangeLookup, ordinal positions come from
 * category ranges and overlapping labels are dropped.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import app.chart.axis.Axis;
import app.chart.axis.LabelStyle;
import app.chart.axis.LineStyle;
import app.chart.axis.TickDataProvider;
import app.chart.axis.YAxis;

import chart.layout.RangeLookup;
import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.ChartSeriesUtils;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.PlotChartView;

import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.ShapeGroup;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

abstract public class XAxisShapeUtils extends BaseRenderer {

    /**
     * Scratch paint shared by the static methods and kept between calls, so a setting one method
     * makes (such as the STROKE style from createGridLine) is still on it when another method
     * reads it; each user sets the fields it needs first.
     */
    private static final Paint labelPaint = new Paint();
    /**
     * Scratch sizes reused by createTicks when it measures the last label, so that measurement
     * makes no new objects.
     */
    private static final Size2 tmpSize = Size2.obtain(0.0F, 0.0F);
    private static final Size2 tmpSize2 = Size2.obtain(0.0F, 0.0F);
    private static final Rect tmpRect = new Rect();
    private static final Paint.FontMetrics tmpFontMetrics = new Paint.FontMetrics();

    public static RectF computeBounds(YAxis yAxis, PlotChartView plotChartView) {
        RectF bound = new RectF();
        ViewPortHandler viewPortHandler = plotChartView.getViewPortHandler();
        // Height of the band below or above the content: one label row plus label spacing plus top
        // and bottom padding. For example, label height 12, spacing 4 and padding 2 and 2 give 20.
        float axisHeights = yAxis.measureLabelHeight() + yAxis.getLabelSpacing() + yAxis.getPadding().top + yAxis.getPadding().bottom;

        bound.left = viewPortHandler.contentLeft();
        bound.right = viewPortHandler.contentRight();

        // Only TOP and BOTTOM set a vertical extent. For the inside positions, top and bottom stay
        // 0. Example for BOTTOM: contentBottom 400, gap 5 and height 20 give top 405 and bottom
        // 425.
        if (yAxis.getLabelPosition() == YAxis.LabelPosition.BOTTOM) {
            bound.top = viewPortHandler.contentBottom() + yAxis.gap;
            bound.bottom = bound.top + axisHeights;
        } else if (yAxis.getLabelPosition() == YAxis.LabelPosition.TOP) {
            bound.bottom = viewPortHandler.contentTop() - yAxis.gap;
            bound.top = bound.bottom - axisHeights;

        }
        return bound;

    }

    public static ShapeGroup generateShapes(PlotChartView plotChartView, YAxis xAxis) {

        final ShapeGroup backgroundShapes = new ShapeGroup();

        // One try covers every step, so an exception from any builder is logged and the group
        // comes back holding only the shapes set before the failure.
        try {
            if (xAxis.isLabelsShown()) {
               // The background shape is a single horizontal line along the content edge that the
               // labels sit on; it is null when no edge applies.
               backgroundShapes.setBackgroundShape(createGridLine(xAxis));
            }

            if (xAxis.isTicksVisible()) {
                // Primary shapes are the tick labels from createAxisLines, which returns null when
                // the axis or its ticks are hidden.
                backgroundShapes.setPrimaryShapes(createAxisLines(plotChartView, xAxis));
            }

            // Vertical grid lines are added only when no marimekko renderer is set on the chart.
            if (xAxis.isCentered() && plotChartView.marimekkoRenderer == null) {
                backgroundShapes.setOverlayShapes(createGridLines(xAxis, xAxis.getRenderer()));
            }


            if (xAxis.getEntries() != null && !xAxis.getEntries().isEmpty()) {
                // createLimitLines casts every entry to LineStyle; an entry of another type
                // throws, and the catch below takes it.
                final List limitLines = createLimitLines(plotChartView, xAxis);
                if (limitLines != null && !limitLines.isEmpty()) {
                    final ArrayList list = new ArrayList();
                    list.addAll(limitLines);
                    backgroundShapes.setGroupedShapes(list);
                }
            }

            if (xAxis.isTitleVisible()) {
                backgroundShapes.setTitleShape(createAxisTitle(xAxis));
            }

            backgroundShapes.setData(xAxis);
            // Bounds are set last, after data, so a failure earlier leaves the group without
            // bounds.
            backgroundShapes.setBounds(computeBounds(xAxis, plotChartView));

        } catch (Exception e) {
            Log.e("generating xaxis shapes", e.getMessage());
        }

        return backgroundShapes;
    }

    public static RectShape3 createGridLine(YAxis xAxis) {
        final ViewPortHandler viewPortHandler = xAxis.getViewport();
        RectShape3 line = null;

        // Returns null when labels are hidden or the axis is invisible; the paint setup below
        // changes only the shared labelPaint, not the returned shape.
        if (xAxis.isLabelsShown() && xAxis.isVisible()) {

            labelPaint.setColor(xAxis.getAxisColor());
            labelPaint.setStrokeWidth(xAxis.getTickWidth());
            labelPaint.setPathEffect(xAxis.getGridDash());
            labelPaint.setStyle(Paint.Style.STROKE);

            // TOP and TOP_INSIDE put a zero-height line on contentTop, and BOTTOM and
            // BOTTOM_INSIDE put it on contentBottom. Any other position leaves line null, and the
            // method returns null.
            if (xAxis.getLabelPosition() == YAxis.LabelPosition.TOP || xAxis.getLabelPosition() == YAxis.LabelPosition.TOP_INSIDE) {
                line = new RectShape3();
                line.setLeft(viewPortHandler.contentLeft());
                line.setTop(viewPortHandler.contentTop());
                line.setRight(viewPortHandler.contentRight());
                line.setBottom(viewPortHandler.contentTop());
            }
            if (xAxis.getLabelPosition() == YAxis.LabelPosition.BOTTOM || xAxis.getLabelPosition() == YAxis.LabelPosition.BOTTOM_INSIDE) {
                line = new RectShape3();
                line.setLeft(viewPortHandler.contentLeft());
                line.setTop(viewPortHandler.contentBottom());
                line.setRight(viewPortHandler.contentRight());
                line.setBottom(viewPortHandler.contentBottom());
            }
            if (line == null) {
                return null;
            }
            line.setColor(xAxis.getAxisColor());
            line.setStrokeWidth(xAxis.getTickWidth());
            line.setPathEffect(xAxis.getGridDash());
            line.setData(xAxis);
        }
        return line;
    }

    public static TextShape createAxisTitle(YAxis xAxis) {
        final ViewPortHandler viewPortHandler = xAxis.getViewport();
        // The title is centred on the content's horizontal midpoint; its vertical spot depends on
        // the label position, and for any other position it stays at 0.
        float posX = (viewPortHandler.contentLeft() + viewPortHandler.contentRight()) / 2;
        float posY = 0;
        Alignment align = new Alignment(0, 0);
        float width = Float.NaN;

        TextShape shape;

        // the tick labels stand turned by the axis's label angle (getLabelMaxWidth holds it)
        float labelHeight = Utils.rotatedSize(xAxis.getMaxLabelWidth(), xAxis.getMaxLabelHeight(), xAxis.getLabelMaxWidth()).height;
        if (xAxis.getLabelPosition() == YAxis.LabelPosition.BOTTOM) {
            // BOTTOM: below the content by the rotated label height, both paddings and the second
            // padding's top. Alignment y 0 anchors the title's top edge there, so it hangs
            // downward.
            posY = viewPortHandler.contentBottom() + labelHeight + xAxis.getPadding().top + xAxis.getPadding().bottom + xAxis.getPadding2().top;
            align = new Alignment(0.5f, 0);

        } else if (xAxis.getLabelPosition() == YAxis.LabelPosition.BOTTOM_INSIDE) {
            // BOTTOM_INSIDE labels sit inside the content, so no label height is added below the
            // edge.
            posY = viewPortHandler.contentBottom() + xAxis.getPadding().top + xAxis.getPadding().bottom  + xAxis.getPadding2().top;
            align = new Alignment(0.5f, 0);

        } else if (xAxis.getLabelPosition() == YAxis.LabelPosition.TOP) {
            // TOP mirrors BOTTOM above the content, using the second padding's bottom, with
            // alignment y 1 so the title grows upward from posY.
            posY = viewPortHandler.contentTop() - labelHeight - (xAxis.getPadding().top + xAxis.getPadding().bottom + xAxis.getPadding2().bottom);
            align = new Alignment(0.5f, 1);

        } else if (xAxis.getLabelPosition() == YAxis.LabelPosition.TOP_INSIDE) {
            posY = viewPortHandler.contentTop() - (xAxis.getPadding().top + xAxis.getPadding().bottom + xAxis.getPadding2().bottom);
            align = new Alignment(0.5f, 1);
        }

        // Titles wider than three quarters of the content are capped to that width; otherwise
        // width stays NaN, meaning no limit. Example: content 400 and title 350 give a cap of 300.
        if((float) Utils.calcTextWidth(xAxis.getTextPaint(),xAxis.getTitle()) > (viewPortHandler.contentWidth() * 0.75)){

            width = viewPortHandler.contentWidth() * 0.75f;
        }

        shape = createLabel(xAxis.getTitle(), posX, posY, align, 0,width, xAxis.getTextPaint());

        shape.setLabel("AXIS_TITLE");


        return shape;
    }


    private static RectShape3 createLine(YAxis xAxis, float value) {
        RectShape3 limitlineShape;
        float x = value;
        // A pixel outside the content's horizontal range gives no line; callers must handle null.
        if (!(x >= xAxis.getViewport().contentLeft() && x <= xAxis.getViewport().contentRight())) {
            return null;
        }
        limitlineShape = new RectShape3();
        limitlineShape.setLeft(x);
        // A vertical line at x spanning the full content height, drawn with the grid colour and
        // width but the axis dash.
        limitlineShape.setTop(xAxis.getViewport().contentBottom());
        limitlineShape.setRight(x);
        limitlineShape.setBottom(xAxis.getViewport().contentTop());
        limitlineShape.setColor(xAxis.getGridColor());
        limitlineShape.setStrokeWidth(xAxis.getGridWidth());
        limitlineShape.setPathEffect(xAxis.getAxisDash());
        return limitlineShape;
    }

    public static RectShape3 createLineAt(AxisScale axisScale, YAxis yAxis, double value) {
        return createLine(yAxis, axisScale.getPixelForValue(value));
    }

    public static RectShape3 createLineAtLabel(AxisScale axisScale, YAxis xAxis, String label) {
        return createLine(xAxis, axisScale.getPixelForLabel(label));
    }

    /**
     * One vertical line per label. Positions off the content are skipped, so list indexes need not
     * match label indexes. The scale type picks labels or values for positioning, while isOrdinal
     * picks the data attached to each shape.
     */
    public static ArrayList createGridLines(YAxis xAxis, AxisScale scale) {
        final ArrayList<AbstractShape> limitlineShapes = new ArrayList<>();

        for (int i = 0; i < xAxis.labelCount; i++) {
            final AbstractShape shape;
            if (xAxis.getScaleType() == Axis.ScaleType.ORDINAL) {
                shape = createLineAtLabel(scale, xAxis, xAxis.dataLabels[i]);
            } else {
                shape = createLineAt(scale, xAxis, xAxis.dataValues[i]);
            }

            if (shape != null) {
                shape.setData(xAxis.isOrdinal() ?  xAxis.dataLabels[i] : xAxis.dataValues[i]);
                shape.setLabel(xAxis.getLabel(i));
                limitlineShapes.add(shape);
            }
        }
        return limitlineShapes;
    }

    /**
     * A limit line runs from baseYPos to the opposite content edge, at the x of the line style's
     * offset value. It always carries a marker box sub-shape, and carries a text label only when
     * the style is enabled. It returns null when that x is outside the content rectangle.
     */
    public static RectShape3 createLimitLine(PlotChartView plotChartView, YAxis axis, LineStyle lineStyle, Paint.Align textAlign, float baseYPos, Alignment labelPosAlignment, float maxWidth) {

        final ViewPortHandler handler = plotChartView.getViewPortHandler();
        final AxisScale axisScale = axis.getRenderer();
        final RectShape3 limitLineShape;

        final YAxis.LabelPosition position = axis.getLabelPosition();

        final float xOffset = (float) axisScale.getPixelForValue(lineStyle.getOffset());
        final float xLableOffset = xOffset;

        if (!(xLableOffset >= handler.getContentRect().left && xLableOffset <= handler.getContentRect().right)) {
            return null;
        }

        limitLineShape = new RectShape3();
        limitLineShape.setLeft(xLableOffset);
        limitLineShape.setRight(xLableOffset);
        limitLineShape.setColor(lineStyle.getLineColor());
        limitLineShape.setStrokeWidth(lineStyle.getLineWidth());
        limitLineShape.setPathEffect(lineStyle.getDashEffect());

        // textPaint is the shared labelPaint itself, so the typeface, size and colour set here
        // stay on it for later callers.
        final Paint textPaint = labelPaint;
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setTextSize(axis.getTextSize());

        textPaint.setColor(lineStyle.getColor());

        final float xShapeLoc;
        final float yShapeLoc;
        final Size2 shapeSize;

        String txtLabel = axis.getFormatter().getAxisLabel(lineStyle.getOffset(), axis);

        float txtHeight = Utils.calcTextHeight(textPaint, txtLabel);

        // The label's width is capped at maxWidth unless maxWidth is NaN, then rotated by the axis
        // label angle to get the box size.
        float txtWidthLimit = Double.isNaN(maxWidth) ?  Utils.calcTextWidth(textPaint, txtLabel)
                :Math.min(Utils.calcTextWidth(textPaint, txtLabel), maxWidth);

        Size2 txtWidth = Utils.getRotatedSize(txtWidthLimit, txtHeight, axis.getLabelMaxWidth());

        // Padding is a quarter of the rotated height. Example: height 16 gives padding 4, so the
        // box is 8 wider than the text, and for TOP it spans baseYPos−26 to baseYPos+2, a height
        // of 28 centred at baseYPos−12.
        float padding = (txtWidth.height / 4);

        float shapeleftX;
        float shapeleftY;
        float shapeRightX;
        float shapeRightY;

        // TOP and BOTTOM_INSIDE place the box above baseYPos; TOP_INSIDE and BOTTOM place it
        // below. Only the line's far end differs between the TOP and BOTTOM families.
        if (position == YAxis.LabelPosition.TOP || position == YAxis.LabelPosition.TOP_INSIDE) {

            limitLineShape.setTop(baseYPos);
            limitLineShape.setBottom(handler.contentBottom());

            if (position == YAxis.LabelPosition.TOP) {


                shapeleftX = xOffset - (txtWidth.width / 2) - padding;
                shapeRightX = xOffset + (txtWidth.width / 2) + padding;

                shapeleftY = baseYPos - txtWidth.height - (padding*2.5f);
                shapeRightY = baseYPos + (padding / 2);



            } else {
                shapeleftX = (xOffset - (txtWidth.width / 2)) - padding;
                shapeRightX = (xOffset + (txtWidth.width / 2)) + padding;

                shapeleftY = baseYPos - (padding / 2) ;
                shapeRightY = baseYPos  + txtWidth.height + (padding*2.5f) ;


            }

        } else {


            limitLineShape.setTop(handler.contentTop());
            limitLineShape.setBottom(baseYPos);

            if (position == YAxis.LabelPosition.BOTTOM) {

                shapeleftX = (xOffset - (txtWidth.width / 2)) - padding;
                shapeRightX = (xOffset + (txtWidth.width / 2)) + padding;

                shapeleftY = baseYPos - (padding / 2) ;
                shapeRightY = baseYPos  + txtWidth.height + (padding*2.5f) ;


            } else{

                shapeleftX = xOffset - (txtWidth.width / 2) - padding;
                shapeRightX = xOffset + (txtWidth.width / 2) + padding;

                shapeleftY = baseYPos - txtWidth.height - (padding*2.5f);
                shapeRightY = baseYPos + (padding / 2);
            }
        }

        // The marker point sits at the box's centre, and the box size goes into the options
        // offset.
        xShapeLoc = (shapeleftX + shapeRightX) / 2;
        yShapeLoc = (shapeleftY + shapeRightY) / 2;

        final Alignment end = Alignment.obtain(xShapeLoc, yShapeLoc);
        shapeSize = Size2.obtain(shapeRightX - shapeleftX, shapeRightY - shapeleftY);

        ShapeProperties options = lineStyle.getOptions();
        // This writes the size into the line style's own options object, so it stays there after
        // this call.
        options.setOffset(shapeSize);
        limitLineShape.addSubShape(PointShapeFactory.createPointShape(options, end.getX(), end.getY(), 0));


        // A disabled style still gets its line and marker box but no text label.
        if (!lineStyle.isEnabled()) {
            return limitLineShape;
        }

        // The label is anchored at the line's x and baseYPos, turned by the axis label angle, and
        // limited to maxWidth.
        AbstractShape labelShape = createLabel(txtLabel, xLableOffset, baseYPos, labelPosAlignment, axis.getLabelMaxWidth(), maxWidth, labelPaint);

        labelShape.setLabel("AXIS_LIMITLINE");
        labelShape.setData(lineStyle);

        limitLineShape.addSubShape(labelShape);

        return limitLineShape;
    }

    public static List createLimitLines(PlotChartView plotChartView, YAxis axis) {
        final ArrayList<AbstractShape> limitlineShapes = new ArrayList<AbstractShape>();
        Alignment labelPosAlignment = null;
        float baseYPos = 0;
        float saturation = 0;

        final YAxis.LabelPosition position = axis.getLabelPosition();
        final Paint.Align textAlign = Paint.Align.CENTER;
        final ViewPortHandler viewPortHandler = plotChartView.getViewPortHandler();
        final LabelStyle.Padding padding = axis.getPadding();

        // baseYPos is the content edge the labels sit on, moved out by the axis gap for the
        // outside positions. saturation is an extra shift: −padding.bottom moves it up and
        // padding.top moves it down. The alignment makes labels grow away from the edge.
        if (position == YAxis.LabelPosition.TOP) {
            baseYPos = viewPortHandler.contentTop() - axis.gap;
            saturation = -padding.bottom;
            labelPosAlignment = new Alignment(0.5f, 1f);
        } else if (position == YAxis.LabelPosition.TOP_INSIDE) {
            baseYPos = viewPortHandler.contentTop();
            saturation = padding.top;
            labelPosAlignment = new Alignment(0.5f, 0f);
        } else if (position == YAxis.LabelPosition.BOTTOM) {
            baseYPos = viewPortHandler.contentBottom() + axis.gap;
            saturation = padding.top;
            labelPosAlignment = new Alignment(0.5f, 0f);
        } else if (position == YAxis.LabelPosition.BOTTOM_INSIDE) {
            baseYPos = viewPortHandler.contentBottom();
            saturation = -padding.bottom;
            labelPosAlignment = new Alignment(0.5f, 1f);
        }

        float maxWidth = axis.getMaxLabelSize();

        float angle = axis.getLabelMaxWidth();

        // rotated labels: degrees to radians
        if (angle != 0 && axis.minorInterval > maxWidth) {
            float width = axis.tickStep * (float) Math.cos((double) (angle * 0.017453292F));
            maxWidth = (float) Math.abs((maxWidth - Math.abs(width)) / Math.sin((double) (angle * 0.017453292F)));
        }

        for (LineStyle lineStyle : (List<LineStyle>) axis.getEntries()) {

            if (!lineStyle.isVisible()) {
                continue;
            }

            // The padding shift goes only to enabled styles, the ones that draw a label; for the
            // rest the line ends at the bare base position.
            final AbstractShape shape = createLimitLine(plotChartView, axis, lineStyle, textAlign, baseYPos + (lineStyle.isEnabled() ? saturation : 0), labelPosAlignment, maxWidth);
            if (shape != null) {
                limitlineShapes.add(shape);
            }
        }
        return limitlineShapes;
    }

    public static List createAxisLines(PlotChartView plotChartView, YAxis axis) {
        final List<AbstractShape> shapes = new ArrayList<>();
        final ViewPortHandler handler = axis.getViewport();

        // Null, not an empty list, when hidden; generateShapes passes it on unchanged.
        if (!axis.isVisible() || !axis.isTicksVisible()) {
            return null;
        }

        Alignment mLabelAlignment = Alignment.obtain(0, 0);

        final float angle = axis.getLabelMaxWidth();
        // The horizontal anchor comes from the label angle. With factor f, angles in (0,90] or
        // (180,270] use f/2 and all other angles use 1−f/2; TOP then mirrors it to 1 minus that
        // value.
        final float labelWidthFactor = ChartSeriesUtils.computeFadeFactor(angle);
        float align = labelWidthFactor * 0.5f;

        mLabelAlignment.x = align;

        if (!((angle > 0f && angle <= 90f) || (angle > 180f && angle <= 270f))) {
            mLabelAlignment.x = 1f - align;
        }

        final YAxis.LabelPosition position = axis.getLabelPosition();

        if(position == YAxis.LabelPosition.TOP){
            mLabelAlignment.x = 1 -  mLabelAlignment.x;
        }

        // The label position also sets the vertical anchor. y 1 ends the labels at yPos (above the
        // content or inside the bottom), and y 0 starts them there.
        if (axis.getLabelPosition() == YAxis.LabelPosition.TOP) {
            mLabelAlignment.y = 1f;
            shapes.addAll(XAxisShapeUtils.createTicks(plotChartView.marimekkoRenderer, axis, handler.contentTop() - axis.getPadding().bottom, mLabelAlignment));
        } else if (axis.getLabelPosition() == YAxis.LabelPosition.TOP_INSIDE) {
            mLabelAlignment.y = 0f;
            shapes.addAll(XAxisShapeUtils.createTicks(plotChartView.marimekkoRenderer, axis, handler.contentTop() + axis.getPadding().top, mLabelAlignment));
        } else if (axis.getLabelPosition() == YAxis.LabelPosition.BOTTOM) {
            mLabelAlignment.y = 0f;
            shapes.addAll(XAxisShapeUtils.createTicks(plotChartView.marimekkoRenderer, axis, handler.contentBottom() + axis.getPadding().top, mLabelAlignment));
        } else if (axis.getLabelPosition() == YAxis.LabelPosition.BOTTOM_INSIDE) {
            mLabelAlignment.y = 1f;
            shapes.addAll(XAxisShapeUtils.createTicks(plotChartView.marimekkoRenderer, axis, handler.contentBottom() - axis.getPadding().bottom, mLabelAlignment));
        } else {
            mLabelAlignment.y = 1f;
            shapes.addAll(XAxisShapeUtils.createTicks(plotChartView.marimekkoRenderer, axis, handler.contentTop() - axis.getPadding().bottom, mLabelAlignment));
            mLabelAlignment.y = 0f;
            shapes.addAll(XAxisShapeUtils.createTicks(plotChartView.marimekkoRenderer, axis, handler.contentBottom() + axis.getPadding().top, mLabelAlignment));
        }

        Alignment.recycle(mLabelAlignment);

        return shapes;

    }

    /**
     * One position per category, in the category list's order, so it lines up with dataLabels by
     * index; a category with no range in the lookup gets NaN.
     */
    private static float[] computeLabelPositions(RangeLookup lookup, List categories,AxisScale renderer) {


            final double[] values = new double[categories.size()];

            int i = 0;

            for (String category : (List<String>) categories) {

                Double[] range = (Double[]) lookup.ranges.get(category);

                // A category with no range keeps its slot as NaN, which no bound holds, so the
                // positions stay at the same index as the categories' labels.
                values[i] = range != null ? range[0] + range[1] / 2 : Double.NaN;
                i++;
            }
            return renderer.getPixelsForValues(values);
    }

    /**
     * Builds tick shapes at yPos for each label that falls inside the content horizontally. It
     * uses the built-in text labels when the tick source is DEFAULT, and otherwise the axis's
     * TickDataProvider.
     */
    private static List createTicks(RangeLookup lookup, YAxis axis, float yPos, Alignment align) {

        final ArrayList<AbstractShape> ticks = new ArrayList<>();
        final ViewPortHandler handler = axis.getViewport();
        final AxisScale axisScale = axis.getRenderer();

        float maxWidth = axis.getMaxLabelSize();

        float angle = axis.getLabelMaxWidth();

        // Ordinal axes use the label step as the width limit when the rounded widest label is
        // larger than the step, and use NaN (no limit) otherwise. Example: widest 63.6 rounds to
        // 64, which exceeds a step of 50, so the limit is 50.
        if (axis.getScaleType() == Axis.ScaleType.ORDINAL) {
            float cellWidthAngle = (float) Math.round(axis.getMaxLabelWidth());
           if(cellWidthAngle > axis.labelStep ){
               maxWidth = (float) axis.labelStep;
           }else{
               maxWidth = Float.NaN;
           }

        } else {

            // Same rotated-width limit as in createLimitLines, with the result made
            // non-negative with abs.
            if (angle != 0f && axis.minorInterval > maxWidth) {
                float width = axis.tickStep * (float) Math.cos((double) (angle * 0.017453292F));
                maxWidth = (float) Math.abs((maxWidth - Math.abs(width)) / Math.sin((double) (angle * 0.017453292F)));
            }
        }

        if (axis.getTickSource() == Axis.TickSource.DEFAULT){

            labelPaint.setColor(axis.getColor());
            labelPaint.setTypeface(axis.getTypeface());
            labelPaint.setTextSize(axis.getTextSize());

            final float[] xLabelValues;
            RectF removeBounds = null;

            // With a lookup, ordinal positions come from category ranges in category order;
            // without one, they come from the scale's label positions.
            if (axis.getScaleType() == Axis.ScaleType.ORDINAL) {

                if(lookup != null){
                    xLabelValues = computeLabelPositions(lookup,axis.getCategories(),axisScale);
                }else{
                    xLabelValues = axisScale.getPixelsForLabels(axis.dataLabels);
                }

            }else{
                final double[] values = new double[axis.labelCount];
                // Only the first labelCount values are positioned, so dataValues must hold at
                // least that many entries.
                System.arraycopy(axis.dataValues, 0, values, 0, axis.labelCount);
                xLabelValues = axisScale.getPixelsForValues(values);
            }

            for (int j = 0; j < xLabelValues.length; j++) {


                float xValue = xLabelValues[j];

                if (handler.isInBoundsX(xValue)) {

                    TextShape textShape;
                    String label;

                    label = axis.getLabel(j);

                    // For this flag, the first label moves right by half of halfLabelLength. The
                    // last one moves left by the same amount, but only when there is more than one
                    // label, its width exceeds twice the right offset, and it would pass the chart
                    // width.
                    if (axis.isReversed2()) {
                        final float halfLabelLength = Utils.calcLabelWidth(axis, label);
                        if (j == axis.labelCount - 1 && axis.labelCount > 1) {
                            if (halfLabelLength > handler.offsetRight() * 2.0f && xValue + halfLabelLength > handler.getChartWidth()) {
                                xValue -= halfLabelLength / 2.0f;
                            }
                        } else if (j == 0) {
                            xValue += halfLabelLength / 2.0f;
                        }
                    }

                    // A lone label with no rotation gets no width limit (NaN); every other label
                    // uses maxWidth.
                    textShape = createLabel(label,xValue,yPos,align,axis.getLabelMaxWidth(),axis.labelCount == 1 && angle == 0 ? Float.NaN : maxWidth,labelPaint);

                    textShape.setLabel("AXIS_TICK");

                    // keep the last label inside the chart on the right; a plot shown whole is given room for it
                    // instead (PlotChartView.updatePlot widens the side its labels reach out of)
                    if(axis.labelCount > 1 && j == axis.labelCount - 1 && align.x < 1f && !handler.isFullyZoomedOut()){

                        Size2 labelSize = tmpSize;


                        Utils.calcTextSize(labelPaint, label, labelSize);

                        Size2 rotatedSize = tmpSize2;

                        Utils.computeRotatedSize(labelSize.width, labelSize.height,axis.getLabelMaxWidth(),rotatedSize);

                        // This is the part of the rotated label that lies right of its anchor,
                        // compared with the room left up to contentRight plus offsetRight.
                        float labelWidth = rotatedSize.width * (1f - align.x);

                        float maxLabelWidth = (axis.getViewport().offsetRight()+axis.getViewport().contentRight()) - xValue;
                        if(labelWidth > maxLabelWidth){

                            // The room is scaled back to a full label width. Example: align.x 0.5,
                            // room 30 gives 60, and the label is rebuilt with the smaller of that
                            // and maxWidth.
                            float maxTextWidth = ((axis.getViewport().contentRight() + axis.getViewport().offsetRight()) - xValue) / (1 - align.x);

                            textShape = createLabel(label,
                                    xValue,
                                    yPos,
                                    align,
                                    axis.getLabelMaxWidth(),
                                    !Double.isNaN(maxWidth) ? Math.min(maxWidth, maxTextWidth) :maxTextWidth,
                                    labelPaint);
                            textShape.setLabel("AXIS_TICK");
                        }
                    }

                    textShape.setData(axis.isOrdinal() ? axis.dataLabels[j] : axis.dataValues[j]);

                    if(lookup != null) {

                        // skip labels overlapping the last added one
                        RectF curBounds = textShape.getBound();

                        // Each label is checked only against the last label kept; a skipped label
                        // does not become the reference, so the next label is again compared with
                        // the earlier kept one.
                        if (removeBounds == null || !RectF.intersects(curBounds, removeBounds)) {
                            ticks.add(textShape);
                            removeBounds = curBounds;
                        }
                    }else{
                        ticks.add(textShape);
                    }
                }
            }
        }else{

            TickDataProvider tickDataProvider = axis.getTickProvider();

            // Provider ticks for ordinal and polar-ordinal axes are placed like the built-in
            // ordinal labels and get the same overlap filter when a lookup is given; the provider
            // may return null for a position, and that position is skipped.
            if (axis.getScaleType() == Axis.ScaleType.ORDINAL || axis.getScaleType() == Axis.ScaleType.POLAR_ORDINAL) {

                float[] labels;

                if(lookup != null){
                    labels = computeLabelPositions(lookup,axis.getCategories(),axisScale);
                }else{
                    labels = axisScale.getPixelsForLabels(axis.dataLabels);
                }

                RectF removeBounds = null;

                for (int i = 0; i < labels.length; i++) {

                    float x = labels[i];

                    if (handler.isInBoundsX(x)){

                        ChartShape shape =  tickDataProvider.getTickShapeForData(axis,axis.dataLabels[i],x,yPos);
                        if (shape != null) {
                            if(lookup != null) {

                                RectF curBounds = shape.getBound();

                                if (removeBounds == null || !RectF.intersects(curBounds, removeBounds)) {
                                    ticks.add((AbstractShape) shape);
                                    removeBounds = curBounds;
                                }
                            }else{
                                ticks.add((AbstractShape) shape);
                            }
                        }
                    }
                }
            }else {

                // The numeric provider path positions the first labelCount values as the built-in
                // path does, but keeps every in-bounds shape with no overlap check.
                final double[] values = new double[axis.labelCount];
                System.arraycopy(axis.dataValues, 0, values, 0, axis.labelCount);

                final float[] xValues = axisScale.getPixelsForValues(values);

                for (int i = 0; i < xValues.length; i++) {

                    float x = xValues[i];

                    if (handler.isInBoundsX(x)) {

                        ChartShape shape = tickDataProvider.getTickShapeForData(axis, axis.dataValues[i], x, yPos);

                        if (shape != null) {
                            ticks.add((AbstractShape) shape);
                        }
                    }
                }
            }
        }

        return ticks;

    }

}
