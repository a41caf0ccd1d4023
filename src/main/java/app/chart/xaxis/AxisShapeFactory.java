/*
 * Builds the shape tree for a horizontal value axis that sits along the top or bottom edge of the
 * plot content area. The tree holds the axis line, tick labels, vertical grid lines, the title, a
 * base line, and limit lines with label caps. generateYAxis is the entry point: it asks each
 * create method for its part according to the axis flags, stores each part in its own ShapeGroup
 * slot, and then takes the group's bounds from getAxisRect. LEFT dependency places everything
 * above the content top and any other dependency places it below the content bottom, each shifted
 * by axis.gap. Values become pixels through the axis's AxisScale, and text measuring shares one
 * static Paint that each user reconfigures.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.ChartSeriesUtils;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.PlotChartView;

import app.chart.axis.Axis;
import app.chart.axis.LabelStyle;
import app.chart.axis.LineStyle;
import app.chart.axis.TickDataProvider;
import app.chart.axis.YAxis2;

import com.zoho.charts.model.data.DrawStyle;
import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.ShapeGroup;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisShapeFactory extends BaseRenderer {
    /**
     * One Paint shared by every method here. createGridLine, createLimitLine and createAxisLabels
     * each set its color, typeface, size or stroke before use, so any setting one call leaves
     * untouched carries into the next call.
     */
    private static final Paint paint = new Paint();
    /**
     * Scratch array reused by transformValues. It starts at length 2 and is replaced whenever a
     * call passes an array of another length.
     */
    protected static double[] valueBuffer = new double[2];

    /**
     * Returns the band the axis occupies across the full content width. For LEFT it grows upward
     * from contentTop + gap; otherwise it grows downward from contentBottom + gap, by label
     * spacing, title size and vertical padding. Example: contentTop 40, gap 0, spacing 20, title
     * 12 and padding 4 and 4 give bottom 40 and top 0.
     */
    public static RectF getAxisRect(YAxis2 axis, PlotChartView chart){
        RectF rect = new RectF();
        final ViewPortHandler viewPort = chart.getViewPortHandler();

        rect.left = viewPort.getContentLeft();
        rect.right = viewPort.getContentRight();
        if(axis.getAxisDependency() == YAxis2.AxisDependency.LEFT){
            rect.top = (rect.bottom = viewPort.getContentTop() + axis.gap) - axis.getLabelSpacing() - axis.getTitleSize() - (axis.getPadding().top+axis.getPadding().bottom);
        }
        else{
            rect.bottom = (rect.top = viewPort.getContentBottom() + axis.gap) + axis.getLabelSpacing() + axis.getTitleSize() + (axis.getPadding().top + axis.getPadding().bottom);
        }

        return rect;
    }

    /**
     * Each part is added only when its flag is set. Any exception is logged, and the group keeps
     * the parts set before the failure; a failure before the last steps leaves it without data or
     * bounds.
     */
    public static ShapeGroup generateYAxis(PlotChartView chart,YAxis2 axis) {
        ShapeGroup group = new ShapeGroup();

        try {
            // The axis line is gated by isLabelsShown here and checked again inside
            // createGridLine, which can still return null.
            if (axis.isLabelsShown()) {
                AbstractShape grid = AxisShapeFactory.createGridLine(chart, axis);
                group.setBackgroundShape(grid);
            }

            // createAxisLabels returns null when the axis is invisible, and that result is passed
            // to setPrimaryShapes as it is.
            if(axis.isTicksVisible()){
                List<AbstractShape> labels = createAxisLabels(chart, axis);
                group.setPrimaryShapes(labels);
            }

            // isCentered controls the vertical grid lines across the content area, one for each
            // label.
            if(axis.isCentered()){
                ArrayList<AbstractShape> grids = createGridLines(axis);
                group.setOverlayShapes(grids);
            }

            if(axis.isTitleVisible()){
                TextShape title = createAxisTitle(axis);
                group.setTitleShape(title);
            }

            // The chart-wide base line style is used only when present, and createBaseLine returns
            // null for an invisible style.
            if(chart.getBaseLine() != null){
                RectShape3 baseLine = createBaseLine(axis, chart.getBaseLine());
                group.setForegroundShape(baseLine);
            }

            // Limit lines need at least one entry, and only a non-empty result is stored as
            // grouped shapes.
            if ((axis.getEntries() != null && !axis.getEntries().isEmpty())) {
                List<AbstractShape> limits = createLimitLines(chart, axis);

                if (limits != null && !limits.isEmpty()) {
                    ArrayList<AbstractShape> groupedShapes = new ArrayList<AbstractShape>();
                    groupedShapes.addAll(limits);

                    group.setGroupedShapes(groupedShapes);
                }
            }

            group.setData(axis);
            group.setBounds(getAxisRect(axis, chart));

        }
        catch (Exception e){
            Log.e("generateHorizontalYaxis", String.valueOf(e.getMessage()), e);
        }

        return group;
    }

    /**
     * Draws the axis line itself. Returns null when labels are hidden, the axis is invisible or its
     * line is turned off.
     */
    public static RectShape3 createGridLine(PlotChartView chart,YAxis2 axis) {

        ViewPortHandler viewPort = chart.getViewPortHandler();

        if (!axis.isLabelsShown() || !axis.isVisible() || !axis.isDrawAxisLine()){
            return null;
        }

        paint.setColor(axis.getAxisColor());
        paint.setStrokeWidth(axis.getTickWidth());
        paint.setPathEffect(axis.getGridDash());
        paint.setStyle(Paint.Style.STROKE);

        RectShape3 rect = new RectShape3();
        // The axis line is a zero-height rect spanning the content width. It sits at contentTop +
        // gap for LEFT or contentBottom + gap otherwise, and uses the axis color, tick width and
        // grid dash.
        if(axis.getAxisDependency() == YAxis2.AxisDependency.LEFT){

            rect.setLeft(viewPort.getContentLeft());
            rect.setTop(viewPort.getContentTop() + axis.gap);
            rect.setRight(viewPort.getContentRight());
            rect.setBottom(viewPort.getContentTop() + axis.gap);
        }
        else{
            rect.setLeft(viewPort.getContentLeft());
            rect.setTop(viewPort.getContentBottom() + axis.gap);
            rect.setRight(viewPort.getContentRight());
            rect.setBottom(viewPort.getContentBottom() + axis.gap);
        }

        rect.setColor(axis.getAxisColor());
        rect.setStrokeWidth(axis.getTickWidth());
        rect.setPathEffect(axis.getGridDash());

        rect.setData(axis);

        return rect;

    }

    /**
     * Centers the title horizontally over the content, beyond the tick labels. Its offset from the
     * axis base is the larger of computeLabelWidth and getLabelSpacing, plus vertical padding and
     * one padding2 edge. For LEFT the title is anchored by its bottom center above the axis;
     * otherwise it is anchored by its top center below it.
     */
    public static TextShape createAxisTitle(YAxis2 axis){
        final ViewPortHandler viewPort = axis.getViewport();
        float startX = viewPort.getContentLeft();
        float endX = viewPort.getContentRight();
        float startY = 0;
        float labelWidth = axis.computeLabelWidth();
        float labelHeight = axis.getLabelSpacing();
        Alignment align = null;

        if(axis.getAxisDependency() == YAxis2.AxisDependency.LEFT){
            startY = viewPort.getContentTop() + axis.gap;
            startY = startY - (labelWidth > labelHeight ? labelWidth : labelHeight) - (axis.getPadding().top + axis.getPadding().bottom + axis.getPadding2().bottom);
            align = new Alignment(0.5f, 1f);
        }
        else{
            startY = viewPort.getContentBottom() + axis.gap;
            startY = startY + (labelWidth > labelHeight ? labelWidth : labelHeight) + (axis.getPadding().top + axis.getPadding().bottom + axis.getPadding2().top);
            align = new Alignment(0.5f, 0f);
        }

        float x = (startX + endX)/2;

        float maxTitleWidth = Float.NaN;
        // A title wider than 75% of the content width gets that width as its limit; for example,
        // content 400 and title 350 give a limit of 300. Otherwise the limit stays NaN.
        if (Utils.measureWidth(axis.getTextPaint(), axis.getTitle()) > viewPort.getContentWidth() * 0.75) {
            maxTitleWidth = viewPort.getContentWidth() * 0.75f;
        }

        TextShape title = BaseRenderer.createLabel(axis.getTitle(), x, startY, align,0, maxTitleWidth, axis.getTextPaint());
        title.setLabel("AXIS_TITLE");

        return title;
    }

    /**
     * Draws a vertical line at the pixel the axis scale gives for style.lineWidth, taken as an
     * axis value. The line spans the content height with its axis-side end moved by gap: it starts
     * at contentTop + gap on LEFT and ends at contentBottom + gap otherwise.
     */
    public static RectShape3 createBaseLine(YAxis2 axis, DrawStyle style){

        if(!style.visible){
            return null;
        }

        ViewPortHandler viewPort = axis.getViewport();
        AxisScale transform = axis.getRenderer();

        RectShape3 rect = new RectShape3();

        float xPos = transform.getPixelForValue(style.lineWidth);

        rect.setLeft(xPos);
        rect.setRight(xPos);

        if(axis.getAxisDependency() == YAxis2.AxisDependency.LEFT){
            rect.setTop(viewPort.getContentTop() + axis.gap);
            rect.setBottom(viewPort.getContentBottom());
        }
        else{
            rect.setTop(viewPort.getContentTop());
            rect.setBottom(viewPort.getContentBottom() + axis.gap);
        }

        rect.setColor(style.color);
        rect.setStrokeWidth(style.size);

        rect.setData(axis);
        rect.setPathEffect(style.pathEffect);

        return rect;
    }

    /**
     * Draws a vertical line over the full content height at xPos, with the grid color and width
     * but the axis dash. No data or label is set here.
     */
    private static RectShape3 createGridLineAt(YAxis2 axis, float xPos){
        RectShape3 rect = new RectShape3();

        rect.setLeft(xPos);
        rect.setTop(axis.getViewport().getContentTop());
        rect.setRight(xPos);
        rect.setBottom(axis.getViewport().getContentBottom());
        rect.setColor(axis.getGridColor());
        rect.setStrokeWidth(axis.getGridWidth());

        rect.setPathEffect(axis.getAxisDash());

        return rect;
    }

    /**
     * Maps a numeric value to a pixel through the axis scale and places a grid line there.
     */
    public static RectShape3 createLineAtValue(YAxis2 axis, double value){
        AxisScale trans = axis.getRenderer();

        float pixel = trans.getPixelForValue(value);

        return createGridLineAt(axis, pixel);
    }

    /**
     * Ordinal counterpart of createLineAtValue, mapping a category label to its pixel.
     */
    public static RectShape3 createLineAtLabel(YAxis2 axis, String label){
        AxisScale trans = axis.getRenderer();

        float pixel = trans.getPixelForLabel(label);

        return createGridLineAt(axis, pixel);
    }

    /**
     * Makes one grid line per label up to labelCount, so dataLabels or dataValues must hold at
     * least that many entries. ORDINAL scales are mapped by label and the others by value. Each
     * line carries the label string or the boxed value as data, and the axis label text as its
     * label.
     */
    public static ArrayList createGridLines(YAxis2 axis){
        ArrayList<AbstractShape> rects = new ArrayList<AbstractShape>();

        for(int i = 0; i < axis.labelCount; i++){
            AbstractShape rect = null;
            if(axis.getScaleType() == Axis.ScaleType.ORDINAL){
                rect = createLineAtLabel(axis, axis.dataLabels[i]);
            }
            else{
                rect = createLineAtValue(axis, axis.dataValues[i]);
            }

            if (rect != null) {
                rect.setData(axis.isOrdinal() ? axis.dataLabels[i] : (Object) axis.dataValues[i]);
                rect.setLabel(axis.getLabel(i));

                rects.add(rect);
            }
        }

        return rects;
    }

    /**
     * Builds one limit line whose sub-shapes are a cap marker sized to the label's box and, when
     * the limit is enabled, the label itself. Returns null when the limit's pixel lies left or
     * right of the content rect. xBaseAxis arrives already shifted by createLimitLines.
     */
    public static RectShape3 createLimitLine(PlotChartView chart, YAxis2 axis, LineStyle limit, Paint.Align align, float xBaseAxis, Alignment labelRotateAlign, float labelMaxWidth){

        ViewPortHandler viewPort = chart.getViewPortHandler();
        AxisScale transform = axis.getRenderer();
        YAxis2.AxisDependency dependency = axis.getAxisDependency();
        YAxis2.LabelPosition labelPosition = axis.getLabelPosition();

        float xPos = transform.getPixelForValue(limit.getOffset());

        if(xPos < viewPort.getContentRect().left || xPos > viewPort.getContentRect().right){
            return null;
        }

        RectShape3 rect = new RectShape3();

        rect.setLeft(xPos);
        rect.setRight(xPos);
        rect.setColor(limit.getLineColor());
        rect.setStrokeWidth(limit.getLineWidth());
        rect.setPathEffect(limit.getDashEffect());

        float labelX = axis.getRenderer().getPixelForValue(limit.getOffset());

        Paint linePaint = paint;
        linePaint.setTypeface(axis.getTypeface());
        linePaint.setTextSize(axis.getTextSize());
        linePaint.setColor(limit.getColor());

        // The label text is the axis formatter's output for the limit's offset, the same value
        // that positions the line.
        String label = axis.getFormatter().getAxisLabel(limit.getOffset(), axis);
        float maxLabelHeight = Utils.measureHeight(linePaint, label);

        // A NaN labelMaxWidth means the measured width is used as is; otherwise the width is
        // clipped to labelMaxWidth before rotation.
        float labelWidth = Double.isNaN(labelMaxWidth) ? Utils.measureWidth(linePaint, label) : Math.min(Utils.measureWidth(linePaint, label), labelMaxWidth);

        // Width and height are replaced by what Utils.getRotatedSize returns for the text and the
        // rotation given by getLabelMaxWidth.
        Size2 size = Utils.getRotatedSize(labelWidth, maxLabelHeight, axis.getLabelMaxWidth());

        labelWidth = size.width;

        float labelHeight = size.height;
        // Padding is a quarter of the rotated label height and sizes the cap box around the label.
        float padding = labelHeight / 4;

        float xStart, xEnd, yStart, yEnd;

        // On LEFT the line runs down from the label base to the content bottom; otherwise it runs
        // from the content top to the base. The box spans the label width plus one padding on each
        // side, reaches 2.5 paddings past the label on its far side, and half a padding behind the
        // base. Example: a 40 by 16 label gives padding 4 and a box 48 wide, with y from base - 26
        // to base + 2 for LEFT outside labels.
        if (dependency == YAxis2.AxisDependency.LEFT) {
            rect.setTop(xBaseAxis);
            rect.setBottom(viewPort.getContentBottom());

            xStart = xPos - labelWidth / 2 - padding;
            xEnd = xPos + labelWidth / 2 + padding;

            if (labelPosition == YAxis2.LabelPosition.OUTSIDE_CHART) {
                yStart = xBaseAxis - labelHeight - padding * 2.5f;
                yEnd = xBaseAxis + padding / 2;
            } else {
                yStart = xBaseAxis - padding / 2;
                yEnd = xBaseAxis + labelHeight + padding * 2.5f;
            }
        }
        else {
            rect.setTop(viewPort.getContentTop());
            rect.setBottom(xBaseAxis);

            xStart = xPos - labelWidth / 2 - padding;
            xEnd = xPos + labelWidth / 2 + padding;

            if (labelPosition == YAxis2.LabelPosition.OUTSIDE_CHART) {
                yStart = xBaseAxis - padding / 2;
                yEnd = xBaseAxis + labelHeight + padding * 2.5f;
            } else {
                yStart = xBaseAxis - labelHeight - padding * 2.5f;
                yEnd = xBaseAxis + padding / 2;
            }
        }


        // labelAlign holds the box's center point, which is used as the marker center below.
        Alignment labelAlign = Alignment.of((xStart + xEnd) / 2, (yStart + yEnd) / 2);
        Size2 dimension = Size2.of(xEnd-xStart, yEnd-yStart);

        // The box size is written into the limit's own options object as its offset, and
        // applyPointStyle copies it into the marker size. Each later call for that limit
        // overwrites it.
        ShapeProperties capStyle = limit.getOptions();
        capStyle.setOffset(dimension);
        MarkerShape cap = PointShapeFactory.createPointShape(capStyle, labelAlign.getX(), labelAlign.getY(), 0);
        rect.addSubShape(cap);


        // LABEL CAP PART
        if (limit.isEnabled()) {
            // The label is anchored at the line's pixel and the shifted base. It uses the rotation
            // from getLabelMaxWidth and labelMaxWidth as its width limit.
            AbstractShape limitLabel = BaseRenderer.createLabel(label, labelX, xBaseAxis, labelRotateAlign, axis.getLabelMaxWidth(), labelMaxWidth, linePaint);
            limitLabel.setLabel("AXIS_LIMITLINE");
            limitLabel.setData(limit);
            rect.addSubShape(limitLabel);
        }

        return rect;
    }

    /**
     * Computes the label base, offset and anchor once for the axis side and label position, then
     * builds a line for each visible limit entry. Lines that createLimitLine rejects as off-screen
     * are dropped. Labels outside on a LEFT axis, or inside on the other side, sit above the base,
     * bottom-anchored and shifted up by padding.bottom. The other two cases sit below the base,
     * top-anchored and shifted down by padding.top.
     */
    public static List createLimitLines(PlotChartView chart, YAxis2 axis){
        List<AbstractShape> shapes = new ArrayList<AbstractShape>();

        YAxis2.AxisDependency dependency = axis.getAxisDependency();
        YAxis2.LabelPosition labelPosition = axis.getLabelPosition();

        float xBaseAxis = 0;
        float xLabelOffset = 0;
        Alignment labelRotateAlign = null;
        Paint.Align align = Paint.Align.CENTER;
        float maxLabelWidth = Float.NaN;
        LabelStyle.Padding padding = axis.getPadding();
        ViewPortHandler viewPort = chart.getViewPortHandler();

        if(dependency == YAxis2.AxisDependency.LEFT){

            if (labelPosition == YAxis2.LabelPosition.OUTSIDE_CHART) {
                xBaseAxis = viewPort.getContentTop() + axis.gap;
                xLabelOffset = -padding.bottom;

                labelRotateAlign = new Alignment(0.5f, 1f);
            } else {
                xBaseAxis = viewPort.getContentTop() + axis.gap;
                xLabelOffset = padding.top;

                labelRotateAlign = new Alignment(0.5f, 0f);
            }

        }
        else{


            if (labelPosition == YAxis2.LabelPosition.OUTSIDE_CHART) {
                xBaseAxis = viewPort.getContentBottom() + axis.gap;
                xLabelOffset = padding.top;

                labelRotateAlign = new Alignment(0.5f, 0f);
            } else {
                xBaseAxis = viewPort.getContentBottom() + axis.gap;
                xLabelOffset = -padding.bottom;

                labelRotateAlign = new Alignment(0.5f, 1f);
            }
        }

        // The width limit starts at the axis's largest label size. It keeps that value unless
        // labels are rotated and minorInterval exceeds it.
        maxLabelWidth = axis.getMaxLabelSize();

        // The limit becomes (size - |tickStep · cos|) / sin of the rotation taken from
        // getLabelMaxWidth. Example: size 60, tickStep 40, and an angle with cosine 0.866 and sine
        // 0.5 give h ≈ 34.6 and a limit of about 50.7. A rotation of exactly 0 skips this branch.
        if (axis.getLabelMaxWidth() != 0f && axis.minorInterval > maxLabelWidth) {

            float interval = axis.tickStep;
            float x = axis.getLabelMaxWidth() * 0.0174532924f;
            float cosTheta = (float) Math.cos(x);
            float h = Math.abs(interval * cosTheta);

            x = axis.getLabelMaxWidth() * 0.0174532924f;
            double sinTheta = Math.sin(x);

            maxLabelWidth = (float) ((maxLabelWidth - h)/sinTheta);

        }

        for(LineStyle limit: axis.getEntries()){
            if (!limit.isVisible()) {
                continue;
            }

            // Only enabled limits, which draw a label, get the label offset added. The shifted
            // value then serves as both the line's axis-side end and the label base.
            float labelBaseOffset = xBaseAxis;

            if (limit.isEnabled()) {
                labelBaseOffset += xLabelOffset;
            }


            RectShape3 line = createLimitLine(chart, axis, limit, align, labelBaseOffset, labelRotateAlign, maxLabelWidth);

            if(line != null){
                shapes.add(line);
            }
        }

        return shapes;
    }

    /**
     * Builds the tick labels, or hands each tick to the axis's TickDataProvider when the tick
     * source is not DEFAULT. Returns null when the axis is invisible or ticks are hidden. Ticks
     * whose pixel falls outside the content's horizontal bounds are skipped.
     */
    public static List createAxisLabels(PlotChartView chart, YAxis2 axis){
        List<AbstractShape> shapes = null;
        ViewPortHandler viewPort = chart.getViewPortHandler();

        if(!axis.isVisible() || !axis.isTicksVisible()){
            return null;
        }

        LabelStyle.Padding padding = axis.getPadding();

        YAxis2.AxisDependency dependency = axis.getAxisDependency();
        YAxis2.LabelPosition labelPosition = axis.getLabelPosition();

        Alignment labelRotateAlign = new Alignment();
        float baseXOffset = axis.getLabelMaxWidth();
        // The horizontal anchor starts at half of ChartSeriesUtils.computeFadeFactor for the
        // rotation. It is mirrored for rotations in (0, 90] or (180, 270], and mirrored again on a
        // RIGHT axis.
        labelRotateAlign.x = 0.5f * ChartSeriesUtils.computeFadeFactor(baseXOffset);
        if ((baseXOffset > 0 && baseXOffset <= 90)
                || ((baseXOffset > 180 && baseXOffset <= 270))) {
            labelRotateAlign.x = 1f - labelRotateAlign.x;
        }
        if (dependency == YAxis2.AxisDependency.RIGHT) {
            labelRotateAlign.x = 1f - labelRotateAlign.x;
        }

        float xPos = 0;

        // xPos is the vertical position shared by every label. For LEFT outside or other-side
        // inside it lies above the base with a bottom anchor; otherwise it lies below with a top
        // anchor.
        if(dependency == YAxis2.AxisDependency.LEFT){
            if (labelPosition == YAxis2.LabelPosition.OUTSIDE_CHART) {
                xPos = viewPort.getContentTop() + axis.gap - padding.bottom;
                labelRotateAlign.y = 1f;
            } else {
                xPos = viewPort.getContentTop() + axis.gap + padding.top;
                labelRotateAlign.y = 0f;
            }
        }
        else{
            if (labelPosition == YAxis2.LabelPosition.OUTSIDE_CHART) {
                xPos = viewPort.getContentBottom() + axis.gap + padding.top;
                labelRotateAlign.y = 0f;
            } else {
                xPos = viewPort.getContentBottom() + axis.gap - padding.bottom;
                labelRotateAlign.y = 1f;
            }
        }

        // initPos and valueStopPos drop the first and last labels when they are excluded; for
        // example, labelCount 5 with both excluded draws indices 1 to 3.
        int initPos = 0;
        if(!axis.isFirstLabelIncluded()){
            initPos = 1;
        }

        int i = initPos;

        int valueStopPos = 0;

        if(axis.isLastLabelIncluded()){
            valueStopPos = axis.labelCount;
        }
        else{
            valueStopPos = axis.labelCount - 1;
        }

        shapes = new ArrayList<AbstractShape>();

        // calculate the spacing which the label should spread
        float labelSpacing = axis.getMaxLabelSize();
        // Ordinal labels are limited to labelStep only when the rounded label spacing exceeds it;
        // otherwise NaN is passed as the limit. Value scales reuse the rotated-width formula from
        // createLimitLines, here taken as an absolute value.
        if (axis.getScaleType() == Axis.ScaleType.ORDINAL) {
            if (Math.round(axis.getLabelSpacing()) > axis.labelStep) {
                labelSpacing = axis.labelStep;
            } else {
                labelSpacing = Float.NaN;
            }
        } else {
            if (axis.getLabelMaxWidth() != 0f && axis.minorInterval > labelSpacing) {

                float interval = axis.tickStep;
                float x = axis.getLabelMaxWidth() * 0.0174532924f;
                float cosTheta = (float) Math.cos(x);
                float h = Math.abs(interval * cosTheta);

                x = axis.getLabelMaxWidth() * 0.0174532924f;
                double sinTheta = Math.sin(x);

                labelSpacing = Math.abs((float) ((labelSpacing - h)/sinTheta));

            }
        }


        // With the DEFAULT source, each in-bounds tick becomes a text label drawn with the shared
        // paint and carries its label or boxed value as data.
        if (axis.getTickSource() == Axis.TickSource.DEFAULT) {
            float[] pos = axis.getScaleType() == Axis.ScaleType.ORDINAL ? transformStrings(axis.getRenderer(), axis.dataLabels) : transformValues(axis.getRenderer(), axis.dataValues);

            Paint labelPaint = paint;
            labelPaint.setTypeface(axis.getTypeface());
            labelPaint.setTextSize(axis.getTextSize());
            labelPaint.setColor(axis.getColor());

            for(i = initPos; i < valueStopPos; i++){
                if(viewPort.isInBoundsX(pos[i])){
                    AbstractShape tick = BaseRenderer.createLabel(axis.getLabel(i), pos[i], xPos, labelRotateAlign, axis.getLabelMaxWidth(), labelSpacing, labelPaint);
                    tick.setLabel("AXIS_TICK");
                    shapes.add(tick);
                    tick.setData(axis.isOrdinal() ? axis.dataLabels[i] : (Object) axis.dataValues[i]);
                }

            }
        } else {
            // With a provider, POLAR_ORDINAL is also mapped by label. The provider gets the data
            // item, its pixel and xPos, and only non-null results are added.
            TickDataProvider provider = axis.getTickProvider();

            if (axis.getScaleType() == Axis.ScaleType.ORDINAL || axis.getScaleType() == Axis.ScaleType.POLAR_ORDINAL) {
                float[] pos = transformStrings(axis.getRenderer(), axis.dataLabels);
                for(i = initPos; i < valueStopPos; i++){
                    if(viewPort.isInBoundsX(pos[i])){
                        ChartShape tick = provider.getTickShapeForData(axis, axis.dataLabels[i], pos[i], xPos);
                        if(tick != null){
                            shapes.add((AbstractShape) tick);
                        }
                    }
                }
            } else {
                float[] pos = transformValues(axis.getRenderer(), axis.dataValues);
                for(i = initPos; i < valueStopPos; i++){
                    if(viewPort.isInBoundsX(pos[i])){
                        ChartShape tick = provider.getTickShapeForData(axis, Double.valueOf(axis.dataValues[i]), pos[i], xPos);
                        if(tick != null){
                            shapes.add((AbstractShape) tick);
                        }
                    }
                }
            }
        }

        return shapes;
    }

    /**
     * Copies values into the shared valueBuffer, resizing it only when the length differs, and
     * returns the pixels the scale computes from that copy. The buffer keeps the last call's
     * values afterwards.
     */
    public static float[] transformValues(AxisScale transform, double[] values){
        float[] pos = null;

        if(valueBuffer.length != values.length){
            valueBuffer = new double[values.length];
        }

        double[] vals = valueBuffer;

        for(int i = 0; i < vals.length; i++){
            vals[i] = values[i];
        }

        pos = transform.getPixelsForValues(vals);

        return pos;
    }

    /**
     * Labels go to the scale directly, with no copy.
     */
    private static float[] transformStrings(AxisScale transform, String[] values){
        float[] pos = null;

        pos = transform.getPixelsForLabels(values);

        return pos;
    }
}
